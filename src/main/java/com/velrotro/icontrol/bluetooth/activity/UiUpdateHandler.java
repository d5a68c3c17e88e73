/*
 * Runs the UI work that the timer tasks, receivers and listeners send as message codes. Code 0
 * shows the next animation frame, 1 closes the animation and 2 refreshes the device list. Every
 * sender declares its own copies of these codes, so they must stay equal; unknown codes are
 * ignored.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.os.Handler;
import android.os.Message;

import com.velrotro.icontrol.config.AnimationResources;

/**
 * UI更新处理器
 */
final class UiUpdateHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case REFRESH_ANIMATION:
            // Wrapping before use keeps the index in range; with 4 frames, steps 0 to 3 show in
            // order and step 4 wraps to 0.
            activity.animationStep %= AnimationResources.homeModeAnimations.length;

            activity.scanAnimationImage.setImageResource(AnimationResources.homeModeAnimations[activity.animationStep]);

            activity.animationStep++;

            activity.galleryFlipper.requestFocus();
			break;
		case CLOSE_ANIMATION:

            activity.closeAnimation();
			break;

		case UPDATE:
            activity.deviceAdapter.notifyDataSetChanged();
            BluetoothActivity.fixListHeight(activity.deviceList);
            activity.deviceList.invalidate();
			
			
			break;

		default:
			break;
		}

	}

    UiUpdateHandler(BluetoothActivity activity) {
        this.activity = activity;
    }

    final BluetoothActivity activity;
    private static final int REFRESH_ANIMATION = 0;
    private static final int CLOSE_ANIMATION = 1;
    private static final int UPDATE = 2;
}
