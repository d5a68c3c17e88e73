/*
 * Describes one outgoing packet. It carries either a command type plus key-value overrides for
 * that command's units, or, when pass-analysis is set, a ready hex string sent as is. It also
 * tracks a send status code.
 */
package com.velrotro.library.console.bean;

import java.util.Map;

public class XSendMessage extends XDataMessage {

	/**
	 * Status codes kept in sendStatus; a new message has 0, which is READY.
	 */
	public static int SEND_STATUS_READY = 0;
	public static int SEND_STATUS_SENGING = 1;
	public static int SEND_STATUS_SENGED = 2;
	public static int SEND_STATUS_Failed = -1;
	public static int SEND_STATUS_STACK_OVER_FLOW = 999;
	public static int SEND_STATUS_SEND_OVER_TIME = 998;

	// 直接发送的数据，isSendPassAnalysis为true时使用
	private String sendData;

	// 发送状态
	private int sendStatus;

	// 为true时不进行协议组包，直接发送sendData
	private boolean isSendPassAnalysis;

	// 键值对，用于动态替换命令模板中单元的值
	private Map dataPicket;

	public XSendMessage() {
	}

	/**
	 * 改变发送状态
	 */
	public void changeSendStatus() {
		// Steps the status by one, so a fresh message goes READY 0, SENGING 1, SENGED 2; further
		// calls reach codes with no named constant.
		sendStatus = sendStatus + 1;
	}

	/**
	 * 发送失败
	 */
	public void changeSendStatusFail() {
		sendStatus = SEND_STATUS_Failed;
	}

	public Map getDataPicket() {
		return dataPicket;
	}

	public String getSendData() {
		return sendData;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public boolean isSendPassAnalysis() {
		return isSendPassAnalysis;
	}

	public void setDataPicket(Map dataPicket) {
		this.dataPicket = dataPicket;
	}

	/**
	 * buildSendBytes passes this through hexToBytes, so it needs two hex digits per byte; for
	 * example, "0AFF" gives the bytes 10 and 255.
	 */
	public void setSendData(String sendData) {
		this.sendData = sendData;
	}

	public void setSendPassAnalysis(boolean isSendPassAnalysis) {
		this.isSendPassAnalysis = isSendPassAnalysis;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	@Override
	public String toString() {
		return "XSendMessage [sendStatus=" + sendStatus + "]";
	}

}
