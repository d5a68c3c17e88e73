/*
 * Click handler for the single-panel add button; it reaches the owning MainActivity through the
 * panel and starts adding a position.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class ControlAddClickListener implements android.view.View.OnClickListener {

	final ControlPanelView panel;

	ControlAddClickListener(ControlPanelView controlpanelview) {
		panel = controlpanelview;
	}

	@Override
	public final void onClick(View view) {
		MainActivity.startAddPosition(panel.activity);
	}
}
