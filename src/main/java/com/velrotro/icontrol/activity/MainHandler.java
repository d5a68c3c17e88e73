/*
 * Runs MainActivity's UI-thread reactions to numbered messages: entering and leaving tilt control
 * (0, 1), showing the control view (2), applying loaded device data (3), closing or refreshing the
 * position popup (5, 6) and switching devices (7). Messages 0 and 1 start and stop the orientation
 * listener, whose readings set the control values that timer tasks send. Message 3 depends on
 * flags set elsewhere: "flipping", set by message 7, and "savePending", set by the save and retry
 * handlers.
 */
package com.velrotro.icontrol.activity;

import android.bluetooth.BluetoothDevice;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velrotro.icontrol.bluetooth.connection.BondHelper;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol2.R;

final class MainHandler extends Handler
{
	final MainActivity activity;
	
	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 0: enter tilt-control mode. tiltReference is set to -10000 so the first sensor reading becomes
		// the reference.
		case 0:
			activity.memoryBackgroundImage.setVisibility(View.VISIBLE);
			activity.loadingAnimation.start();
			activity.leftArrowImage
					.setImageResource(R.drawable.ictrl_double_home_mode_e2);
			activity.rightArrowImage.setVisibility(View.INVISIBLE);
			if (activity.sensorManager != null) {
				activity.tiltReference = -10000.0F;
				// The orientation sensor, the type that OrientationSensorListener also tests.
				activity.sensorManager.registerListener(activity.sensorListener, activity.sensorManager
								.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
			}
			break;

		// 1: leave tilt mode. Stopping the listener and zeroing both values makes the running
		// control task send stop values, so it counts stop ticks and cancels itself.
		case 1:
			activity.memoryBackgroundImage.setVisibility(View.INVISIBLE);
			activity.loadingAnimation.stop();
			activity.leftArrowImage
					.setImageResource(R.drawable.ictrl_double_home_mode_e1);
			activity.rightArrowImage.setVisibility(View.VISIBLE);
			if (activity.sensorManager != null) {
				activity.sensorManager.unregisterListener(activity.sensorListener);
			}
			activity.controlValue1 = "00";
			activity.controlValue2 = "00";
			return;

		case 2:
			MainActivity.markMainViewVisible(activity);
			activity.showControlView();
			break;
			
		// 3: device data is ready. The first block runs after a flip or when animation is on; the
		// second after a save or replace request set "savePending".
		case 3:
			if (activity.flipping || AnimationResources.enabled) {
				activity.deviceInfo = MyApplication.activeDevice;
				if (activity.deviceInfo != null){
					activity.setTitleText(activity.deviceInfo.getBluetoothName());
					}
				activity.controlFlipper.setVisibility(View.VISIBLE);
				activity.loadPositions();
				MainActivity.refreshCurrentPanel(activity);
				activity.dismissProgressDialog();
				activity.dialogHelper.dismissAll();
				activity.dialogHelper.dismissPopup();
				activity.flipping = false;
			}
			if (activity.savePending) {
				activity.savePending = false;
				activity.deviceInfo = MyApplication.activeDevice;
				activity.dialogHelper.dismissAll();
				// Adding: a new record takes the device's current A and B positions, is saved, and
				// keeps the id the store returns.
				if (activity.addingPosition) {
					DevicePosition newPosition = new DevicePosition();
					newPosition
							.setPositionName(activity.pendingMessage);
					newPosition.setDeviceId(activity.deviceId);
					newPosition.setPositionIcon("");
					newPosition.setAPositon(activity.deviceInfo.getAPosition());
					newPosition.setBPosition(activity.deviceInfo.getBPosition());
					newPosition.setPositionIcon("");
					newPosition.setId(PositionDao.getInstance()
							.savePosition(newPosition));
					
					// The list is reloaded from the store after saving so it includes the new
					// record and its id.
					activity.positions.clear();
					activity.positions = PositionDao.getInstance()
							.getPositionsByDeviceId(activity.deviceId);
					
					activity.highlightSelected();
					activity.bindMemoryListeners();
					// The popup is refreshed only when positionChanged is set and the popup is
					// showing.
					if((activity.positionChanged )
							&& (MainActivity.positionPopup != null)){
							if(MainActivity.positionPopup.isShowing()){
								MainActivity.positionPopup.setContentView(activity.positionView);
								activity.refreshPopupMemory();
								activity.refreshPositionList();
							}
					}
				}else {
					// Replacing: the record at currentPositionId takes the device's current
					// positions; if deviceInfo is null, the record is written back unchanged.
					DevicePosition storedPosition = PositionDao.getInstance().findById(
							activity.currentPositionId);
							if (activity.deviceInfo != null) {
							storedPosition.setAPositon(activity.deviceInfo.getAPosition());
							storedPosition.setBPosition(activity.deviceInfo.getBPosition());
							}
					PositionDao.getInstance().updatePosition(storedPosition);
					activity.positions.clear();
					activity.positions = PositionDao.getInstance()
							.getPositionsByDeviceId(activity.deviceId);
					MainActivity.openMemoryView(activity, true);
				}
			}
			break;

		case 6:
			activity.refreshPopupMemory();
			break;
		case 5:
			if (MainActivity.positionPopup != null
					&& MainActivity.positionPopup.isShowing()) {
				MainActivity.positionPopup.dismiss();
				return;
			}
			break;
		// 7: switch to deviceToConnect. Without animation, a loading dialog and the over-timer
		// start, and the timer's expiry calls onConnectFailed. An unbonded device gets a bond
		// request; a bonded one is connected after the current link is dropped.
		case 7:
			if (!AnimationResources.enabled) {
				activity.flipping = true;
				activity.dialogHelper.showLoadingDialogWithCancel(activity, false);
				activity.startOverTimer();
				// A device that is still bonding matches neither branch, so only the timer runs.
				if (activity.deviceToConnect.getBondState() == BluetoothDevice.BOND_NONE) {
					try {
						BondHelper.createBond(activity.deviceToConnect.getClass(), activity.deviceToConnect);
					} catch (Exception localException) {
						localException.printStackTrace();
					}
				} else if (activity.deviceToConnect.getBondState() == BluetoothDevice.BOND_BONDED) {
					MainActivity.disconnectDevice(activity);
					activity.bluetoothManager.connect(activity, activity.deviceToConnect, null);
				} 
			} else {
				activity.application.loadDevice();
				Message message = activity.messageHandler.obtainMessage(0);
				message.what = 3;
				message.sendToTarget();
			}
			break;
		}
	}
}
