/*
 * Listens for Bluetooth adapter state broadcasts and, once the adapter is fully on or fully off,
 * asks the activity's refresh handler to redraw the device list.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 蓝牙状态广播接收器
 */
final class AdapterStateReceiver extends BroadcastReceiver {

    AdapterStateReceiver(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {

		// Turning-on and turning-off states, and a missing extra (read as -1), match neither
		// branch and are ignored.
		if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
			Log.w("蓝牙", "蓝牙打开");
            activity.refreshHandler.sendEmptyMessage(UPDATE);
		} else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
			Log.w("蓝牙", "蓝牙关闭");
            activity.refreshHandler.sendEmptyMessage(UPDATE);
		}

	}

    final BluetoothActivity activity;
    private static final int UPDATE = 2;
}
