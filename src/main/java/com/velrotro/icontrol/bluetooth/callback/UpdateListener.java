/*
 * Signal for a device list to redraw; BluetoothManager calls it each time addDevice runs.
 */
package com.velrotro.icontrol.bluetooth.callback;

public interface UpdateListener 
{
	//////////////////////////////////////////////////////////
	void onRefresh();
}
