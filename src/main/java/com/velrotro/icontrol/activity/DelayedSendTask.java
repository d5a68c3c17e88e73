/*
 * Timer task that sends the two position strings captured at construction, not the activity's
 * later values.
 */
package com.velrotro.icontrol.activity;

import java.util.TimerTask;

final class DelayedSendTask extends TimerTask
{
	final ControlBaseActivity activity;
	private final String first;
	private final String second;
	
	DelayedSendTask(ControlBaseActivity activity, String first, String second)
	{
		this.activity = activity;
		this.first = first;
		this.second = second;
	}
	
	public final void run() {
		activity.deviceManager.sendPosition(this.first, this.second);
	}
}
