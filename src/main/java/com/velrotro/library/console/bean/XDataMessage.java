/*
 * Base for sent and received packets. It holds the packet length, filler value, checksum and
 * encryption flags and command type that the codec reads when it builds a packet. It also holds
 * one protocol adapter, stored statically and shared by every message and by ProtocolCodec.
 */
package com.velrotro.library.console.bean;

import com.velrotro.library.console.ProtocolAdapter;

/**
 * XCMD中处理的数据包
 * 
 */
public class XDataMessage extends XMessage {

	// 附加参数
	public int arg1, arg2;

	// 协议最终输出的长度
	protected int protocolLength;

	// 没有数据时候的默认填充值
	protected long protocolDefaultValue;

	// 是否计算校验和
	protected boolean isCheckSum;

	// 是否对发送数据加密
	protected boolean isEncrypt;

	// 命令类型，用于查找协议命令
	protected String type;

	/**
	 * Static, so setting it once affects every message. parseReceive returns null while it is
	 * null, and buildSendBytes adds a checksum only when it is set.
	 */
	protected static ProtocolAdapter protocolAdapter;

	public int getArg1() {
		return arg1;
	}

	public int getArg2() {
		return arg2;
	}

	public long getProtocolDefaultValue() {
		return protocolDefaultValue;
	}

	/**
	 * Number of byte slots buildSendBytes lays out before the checksum and encryption.
	 */
	public int getProtocolLength() {
		return protocolLength;
	}

	public static ProtocolAdapter getProtocolAdapter() {
		return protocolAdapter;
	}

	public String getType() {
		return type;
	}

	public boolean isCheckSum() {
		return isCheckSum;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}

	public void setArg2(int arg2) {
		this.arg2 = arg2;
	}

	public void setCheckSum(boolean isCheckSum) {
		this.isCheckSum = isCheckSum;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public void setProtocolDefaultValue(long protocolDefaultValue) {
		this.protocolDefaultValue = protocolDefaultValue;
	}

	public void setProtocolLength(int protocolLength) {
		this.protocolLength = protocolLength;
	}

	public static void setProtocolAdapter(ProtocolAdapter protocolAdapter) {
		XDataMessage.protocolAdapter = protocolAdapter;
	}

	public void setType(String type) {
		this.type = type;
	}

}
