/*
 * Adapter that shows discovered Bluetooth devices. Each row shows the name and a state: connected
 * when the manager is connected and the address matches the last saved address, else bonded, else
 * blank. Rows are reused when possible, and each row's tag holds its BluetoothDeviceInfo for the
 * click listeners.
 */
package com.velrotro.icontrol.bluetooth.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol2.R;

import java.util.List;

/**
 * 设备列表适配器: each row shows the name and the state of one device, and its tag is the device
 * entry.
 */
public class DeviceAdapter extends BaseAdapter
{
	private final Context context;
	/**
	 * A raw list whose elements must be BluetoothDeviceInfo, since getView casts each one.
	 */
	private final List devices;

	//////////////////////////////////////////////////////////
	public DeviceAdapter(Context context, List devices)
	{
		this.context = context;
		this.devices = devices;
	}
	//////////////////////////////////////////////////////////
	@Override
	public int getCount()
	{
		return devices.size();
	}
	//////////////////////////////////////////////////////////
	@Override
	public Object getItem(int position)
	{
		return devices.get(position);
	}
	//////////////////////////////////////////////////////////
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}
	//////////////////////////////////////////////////////////
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as it is; every field below is set again, so no earlier state
		// stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
		}
		BluetoothDeviceInfo deviceInfo = (BluetoothDeviceInfo) devices.get(position);
		TextView statusView = (TextView) convertView.findViewById(R.id.connect_status);

		// The name and the state are set on every call, so a rebind clears a "connecting" label.
		((TextView) convertView.findViewById(R.id.device_name)).setText(deviceInfo.getName());
		// Called before getLastBtAddress because AppSettings reads from static preferences that
		// initInstance sets.
		AppSettings.initInstance(context);
		// The address comparison ignores case, so upper- and lower-case forms of the same address
		// match.
		if (((MyApplication) context.getApplicationContext()).getBluetoothManager().isConnected()
				&& AppSettings.getLastBtAddress().equalsIgnoreCase(deviceInfo.getAddress())) {
			statusView.setText(R.string.connect_success);
		} else if (deviceInfo.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
			statusView.setText(R.string.bluetooth_bonded);
		} else {
			statusView.setText("");
		}
		convertView.setTag(deviceInfo);
		return convertView;
	}
}
