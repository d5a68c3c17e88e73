/*
 * A Timer task for a connection attempt that runs too long; it reaches the activity's failure
 * handling through runOnUiThread rather than from the Timer thread.
 */
package com.velrotro.icontrol.bluetooth.activity;

import java.util.TimerTask;

/**
 * 连接超时任务
 */
final class ConnectTimeoutTask extends TimerTask {
    ConnectTimeoutTask(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
        activity.runOnUiThread(new ConnectFailedRunnable(this));
	}

    final BluetoothActivity activity;
}
