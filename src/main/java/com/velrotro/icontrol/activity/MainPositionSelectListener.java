/*
 * Callback for picking a position: it stores the chosen id as selectedPositionId, calls
 * openMemoryView with false, then posts message 6 to the activity's handler, which handles it
 * after this call returns.
 */
package com.velrotro.icontrol.activity;

import android.os.Message;

import com.velrotro.icontrol.util.PositionSelectCallback;

final class MainPositionSelectListener implements PositionSelectCallback {

	final MainActivity activity;

	MainPositionSelectListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void onSelected(int i) {
		activity.selectedPositionId = i;
		MainActivity.openMemoryView(activity, false);
		android.os.Message message = new android.os.Message();
		message.what = 6;
		activity.messageHandler.sendMessage(message);
	}
}
