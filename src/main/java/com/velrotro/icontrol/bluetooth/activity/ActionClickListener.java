package com.velrotro.icontrol.bluetooth.activity;

import android.view.View;

/**
 * X按键监听器
 */
final class ActionClickListener implements View.OnClickListener {
    ActionClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
        // All handling is left to the activity.
        activity.handleActionClick();
	}

    final BluetoothActivity activity;
}
