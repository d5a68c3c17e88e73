/*
 * Timer task that sends the activity's two current control values to the device on each run. Each
 * run in which both values are "00" counts as a stop tick, and the sixth such tick cancels the
 * task. The count is never reset, so earlier stop ticks also count toward the six.
 */
package com.velrotro.icontrol.activity;

import android.util.Log;

import java.util.TimerTask;

final class ControlSendTask extends TimerTask
{
	int tickCount;
	final ControlBaseActivity activity;
	
	ControlSendTask(ControlBaseActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Log.i("phonephone", "controlTask");
		Log.i("startControl2Position", "" + activity.controlValue1
				+ activity.controlValue2);
		activity.deviceManager.sendControl(activity.controlValue1, activity.controlValue2);
		
		if ("00".equals(activity.controlValue1) && "00".equals(activity.controlValue2)) {
			tickCount = (1 + tickCount);
			if (tickCount == 6) {
				cancel();
				// Clearing pendingTask lets the orientation sensor listener start a new control task.
				activity.pendingTask = null;
			}
		}
		return;
	}
}
