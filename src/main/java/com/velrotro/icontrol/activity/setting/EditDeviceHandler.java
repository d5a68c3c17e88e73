/*
 * Runs on the thread of the Looper it was created on; a message with what == 1 shows the
 * activity's progress dialog, and any other code is ignored.
 */
package com.velrotro.icontrol.activity.setting;

import android.os.Handler;
import android.os.Message;

final class EditDeviceHandler extends Handler
{
  final EditDeviceActivity activity;

  EditDeviceHandler(EditDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1:
      this.activity.showProgressDialog();
      break;
    default:
      break;
    }
  }
}
