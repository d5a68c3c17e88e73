/*
 * A Runnable that scrolls the activity's scrollView fully to the top, moving focus upward,
 * whenever it is run.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.view.View;

/**
 * 滚动返回顶部任务
 */
final class ScrollToTopRunnable implements Runnable {
    ScrollToTopRunnable(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
        activity.scrollView.fullScroll(View.FOCUS_UP);
	}

    final BluetoothActivity activity;
}
