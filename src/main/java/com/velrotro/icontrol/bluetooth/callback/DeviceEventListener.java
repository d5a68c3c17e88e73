/*
 * Callbacks through which BluetoothManager passes on bond-state changes with the device address,
 * and each handled broadcast's action name.
 */
package com.velrotro.icontrol.bluetooth.callback;

public interface DeviceEventListener 
{
	//////////////////////////////////////////////////////////
	void onBondStateChanged(int state, String address);
	void onActionChanged(String actionName);
	boolean isReady();
	//////////////////////////////////////////////////////////
}
