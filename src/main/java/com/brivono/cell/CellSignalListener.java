/*
 * Telephony callback that feeds changes back into LocationTracker's static state. A cell location
 * change passes the new location and the neighboring cell list to LocationTracker.updateCellInfo.
 * A signal change converts the reading to dBm and writes it into the first stored Wi-Fi or cell
 * entry, depending on LocationTracker.mode.
 */
package com.brivono.cell;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

final class CellSignalListener extends PhoneStateListener {
	@Override
	public final void onCellLocationChanged(CellLocation location) {
		// Nothing is forwarded, not even to super, until LocationTracker.telephonyManager has been
		// set.
		if (LocationTracker.telephonyManager != null) {
			LocationTracker.updateCellInfo(location, LocationTracker.telephonyManager.getNeighboringCellInfo());
			super.onCellLocationChanged(location);
		}
	}

	@Override
	public final void onServiceStateChanged(ServiceState state) {
		super.onServiceStateChanged(state);
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength ss) {
		// GSM ASU to dBm
		LocationTracker.signalStrength = ss.getGsmSignalStrength() * 2 - 113;
    	// Mode 1 writes the dBm value into the first WifiInfo's rssi, and mode 2 into the first
    	// CellInfo. Any other mode, or an empty list, only keeps the value in
    	// LocationTracker.signalStrength. For example, ASU 31 gives 31*2-113 = -51 and ASU 0 gives
    	// -113.
    	if (LocationTracker.mode == 1 && LocationTracker.wifiInfos.size() > 0) {
    		LocationTracker.wifiInfos.get(0).setRssi(LocationTracker.signalStrength);
    	} else if (LocationTracker.mode == 2 && LocationTracker.cellInfos.size() > 0) {
    		LocationTracker.cellInfos.get(0).setSignalStrength(LocationTracker.signalStrength);
    	}
		super.onSignalStrengthsChanged(ss);
	}
}
