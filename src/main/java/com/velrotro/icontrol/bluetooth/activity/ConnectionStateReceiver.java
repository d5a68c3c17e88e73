/*
 * Logs each connection-related broadcast's action and connection flag, together with the manager's
 * current isConnected result. It then branches on the action: the app's own connection broadcast
 * logs whether it reports connected, and bond state changes reach an empty branch.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 连接状态广播接收器
 */
final class ConnectionStateReceiver extends BroadcastReceiver {

    ConnectionStateReceiver(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		// The extra defaults to true here but to false in the check below, so a broadcast without
		// it logs true yet takes the false branch.
		Log.w("接收到广播 action", intent.getAction() + "   "
				+ intent.getBooleanExtra("connection", true));
		Log.w("接收到广播 action", activity.bluetoothManager.isConnected() + "");
		if (intent.getAction().equals(
				"com.velrotro.ictrl.broadcast.bluetooth.state.connection")) {
			if (intent.getBooleanExtra("connection",
					false)) {
				Log.e(TAG, "notify-----BluetoothReceiver  true");
                activity.bluetoothManager.isConnected();
			}
			else {
				Log.e(TAG, "notify-----BluetoothReceiver  false");
				

			}
		} else if (intent.getAction().equals(
				BluetoothDevice.ACTION_BOND_STATE_CHANGED))
		{

		}
	}

    final BluetoothActivity activity;
	/**
	 * The tag reuses the activity's simple name, so these log lines appear under the activity's
	 * name.
	 */
	private static final String TAG = BluetoothActivity.class.getSimpleName();
}
