/*
 * Entry point for one device link. init builds a protocol codec and wraps it in an asynchronous or
 * synchronous connection. start then gives the engine the streams, and send or sendText pass
 * messages to it. init must run first, because only setListener checks sendEngine for null. The
 * started flag makes start and stop take effect once each until the other is called.
 */
package com.velrotro.library.console.center;

import android.app.Application;
import android.util.Log;

import com.velrotro.library.console.ConsoleConfig;
import com.velrotro.library.console.bean.Command;
import com.velrotro.library.console.bean.Unit;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.connection.AsyncConnection;
import com.velrotro.library.console.connection.BaseConnection;
import com.velrotro.library.console.connection.SyncConnection;
import com.velrotro.library.console.listener.MessageListener;
import com.velrotro.library.console.protocol.CommandLoader;
import com.velrotro.library.console.protocol.ProtocolCodec;
import com.velrotro.library.console.util.ConsoleLogger;

import java.io.InputStream;
import java.io.OutputStream;

public final class ConsoleCenter {

	private Application application;

	/** 发送引擎 */
	private BaseConnection sendEngine;

	/** 协议编解码器 */
	private ProtocolCodec protocol;

	/** 此设备是否被启动 */
	private boolean started;
	
	private String consoleName;
	
	/**
	 * 终止联系
	 */
	public final void stop() {

		if (started) {
			started = false;
			sendEngine.close();
			ConsoleLogger.log("SendEngine", " console is stop ");
		} else {
			ConsoleLogger.log("Console is already stop !!!");
		}
	}

	/**
	 * 初始化命令信息
	 */
	public final void init(ConsoleConfig consoleConfig) {

		// The config's context is cast to Application, so it must be the application object or
		// this line throws ClassCastException.
		application = (Application) consoleConfig.getContext();
		/** 
		 * 不加载本地协议文件时，使用不含命令的编解码器
		 */
		if (!consoleConfig.isCustomProtocol()) {
			// Without a custom protocol, commands are read from the raw resource named in the
			// config. Otherwise the codec has no command list, and only pass-analysis messages
			// skip the command lookup.
			InputStream stream = application.getResources().openRawResource(consoleConfig.getProtocolResId());
			CommandLoader commandLoader = new CommandLoader(stream, Command.class, Unit.class);
			protocol = new ProtocolCodec(commandLoader.getCommands());
		} else {
			protocol = new ProtocolCodec();
		}
		
		// Type 0 selects AsyncConnection; any other value selects SyncConnection.
		if (consoleConfig.getConnectionType() == 0) {
			sendEngine = new AsyncConnection(protocol);
		} else {
			sendEngine = new SyncConnection(protocol);
		}
		sendEngine.setContext(consoleConfig.getContext());
	}

	/**
	 * 发送一个XSendMessage对象
	 * @param send
	 */
	public final void send(XSendMessage send){
		sendEngine.send(send);
	}
	
	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public final void setListener(MessageListener listener) {

		if (null != sendEngine) {
			sendEngine.setListener(listener);
		} else {
			Log.w("ConsoleCenter_Error_Log", "do not new sendEngine");
		}
	}
	
	/**
	 * 将字符串交给发送引擎
	 * 
	 * @param sendString
	 */
	public final void sendText(String sendString) {
		XSendMessage send = new XSendMessage();
		// Skips command packing, so sendString itself is the data; buildSendBytes reads it as a
		// hex string.
		send.setSendPassAnalysis(true);
		send.setSendData(sendString);
		sendEngine.send(send);
	}

	/**
	 * 启动设备，同时记录设备名称
	 */
	public final void start(String deviceName, InputStream input, OutputStream output) {

		// A second start while running only logs; it keeps the first streams and device name.
		if (!started) {
			consoleName = deviceName;
			started = true;
			sendEngine.start(input, output);
			ConsoleLogger.log("SendEngine", " console is start ");
		} else {
			ConsoleLogger.log(deviceName + " Console is already start !!!");
		}
	}

	/**
	 * 返回此设备是否被启动
	 * 
	 * @return
	 */
	public final boolean isStarted() {
		return started;
	}

}
