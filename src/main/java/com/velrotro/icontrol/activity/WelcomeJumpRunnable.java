/*
 * Picks the screen after the splash: the statement screen until the user has agreed, then the
 * explanation screen on first login (marking it done), and the Bluetooth screen otherwise.
 */
package com.velrotro.icontrol.activity;

import android.content.Intent;

import com.velrotro.icontrol.bluetooth.activity.BluetoothActivity;
import com.velrotro.icontrol.connection.AppSettings;

final class WelcomeJumpRunnable implements Runnable{

	final WelcomeActivity activity;
	
	WelcomeJumpRunnable(WelcomeActivity welcomeactivity){
		activity = welcomeactivity;
	}
	

	@Override
	public final void run() {
		Intent intent;
		AppSettings.initInstance(activity);
		if (!AppSettings.isAgreed()) {
			intent = new Intent(activity, StatementActivity.class);
		} else if (AppSettings.isFirstLogin()) {
			intent = new Intent(activity, ExplainActivity.class);
			AppSettings.markFirstLoginDone();
		} else {
			intent = new Intent(activity, BluetoothActivity.class);
		}
		// The splash handles a back press before the next screen starts, so by default it finishes
		// instead of staying under the new screen.
		activity.onBackPressed();
		activity.startActivity(intent);
	}
}
