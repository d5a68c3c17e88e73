/*
 * Holds one device's record: identifiers, display text, and two slots A and B, each with a type
 * code, a name and a position string. The deviceIcon string packs an icon path and a background
 * path together. saveIconPath, saveBgPath, getIconPath and getBgPath all read and rewrite it
 * through one parser. Each of these calls, reads included, stores deviceIcon back in the full
 * ICON/BG form. getDeviceType and setDeviceType share the bType field with getbType and setbType.
 */
package com.velrotro.icontrol.model;

import android.text.TextUtils;

public class DeviceInfo {
	
	private int id;
	
	private String macAddress = "";
	
	private String bluetoothName = "";
	
	private String deviceIcon = "";
	
	private String remark = "";
	
	private int aType;
	
	private String aName = "";
	
	private int bType;
	
	private String bName = "";
	
	private String APosition = "";
	
	private String BPosition = "";
	
	public String getAPosition() {
		return APosition;
	}

	public void setAPosition(String aPosition) {
		APosition = aPosition;
	}

	public String getBPosition() {
		return BPosition;
	}

	public void setBPosition(String bPosition) {
		BPosition = bPosition;
	}

	public DeviceInfo(){
		
	}

	public DeviceInfo(String macAddress, String bluetoothName, String deviceIcon,
			String remark, int aType, String aName, int bType, String bName,
			String aPosition, String bPosition) {
		this.macAddress = macAddress;
		this.bluetoothName = bluetoothName;
		this.deviceIcon = deviceIcon;
		this.remark = remark;
		this.aType = aType;
		this.aName = aName;
		this.bType = bType;
		this.bName = bName;
		APosition = aPosition;
		BPosition = bPosition;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getBluetoothName() {
		return bluetoothName;
	}

	public void setBluetoothName(String bluetoothName) {
		this.bluetoothName = bluetoothName;
	}

	public String getDeviceIcon() {
		return deviceIcon;
	}

	public void setDeviceIcon(String deviceIcon) {
		this.deviceIcon = deviceIcon;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getaType() {
		return aType;
	}

	public void setaType(int aType) {
		this.aType = aType;
	}

	public String getaName() {
		return aName;
	}

	public void setaName(String aName) {
		this.aName = aName;
	}

	public int getbType() {
		return bType;
	}

	public void setbType(int bType) {
		this.bType = bType;
	}

	public String getbName() {
		return bName;
	}

	public void setbName(String bName) {
		this.bName = bName;
	}
	
	/**
	 * Reads the same field as getbType.
	 */
	public int getDeviceType(){
		return bType;
	}
	
	public void setDeviceType(int type){
		this.bType= type;
	}
	
	/**
	 * Splits deviceIcon into its icon and background parts and applies the action chosen by type:
	 * 1 sets the icon, 2 reads the icon, 3 sets the background and 4 reads the background. It then
	 * rebuilds deviceIcon and returns the value read, or "" for the set actions and unknown types.
	 * Example: deviceIcon "a.png" with type 3 and "b.png" gives "ICON:a.png##BG:b.png".
	 */
	private  String pathProcess (int type, String path) {
		
		// deviceIcon 的格式为 ICON:图标路径##BG:背景路径
		
		String iconPathIn="";
		String bgPathIn="";
		String temp="";
		
		// An empty or null deviceIcon leaves both parts empty, so a first saveIconPath("x") yields
		// "ICON:x##BG:".
		if(!TextUtils.isEmpty(deviceIcon)) {
			
			// A plain value without "ICON:" and "##BG:" is taken as the icon path alone.
			String[] paths = deviceIcon.split("##");
			
			iconPathIn = paths[0].startsWith("ICON:") ? paths[0].substring(5) : paths[0];
			if (paths.length > 1) {
				// Drops the first three characters, which in the stored form are "BG:". Any part
				// after a second "##" is ignored, so neither path may contain "##".
				bgPathIn= paths[1].substring(3);
			}
			
        }
		
		switch(type) {
			case 1:
				iconPathIn = path;

				break;
			case 2:
				temp = iconPathIn;

				break;
			case 3:
				bgPathIn = path;
		
				break;	
			case 4:
				temp = bgPathIn;

				break;	
			default:
				
				break;	
		}
		
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("ICON:").append(iconPathIn).append("##")
				.append("BG:").append(bgPathIn);
		// This runs on every call, so even getIconPath turns a plain icon value into the tagged
		// form.
		deviceIcon= strBuffer.toString();
		return temp;
	}

	public void saveIconPath(String path){
		pathProcess(1, path);
	}
	
	public void saveBgPath(String path){
		pathProcess(3, path);
	}	
	
	public String getIconPath() {
		return pathProcess(2, null);
	}
	
	public String getBgPath() {
		return pathProcess(4, null);
	}	

	/**
	 * deviceIcon is appended before getIconPath and getBgPath run, so the printed raw value is the
	 * one held before they rewrite it.
	 */
	@Override
	public String toString() {
		StringBuffer strBuffer = new  StringBuffer();
		strBuffer.append("DeviceInfo [id=").append(id).append(", macAddress=").append(macAddress)
		.append(", bluetoothName=").append(bluetoothName).append(", deviceIcon=")
		.append(deviceIcon).append(", remark=").append(remark).append(", aType=")
		.append(aType).append(", aName=").append(aName).append(", bType=")
		.append(bType).append(", bName=").append(bName).append(", APosition=")
		.append(APosition).append(", BPosition=").append(BPosition)
		.append(" icon: ").append(getIconPath())
		.append(" bg: ").append(getBgPath())
		.append("]");				
		
		return strBuffer.toString();
	}
}
