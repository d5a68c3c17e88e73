/*
 * A Timer task that moves from the Timer thread to the handler's thread by posting the activity's
 * stopRefreshTask runnable there.
 */
package com.velrotro.icontrol.bluetooth.activity;

import java.util.TimerTask;

/**
 * 延时任务
 */
final class DelayedPostTask extends TimerTask {
    DelayedPostTask(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
        activity.refreshHandler.post(activity.stopRefreshTask);
	}

    final BluetoothActivity activity;
}
