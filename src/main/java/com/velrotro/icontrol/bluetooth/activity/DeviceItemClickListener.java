/*
 * Handles a tap on a device row. With AnimationResources.enabled it only opens MainActivity.
 * Otherwise it stops the refresh animation and the connection service. If the tapped device is
 * already connected and active, it reopens MainActivity. If not, it drops the current link, checks
 * the address filter and starts a new attempt with a timeout, then passes the device to
 * handleBondState.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotro.icontrol.activity.MainActivity;
import com.velrotro.icontrol.bluetooth.address.BluetoothAddressFilter;
import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol2.R;

/**
 * 设备条目点击监听器
 */
final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    DeviceItemClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    // When this flag is set, all connection handling is skipped.
    if (AnimationResources.enabled)
    {	Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		
    }
    else
    
    {
		activity.stopRefreshAnimation();
		
		// setPackage makes the service intent explicit, which newer Android versions require for
		// service intents.
		activity.getApplicationContext().stopService(new Intent("com.velrotro.ictrl.service.bluetooth.connection").setPackage(activity.getPackageName()));

		final TextView statusView = (TextView) view
				.findViewById(R.id.connect_status);
		BluetoothDeviceInfo deviceItem = (BluetoothDeviceInfo) view
				.getTag();


		if (activity.bluetoothManager.isConnected()) {
			AppSettings.initInstance(activity.getApplicationContext());

			// Addresses are compared ignoring case. A match with a non-null activeDevice means the
			// device is already in use, so the method returns here without disconnecting.
			if (AppSettings.getLastBtAddress().equalsIgnoreCase(
					deviceItem.getAddress())&&MyApplication.activeDevice != null) {

				if (MyApplication.activeDevice != null) {
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);

				}

				return;
			}

			
		}

		// In every other case the current link is torn down and the list refreshed (code 2) before
		// the new attempt.
		activity.bluetoothManager.disconnect();
        activity.refreshHandler.sendEmptyMessage(UPDATE);

		if (activity.bluetoothManager.isConnecting()) {
			AppSettings
					.initInstance(activity.getApplicationContext());
			
			if (AppSettings.getLastBtAddress().equalsIgnoreCase(
					deviceItem.getAddress())) {
				
			}
		}

        activity.bluetoothManager.setKeepAlive(false);
		// An address missing from BluetoothAddressFilter gets a toast and no attempt, but by this
		// point the old link has already been dropped.
		if (!BluetoothAddressFilter.containsAddress(deviceItem.getDevice()
				.getAddress())) {
			Log.i("LogDeviceAddress", deviceItem.getDevice().getAddress());
			Toast.makeText(activity, activity.getString(R.string.mac_illegal),
					Toast.LENGTH_LONG).show();

			return;
		}

        activity.showProgressDialog();
		
		
        // Timers are stopped before startOverTimer arms the timeout for this attempt.
        activity.stopTimers();
		
        activity.startOverTimer();
		
        activity.handleBondState(deviceItem.getDevice(), statusView);

    }
	}

    final BluetoothActivity activity;
    private static final int UPDATE = 2;
}
