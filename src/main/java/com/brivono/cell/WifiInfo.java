package com.brivono.cell;

/**
 * Plain holder for one Wi-Fi access point: SSID, BSSID, frequency, RSSI and an interval that
 * defaults to 10.
 */
public final class WifiInfo {
	private String ssid;
	private String bssid;
	private int frequency;
	private int rssi;
	private int interval = 10;

	public final String getSsid() {
		return ssid;
	}

	/**
	 * In mode 1, CellSignalListener also writes the cell signal in dBm here for the first entry.
	 */
	public final void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public final void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public final String getBssid() {
		return bssid;
	}

	public final void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public final void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public final int getRssi() {
		return rssi;
	}

	public final void setInterval(int interval) {
		this.interval = interval;
	}

	public final int getFrequency() {
		return frequency;
	}

	public final int getInterval() {
		return interval;
	}
}
