/*
 * Handles the scan button and the help button for BluetoothActivity. A scan starts only while the
 * default adapter is enabled; otherwise a dialog asks to turn Bluetooth on. The most recently
 * shown dialog is kept for getDialog.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;

import com.velrotro.icontrol.bluetooth.manager.BluetoothManager;
import com.velrotro.icontrol2.R;

/**
 * 搜索弹窗: starts a scan, or tells to turn Bluetooth on when it is off; and shows the help.
 */
final class ScanDialogHelper {
    ScanDialogHelper(BluetoothActivity activity) {
        this.activity = activity;
    }

    void startScan() {
        // The adapter state is read at each tap, so turning Bluetooth on elsewhere takes effect at
        // the next tap.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothManager.startScan();
        } else {
            // A null listener on the positive button only closes the dialog.
            dialog = new AlertDialog.Builder(activity).setTitle(R.string.tips_tips)
                    .setMessage(R.string.bluetooth_turn_on).setPositiveButton(R.string.bluetooth_ok, null).show();
        }
    }

    void showHelp() {
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.tips_tips)
                .setMessage(R.string.bluetooth_help).setPositiveButton(R.string.bluetooth_ok, null).show();
    }

    /**
     * Returns the last dialog shown by startScan or showHelp, or null if neither has shown one.
     */
    Dialog getDialog() {
        return dialog;
    }

    final BluetoothActivity activity;
    private Dialog dialog;
}
