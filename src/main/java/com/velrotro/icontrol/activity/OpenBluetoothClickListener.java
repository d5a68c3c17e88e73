/*
 * Leaves for the Bluetooth screen after closing dialogs, turning off keep-alive and stopping the
 * connection service, then finishes the current screen.
 */
package com.velrotro.icontrol.activity;

import android.content.Intent;
import android.view.View;

import com.velrotro.icontrol.bluetooth.activity.BluetoothActivity;

final class OpenBluetoothClickListener implements View.OnClickListener
{
	final BaseActivity activity;
	
	OpenBluetoothClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.dialogHelper.dismissAll();
		activity.bluetoothManager.setKeepAlive(false);
		Intent serviceIntent = new Intent("com.velrotro.ictrl.service.bluetooth.connection")
				.setPackage(activity.getPackageName());
		activity.stopService(serviceIntent);
		Intent intent = new Intent(activity, BluetoothActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
