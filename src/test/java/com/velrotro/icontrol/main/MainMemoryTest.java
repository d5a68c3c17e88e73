/*
 * Drives the main screen through MainFixture, which holds a simulated device whose A and B
 * positions the tests set and read, and checks the memory keys: recalling a stored position,
 * adding one under a checked name, and overwriting one with the device's current position. Each
 * test builds its own fixture from a list of stored names, and the After method closes it. Checks
 * either wait with waitFor until the device or the stored list changes, or run the clock for a
 * fixed time and compare how often a frame was written. In these tests the first, second and third
 * names recall to A 0x0100, 0x0200 and 0x0300, each with B 0x0400 higher.
 */
package com.velrotro.icontrol.main;

import static com.velrotro.icontrol.main.MainFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2, 3 and 4: recalling, adding and overwriting memory positions. */
@RunWith(RobolectricTestRunner.class)
public class MainMemoryTest {

	/**
	 * Frame whose count shows whether an add or an overwrite went ahead: a refused name or a
	 * declined overwrite leaves it at zero, and an accepted name sends it at least once.
	 */
	private static final String POLL = frame("0381cc");

	private MainFixture screen;

	@After
	public void close() {
		screen.close();
	}

	/**
	 * isShown is true only when the view and every ancestor are visible, so this tells whether the
	 * control panel is actually on screen.
	 */
	private boolean controlShown() {
		return screen.main.findViewById(R.id.control).isShown();
	}

	private String name(int key) {
		return ((TextView) screen.main.findViewById(key)).getText().toString();
	}

	@Test
	public void recallGoesToTheStoredPositionUntilTheDeviceReportsReach() throws Exception {
		screen = new MainFixture(true, "Sofa", "Bed").open();
		assertEquals("Bed", name(R.id.tv_memory02));
		screen.tap(R.id.memory_onclick_layout_2);
		// Recalling Bed ends with the device at A 0x0200 and the control panel back in view.
		waitFor(3000, () -> screen.device.positionA == 0x0200 && controlShown());
		assertEquals(0x0600, screen.device.positionB);
		// After another 600 ms the go-to frame has still been written only once, so the recall
		// stopped when the device reported reach; the frame carries 0200 and 0600 after its fixed
		// head.
		run(600);
		assertEquals(1, screen.count(frame("0881aafa02000600")));
		// The label colour after reach; the manager popup's key shows the same value after its own
		// recall.
		assertEquals(0xff8a8a8a, ((TextView) screen.main.findViewById(R.id.tv_memory02)).getCurrentTextColor());
	}

	@Test
	public void recallRepeatsUntilStoppedByTheStopButtonOrTheKey() throws Exception {
		screen = new MainFixture(true, "Sofa").open();
		// the device's "reach" goes unheard, so the recall keeps going
		screen.app.getConsole().setListener(null);
		// Go-to frame for the first key, whose stored A and B are 0x0100 and 0x0500.
		String goTo = frame("0881aafa01000500");
		screen.tap(R.id.memory_onclick_layout_1);
		assertTrue(screen.main.findViewById(R.id.layout_memory).isShown());
		// Three writes show that the recall repeats while reach goes unheard.
		waitFor(3000, () -> screen.count(goTo) >= 3);
		screen.tap(R.id.ibt_memory);
		screen.settle(); // a frame written just before the stop may still be on its way
		// The count taken after settling must not grow over the next second.
		int sent = screen.count(goTo);
		run(1000);
		assertEquals(sent, screen.count(goTo));
		assertTrue(controlShown());

		screen.tap(R.id.memory_onclick_layout_1); // deselects the key
		// A second tap selects the key and starts the recall again; sent + 2 proves that new
		// frames were written.
		screen.tap(R.id.memory_onclick_layout_1);
		waitFor(3000, () -> screen.count(goTo) >= sent + 2);
		// Tapping the selected key stops the recall, as the stop button did above.
		screen.tap(R.id.memory_onclick_layout_1);
		screen.settle();
		int again = screen.count(goTo);
		run(1000);
		assertEquals(again, screen.count(goTo));
		assertTrue(controlShown());
		// After a stop the label keeps this colour, not the one it takes after reach.
		assertEquals(0xffa9e103, ((TextView) screen.main.findViewById(R.id.tv_memory01)).getCurrentTextColor());
	}

