/*
 * Carries a device link status as an int code and turns it into a fixed English text in toString.
 * A new instance is unconnected unless a status is passed to the constructor.
 */
package com.velrotro.library.console.bean;

/**
 * 本对象用于传送设备的链接状态
 */
public class XConnectionMessage {

	// 设备未进行连接的消息
	public static final String CONNECTION_MESSAGE_UNCONNECT = "IS NOT CONNECTED TO SERVER";
	// 设备已进行连接的消息
	public static final String CONNECTION_MESSAGE_CONNECTED = "IS CONNECTED TO SERVER";
	// 连接断开的消息
	public static final String CONNECTION_MESSAGE_DISCONNECT = "THE CONNECTION IS CLOSE";

	// 未连接
	public static final int CONNECTION_STATUS_UNCONNECTION = -1;
	// 连接断开
	public static final int CONNECTION_STATUS_DISCONNECTION = 667;
	// 已经链接
	public static final int CONNECTION_STATUS_CONNECTIONED = 666;

	/**
	 * Starts as -1, the unconnected code, so the no-argument constructor reports not connected.
	 */
	private int connectionStatus = CONNECTION_STATUS_UNCONNECTION;

	public XConnectionMessage() {

	}

	public XConnectionMessage(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public int getConnectionStatus() {
		return connectionStatus;
	}

	/**
	 * Any int is accepted here; toString decides how an undeclared code is shown.
	 */
	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	@Override
	public String toString() {

		String msg = "";
		// Each declared code maps to its own text. Any other int falls to the default and reads as
		// not connected, the same as -1.
		switch (connectionStatus) {
		case CONNECTION_STATUS_CONNECTIONED:
			msg = CONNECTION_MESSAGE_CONNECTED;
			break;
		case CONNECTION_STATUS_UNCONNECTION:
			msg = CONNECTION_MESSAGE_UNCONNECT;
			break;

		case CONNECTION_STATUS_DISCONNECTION:
			msg = CONNECTION_MESSAGE_DISCONNECT;
			break;
		default:
			msg = CONNECTION_MESSAGE_UNCONNECT;
			break;
		}

		return msg;
	}

}
