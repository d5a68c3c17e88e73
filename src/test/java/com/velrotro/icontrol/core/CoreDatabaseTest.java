/*
 * Checks device and position records in the app's database. Saving a DeviceInfo returns a positive
 * id and also writes it back into the object, and lookups by MAC and by id read the saved fields
 * back. Positions are saved against a device id, then read, renamed, deleted one at a time and
 * deleted per device. Each test gets the stores through their getInstance singletons and works
 * only on rows it saved itself.
 */
package com.velrotro.icontrol.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.model.DevicePosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Devices and positions through DeviceDatabase and PositionDao, on the database MyApplication opens. */
@RunWith(RobolectricTestRunner.class)
public class CoreDatabaseTest {

	@Test
	public void devicesAndPositionsAreStoredAndReadBack() {
		DeviceDatabase devices = DeviceDatabase.getInstance();
		DeviceInfo device = new DeviceInfo("8C:DE:52:0E:45:19", "iCtrl_TEST", "", "bed", 2, "A", -1, "B", "0a3c", "");
		int id = devices.saveDevice(device);
		assertTrue(id > 0);
		assertEquals(id, device.getId());
		assertEquals(id, devices.findIdByMacAddress("8C:DE:52:0E:45:19"));
		// A MAC that was never saved gives -1 from findIdByMacAddress.
		assertEquals(-1, devices.findIdByMacAddress("00:11:67:f7:64:e1"));

		device.setaType(1);
		device.saveBgPath("/x/bg.jpg");
		assertTrue(devices.updateDevice(device));
		DeviceInfo read = devices.findById(id);
		assertEquals(1, read.getaType());
		// bType was saved as -1 and the test does not change it, so the update must leave fields
		// it was not asked to change as they were.
		assertEquals(-1, read.getbType());
		assertEquals("0a3c", read.getAPosition());
		assertEquals("/x/bg.jpg", read.getBgPath());
		assertEquals(1, devices.getAllDevices().size());

		PositionDao positions = PositionDao.getInstance();
		DevicePosition first = new DevicePosition(id, 0, "sleep", "2", "0a3c", "0123");
		DevicePosition second = new DevicePosition(id, 1, "read", "5", "0100", "0200");
		int firstId = positions.savePosition(first);
		positions.savePosition(second);
		// This position belongs to another device id. The per-device queries below must leave it
		// out, and it is the one row still counted at the end.
		positions.savePosition(new DevicePosition(id + 1, 0, "other", "1", "0000", "0000"));
		assertEquals(firstId, first.getId());
		assertEquals("0a3c", positions.findById(firstId).getAPositon());

		first.setPositionName("nap");
		assertTrue(positions.updatePosition(first));
		List<DevicePosition> list = positions.getPositionsByDeviceId(id);
		assertEquals(2, list.size());
		// The test relies on the list holding first before second, which is both the order they
		// were saved in and the order of their indexes 0 and 1.
		assertEquals("nap", list.get(0).getPositionName());
		assertEquals("0200", list.get(1).getBPosition());

		assertTrue(positions.deletePosition(first));
		assertNull(positions.findById(firstId));
		assertEquals(1, positions.getPositionsByDeviceId(id).size());
		assertTrue(positions.deletePositionsByDeviceId(id));
		// The rows are already gone, so the second delete reports false.
		assertFalse(positions.deletePositionsByDeviceId(id));
		assertEquals(0, positions.getPositionsByDeviceId(id).size());
		assertEquals(1, positions.getPositionsByDeviceId(id + 1).size());
	}

	@Test
	public void aQuoteInTheMacIsEscaped() {
		DeviceInfo device = new DeviceInfo();
		// The single quote must survive both the save and the lookup by MAC.
		device.setMacAddress("a'b");
		int id = DeviceDatabase.getInstance().saveDevice(device);
		assertEquals(id, DeviceDatabase.getInstance().findIdByMacAddress("a'b"));
	}

	@Test
	public void aPlainIconNameIsReadAsTheIconPath() {
		// The third argument is the icon. A bare name with no path comes back unchanged as the
		// icon path, and the empty background stays empty.
		DeviceInfo device = new DeviceInfo("8C:DE:52:0E:45:19", "iCtrl_TEST", "sofa_icon", "bed", 2, "A", -1, "B", "0a3c", "");
		DeviceInfo read = DeviceDatabase.getInstance().findById(DeviceDatabase.getInstance().saveDevice(device));
		assertEquals("sofa_icon", read.getIconPath());
		assertEquals("", read.getBgPath());
	}
}
