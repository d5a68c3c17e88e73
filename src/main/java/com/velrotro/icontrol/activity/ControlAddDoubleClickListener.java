/*
 * Add handler for the double panel's add button; a click starts adding a position in MainActivity,
 * the same call the single panel makes.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class ControlAddDoubleClickListener implements android.view.View.OnClickListener {

	final ControlPanelView panel;

	ControlAddDoubleClickListener(ControlPanelView controlpanelview) {
		panel = controlpanelview;
	}

	@Override
	public final void onClick(View view) {
		MainActivity.startAddPosition(panel.activity);
	}
}
