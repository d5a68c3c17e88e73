/*
 * Handler for the test screen: after normal dispatch, message 999 carries a String that replaces
 * the text of showTextView; other codes only get the default dispatch.
 */
package com.velrotro.icontrol.activity;

import android.os.Handler;
import android.os.Message;

final class TestLogHandler extends Handler {

	final TestICActivity activity;

	TestLogHandler(TestICActivity testicactivity) {
		activity = testicactivity;
	}

	@Override
	public final void dispatchMessage(Message message) {
		super.dispatchMessage(message);
		if (message.what == 999) {
			String s = (String) message.obj;
			activity.showTextView.setText(s);
		}
	}
}
