/*
 * A click handler for the close button that passes the click straight to the activity's
 * handleCloseClick, with no logic of its own.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.view.View;

/**
 * X按键监听器
 */
final class CloseClickListener implements View.OnClickListener {
    CloseClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
        activity.handleCloseClick();
	}

    final BluetoothActivity activity;
}
