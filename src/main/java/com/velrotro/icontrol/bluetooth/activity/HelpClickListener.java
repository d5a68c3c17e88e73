/*
 * A click handler for the scan help icon; it asks the activity's scanDialogHelper to show its
 * help.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.view.View;

/**
 * 搜索帮助图标监听器
 */
final class HelpClickListener implements View.OnClickListener {
    HelpClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.scanDialogHelper.showHelp();
		
	}

    final BluetoothActivity activity;
}
