/*
 * Handler that turns messages sent to a BaseActivity into calls on it: only `what` 0 is acted on,
 * by calling reconnect, and other codes are ignored.
 */
package com.velrotro.icontrol.activity;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler {

	final BaseActivity activity;

	BaseActivityHandler(BaseActivity baseactivity) {
		activity = baseactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 0:
			activity.reconnect();
			break;
		}
	}
}
