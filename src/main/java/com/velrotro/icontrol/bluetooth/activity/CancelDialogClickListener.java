/*
 * A dialog button handler that dismisses the dialog it is attached to, whichever button was
 * pressed.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.content.DialogInterface;

/**
 * 取消弹窗
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    CancelDialogClickListener(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

    final BluetoothActivity activity;
}
