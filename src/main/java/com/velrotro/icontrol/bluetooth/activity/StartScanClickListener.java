/*
 * Starts a scan on each click. When no scan dialog is showing and no scan is being tracked, it
 * arms a one-shot ScanTimeoutTask for discoveryTimeout milliseconds. The list is refreshed either
 * way.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.view.View;

import java.util.Timer;

/**
 * 开始扫描按键监听器
 */
final class StartScanClickListener implements View.OnClickListener {
    StartScanClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.scanDialogHelper.startScan();

		if ((activity.scanDialogHelper.getDialog() == null || !activity.scanDialogHelper.getDialog().isShowing())
				&& !activity.discovering) {
            // Setting discovering here makes further clicks skip arming another timer until
            // ScanTimeoutTask clears the flag.
            activity.discovering = true;
            activity.discoveryTimer = null;
            activity.discoveryTask = null;
            activity.discoveryTask = new ScanTimeoutTask(activity);
            activity.discoveryTimer = new Timer();
            activity.discoveryTimer.schedule(activity.discoveryTask, activity.discoveryTimeout);
        }

        activity.refreshDeviceList();
	}

    final BluetoothActivity activity;
}
