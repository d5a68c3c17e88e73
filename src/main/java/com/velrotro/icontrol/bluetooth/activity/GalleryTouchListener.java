/*
 * Turns touches on the device gallery into swipes and taps. A horizontal move of more than 50
 * pixels flips the ViewFlipper once per gesture, gated by the shared scrolling flag. A release
 * within 20 pixels of the start point is a tap and connects to the device shown, using the same
 * steps as tapping a list row. If that device is already connected and active, MainActivity is
 * reopened. Otherwise a pending connection to another address is dropped, the address filter is
 * checked and a timed attempt is started.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotro.icontrol.activity.MainActivity;
import com.velrotro.icontrol.bluetooth.address.BluetoothAddressFilter;
import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol2.R;

import java.util.List;

/**
 * 滑动图片监听器
 */
final class GalleryTouchListener implements View.OnTouchListener {
    GalleryTouchListener(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Down arms one flip for this gesture and records the start point used by both the
			// swipe test and the tap test.
			activity.scrolling = true;
            activity.touchStartX = event.getX();
            activity.touchStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a touch starting at x=200 moves to x=140; 60 is more than 50, so the next
			// item shows and scrolling becomes false, and later moves in the same gesture do
			// nothing.
			if (activity.touchStartX - event.getX() > SWIPE_DISTANCE) {
				if (activity.scrolling) {
					
					// These bounds checks stop the flipper from going past the last or first item.
					if (activity.galleryFlipper.getDisplayedChild() < activity.galleryFlipper.getChildCount() - 1) {
		                activity.galleryFlipper.showNext();
		            }
                    activity.scrolling = false;
				}
			} else if (event.getX() - activity.touchStartX > SWIPE_DISTANCE) {
				if (activity.scrolling) {
					
					if (activity.galleryFlipper.getDisplayedChild() > 0) {
		                activity.galleryFlipper.showPrevious();
		            }
                    activity.scrolling = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:

            activity.scrolling = false;

			// A short tap (no real movement) connects to the shown device
			if (Math.abs(activity.touchStartX - event.getX()) < TAP_TOLERANCE_X && Math.abs(activity.touchStartY - event.getY()) < TAP_TOLERANCE_Y) {
			
				activity.stopRefreshAnimation();
				// The displayed child index is used as the index into the activity's deviceInfos,
				// so the flipper's children and that list must be in the same order.
				int currentIndex = activity.galleryFlipper.getDisplayedChild();
				String sAddress = activity.deviceInfos.get(currentIndex).getMacAddress();
				View connectView = null;
				List<BluetoothDeviceInfo> deviceInfos = activity.bluetoothManager
						.getDeviceList();
				BluetoothDevice bluetoothDevice = null;
				TextView connectStatus = null;
				// Finds the manager's entry with the same address (case-sensitive here) and builds
				// a fresh row through the adapter only to get its status TextView; if several
				// entries match, the last one wins.
				for (int i = 0; i < deviceInfos.size(); i++) {
					
					BluetoothDeviceInfo deviceItem = deviceInfos.get(i);
					if (sAddress.equals(deviceItem.getAddress())) {
						
						bluetoothDevice = deviceItem.getDevice();
						connectView = activity.deviceAdapter.getView(i, null, null);
						connectStatus = (TextView) connectView
								.findViewById(R.id.connect_status);

					}

				}
				
				if (AnimationResources.enabled) {
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					break;
				}
				
				if (bluetoothDevice != null) {

				if (activity.bluetoothManager.isConnected())
				{  
					
					AppSettings.initInstance(activity
							.getApplicationContext());

					if (AppSettings.getLastBtAddress()
							.equalsIgnoreCase(sAddress)) {

                    if (MyApplication.activeDevice != null )
						{Log.i("toMainActivity", "ActionUP");
						Intent intent = new Intent(activity, MainActivity.class);
						activity.startActivity(intent);
						}

					break;
					}

				}
				
				// Only a pending connection to a different address is dropped; a pending
				// connection to the same address is left running.
				if (activity.bluetoothManager.isConnecting()) {
					
					AppSettings
							.initInstance(activity.getApplicationContext());

					if (AppSettings.getLastBtAddress()
							.equalsIgnoreCase(sAddress)) {
						
					}
					else{
						activity.bluetoothManager.disconnect();
						
                        activity.refreshHandler.sendEmptyMessage(UPDATE);
					}
				}
                activity.bluetoothManager.setKeepAlive(false);

				if (!BluetoothAddressFilter.containsAddress(bluetoothDevice.getAddress())) {
					
					Toast.makeText(activity,
							activity.getString(R.string.mac_illegal),
							Toast.LENGTH_LONG)
							.show();
					break;
				}

                activity.showProgressDialog();
                activity.stopTimers();
                activity.startOverTimer();
				activity.handleBondState(bluetoothDevice, connectStatus);

				}
			}
			break;

		default:
			break;

		}

		return true;

	}

    final BluetoothActivity activity;
    private static final int SWIPE_DISTANCE = 50;
    private static final int TAP_TOLERANCE_X = 20;
    private static final int TAP_TOLERANCE_Y = 20;
    private static final int UPDATE = 2;
    
}
