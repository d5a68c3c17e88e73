/*
 * A Timer task that sends code 0 to the activity's handler on every tick, so the scan animation
 * advances one frame on the handler's thread.
 */
package com.velrotro.icontrol.bluetooth.activity;

import java.util.TimerTask;

/**
 * 动画周期任务
 */
final class AnimationTickTask extends TimerTask {
    AnimationTickTask(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
        activity.refreshHandler.sendEmptyMessage(REFRESH_ANIMATION);
	}

    final BluetoothActivity activity;
    private static final int REFRESH_ANIMATION = 0;
}
