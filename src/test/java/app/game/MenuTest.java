/*
 * Tests the menu through the Phone helper: each test starts a headless game in the menu, presses
 * keys and reads the game's private fields by reflection, and ends by checking that nothing
 * printed an exception.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {

	/**
	 * Slot 4 of the selector bounds is compared with an option's width, so a match shows that the
	 * selector was resized to the selected item.
	 */
	private static int selectorWidth(Phone phone) {
		return ((int[]) Phone.get(phone.canvas, "menuSelectorBounds"))[4];
	}

	/**
	 * Rows are option numbers, as in the items array below, not menu positions.
	 */
	private static int optionWidth(Phone phone, int item) {
		return ((int[][]) Phone.get(phone.canvas, "optionTable"))[item][1];
	}

	@Test
	public void leftAndRightCycleTheFiveItemsWithWrapAround() throws Exception {
		Phone phone = Phone.startInMenu();
		// items in menu order: play 0, high scores 2, help 3, sound on 5, about 1
		int[] items = {0, 2, 3, 5, 1};
		// frame % 5 runs 1, 2, 3, 4, 0, so the fifth RIGHT wraps back to play.
		for (int frame = 1; frame <= 5; frame++) {
			phone.action(Canvas.RIGHT);
			assertEquals(frame % 5, Phone.get(phone.midlet, "menuItem"));
			assertEquals(optionWidth(phone, items[frame % 5]), selectorWidth(phone));
		}
		phone.action(Canvas.LEFT);
		assertEquals(4, Phone.get(phone.midlet, "menuItem"));
		assertEquals(optionWidth(phone, 1), selectorWidth(phone));
		phone.assertNoException();
	}

	@Test
	public void helpAndAboutOpenAndGoBack() throws Exception {
		Phone phone = Phone.startInMenu();
		phone.action(Canvas.LEFT);
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.awaitScreen(3);
		phone.key(FullCanvas.KEY_SOFTKEY2);
		phone.awaitScreen(1);
		phone.action(Canvas.LEFT);
		phone.action(Canvas.LEFT);
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.awaitScreen(4);
		phone.key(FullCanvas.KEY_SOFTKEY2);
		phone.awaitScreen(1);
		phone.assertNoException();
	}

	@Test
	public void hiddenKeysShortenTheGameAndRepeatOneDirection() throws Exception {
		Phone phone = Phone.startInMenu();
		phone.key(Canvas.KEY_NUM0);
		phone.key(Canvas.KEY_NUM0);
		// Two presses of 0 already give 16; a third 0 and three 1s bring it to 3 with one
		// direction repeated.
		assertEquals(16, Phone.get(phone.midlet, "sequenceLength"));
		phone.key(Canvas.KEY_NUM0);
		phone.key(Canvas.KEY_NUM1);
		phone.key(Canvas.KEY_NUM1);
		phone.key(Canvas.KEY_NUM1);
		assertEquals(3, Phone.get(phone.midlet, "sequenceLength"));
		assertEquals(true, Phone.get(phone.midlet, "sameDirection"));
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.awaitScreen(6);
		// Three equal steps: the short length and the repeated direction reach the engine.
		assertArrayEquals(new int[]{2, 2, 2}, (int[]) Phone.get(Phone.get(phone.canvas, "engine"), "order"));
		phone.assertNoException();
	}

	@Test
	public void soundOffIsStoredReadBackAtTheNextStartAndSilencesTheGame() throws Exception {
		// With the emulator's folder gone, the first start finds no stored setting, so soundOn
		// begins true.
		delete(new File(System.getProperty("user.home"), ".microemulator"));
		Phone phone = Phone.startInMenu("--rms", "file");
		assertEquals(true, Phone.get(phone.midlet, "soundOn"));
		for (int i = 0; i < 3; i++) {
			phone.action(Canvas.RIGHT);
		}
		phone.key(FullCanvas.KEY_SOFTKEY1);
		assertEquals(false, Phone.get(phone.midlet, "soundOn"));
		// Turning sound off switches the item to option 4, whose width the selector takes.
		assertEquals(optionWidth(phone, 4), selectorWidth(phone));

		phone = Phone.start("--rms", "file");
		assertEquals(false, Phone.get(phone.midlet, "soundOn"));
		Object sound = Phone.get(phone.canvas, "sound");
		Thread.sleep(500);
		assertEquals(false, Phone.get(Phone.get(sound, "introSound"), "playing"));
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.awaitScreen(1);
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.awaitScreen(6);
		assertEquals(false, Phone.get(Phone.get(sound, "hitSound"), "playing"));
		phone.assertNoException();
	}

	/**
	 * Children go first because a non-empty folder is not deleted; listFiles gives null for a
	 * plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
