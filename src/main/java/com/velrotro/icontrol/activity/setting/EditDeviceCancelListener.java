package com.velrotro.icontrol.activity.setting;

import android.view.View;

/**
 * Closes the rename confirmation dialog without saving.
 */
final class EditDeviceCancelListener
  implements View.OnClickListener
{
  final EditDeviceActivity activity;

  EditDeviceCancelListener(EditDeviceActivity paramEditDeviceActivity)
  {
    this.activity = paramEditDeviceActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.dialogHelper.dismissPopup();
  }
}
