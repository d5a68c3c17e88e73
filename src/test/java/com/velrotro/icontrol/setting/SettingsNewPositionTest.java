/*
 * Starts from a device with no stored positions, at A 0x0200 and B 0x0345, goes from the settings
 * to the empty screen and on to the position editor, and saves a new position named desk with icon
 * 3. Saving does not start the list at once, so the test waits for that start. It then checks the
 * request frame and that exactly one row was stored, holding the name, the icon and the device's A
 * and B.
 */
package com.velrotro.icontrol.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.velrotro.icontrol.activity.setting.EditPositionActivity;
import com.velrotro.icontrol.activity.setting.NoPositionActivity;
import com.velrotro.icontrol.activity.setting.PositionListActivity;
import com.velrotro.icontrol.activity.setting.SettingActivity;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Job 6: with no positions yet, the empty screen adds one at the device's current A/B. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNewPositionTest extends SettingsScreens {

	@Test
	public void aNewPositionStoresTheNameTheIconAndTheReportedPosition() throws Exception {
		// Set first, so the new position can only take these values from the device.
		device.positionA = 0x0200;
		device.positionB = 0x0345;
		SettingActivity settings = settings();
		tap(settings, R.id.position_layout);
		// With nothing stored, the positions entry opens the empty screen.
		NoPositionActivity none = open(settings, NoPositionActivity.class).get();
		assertEquals(none.getString(R.string.set_noposition), ((TextView) none.findViewById(R.id.tv_noposition)).getText().toString());

		tap(none, R.id.btn_new);
		ActivityController<EditPositionActivity> editor = open(none, EditPositionActivity.class);
		EditPositionActivity edit = editor.get();
		// A new position has nothing to delete.
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.btn_delete).getVisibility());
		type(edit, R.id.et_deviceTitle, "desk");
		// top_ri picks icon 3 in the chooser.
		assertEquals("3", chooseIcon(editor, R.id.top_ri));
		tap(edit, R.id.base_righttopbtn);

		waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		assertStarted(edit, PositionListActivity.class);
		// The request frame, checked as written hex.
		assertTrue(device.frames().contains("ff0381cc4d"));
		List<DevicePosition> stored = PositionDao.getInstance().getPositionsByDeviceId(MyApplication.activeDevice.getId());
		assertEquals(1, stored.size());
		assertEquals("desk", stored.get(0).getPositionName());
		assertEquals("3", stored.get(0).getPositionIcon());
		// The reported A and B are stored as four lowercase hex digits.
		assertEquals("0200", stored.get(0).getAPositon());
		assertEquals("0345", stored.get(0).getBPosition());
	}
}
