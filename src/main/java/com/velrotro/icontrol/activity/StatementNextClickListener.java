/*
 * Leaves the statement screen once the user has agreed and records the agreement. On first login
 * it opens the explanation screen and marks the first login done; otherwise it opens the Bluetooth
 * screen. It then finishes itself.
 */
package com.velrotro.icontrol.activity;

import android.content.Intent;
import android.view.View;

import com.velrotro.icontrol.bluetooth.activity.BluetoothActivity;
import com.velrotro.icontrol.connection.AppSettings;

final class StatementNextClickListener implements android.view.View.OnClickListener {

	final StatementActivity activity;

	StatementNextClickListener(StatementActivity statementactivity) {
		activity = statementactivity;
	}

	@Override
	public final void onClick(View view) {
		// The flow continues only once the box is ticked, and the agreement is saved then.
		AppSettings.initInstance(activity);
		Intent intent;
		// AppSettings is set up before this check, so an unticked click still initialises it but
		// does nothing else.
		if (!activity.agreed) {
			return;
		}
		AppSettings.setAgreed();
		intent = new Intent();
		// markFirstLoginDone runs only on the first-login branch, so the explanation screen is
		// shown once.
		if (!AppSettings.isFirstLogin()) {
			intent = new Intent(activity, BluetoothActivity.class);
		} else {
			intent = new Intent(activity, ExplainActivity.class);
			AppSettings.markFirstLoginDone();
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
