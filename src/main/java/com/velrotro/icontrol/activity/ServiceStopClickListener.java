/*
 * Button handler that only closes the dialogs held by the activity's dialog helper.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class ServiceStopClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	ServiceStopClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.dialogHelper.dismissAll();
	}
}
