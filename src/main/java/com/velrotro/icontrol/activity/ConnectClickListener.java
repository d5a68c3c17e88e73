package com.velrotro.icontrol.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.velrotro.icontrol.bluetooth.activity.BluetoothActivity;
import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.control.MyApplication;

import java.util.List;

/**
 * Reconnect handler: stops the connection service, then either reconnects to the remembered device
 * or opens the device picker when none is remembered.
 */
final class ConnectClickListener implements View.OnClickListener
{
	final BaseActivity activity;
	
	ConnectClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.dialogHelper.dismissAll();
		// Auto-connect is turned off before the service stops, so nothing restarts a connection
		// while this manual one is made.
		activity.bluetoothManager.setKeepAlive(false);
		Intent localIntent = new Intent("com.velrotro.ictrl.service.bluetooth.connection")
				.setPackage(activity.getPackageName());
		activity.stopService(localIntent);
		if (MyApplication.activeDevice != null) {
			String str = MyApplication.activeDevice.getMacAddress();
			List<BluetoothDeviceInfo> localList = activity.bluetoothManager.getDeviceList();
			Log.i("deviceList", "BaseActivity" + localList.toString());
			BluetoothDevice localBluetoothDevice = null;
			int i = 0;
			// The whole list is scanned and a later matching address overwrites an earlier one, so
			// the last match wins.
			while (i < localList.size()) {
				if (str.equals(((BluetoothDeviceInfo) localList.get(i)).getAddress())) {
					localBluetoothDevice = ((BluetoothDeviceInfo) localList.get(i)).getDevice();
				}
				i++;
			}
			try {
				// 12 is BOND_BONDED; a device not in the list or not yet paired is skipped with no
				// message to the user.
				if (localBluetoothDevice != null
						&& localBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
					activity.bluetoothManager.connect(activity, localBluetoothDevice, null);
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		} else {
			Intent localIntent1 = new Intent(activity, BluetoothActivity.class);
			activity.startActivity(localIntent1);
			activity.dialogHelper.dismissAll();
		}
	}
}
