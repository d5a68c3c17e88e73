/*
 * Data access for the PositionInfo table, whose rows are linked to a device by deviceId. It shares
 * the DatabaseManager singleton with DeviceDatabase, checks isReady, and locks on that singleton
 * for each read or write. Failures come back as -1, null, false or an empty list.
 */
package com.velrotro.icontrol.database;

import com.velrotro.icontrol.model.DevicePosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备所含有的区域信息
 * 
 */
public final class PositionDao {

	private DatabaseManager dbManager = null;

	private String tableName = "PositionInfo";

	private static PositionDao instance;

	public PositionDao() {
		dbManager = DatabaseManager.getInstance();
	}

	public static PositionDao getInstance() {
		if (instance == null) {
			instance = new PositionDao();
		}
		return instance;
	}

	/**
	 * 保存位置信息
	 * 
	 * @return 返回ID
	 */
	public int savePosition(DevicePosition position) {

		// Kept as a long until the return, so the check uses the holder's raw result; the object's
		// id is set only when the insert succeeds.
		long id = -1;

		if (position != null && dbManager.isReady()) {
			synchronized (dbManager) {

				id = dbManager.getDbHelper().insert(tableName, position, "id");// 获取新添加的位置信息的ID

				if (id > -1) {
					position.setId((int) id);// 将ID设置到位置信息中
				}
			}
		}
		return id > -1 ? (int) id : -1;
	}

	/**
	 * 根据ID查找区域
	 */
	public DevicePosition findById(int id) {
		List<DevicePosition> positions = null;
		DevicePosition position = null;
		// Id 0 returns null without a query.
		if (id != 0 && dbManager.isReady()) {
			synchronized (dbManager) {
				String options = "id= " + id;
				positions = dbManager.getDbHelper().query(tableName,
						DevicePosition.class, options);
				if (positions != null && positions.size() > 0) {
					position = positions.get(0);
					return position;
				}
			}
		}
		return null;
	}

	/**
	 * 根据设备ID获取位置信息
	 */
	public List<DevicePosition> getPositionsByDeviceId(int deviceId) {
		List<DevicePosition> allPositions = new ArrayList<DevicePosition>();
		allPositions.clear();
		// Device id -1 is treated as no device and yields an empty list. The result is never null,
		// so callers such as the settings screen can call size directly.
		if (deviceId != -1 && dbManager.isReady()) {
			synchronized (dbManager) {
				String options = "deviceId=" + deviceId;
				List<DevicePosition> results = dbManager.getDbHelper().query(
						tableName, DevicePosition.class, options);
				if (results != null && results.size() > 0) {

					for (DevicePosition m : results) {
						allPositions.add(m);
					}
				}
			}
		}
		return allPositions;
	}

	/**
	 * 删除指定Id的设备区域
	 */
	public boolean deletePosition(DevicePosition position) {
		long value = -1;
		if (position != null && dbManager.isReady()) {

			synchronized (dbManager) {
				value = dbManager.getDbHelper().delete(tableName, "id",
						position.getId());
			}
		}
		// True only when the holder reports at least one deleted row; for example, an unknown id
		// gives 0 and therefore false.
		return value < 1 ? false : true;
	}

	/**
	 * 删除指定Id的设备下面的区域
	 */
	public boolean deletePositionsByDeviceId(int id) {
		long value = -1;
		if (id != -1 && dbManager.isReady()) {
			synchronized (dbManager) {
				// The where clause is concatenated: device id 7 gives deviceId= 7, which matches
				// every position of that device.
				String selection = "deviceId= " + id;
				value = dbManager.getDbHelper().deleteWhere(tableName, selection);

			}
		}
		return value < 1 ? false : true;
	}

	/**
	 * 更新一个区域
	 */
	public boolean updatePosition(DevicePosition position) {

		if (position != null && dbManager.isReady()) {

			synchronized (dbManager) {
				long value = dbManager.getDbHelper().update(tableName,
						"id", position.getId(), position);
				return value < 1 ? false : true;
			}
		}

		return false;
	}

}
