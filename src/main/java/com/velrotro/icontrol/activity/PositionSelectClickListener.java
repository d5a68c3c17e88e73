/*
 * A memory-list tap stores the chosen id as currentPositionId, which message 3's replace path
 * reads later, then shows the replace dialog and closes the input popup.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class PositionSelectClickListener implements View.OnClickListener
{
	final MainActivity activity;
	private final int position;
	
	PositionSelectClickListener(MainActivity activity, int pos) {
		this.activity = activity;
		position = pos;
	}
	
	public final void onClick(View v) {
		activity.currentPositionId = position;
		activity.showReplaceDialog();
		activity.showControlView();
		MainActivity.dialogPopup.dismiss();
	}
}
