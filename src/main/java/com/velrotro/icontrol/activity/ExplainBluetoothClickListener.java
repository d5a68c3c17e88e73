/*
 * Opens the Bluetooth screen from the explanation screen and finishes itself, so going back does
 * not return to the explanation.
 */
package com.velrotro.icontrol.activity;

import android.content.Intent;
import android.view.View;

import com.velrotro.icontrol.bluetooth.activity.BluetoothActivity;

final class ExplainBluetoothClickListener implements View.OnClickListener
{
	final ExplainActivity activity;
	
	ExplainBluetoothClickListener(ExplainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, BluetoothActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
