package com.velrotro.icontrol.bluetooth.activity;

import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothProbeTest {
	@Test
	public void probe() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		DeviceInfo d = new DeviceInfo();
		d.setMacAddress("8C:DE:52:0E:45:19");
		d.setRemark("x");
		System.out.println("PROBE save " + DeviceDatabase.getInstance().saveDevice(d));
		System.out.println("PROBE all " + DeviceDatabase.getInstance().getAllDevices());
		int id = DeviceDatabase.getInstance().findIdByMacAddress("8C:DE:52:0E:45:19");
		System.out.println("PROBE id " + id + " " + DeviceDatabase.getInstance().findById(id));
		AppSettings.initInstance(app);
		AppSettings.setLasBtAddressLast("8C:DE:52:0E:45:19");
		app.loadDevice();
		System.out.println("PROBE active " + MyApplication.activeDevice);
	}
}
