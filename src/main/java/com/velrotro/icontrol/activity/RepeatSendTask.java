/*
 * Timer task that sends the activity's current control values on each run and cancels itself after
 * the sixth run, whatever the values are.
 */
package com.velrotro.icontrol.activity;

import java.util.TimerTask;

final class RepeatSendTask extends TimerTask
{
	int tickCount;
	final ControlBaseActivity activity;
	
	RepeatSendTask(ControlBaseActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.deviceManager.sendControl(activity.controlValue1, activity.controlValue2);
		tickCount = (1 + tickCount);
		if (tickCount == 6) {
			cancel();
		}
	}
}
