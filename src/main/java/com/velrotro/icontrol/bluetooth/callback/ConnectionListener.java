/*
 * Callback pair through which a connection attempt reports either the connected device or a
 * failure.
 */
package com.velrotro.icontrol.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface ConnectionListener 
{
	//////////////////////////////////////////////////////////
	void onConnected(BluetoothDevice device);
	void onConnectFailed();
}
