/*
 * Plain data holder for one position entry, with an id, a deviceId and a positionIndex, a display
 * name and icon, and the APositon and BPosition strings. There is no validation: setters and
 * constructors store whatever they are given.
 */
package com.velrotro.icontrol.model;

public class DevicePosition {
	
	private int id;
	
	private int deviceId;
	
	private int positionIndex;
	
	private String positionName ="";
	
	private String positionIcon = "";
	
	private String APositon = "";
	
	private String BPosition = "";
	
	public DevicePosition() {
		
	}
	
	/**
	 * Leaves id at zero; it is set only through setId.
	 */
	public DevicePosition(int deviceId, int positionIndex, String positionName,
			String positionIcon, String aPositon, String bPosition) {	
		
		this.deviceId = deviceId;
		this.positionIndex = positionIndex;
		this.positionName = positionName;
		this.positionIcon = positionIcon;
		APositon = aPositon;
		BPosition = bPosition;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getPositionIndex() {
		return positionIndex;
	}

	public void setPositionIndex(int positionIndex) {
		this.positionIndex = positionIndex;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getPositionIcon() {
		return positionIcon;
	}

	public void setPositionIcon(String positionIcon) {
		this.positionIcon = positionIcon;
	}

	public String getAPositon() {
		return APositon;
	}

	public void setAPositon(String aPositon) {
		APositon = aPositon;
	}

	public String getBPosition() {
		return BPosition;
	}

	public void setBPosition(String bPosition) {
		BPosition = bPosition;
	}

	/**
	 * Ends with a newline, so a list of positions printed one after another shows one entry per
	 * line.
	 */
	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("DevicePosition [id=").append(id).append(", deviceId=")
		.append(deviceId).append(", positionIndex=").append(positionIndex)
		.append(", positionName=").append(positionName).append(", positionIcon=")
		.append(positionIcon).append(", APositon=").append(APositon)
		.append(", BPosition=").append(BPosition).append("]\n");
		return strBuffer.toString();
	}
	
	

}
