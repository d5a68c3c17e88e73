/*
 * Closes the popup held in the static EditDeviceActivity.popupWindow whenever the view this
 * listener is attached to is clicked.
 */
package com.velrotro.icontrol.activity.setting;

import android.view.View;

final class DismissPopupListener
  implements View.OnClickListener
{
  final EditDeviceActivity activity;

  DismissPopupListener(EditDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    EditDeviceActivity.popupWindow.dismiss();
  }
}
