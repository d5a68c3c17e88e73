/*
 * On an add-position tap while the main view is visible, the pending action is marked as an add.
 * The name dialog opens only if the device is connected and no control task is running.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class MemoryAddClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	MemoryAddClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.mainViewVisible) {
			MainActivity.markAddingPosition(activity);
			if(activity.bluetoothManager.isConnected())
				if (activity.pendingTask == null)
					activity.showInputDialog(activity);	
			}
	}
}
