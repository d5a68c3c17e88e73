/*
 * Click handler for the single-panel save button: through the panel's activity reference it asks
 * MainActivity to start replacing the current position.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class ControlSaveClickListener implements android.view.View.OnClickListener {

	final ControlPanelView panel;

	ControlSaveClickListener(ControlPanelView controlpanelview) {
		panel = controlpanelview;
	}

	@Override
	public final void onClick(View view) {
		MainActivity.startReplacePosition(panel.activity);
	}
}
