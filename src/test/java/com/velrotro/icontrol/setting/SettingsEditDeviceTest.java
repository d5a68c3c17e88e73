/*
 * Checks the device editing screen through the SettingsScreens helpers, which type into fields,
 * tap buttons and read the stored DeviceInfo. Saving valid entries stores the remark and the A/B
 * names and returns to the settings. Each bad entry shows a toast and saves nothing. A changed
 * Bluetooth name needs a confirm; it is then sent to the device and stored, and the device is
 * reconnected. Wide characters count as two units against a limit of ten.
 */
package com.velrotro.icontrol.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.widget.EditText;

import com.velrotro.icontrol.activity.setting.EditDeviceActivity;
import com.velrotro.icontrol.activity.setting.SettingActivity;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.util.DialogHelper;
import com.velrotro.icontrol2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Job 2: the device's remark, A/B names and Bluetooth name. */
@RunWith(RobolectricTestRunner.class)
public class SettingsEditDeviceTest extends SettingsScreens {

	@Test
	public void savesTheRemarkAndTheNames() {
		EditDeviceActivity edit = editDevice().get();
		// The field shows the Bluetooth name without the iCtrl_ lead, which save puts back.
		assertEquals("TEST", ((EditText) edit.findViewById(R.id.et_deviceName)).getText().toString());
		type(edit, R.id.et_remark, "卧室床头灯"); // five wide characters: 10 units
		type(edit, R.id.et_Aname, "head");
		type(edit, R.id.et_Bname, "feet");
		tap(edit, R.id.base_righttopbtn);

		assertStarted(edit, SettingActivity.class);
		DeviceInfo saved = stored();
		assertEquals("卧室床头灯", saved.getRemark());
		assertEquals("head", saved.getaName());
		assertEquals("feet", saved.getbName());
		assertEquals("iCtrl_TEST", saved.getBluetoothName());
	}

	@Test
	public void refusesEmptyTooLongAndChineseEntries() {
		EditDeviceActivity edit = editDevice().get();
		// "卧室床头灯A" is five wide characters and one letter, 11 units, one over the limit.
		Object[][] cases = {
				{R.id.et_deviceName, "床头", R.string.val_no_chinese},
				{R.id.et_deviceName, "ABCDEFGHIJK", R.string.val_name_10},
				{R.id.et_remark, "", R.string.val_remark_empty},
				{R.id.et_remark, "卧室床头灯A", R.string.val_remark_10},
				{R.id.et_Aname, "", R.string.val_device_a_empty},
				{R.id.et_Aname, "ABCDEFGHIJK", R.string.val_device_10},
				{R.id.et_Bname, "", R.string.val_device_b_empty},
				{R.id.et_Bname, "ABCDEFGHIJK", R.string.val_device_10}};
		// Every field is reset to a valid value before one is broken, so each toast comes from the
		// rule under test only.
		for (Object[] c : cases) {
			type(edit, R.id.et_deviceName, "TEST");
			type(edit, R.id.et_remark, "bed");
			type(edit, R.id.et_Aname, "head");
			type(edit, R.id.et_Bname, "feet");
			type(edit, (Integer) c[0], (String) c[1]);
			tap(edit, R.id.base_righttopbtn);
			assertEquals(edit.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
		}
		// No case left the screen, and the stored remark, which here equals the Bluetooth name, is
		// unchanged.
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertEquals("iCtrl_TEST", stored().getRemark());
	}

	@Test
	public void aNewNameIsConfirmedSentAndStoredAndTheDeviceIsReconnected() throws Exception {
		EditDeviceActivity edit = editDevice().get();
		String aName = ((EditText) edit.findViewById(R.id.et_Aname)).getText().toString();
		// Kept to prove that the reconnect opens a new socket.
		BluetoothSocket before = app.getBluetoothManager().getSocket();
		type(edit, R.id.et_deviceName, "NEW");
		tap(edit, R.id.base_righttopbtn);
		assertTrue(DialogHelper.getInstance().getPopupWindow().isShowing());
		// The left button only closes the confirm, so save must be tapped again.
		tapDialog(R.id.normaldialog_2btn_leftbtn);
		assertFalse(DialogHelper.getInstance().getPopupWindow().isShowing());

		tap(edit, R.id.base_righttopbtn);
		tapDialog(R.id.normaldialog_2btn_rightbtn);
		String frame = renameFrame("iCtrl_NEW");
		waitFor(() -> device.frames().contains(frame));
		// Connected again, on a socket other than the old one.
		waitFor(() -> app.getBluetoothManager().isConnected() && app.getBluetoothManager().getSocket() != before);
		waitFor(() -> app.getBluetoothManager().isConnecting()); // set by the screen's onConnected
		assertEquals("iCtrl_NEW", stored().getBluetoothName());
		assertEquals(aName, stored().getaName());
		// After renaming, the screen stays open.
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	@Test
	public void withAnimationsBackAndDoneLeaveForTheSettingsOnce() {
		// Both back and done are tried, each on a fresh screen.
		for (int button : new int[] {R.id.base_lefttopbtn, R.id.base_righttopbtn}) {
			EditDeviceActivity edit = editDevice().get();
			AnimationResources.enabled = true;
			try {
				tap(edit, button);
			} finally {
				// Reset in finally, so later tests run without animations even if the tap throws.
				AnimationResources.enabled = false;
			}
			assertStarted(edit, SettingActivity.class);
			// A second start would mean the screen left twice.
			assertNull(shadowOf(edit).getNextStartedActivity());
		}
	}

	/** ff 12 82, the name's bytes, and the byte sum from 82 on. */
	private static String renameFrame(String name) {
		// For "A" (0x41): ff1282, then 41, then 0x82 + 0x41 = 0xc3, giving ff128241c3; only the
		// low byte of the sum is kept.
		StringBuilder hex = new StringBuilder("ff1282");
		int sum = 0x82;
		// US-ASCII bytes lie between 0 and 127, so adding them as signed bytes still sums their
		// values.
		for (byte b : name.getBytes(StandardCharsets.US_ASCII)) {
			hex.append(String.format("%02x", b));
			sum += b;
		}
		return hex.append(String.format("%02x", sum & 0xff)).toString();
	}
}
