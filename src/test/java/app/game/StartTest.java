/*
 * Checks the first start, where the intro on screen 0 plays its sound and goes to the menu by
 * itself, and checks that the right soft key in the menu ends the MIDlet.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import com.nokia.mid.ui.FullCanvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void startShowsTheIntroPlaysItsSoundAndGoesToTheMenu() throws Exception {
		final Phone phone = Phone.start();
		assertEquals("app.game.GameMidlet", phone.midlet.getClass().getName());
		assertEquals("app.game.GameCanvas2", phone.display().getCurrent().getClass().getName());
		assertEquals(0, phone.screen());
		// Gives the intro time to start its sound before checking.
		Thread.sleep(500);
		assertEquals(Boolean.TRUE, Phone.get(Phone.get(Phone.get(phone.canvas, "sound"), "introSound"), "playing"));
		phone.awaitScreen(1);
		phone.assertNoException();
	}

	@Test
	public void rightSoftKeyInTheMenuQuits() throws Exception {
		final Phone phone = Phone.startInMenu();
		phone.key(FullCanvas.KEY_SOFTKEY2);
		phone.await(new Callable<Boolean>() {
			public Boolean call() {
				// Quitting shows as the emulator no longer reporting this MIDlet as current.
				return MIDletBridge.getCurrentMIDlet() != phone.midlet;
			}
		});
		phone.assertNoException();
	}
}
