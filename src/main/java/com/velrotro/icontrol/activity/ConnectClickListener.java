/*
 * Handles a connect tap by closing dialogs, turning off keep-alive and stopping the connection
 * service. It then reconnects to the active device, or opens the Bluetooth screen when no device
 * is active. The reconnect looks up the active device's MAC in the manager's device list and
 * connects only when that device is bonded.
 */
package com.velrotro.icontrol.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.velrotro.icontrol.bluetooth.activity.BluetoothActivity;
import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.control.MyApplication;

import java.util.List;

final class ConnectClickListener implements View.OnClickListener
{
	final BaseActivity activity;
	
	ConnectClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.dialogHelper.dismissAll();
		activity.bluetoothManager.setKeepAlive(false);
		Intent serviceIntent = new Intent("com.velrotro.ictrl.service.bluetooth.connection")
				.setPackage(activity.getPackageName());
		activity.stopService(serviceIntent);
		if (MyApplication.activeDevice != null) {
			String mac = MyApplication.activeDevice.getMacAddress();
			List<BluetoothDeviceInfo> devices = activity.bluetoothManager.getDeviceList();
			Log.i("deviceList", "BaseActivity" + devices.toString());
			BluetoothDevice device = null;
			int i = 0;
			// The loop does not stop at a match, so a MAC listed twice resolves to the last entry;
			// no match leaves device null and nothing connects.
			while (i < devices.size()) {
				if (mac.equals(devices.get(i).getAddress())) {
					device = devices.get(i).getDevice();
				}
				i++;
			}
			// Any exception from the bond check or the connect call is only printed, so a failed
			// attempt leaves the screen as it was.
			try {
				if (device != null
						&& device.getBondState() == BluetoothDevice.BOND_BONDED) {
					activity.bluetoothManager.connect(activity, device, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent(activity, BluetoothActivity.class);
			activity.startActivity(intent);
			activity.dialogHelper.dismissAll();
		}
	}
}
