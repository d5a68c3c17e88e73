/*
 * A dialog button handler that just dismisses its dialog; the which argument is not checked, so
 * any button closes it.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.content.DialogInterface;

/**
 * 关闭弹窗
 */
final class CloseDialogClickListener implements DialogInterface.OnClickListener {
    CloseDialogClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

    final BluetoothActivity activity;
}
