/*
 * Plays whole games with the hidden menu keys, which make every step the same direction, and
 * checks the result screen, the stored high-score table, the turn delay, and a game hidden
 * mid-play.
 */
package app.game;

import static app.game.ScoresTest.entry;
import static app.game.ScoresTest.store;
import static app.game.ScoresTest.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PlayTest {

	/** Starts a game whose steps are all UP (the hidden keys), of three steps if short, over the given high-score table. */
	private static Phone play(boolean shortGame, long... table) throws Exception {
		Phone phone = Phone.startInMenu();
		// The table is saved before the game starts, so the result is ranked against it.
		if (table.length > 0) {
			store(phone, table);
		}
		for (int i = 0; i < 3; i++) {
			if (shortGame) {
				phone.key(Canvas.KEY_NUM0);
			}
			phone.key(Canvas.KEY_NUM1);
		}
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.awaitScreen(6);
		return phone;
	}

	/** Waits for the given gameState: 2 while a round is played back, 0 on the player's turn. */
	private static void awaitState(final Phone phone, final int state) throws Exception {
		phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return (Integer) Phone.get(phone.canvas, "gameState") == state;
			}
		});
	}

	@Test
	public void threeRightRoundsWinAndTheResultEntersTheTable() throws Exception {
		Phone phone = play(true, entry(5, 40), entry(2, 10), entry(1, 5));
		for (int round = 1; round <= 3; round++) {
			awaitState(phone, 0);
			// getCount equals the rounds already won, which is 0 before the first turn.
			assertEquals(round - 1, Phone.call(Phone.get(phone.canvas, "engine"), "getCount"));
			for (int step = 0; step < round; step++) {
				phone.action(Canvas.UP);
			}
			// The game ends after the third round, so no playback state follows.
			if (round < 3) {
				awaitState(phone, 2);
			}
		}
		phone.awaitScreen(5);
		int[] result = (int[]) Phone.get(phone.canvas, "lastScore");
		assertEquals(3, result[0]);
		// Three rounds beat entry(2, 10) but not entry(5, 40), so the result goes second, the
		// 2-round entry moves third and entry(1, 5) drops out.
		assertArrayEquals(new long[]{entry(5, 40), entry(3, result[1]), entry(2, 10)}, stored(phone));
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.awaitScreen(2);
		phone.assertNoException();
	}

	@Test
	public void aWrongKeyLosesWithTheRoundsReached() throws Exception {
		long[] table = {entry(3, 5), entry(2, 5), entry(2, 9)};
		Phone phone = play(true, table);
		awaitState(phone, 0);
		phone.action(Canvas.UP);
		awaitState(phone, 2);
		awaitState(phone, 0);
		phone.action(Canvas.DOWN);
		// A wrong key puts the game in state 7; the next key then leads to the result screen.
		awaitState(phone, 7);
		phone.action(Canvas.DOWN);
		phone.awaitScreen(5);
		assertEquals(1, ((int[]) Phone.get(phone.canvas, "lastScore"))[0]);
		// One round beats no entry, since each has at least two, so the table is unchanged.
		assertArrayEquals(table, stored(phone));
		phone.key(FullCanvas.KEY_SOFTKEY2);
		phone.awaitScreen(1);
		phone.assertNoException();
	}

	@Test
	public void everyGameStartsAtTheFirstSpeed() throws Exception {
		Phone phone = play(false);
		for (int round = 1; round <= 4; round++) {
			awaitState(phone, 0);
			for (int step = 0; step < round; step++) {
				phone.action(Canvas.UP);
			}
		}
		// Four won rounds have brought the delay from 1000 to 800; the new game below must begin
		// at 1000 again.
		assertEquals(800L, Phone.get(phone.canvas, "turnDelay"));
		phone.key(FullCanvas.KEY_SOFTKEY2);
		phone.awaitScreen(1);
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.awaitScreen(6);
		assertEquals(1000L, Phone.get(phone.canvas, "turnDelay"));
		phone.assertNoException();
	}

	@Test
	public void aGameHiddenAndShownAgainStopsItsTimerAndStartsOver() throws Exception {
		final Phone phone = play(true);
		Timer timer = (Timer) Phone.get(phone.canvas, "gameTimer");
		final Form call = new Form("call");
		phone.display().setCurrent(call);
		phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return phone.display().getCurrent() == call;
			}
		});
		phone.display().setCurrent(phone.canvas);
		// Showing the canvas again restarts at screen 0, the intro.
		phone.awaitScreen(0);
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			// java.util.Timer throws IllegalStateException for new tasks once it is cancelled, so
			// reaching this line means the timer is still live.
			fail("the hidden game's timer runs on");
		} catch (IllegalStateException cancelled) {
			// cancelled with the game
		}
		phone.awaitScreen(1);
		phone.assertNoException();
	}
}
