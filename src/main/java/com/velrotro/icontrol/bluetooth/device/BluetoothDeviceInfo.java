/*
 * Holds one discovered device together with the name and address read from it when it was wrapped.
 * The values are copied at construction, and the setters change only these copies.
 */
package com.velrotro.icontrol.bluetooth.device;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

/**
 * One device of the discovered list: the device with the name and address read from it.
 */
public class BluetoothDeviceInfo
{
	private BluetoothDevice device;
	private BluetoothClass deviceClass;
	/**
	 * Empty strings are the defaults for the no-argument constructor, which sets no device.
	 */
	private String name = "";
	private String address = "";
	/**
	 * Only a getter exists here, so within this class the value keeps its default of 0.
	 */
	private short rssi;

	//////////////////////////////////////////////////////////
	public BluetoothDeviceInfo()
	{
	}
	//////////////////////////////////////////////////////////
	public BluetoothDeviceInfo(BluetoothDevice device)
	{
		// Wraps the device with no device class.
		this(device, null);
	}
	//////////////////////////////////////////////////////////
	public BluetoothDeviceInfo(BluetoothDevice device, BluetoothClass deviceClass)
	{
		this.device = device;
		this.deviceClass = deviceClass;
		// Read once here; Android may return null for a device whose name is unknown.
		this.name = device.getName();
		this.address = device.getAddress();
	}
	//////////////////////////////////////////////////////////
	public BluetoothDevice getDevice()
	{
		return device;
	}
	//////////////////////////////////////////////////////////
	public String getAddress()
	{
		return address;
	}
	//////////////////////////////////////////////////////////
	public void setAddress(String address)
	{
		this.address = address;
	}
	//////////////////////////////////////////////////////////
	public String getName()
	{
		return name;
	}
	//////////////////////////////////////////////////////////
	public void setName(String name)
	{
		this.name = name;
	}
	//////////////////////////////////////////////////////////
	public short getRssi()
	{
		return rssi;
	}
	//////////////////////////////////////////////////////////
	public void setDeviceClass(BluetoothClass deviceClass)
	{
		this.deviceClass = deviceClass;
	}
}
