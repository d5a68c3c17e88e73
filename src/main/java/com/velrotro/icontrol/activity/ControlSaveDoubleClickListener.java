/*
 * Save handler for the double panel; a click starts replacing a position in MainActivity, the same
 * call the single panel makes.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class ControlSaveDoubleClickListener implements android.view.View.OnClickListener {

	final ControlPanelView panel;

	ControlSaveDoubleClickListener(ControlPanelView controlpanelview) {
		panel = controlpanelview;
	}

	@Override
	public final void onClick(View view) {
		MainActivity.startReplacePosition(panel.activity);
	}
}
