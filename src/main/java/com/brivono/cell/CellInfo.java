/*
 * Plain mutable holder for one cell's identity (mcc, mnc, cid, lac), its signal strength, network
 * name and type, and an interval that defaults to 10. Callers fill it through the setters and read
 * it back through the getters.
 */
package com.brivono.cell;

public final class CellInfo {
	private int mcc;
	private int mnc;
	private int cid;
	private int lac;
	private int signalStrength;
	private String networkName;
	private String networkType;
	private int interval = 10;

	public final String getNetworkName() {
		return networkName;
	}
	/**
	 * A value of Integer.MAX_VALUE is ignored, so the field keeps its previous value, which is 0
	 * on a new object.
	 */
	public final void setMcc(int mcc) {
		if (mcc < Integer.MAX_VALUE)
			this.mcc = mcc;
	}
	public final void setNetworkName(String networkName) {
		this.networkName = networkName;
	}
	public final int getMcc() {
		return mcc;
	}
	/**
	 * Same guard as setMcc: Integer.MAX_VALUE leaves the stored mnc unchanged.
	 */
	public final void setMnc(int mnc) {
		if (mnc < Integer.MAX_VALUE)
			this.mnc = mnc;
	}
	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
	public final int getMnc() {
		return mnc;
	}
	public final void setLac(int lac) {
		this.lac = lac;
	}
	public final int getLac() {
		return lac;
	}
	public final void setCid(int cid) {
		this.cid = cid;
	}
	public final int getCid() {
		return cid;
	}
	public final void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}
	public final int getSignalStrength() {
		return signalStrength;
	}
	public final void setInterval(int interval) {
		this.interval = interval;
	}
	public final int getInterval() {
		return interval;
	}
}
