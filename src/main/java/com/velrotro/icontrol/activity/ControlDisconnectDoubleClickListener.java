/*
 * Disconnect handler for the double panel: it disconnects the device via MainActivity and then
 * finishes the activity, in that order, the same as the single panel.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class ControlDisconnectDoubleClickListener implements android.view.View.OnClickListener {

	final ControlPanelView panel;

	ControlDisconnectDoubleClickListener(ControlPanelView controlpanelview) {
		panel = controlpanelview;
	}

	@Override
	public final void onClick(View view) {
		MainActivity.disconnectDevice(panel.activity);
		panel.activity.finish();
	}
}
