/*
 * Tracks call state in the activity's phoneRinging flag. A ringing call also zeros both control
 * values, so the control task sends stop values instead of motion. Answering or hanging up only
 * clears the flag.
 */
package com.velrotro.icontrol.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

final class PhoneStateMonitor extends PhoneStateListener
{
	final MainActivity activity;
	
	PhoneStateMonitor(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			Log.i("phone", "挂断");
			activity.phoneRinging = false;
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			activity.phoneRinging = true;
			Log.i("phonephone", "响铃:来电号码=" + incomingNumber);
			activity.controlValue1 = "00";
			activity.controlValue2 = "00";
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.i("phone", "接听");
			activity.phoneRinging = false;
			break;
		}
	}
}
