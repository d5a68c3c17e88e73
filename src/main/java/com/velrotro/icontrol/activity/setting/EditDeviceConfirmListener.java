/*
 * Saves the device info, renames the device through deviceManager to the current text of
 * deviceNameInput, then dismisses the popup through dialogHelper, in that order.
 */
package com.velrotro.icontrol.activity.setting;

import android.view.View;

final class EditDeviceConfirmListener
  implements View.OnClickListener
{
  final EditDeviceActivity activity;

  EditDeviceConfirmListener(EditDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    EditDeviceActivity.saveDeviceInfo(this.activity);
    String str = this.activity.deviceNameInput.getText().toString();
    this.activity.deviceManager.renameDevice(str);
    this.activity.dialogHelper.dismissPopup();
  }
}
