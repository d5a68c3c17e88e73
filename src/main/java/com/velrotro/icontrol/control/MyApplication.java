/*
 * Builds the app's shared services once when the process starts: the database, a console set up
 * for a custom protocol, the command sender and the Bluetooth manager. Screens reach them through
 * the getters. bindSendStreams starts the console on a connection's streams, and loadDevice sets
 * the static activeDevice from the last saved Bluetooth address.
 */
package com.velrotro.icontrol.control;

import android.app.Activity;
import android.app.Application;

import com.velrotro.icontrol.bluetooth.manager.BluetoothManager;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.database.DatabaseManager;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.protocol.CommandSender;
import com.velrotro.library.console.ConsoleConfig;
import com.velrotro.library.console.center.ConsoleCenter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: creates and joins the database, the console, the command sender and the
 * Bluetooth manager before the first screen, and holds the device in use.
 */
public class MyApplication extends Application {

	/** 当前连接的设备 */
	public static DeviceInfo activeDevice;

	/**
	 * Registered activities are only ever added here; nothing in this class removes them.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	private ConsoleCenter console;

	private CommandSender deviceManager;

	private BluetoothManager bluetoothManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// 数据库
		DatabaseManager.getInstance().init(this);
		DatabaseManager.getInstance().createDatabase();
		// 通讯控制台，异步连接，不加载协议文件
		ConsoleConfig consoleConfig = new ConsoleConfig();
		consoleConfig.setContext(this);
		consoleConfig.setCustomProtocol(true);
		consoleConfig.setConnectionType(0);
		console = new ConsoleCenter();
		// The console is initialised here but started only later, when bindSendStreams gets a
		// connection's streams.
		console.init(consoleConfig);
		// 命令发送要在控制台之后创建
		deviceManager = new CommandSender(this);
		bluetoothManager = new BluetoothManager();
		bluetoothManager.init(this);
	}

	public static DeviceInfo getActiveDevice() {
		return activeDevice;
	}

	public static void registerActivity(Activity activity) {
		activities.add(activity);
	}

	public ConsoleCenter getConsole() {
		return console;
	}

	public CommandSender getDeviceManager() {
		return deviceManager;
	}

	public BluetoothManager getBluetoothManager() {
		return bluetoothManager;
	}

	public boolean isConsoleConnected() {
		return console.isStarted();
	}

	public void stopConsole() {
		console.stop();
	}

	/**
	 * 在蓝牙连接的流上启动控制台
	 */
	public void bindSendStreams(InputStream input, OutputStream output) {
		// Starts the console on the streams of a Bluetooth connection.
		console.start("iCtrl", input, output);
	}

	/**
	 * 取最后连接的设备，数据库中没有时用一个新的设备
	 */
	public void loadDevice() {
		// AppSettings must have been initialised first, since getLastBtAddress reads its static
		// preferences.
		int id = DeviceDatabase.getInstance().findIdByMacAddress(AppSettings.getLastBtAddress());
		activeDevice = DeviceDatabase.getInstance().findById(id);
		// With no stored record, a blank DeviceInfo is used, so activeDevice is never null after
		// this method.
		if (activeDevice == null) {
			activeDevice = new DeviceInfo();
		}
	}
}
