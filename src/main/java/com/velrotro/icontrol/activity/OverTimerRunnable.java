/*
 * Reports a connection timeout to the activity through onConnectFailed; it is run on the UI
 * thread.
 */
package com.velrotro.icontrol.activity;

import android.util.Log;

final class OverTimerRunnable implements Runnable
{
	final OverTimerTask task;
	
	OverTimerRunnable(OverTimerTask timerTask) {
		task = timerTask;
	}

	public final void run() {
		Log.i("OverTimer", "connectionFailed");
		task.activity.onConnectFailed();
	}
}
