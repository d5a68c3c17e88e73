/*
 * Button handler that closes the static input popup shared through MainActivity.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	DismissClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		MainActivity.dialogPopup.dismiss();
	}
}
