/*
 * Click handler for the single-panel disconnect button: it disconnects the device through
 * MainActivity, then finishes that activity, so the disconnect runs before the screen closes.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class ControlDisconnectClickListener implements android.view.View.OnClickListener {

	final ControlPanelView panel;

	ControlDisconnectClickListener(ControlPanelView controlpanelview) {
		panel = controlpanelview;
	}

	@Override
	public final void onClick(View view) {
		MainActivity.disconnectDevice(panel.activity);
		panel.activity.finish();
	}
}
