/*
 * A Timer task for the end of a scan window. It clears the discovering flag and the timer
 * reference, and closes the animation (code 1) only when no devices were found.
 */
package com.velrotro.icontrol.bluetooth.activity;

import java.util.TimerTask;

/**
 * 扫描超时任务
 */
final class ScanTimeoutTask extends TimerTask {
    ScanTimeoutTask(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
        activity.discovering = false;
        activity.discoveryTimer = null;

        if (activity.bluetoothManager.getDeviceList().size() == 0) {
            activity.refreshHandler.sendEmptyMessage(CLOSE_ANIMATION);
		}
	}

    final BluetoothActivity activity;
    private static final int CLOSE_ANIMATION = 1;
}
