/*
 * Asks the device for its status and reschedules itself through scheduleTimeout until the
 * activity's timeoutSeconds counter reaches 6. At that point it closes the dialogs and clears
 * readInfoTask instead of scheduling again.
 */
package com.velrotro.icontrol.activity;

import java.util.TimerTask;

final class PositionPollTask extends TimerTask
{
	final ControlBaseActivity activity;
	
	PositionPollTask(ControlBaseActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.deviceManager.requestStatus();
		this.activity.timeoutSeconds = (1 + this.activity.timeoutSeconds);
		if (this.activity.timeoutSeconds < 6) {
			this.activity.readInfoTask = this.activity.scheduleTimeout();
		} else {
			if (this.activity.dialogHelper != null) {
				this.activity.dialogHelper.dismissAll();
				this.activity.dialogHelper.dismissPopup();
			}
			this.activity.readInfoTask = null;
		}
	}
}
