package com.velrotro.library.console.listener;

import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;

/**
 * <b>XCMD中消息监听器，用于监听收到的消息、发送的消息和连接消息</b>
 */
public interface MessageListener {

	/***
	 * 设备发来的消息
	 * 
	 * @param receive
	 */
	public void onReceiveMessage(XReceiveMessage receive);

	/**
	 * 设备向硬件发送的消息
	 * 
	 * @param send
	 */
	public void onSendMessage(XSendMessage send);

	/**
	 * 设备发来的连接消息
	 * 
	 * @param connection
	 */
	public void onConnectionMessage(XConnectionMessage connection);

}
