/*
 * Routes a Bluetooth broadcast to the owning BaseActivity. A true "connection" extra calls
 * onBluetoothConnected; anything else stores the device carried in the intent and calls
 * onStateChanged.
 */
package com.velrotro.icontrol.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothConnectionReceiver extends BroadcastReceiver
{
	final BaseActivity activity;
	
	BluetoothConnectionReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		// A missing "connection" extra reads as false and takes the state-change path.
		if (intent.getBooleanExtra("connection", false)) {
			activity.onBluetoothConnected();
		} else {
			activity.connectedDevice = (BluetoothDevice) intent.getExtras().getParcelable(
					BluetoothDevice.EXTRA_DEVICE);
			activity.onStateChanged();
		}
	}
}
