/*
 * Routes clicks on the device editor screen. The two title buttons first test
 * AnimationResources.enabled and otherwise depend on bluetoothManager.isConnected(), calling
 * reconnect() when it is false. Saving while connected runs validateInput, shows a toast on
 * failure, saves at once when nameUnchanged is set and otherwise opens the disconnect dialog. Both
 * picture rows hide the keyboard of deviceNameInput and open the picture chooser.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol2.R;

final class EditDeviceClickListener
  implements View.OnClickListener
{
  final EditDeviceActivity activity;

  EditDeviceClickListener(EditDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.base_lefttopbtn:
      // With animation enabled back leaves at once, without the connection check below.
      if (AnimationResources.enabled)
      {
        this.activity.onBackPressed();
        break;
      }
      // When connected, back leaves through returnToSettings; when not, it tries reconnect() and
      // stays on this screen.
      if (this.activity.bluetoothManager.isConnected())
      {
        this.activity.returnToSettings();
        break;
      }
      this.activity.reconnect();
      break;
    // With animation enabled the info is saved and the screen left, without the connected branch
    // below.
    case R.id.base_righttopbtn:
      if (AnimationResources.enabled)
      {
        EditDeviceActivity.saveDeviceInfo(this.activity);
        this.activity.returnToSettings();
        break;
      }
      if (this.activity.bluetoothManager.isConnected())
      {
        // The toast shows validationErrorRes, so that field must hold the message for the failure
        // validateInput just found.
        if (!this.activity.validateInput())
        {
          Toast.makeText(this.activity, this.activity.validationErrorRes, Toast.LENGTH_SHORT).show();
          break;
        }
        // Only an unchanged name is saved directly; a changed name goes through the dialog
        // instead.
        if (this.activity.nameUnchanged)
        {
          EditDeviceActivity.saveDeviceInfo(this.activity);
          this.activity.returnToSettings();
          break;
        }
        EditDeviceActivity.showDisconnectDialog(this.activity);
        break;
      }
      this.activity.reconnect();
      break;
    case R.id.layout_home_bg:
      // The two rows differ only in the value stored here before the chooser opens: 112 for this
      // row, 111 for picture_layout.
      AppSettings.setPicTime(112);
      ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.deviceNameInput.getWindowToken(), 0);
      EditDeviceActivity.showChoosePictureWindow(this.activity);
      break;
    case R.id.picture_layout:
      ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.deviceNameInput.getWindowToken(), 0);
      Log.i("choosePic", "choosePic");
      AppSettings.setPicTime(111);
      EditDeviceActivity.showChoosePictureWindow(this.activity);
      break;
    default:
      break;
    }
  }
}
