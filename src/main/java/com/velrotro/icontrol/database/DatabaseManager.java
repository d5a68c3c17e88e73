/*
 * Lazily created singleton that owns the DatabaseHolder and the create statements for the
 * DeviceInfo and PositionInfo tables. init must run first, because it builds the holder and the
 * statement array that createDatabase, getDbHelper and isReady rely on. The DAOs reach the
 * database through this object and also use it as their lock.
 */
package com.velrotro.icontrol.database;

import android.content.Context;

public final class DatabaseManager {

	private static DatabaseManager instance;

	private String[] createSqls;

	private DatabaseHolder dbHelper;

	public static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	public void init(Context context) {
		dbHelper = new DatabaseHolder(context);

		/** 用于创建数据库表 **/
		createSqls = new String[] {
				" create table if not exists DeviceInfo "
						+ "(id integer primary key autoincrement, "
						+ "macAddress varchar(30),"// 设备的MAC地址
						+ "bluetoothName varchar(20),"// 设备的蓝牙名称
						+ "deviceIcon varchar(10),"// 设备的图标
						+ "remark varchar(30),"// 设备的备注名称
						+ "aType integer," + "aName varchar(10),"
						+ "APosition varchar(10)," + "bType integer,"
						+ "bName char(10),"// B键名称
						+ "BPosition varchar(10)" + ")",
				" create table if not exists PositionInfo"
						+ " (id integer primary key autoincrement, "
						+ "deviceId integer,"// 设备的唯一Id
						+ "positionIndex integer," + "positionName varchar(10),"// 区域名称
						+ "positionIcon varchar(10)," + "APositon varchar(10)," + "BPosition varchar(10)" + ")" };
	}

	/**
	 * 创建数据库
	 */
	public void createDatabase() {
		dbHelper.open("ictrl.db", createSqls, " create table if not exists DeviceInfo "
						+ "(id integer primary key autoincrement, "
						+ "macAddress varchar(30),"
						+ "bluetoothName varchar(20),"
						+ "deviceIcon varchar(10),"
						+ "remark varchar(30),"
						+ "aType integer,"
						+ "aName varchar(10),"
						+ "APosition varchar(10),"
						+ "bType integer," 
						+ "bName char(10)," 
						+ "BPosition varchar(10)" + ")");
	}

	/**
	 * 获取数据库
	 */
	public DatabaseHolder getDbHelper() {
		return dbHelper;
	}

	public boolean isReady() {
		// DAO methods check this first and return their failure value when it is false; it
		// dereferences dbHelper, so init must already have run.
		return dbHelper.getDatabase() != null;
	}
}
