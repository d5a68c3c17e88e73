/*
 * Comparator that orders BluetoothDeviceInfo entries by ascending RSSI; BluetoothManager.addDevice
 * creates one and re-sorts its whole device list with it after each addition. The comparator is
 * raw, so any other object type makes the casts throw ClassCastException.
 */
package com.velrotro.icontrol.bluetooth.manager;

import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;

import java.util.Comparator;

final class DeviceRssiComparator implements Comparator 
{		
	//////////////////////////////////////////////////////////
	DeviceRssiComparator(BluetoothManager manager)
	{
		super();
		owner = manager;
	}
	//////////////////////////////////////////////////////////
	final BluetoothManager owner;
	//////////////////////////////////////////////////////////
	// 从小到大排列
	@Override
    public final int compare(Object object1, Object object2//排序时按object1,object2的顺序比较  
    ) {
       BluetoothDeviceInfo deviceInfo1 = (BluetoothDeviceInfo)object1;  
       BluetoothDeviceInfo deviceInfo2 = (BluetoothDeviceInfo)object2;  
       // Compares RSSI as a number, so "-100" sorts before "-45".
       return deviceInfo1.getRssi() - deviceInfo2.getRssi();  
    }  
}
