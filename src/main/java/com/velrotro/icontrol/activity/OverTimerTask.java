/*
 * Connection-timeout timer task that hands its work to the UI thread, because timer tasks run on a
 * background thread.
 */
package com.velrotro.icontrol.activity;

import java.util.TimerTask;

final class OverTimerTask extends TimerTask
{
	final MainActivity activity;
	
	OverTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.runOnUiThread(new OverTimerRunnable(this));
	}
}
