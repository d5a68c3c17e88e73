/*
 * Maps state changes of the double touch view onto MainActivity's two control values and
 * highlights the memory button for the "10" and "01" states. The "00" reset states do not
 * highlight it, and the direction argument is never read.
 */
package com.velrotro.icontrol.activity;

import com.velrotro.icontrol.view.listener.TouchStateListener;

final class DoubleTouchDirectionListener implements TouchStateListener {

	final ControlPanelView panel;

	DoubleTouchDirectionListener(ControlPanelView controlpanelview) {
		panel = controlpanelview;
	}

	@Override
	public void onStateChanged(int direction, int state) {
		// states 0-2 drive the first control value, 3-5 the second
		switch(state){
		case 0:
			panel.activity.controlValue1 = "10";
			panel.activity.highlightMemoryButton();
			break;
		case 1:
			panel.activity.controlValue1 = "01";
			panel.activity.highlightMemoryButton();
			break;
		case 2:
			panel.activity.controlValue1 = "00";
			break;
		case 3:
			panel.activity.controlValue2 = "10";
			panel.activity.highlightMemoryButton();
			break;
		case 4:
			panel.activity.controlValue2 = "01";
			panel.activity.highlightMemoryButton();
			break;
		case 5:
			panel.activity.controlValue2 = "00";
			break;
		}
		// Only one timer task is kept: a new one starts only when pendingTask is null, reset
		// states included, so later changes leave a running task in place.
		if(panel.activity.pendingTask == null){
			panel.activity.pendingTask = panel.activity.startStatusTimer();
		}
	}

}
