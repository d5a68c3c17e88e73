package com.velrotro.icontrol.activity;

import android.view.View;

/**
 * Closes the shared static dialogPopup.
 */
final class PopupDismissClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	PopupDismissClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View paramView) {
		activity.dialogHelper.dismissPopup();
	}
}
