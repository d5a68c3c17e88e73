/*
 * A periodic Timer task that calls the activity's updateDeviceList on the Timer thread, not on the
 * UI thread.
 */
package com.velrotro.icontrol.bluetooth.activity;

import java.util.TimerTask;

/**
 * 更列表周期任务
 */
final class ScheduledUpdateTask extends TimerTask {
    ScheduledUpdateTask(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
        activity.updateDeviceList();
	}

    final BluetoothActivity activity;
}
