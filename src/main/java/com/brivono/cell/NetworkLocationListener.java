package com.brivono.cell;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Listener that keeps LocationTracker.networkLocation in step with the "network" provider. Status
 * and enable callbacks do nothing.
 */
final class NetworkLocationListener implements LocationListener {
	@Override
	public final void onStatusChanged(String providerName, int status,
			Bundle extras) {
		if (providerName.equalsIgnoreCase("network")) {
		}
	}

	@Override
	public final void onProviderEnabled(String providerName) {
		if (providerName.equalsIgnoreCase("network")) {
		}
	}

	@Override
	public final void onProviderDisabled(String providerName) {
		// Disabling the network provider clears the stored Location through reset rather than
		// replacing it.
		if (providerName.equalsIgnoreCase("network"))
			LocationTracker.networkLocation.reset();
	}

	@Override
	public final void onLocationChanged(Location location) {
		// Null fixes and fixes from other providers are ignored, so networkLocation holds only
		// network-provider results.
		if (location != null && location.getProvider().equalsIgnoreCase("network")) {
			LocationTracker.networkLocation = location;
		}
	}
}
