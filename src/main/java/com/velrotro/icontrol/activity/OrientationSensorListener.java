/*
 * Turns phone tilt into motor commands. The first orientation reading after tilt mode starts
 * becomes the reference. A later pitch reading more than 15 degrees above or below the reference
 * sets a control value to "10" or "01" and starts the control task if none is running. A
 * single-motor device drives only the first value; otherwise the checked radio chooses the first
 * value and an unchecked one the second.
 */
package com.velrotro.icontrol.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.velrotro.icontrol.control.MyApplication;

final class OrientationSensorListener implements SensorEventListener
{
	final MainActivity activity;
	
	OrientationSensorListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public final void onSensorChanged(SensorEvent sensorEvent) {
		int type = sensorEvent.sensor.getType();
		float[] reading = {0.0F, 0.0F, 0.0F};
		if (type == Sensor.TYPE_ORIENTATION) {
			reading[0] = sensorEvent.values[0];
			reading[1] = sensorEvent.values[1];
			reading[2] = sensorEvent.values[2];
			// The -10000 marker comes from MainHandler message 0. Example: with reference 3, a
			// reading of 20 gives 17 and sets "10"; a reading of -14 gives -17 and sets "01"; a
			// difference within 15 leaves the values unchanged.
			if (activity.tiltReference == -10000.0F) {
				activity.tiltReference = reading[1];
			}
			//电机单双类型 (-1单电机)
			if (MyApplication.activeDevice.getbType() == -1) {
				if (reading[1] - activity.tiltReference > 15.0F) {
					activity.highlightMemoryButton();
					activity.controlValue1 = "10";
				} else if (reading[1] - activity.tiltReference < -15.0F) {
					activity.highlightMemoryButton();
					activity.controlValue1 = "01";
				}
			} else {
				if(activity.selectedRadio.isChecked()){
					if (reading[1] - activity.tiltReference > 15.0F) {
						activity.highlightMemoryButton();
						activity.controlValue1 = "10";
					} else if (reading[1] - activity.tiltReference < -15.0F) {
						activity.highlightMemoryButton();
						activity.controlValue1 = "01";
					}			
				}else{
					if (reading[1] - activity.tiltReference > 15.0F) {
						activity.highlightMemoryButton();
						activity.controlValue2 = "10";
					} else if (reading[1] - activity.tiltReference < -15.0F) {
						activity.highlightMemoryButton();
						activity.controlValue2 = "01";
					}			
				}
			}
			// 发送电机升降指令
			if (activity.pendingTask == null) {
				// Only one control task runs at a time, because pendingTask stays set until that
				// task clears it after six stop ticks.
				activity.pendingTask = activity.startStatusTimer();
			}
		}
	}
}
