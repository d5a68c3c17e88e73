/*
 * Stores positions directly through PositionDao, then goes from the settings to the position list
 * and the editor to check the list rows, renaming, icon choice and deletion. save() appends each
 * position at the next index with a fixed A and B, so list order follows save order, and the
 * returned ids let the tests look up rows after the screens act. Saving in the editor returns to
 * the list. Deleting returns to the list while a position remains, and goes to the empty screen
 * after the last one.
 */
package com.velrotro.icontrol.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotro.icontrol.activity.setting.EditPositionActivity;
import com.velrotro.icontrol.activity.setting.NoPositionActivity;
import com.velrotro.icontrol.activity.setting.PositionListActivity;
import com.velrotro.icontrol.activity.setting.SettingActivity;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol.util.DialogHelper;
import com.velrotro.icontrol2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 4 and 5: the list of stored positions, and editing one. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPositionsTest extends SettingsScreens {

	private int save(String name, String icon) {
		// The next index is the current count, so two saves give indexes 0 and 1.
		int index = PositionDao.getInstance().getPositionsByDeviceId(MyApplication.activeDevice.getId()).size();
		// Returns the id that savePosition gives, used to look up the row later and to check the
		// extra passed to the editor.
		return PositionDao.getInstance().savePosition(new DevicePosition(MyApplication.activeDevice.getId(), index, name, icon, "0a3c", "0123"));
	}

	/**
	 * With a position stored, the positions entry opens the list rather than the empty screen.
	 */
	private PositionListActivity list() {
		SettingActivity settings = settings();
		tap(settings, R.id.position_layout);
		return open(settings, PositionListActivity.class).get();
	}

	private static ViewGroup rows(PositionListActivity list) {
		return (ViewGroup) list.findViewById(R.id.list_layout);
	}

	/** Taps a row of the list and opens the editor it starts. */
	private static ActivityController<EditPositionActivity> editor(PositionListActivity list, int row) {
		rows(list).getChildAt(row).performClick();
		return open(list, EditPositionActivity.class);
	}

	private static int iconOf(ImageView view, boolean background) {
		// List rows carry the icon as the view's background and the editor as its image, so the
		// caller says which to read; the result is the resource the drawable was made from.
		return shadowOf(background ? view.getBackground() : view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsEachStoredPositionAndOpensTheTappedOne() {
		save("sleep", "2");
		int read = save("read", "5");
		PositionListActivity list = list();
		ViewGroup rows = rows(list);
		assertEquals(2, rows.getChildCount());
		assertEquals("sleep", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString());
		// Icon "2" shows the sleep drawable and "5" the book one.
		assertEquals(R.drawable.ictrl_scenen_icon_sleep, iconOf((ImageView) rows.getChildAt(0).findViewById(R.id.iv_item_cion), true));
		assertEquals(R.drawable.ictrl_scene_book_icon, iconOf((ImageView) rows.getChildAt(1).findViewById(R.id.iv_item_cion), true));
		// The divider shows under the first row but not under the last.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.list_line_view).getVisibility());
		assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.list_line_view).getVisibility());

		rows.getChildAt(1).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(EditPositionActivity.class.getName(), opened.getComponent().getClassName());
		// The editor learns which position to open from its id in the position_id extra.
		assertEquals(read, opened.getIntExtra("position_id", -1));
	}

	@Test
	public void renamingRefusesEmptyAndLongNamesWithATip() {
		int id = save("sleep", "2");
		EditPositionActivity edit = editor(list(), 0).get();
		assertEquals("sleep", ((EditText) edit.findViewById(R.id.et_deviceTitle)).getText().toString());
		// An empty name and an 11-letter name are each refused with a one-button dialog that its
		// button closes.
		for (String refused : new String[] {"", "ABCDEFGHIJK"}) {
			type(edit, R.id.et_deviceTitle, refused);
			tap(edit, R.id.base_righttopbtn);
			assertTrue(DialogHelper.getInstance().getPopupWindow().isShowing());
			tapDialog(R.id.normaldialog_1btn_btn);
			assertFalse(DialogHelper.getInstance().getPopupWindow().isShowing());
		}
		// Neither refusal left the screen or renamed the row.
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertEquals("sleep", PositionDao.getInstance().findById(id).getPositionName());

		type(edit, R.id.et_deviceTitle, "nap");
		tap(edit, R.id.base_righttopbtn);
		assertStarted(edit, PositionListActivity.class);
		assertEquals("nap", PositionDao.getInstance().findById(id).getPositionName());
	}

	@Test
	public void theIconChangesThroughTheChooser() {
		int id = save("sleep", "2");
		ActivityController<EditPositionActivity> editor = editor(list(), 0);
		EditPositionActivity edit = editor.get();
		assertEquals(R.drawable.ictrl_scenen_icon_sleep, iconOf((ImageView) edit.findViewById(R.id.iv_deviceIcon), false));
		// Choosing with 0 leaves the icon at 2; bot_ri picks 6, which shows the eat drawable and
		// is stored on done.
		assertEquals("2", chooseIcon(editor, 0));
		assertEquals("6", chooseIcon(editor, R.id.bot_ri));
		assertEquals(R.drawable.ictrl_scene_eat_icon, iconOf((ImageView) edit.findViewById(R.id.iv_deviceIcon), false));

		tap(edit, R.id.base_righttopbtn);
		assertEquals("6", PositionDao.getInstance().findById(id).getPositionIcon());
	}

	@Test
	public void deletingGoesBackToTheListThenToTheEmptyScreen() {
		int sleep = save("sleep", "2");
		save("read", "5");
		EditPositionActivity edit = editor(list(), 0).get();
		tap(edit, R.id.btn_delete);
		// Delete removes the row before the list opens again.
		assertNull(PositionDao.getInstance().findById(sleep));
		PositionListActivity list = open(edit, PositionListActivity.class).get();
		assertEquals(1, rows(list).getChildCount());

		edit = editor(list, 0).get();
		tap(edit, R.id.btn_delete);
		// Deleting the last position goes to the empty screen.
		assertStarted(edit, NoPositionActivity.class);
	}
}
