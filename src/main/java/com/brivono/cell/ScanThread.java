package com.brivono.cell;

/**
 * Starts a Wi-Fi scan from its own thread. The LocationTracker it keeps is not read in run.
 */
final class ScanThread extends Thread {
	final LocationTracker tracker;
	ScanThread(LocationTracker lt) {
		super();
		tracker = lt;
	}
	@Override
	public final void run() {
		LocationTracker.wifiManager.startScan();
	}
}
