/*
 * Maps the single touch view's states onto MainActivity's first control value. State 0 highlights
 * the memory button, sets "10" for direction 0 or "01" for direction 1, and starts the status
 * timer when none is pending. State 1 resets the value to "00".
 */
package com.velrotro.icontrol.activity;

import com.velrotro.icontrol.view.listener.TouchStateListener;

final class SingleTouchDirectionListener implements TouchStateListener {

	final ControlPanelView panel;

	SingleTouchDirectionListener(ControlPanelView controlpanelview) {
		panel = controlpanelview;
	}

	@Override
	public void onStateChanged(int direction, int state) {
		switch(state){
		case 0:
			panel.activity.highlightMemoryButton();
			// Any other direction leaves controlValue1 unchanged, but the timer still starts.
			switch(direction){
			case 0:
				panel.activity.controlValue1 = "10";
				break;
			case 1:
				panel.activity.controlValue1 = "01";
				break;
			}
			if(panel.activity.pendingTask == null){
				panel.activity.pendingTask = panel.activity.startStatusTimer();
			}
			break;
		case 1:
			panel.activity.controlValue1 = "00";
			break;
		}
	}

}
