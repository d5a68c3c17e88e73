/*
 * A retry tap restarts the status poll and sets savePending, so the next message 3 performs the
 * save or replace; a loading dialog shows meanwhile.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class ReconnectClickListener implements View.OnClickListener{
	final MainActivity activity;
	
	ReconnectClickListener(MainActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		activity.dialogHelper.dismissAll();
		activity.scheduleTimeout();
		activity.savePending = true;
		activity.dialogHelper.showLoadingDialog(activity);
	}
}
