package com.brivono.cell;

/**
 * Starts a Wi-Fi scan on LocationTracker's static wifiManager from its own thread.
 */
final class ScanStartThread extends Thread {
	@Override
	public final void run() {
		LocationTracker.wifiManager.startScan();
	}
}
