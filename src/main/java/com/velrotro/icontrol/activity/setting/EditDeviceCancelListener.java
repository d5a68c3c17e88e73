/*
 * Dismisses the popup through the activity's dialogHelper with nothing saved, unlike
 * EditDeviceConfirmListener, which saves and renames first.
 */
package com.velrotro.icontrol.activity.setting;

import android.view.View;

final class EditDeviceCancelListener
  implements View.OnClickListener
{
  final EditDeviceActivity activity;

  EditDeviceCancelListener(EditDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.dialogHelper.dismissPopup();
  }
}
