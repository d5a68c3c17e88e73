/*
 * Data access for the DeviceInfo table through the shared DatabaseHolder. Each data method except
 * getAllDevices checks that the database is ready, then holds the DatabaseManager lock (the same
 * lock PositionDao uses) while reading or writing. Failures are reported as -1, null or false.
 * Where clauses are built as strings, and the first matching row is taken.
 */
package com.velrotro.icontrol.database;

import com.velrotro.icontrol.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public final class DeviceDatabase {

	private static DeviceDatabase instance;

	private DatabaseManager dbManager = null;

	private String tableName = "DeviceInfo";// 表名

	public DeviceDatabase() {
		dbManager = DatabaseManager.getInstance();
	}

	public static DeviceDatabase getInstance() {

		if (instance == null) {
			instance = new DeviceDatabase();
		}

		return instance;
	}

	/**
	 * 添加一个新的设备
	 */
	public int saveDevice(DeviceInfo finalDevice) {

		int id = -1;

		if (finalDevice != null && dbManager.isReady()) {
			synchronized (dbManager) {
				// The insert result is narrowed to int; on success the new row id is also written
				// into the passed object, so callers can use either.
				id = (int) dbManager.getDbHelper().insert(tableName,
						finalDevice, "id");// 获取新添加的设备信息的ID

				if (id >= 0) {
					finalDevice.setId(id);// 将ID设置到设备信息
				}
			}
		}

		return id;
	}

	/**
	 * 根据设备的MAC地址获取其设备的ID
	 * 
	 * @param mac
	 *            设备的MAC
	 * @return 设备的ID
	 */
	public int findIdByMacAddress(String mac) {

		List<DeviceInfo> devices = null;
		DeviceInfo device = null;

		// An empty MAC returns -1 without a query; a value like a'b is sent as macAddress =
		// 'a''b'.
		if (!"".equals(mac) && dbManager.isReady()) {

			synchronized (dbManager) {
				// 转义单引号，避免拼接SQL时被注入
				String options = "macAddress = " + "'"
						+ String.valueOf(mac).replace("'", "''") + "'";
				devices = dbManager.getDbHelper().query(tableName, DeviceInfo.class,
						options);
				if (devices != null && devices.size() > 0) {
					device = devices.get(0);
					return device.getId();
				}
			}
		}
		return -1;
	}

	/**
	 * 根据ID查找设备信息
	 * 
	 * @param id
	 *            设备的ID
	 * @return 设备
	 */
	public DeviceInfo findById(int id) {

		List<DeviceInfo> devices = null;
		DeviceInfo device = null;

		// Id 0 returns null without a query; SQLite autoincrement ids start at 1.
		if (id != 0 && dbManager.isReady()) {

			synchronized (dbManager) {

				String options = "id = " + id;

				devices = dbManager.getDbHelper().query(tableName, DeviceInfo.class,
						options);

				if (devices != null && devices.size() > 0) {
					device = devices.get(0);
					return device;
				}
			}
		}

		return null;
	}

	/**
	 * 获取所有的设备
	 * 
	 * @return 设备列表
	 */
	public List<DeviceInfo> getAllDevices() {
		// Returns a new list each time, empty when the query yields null or no rows.
		List<DeviceInfo> allDevices = new ArrayList<DeviceInfo>();

		List<DeviceInfo> results = DatabaseManager.getInstance().getDbHelper().queryAll(
				tableName, DeviceInfo.class);

		if (results != null && results.size() > 0) {

			for (DeviceInfo m : results) {
				allDevices.add(m);
			}

			return allDevices;
		}
		return allDevices;
	}

	/**
	 * 更新一个设备信息，根据ID
	 * 
	 * @param updateDevice
	 *            更新后的设备
	 * @return 是否更新成功
	 */
	public boolean updateDevice(DeviceInfo updateDevice) {

		if (updateDevice != null && dbManager.isReady()) {
			synchronized (dbManager) {
				long value = dbManager.getDbHelper().update(tableName, "id",
						updateDevice.getId(), updateDevice);
				// Success means the holder reported at least one affected row; 0 or a negative
				// value gives false.
				return value < 1 ? false : true;
			}
		}

		return false;
	}
}
