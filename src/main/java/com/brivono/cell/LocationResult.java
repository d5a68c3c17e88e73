/*
 * Value object for one location answer: a result code and description, a center longitude and
 * latitude, a radius, city and area codes, and a description. Strings default to empty and numbers
 * to 0. toString renders every field as a "key:value" line.
 */
package com.brivono.cell;

public final class LocationResult {
	private String result = "";
	private String resultDesc = "";
	
	private double longitude = 0;
	private double latitude = 0;
	private double radius = 0;
	private String cityCode = "";
	private String adCode = "";
	private String desc = "";
	
	public final String getCityCode() {
		return cityCode;
	}
	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public final void setCityCode(String cityCode) {
		this.cityCode = cityCode;	
	}
	
	public final String getDesc() {
		return desc;
	}
	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public final void setDesc(String desc) {
		this.desc = desc;
	}
	public final double getLongitude() {
		return longitude;
	}
	public final void setRadius(double radius) {
		this.radius = radius;
	}
	
	public final void setAdCode(String adCode) {
		this.adCode = adCode;
	}
	public final double getLatitude() {
		return latitude;
	}
	public final void setResult(String result) {
		this.result = result;
	}
	public final double getRadius() {
		return radius;
	}	
	public final void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
	@Override
	public final String toString() {
		// Longitude is written as "cenx" and latitude as "ceny". Within this class, toString is
		// the only reader of result, resultDesc and adCode.
		return "result:" + result + "\n" 
				+ "rdesc:" + resultDesc + "\n"
				+ "cenx:" + longitude + "\n"
				+ "ceny:" + latitude + "\n"
				+ "radius:" + radius + "\n"
				+ "citycode:" + cityCode + "\n"
				+ "adcode:" + adCode + "\n"
				+ "desc:" + desc + "\n";
	}
}
