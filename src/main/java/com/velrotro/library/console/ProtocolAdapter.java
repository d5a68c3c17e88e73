package com.velrotro.library.console;

import com.velrotro.library.console.bean.XReceiveMessage;

import java.util.ArrayList;

/**
 * 协议适配器；拆包、校验和计算、加解密以及解析收到的包，均由开发者实现
 */
public interface ProtocolAdapter {

	/**
	 * 解析已通过校验的收到的消息
	 * 
	 * @param receiveMessage 未处理的收到的消息
	 * @return 返回解析后的消息
	 */
	public XReceiveMessage parseMessage(XReceiveMessage receiveMessage);

	/**
	 * 传入要发送的数据，返回加上校验和之后的数据
	 * 
	 * @param data
	 */
	public byte[] addCheckSum(byte[] data);

	/**
	 * 传入收到的数据，返回校验是否通过，计算方法由开发者设定
	 * 
	 * @param data
	 */
	public boolean verifyCheckSum(byte[] data);

	/**
	 * 传入发送的数据，开发者将此数据进行加密，加密算法自己定义
	 * 
	 * @param sourceBytes
	 *            被加密的数据
	 */
	public byte[] encrypt(byte[] sourceBytes);

	/**
	 * 传入收到的数据，返回解密之后的数据
	 * 
	 * @param encryptBytes
	 *            加密的数据
	 */
	public byte[] decrypt(byte[] encryptBytes);

	/**
	 * 拆包
	 * 
	 * @param data
	 */
	public ArrayList splitMessages(byte[] data);
}
