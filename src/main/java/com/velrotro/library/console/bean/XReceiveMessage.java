/*
 * Result of parsing one received packet. parseReceive fills in the checksum and decryption flags
 * and the bytes it checked; the adapter's parseMessage may then set the action and the custom
 * object.
 */
package com.velrotro.library.console.bean;

import java.util.Arrays;

public class XReceiveMessage extends XDataMessage {

	// Action 用于区分不同的消息
	private String Action;

	// 校验是否通过
	private boolean isPassCheckSum;

	// 是否被解密
	private boolean isEncrypted;

	// 收到的数据
	private byte[] sourceData;

	// 开发者自定义的对象
	private Object obj;

	public String getAction() {
		return Action;
	}

	public Object getObj() {
		return obj;
	}

	/**
	 * Holds the decrypted bytes whenever the first checksum failed, even if the decrypted bytes
	 * fail too.
	 */
	public byte[] getSourceData() {
		return sourceData;
	}

	/**
	 * True only when the raw bytes failed the checksum and their decrypted form passed.
	 */
	public boolean isEncrypted() {
		return isEncrypted;
	}

	public boolean isPassCheckSum() {
		return isPassCheckSum;
	}

	public void setAction(String action) {
		Action = action;
	}

	public void setEncrypted(boolean isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setPassCheckSum(boolean isPassCheckSum) {
		this.isPassCheckSum = isPassCheckSum;
	}

	public void setSourceData(byte[] sourceData) {
		this.sourceData = sourceData;
	}

	@Override
	public String toString() {
		return "XReceiveMessage [Action=" + Action + ", isPassCheckSum="
				+ isPassCheckSum + ", isEncrypted=" + isEncrypted
				+ ", sourceData=" + Arrays.toString(sourceData) + ", obj="
				+ obj + "]";
	}

}
