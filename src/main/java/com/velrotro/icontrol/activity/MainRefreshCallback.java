/*
 * Runs when an add item is clicked: it marks the positions as changed and the activity as adding
 * either way. The name input dialog opens only while Bluetooth is connected.
 */
package com.velrotro.icontrol.activity;

import com.velrotro.icontrol.util.AddItemClickListener;

final class MainRefreshCallback implements AddItemClickListener {

	final MainActivity activity;

	MainRefreshCallback(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void onAddClick() {
		MainActivity.markPositionChanged(activity);
		MainActivity.markAddingPosition(activity);
		if (activity.bluetoothManager.isConnected()) {
			activity.showInputDialog(activity);
		}
	}
}
