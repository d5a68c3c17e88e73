package com.velrotro.icontrol.activity;

import com.velrotro.icontrol.util.RefreshCallback;

/**
 * After a refresh, offers the input dialog only when the Bluetooth manager reports it is ready.
 */
final class MainRefreshCallback implements RefreshCallback {

	final MainActivity activity;

	MainRefreshCallback(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void onRefresh() {
		MainActivity.access$1800(activity);
		MainActivity.access$1900(activity);
		if (activity.bluetoothManager.isReady()) {
			activity.showInputDialog(activity);
		}
	}
}
