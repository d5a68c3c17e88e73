package com.velrotro.library.console;

/**
 * 控制台的全局开关
 */
public final class ConsoleSettings {

	/** 是否打印收发的数据 */
	public static boolean logData = false;

	/** 是否自动调用协议适配器解析通过校验的消息 */
	public static boolean autoParse = true;

	/** 是否打印收发的时间间隔 */
	public static boolean debugTime = false;

	/** 是否真正写出发送的数据 */
	public static boolean sendEnabled = true;
}