	@Test
	public void addAsksAValidNameAndStoresTheReportedPosition() throws Exception {
		screen = new MainFixture(true).open();
		screen.tap(R.id.ibt_add4double);
		// An empty name is refused with a tip; the tip's button closes only the tip and leaves
		// name entry open.
		screen.enterName("");
		assertEquals(screen.app.getString(R.string.val_position_empty), screen.tip());
		screen.tap(R.id.normaldialog_1btn_btn);
		assertNull(screen.tip());
		assertNotNull(screen.find(R.id.et_newPosition));
		// Eleven letters is one over the limit of 10.
		screen.enterName("ABCDEFGHIJK");
		assertEquals(screen.app.getString(R.string.val_position_10), screen.tip());
		screen.tap(R.id.normaldialog_1btn_btn);
		assertEquals(0, screen.count(POLL));

		// Set before the valid name, so the add stores this A; B keeps the fixture's 0x0123.
		screen.device.positionA = 0x0456;
		// Four wide characters count two units each, plus two letters: 4*2 + 2 = 10, exactly at
		// the limit, so the name is accepted.
		screen.enterName("卧室书房AB");
		// Accepting closes name entry at once, but the position is stored only later, hence the
		// wait.
		assertNull(screen.find(R.id.et_newPosition));
		waitFor(3000, () -> screen.positions().size() == 1);
		assertTrue(screen.count(POLL) >= 1);
		DevicePosition added = screen.positions().get(0);
		assertEquals("卧室书房AB", added.getPositionName());
		// Stored as four lowercase hex digits: 0x0456 becomes "0456".
		assertEquals("0456", added.getAPositon());
		assertEquals("0123", added.getBPosition());
		assertEquals("卧室书房AB", name(R.id.tv_memory01));
	}

	@Test
	public void addIsRefusedAtEightPositions() throws Exception {
		// Add is refused once eight names are stored: a range tip appears instead of name entry.
		screen = new MainFixture(true, "1", "2", "3", "4", "5", "6", "7", "8").open();
		screen.tap(R.id.ibt_add4double);
		assertEquals(screen.app.getString(R.string.tips_out_range), screen.tip());
		assertNull(screen.find(R.id.et_newPosition));
		screen.tap(R.id.normaldialog_1btn_btn);
		assertNull(screen.tip());
	}

	@Test
	public void anEmptyKeyAddsEvenAfterACancelledOverwrite() throws Exception {
		screen = new MainFixture(true, "Sofa").open();
		// With no key selected, save opens the list of stored positions to pick from.
		screen.tap(R.id.ibt_save4double);
		assertNotNull(screen.find(R.id.layout_newPosition));
		screen.tap(R.id.btn_replace_cancel);
		assertNull(screen.find(R.id.layout_newPosition));
		// After the list is cancelled, tapping the free second key asks for a name and adds a
		// position rather than overwriting one.
		screen.tap(R.id.memory_onclick_layout_2);
		screen.enterName("Bed");
		waitFor(3000, () -> screen.positions().size() == 2);
		assertEquals("0100", screen.positions().get(0).getAPositon());
		// The new position takes the fixture device's current A, 0x0a3c, and the first keeps 0100.
		assertEquals("0a3c", screen.positions().get(1).getAPositon());
	}

	/** Picks the position from the list that save opens when no key is selected. */
	private void pick(int row) {
		screen.tap(R.id.ibt_save4double);
		ViewGroup rows = (ViewGroup) screen.find(R.id.layout_newPosition);
		// Two stored names give two rows.
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(row).performClick();
		// Running the posted work lets the list close before the caller goes on.
		idle();
		assertNull(screen.find(R.id.layout_newPosition));
	}

	@Test
	public void overwriteStoresTheCurrentPositionAfterConfirm() throws Exception {
		screen = new MainFixture(true, "Sofa", "Bed").open();
		// Set before picking, so an overwrite would store 0777.
		screen.device.positionA = 0x0777;
		pick(1);
		// The right button declines: the dialog closes, no frame is sent within a second, and Bed
		// keeps 0200.
		screen.tap(R.id.normaldialog_2btn_rightbtn);
		assertNull(screen.find(R.id.normaldialog_2btn_rightbtn));
		run(1000);
		assertEquals(0, screen.count(POLL));
		assertEquals("0200", screen.positions().get(1).getAPositon());

		pick(1);
		// The left button confirms: Bed takes the device's A 0777 and B 0x0123, and Sofa is
		// untouched.
		screen.tap(R.id.normaldialog_2btn_leftbtn);
		waitFor(3000, () -> "0777".equals(screen.positions().get(1).getAPositon()));
		assertEquals("0123", screen.positions().get(1).getBPosition());
		assertEquals("0100", screen.positions().get(0).getAPositon());

		// with a key selected, save asks at once and overwrites that position
		screen.tap(R.id.memory_onclick_layout_1);
		// Sofa's recall must finish first, leaving the device at 0x0100.
		waitFor(3000, () -> screen.device.positionA == 0x0100 && controlShown());
		// Only B is moved, so the overwrite shows as B becoming 0345.
		screen.device.positionB = 0x0345;
		screen.tap(R.id.ibt_save4double);
		// A selected key skips the list and goes straight to the confirm dialog.
		assertNull(screen.find(R.id.layout_newPosition));
		screen.tap(R.id.normaldialog_2btn_leftbtn);
		waitFor(5000, () -> "0345".equals(screen.positions().get(0).getBPosition()));
		// The overwrite went to Sofa, the selected key, and Bed keeps its earlier value.
		assertEquals("0777", screen.positions().get(1).getAPositon());
	}
}
