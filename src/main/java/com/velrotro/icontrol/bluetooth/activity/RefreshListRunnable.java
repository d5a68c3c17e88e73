/*
 * When run, sends code 2 to the activity's handler, which notifies the adapter and refits the list
 * height.
 */
package com.velrotro.icontrol.bluetooth.activity;

/**
 * 刷新列表任务
 */
final class RefreshListRunnable implements Runnable {
    RefreshListRunnable(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
        activity.refreshHandler.sendEmptyMessage(UPDATE);
	}

    final BluetoothActivity activity;
    private static final int UPDATE = 2;
}
