/*
 * Handles a long press on a device row. If a connection is up and the row's address matches the
 * saved last address (ignoring case), it offers the disconnect dialog. Otherwise, for a bonded
 * device, it offers the remove-bond dialog.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.connection.AppSettings;

/**
 * 设备条目长点击监听器
 */
final class DeviceItemLongClickListener implements AdapterView.OnItemLongClickListener {
    DeviceItemLongClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View rootView, int position,
			long id) {

		BluetoothDeviceInfo deviceItem = (BluetoothDeviceInfo) rootView
				.getTag();
		
		
		if (activity.bluetoothManager.isConnected()) {
			
			AppSettings
					.initInstance(activity.getApplicationContext());
			
			if (AppSettings.getLastBtAddress()
					.equalsIgnoreCase(deviceItem.getAddress())) {
				
				activity.showDisconnectDialog(deviceItem);

			return true;
		}
		
		}
		
		if (deviceItem.getDevice().getBondState() == BluetoothDevice.BOND_BONDED)

			{

			
            activity.showRemoveBondDialog(deviceItem);
			}
		
		// Always returns true, so the long press counts as consumed even when no dialog was shown.
		return true;
	}

    final BluetoothActivity activity;
}
