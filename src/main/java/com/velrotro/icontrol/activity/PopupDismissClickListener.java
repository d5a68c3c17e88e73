package com.velrotro.icontrol.activity;

import android.view.View;

/**
 * Closes the tip that DialogHelper shows, leaving the input popup open.
 */
final class PopupDismissClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	PopupDismissClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.dialogHelper.dismissPopup();
	}
}
