/*
 * This is the UI-thread step of the connect timeout: ConnectTimeoutTask posts it through
 * runOnUiThread, and it logs and then calls the activity's onConnectFailed.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.util.Log;

/**
 * 连接失败任务
 */
final class ConnectFailedRunnable implements Runnable{
    ConnectFailedRunnable(ConnectTimeoutTask connectTimeoutTask) {
        task = connectTimeoutTask;
    }

	@Override
	public void run() {
		Log.i("OverTimer", "connectionFailed");
        task.activity.onConnectFailed();
	}

    final ConnectTimeoutTask task;
}
