/*
 * The confirm button of the remove-bond dialog; it unpairs the row's device by calling
 * BluetoothDevice.removeBond through reflection.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;

import java.lang.reflect.Method;

/**
 * 取消连接按键监听器
 */
final class RemoveBondClickListener implements DialogInterface.OnClickListener {
    RemoveBondClickListener(BluetoothActivity activity, BluetoothDeviceInfo deviceInfo) {
        this.activity = activity;
        this.deviceItem = deviceInfo;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A missing method or a failed invoke is caught and only printed, so the click never
		// throws.
		try {

			BluetoothDevice btDevice = deviceItem.getDevice();

			// removeBond is a hidden API, so it is called by reflection
			Method removeBondMethod = btDevice.getClass().getMethod(
					"removeBond");

			((Boolean) removeBondMethod.invoke(btDevice)).booleanValue();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    final BluetoothActivity activity;
    private final BluetoothDeviceInfo deviceItem;
}
