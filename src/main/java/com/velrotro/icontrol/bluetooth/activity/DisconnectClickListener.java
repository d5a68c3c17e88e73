/*
 * The confirm button of the disconnect dialog. It turns off keep-alive and the connecting state,
 * removes the device from the manager, clears the saved last address and stops the connection
 * service. It then disconnects, stops the application console and refreshes the list.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.connection.AppSettings;

/**
 * 断开连接按键监听器
 */
final class DisconnectClickListener implements DialogInterface.OnClickListener {
    DisconnectClickListener(BluetoothActivity activity, BluetoothDeviceInfo deviceInfo) {
        this.activity = activity;
        this.deviceItem = deviceInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String address;
        // All steps share one try block, so an exception skips the remaining steps and is only
        // printed.
        try {
            activity.bluetoothManager.setKeepAlive(false);
            activity.bluetoothManager.setConnecting(false);

            address = deviceItem.getDevice().getAddress();
            activity.bluetoothManager.removeDevice(address);

            AppSettings.getInstance()
                    .setLastBtAddress("");

            activity.getApplicationContext().stopService(new Intent("com.velrotro.ictrl.service.bluetooth.connection").setPackage(activity.getPackageName()));

            activity.bluetoothManager.disconnect();
            activity.application.stopConsole();
            activity.refreshHandler.sendEmptyMessage(UPDATE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    final BluetoothActivity activity;
    private final BluetoothDeviceInfo deviceItem;
    private static final int UPDATE = 2;
}
