package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScoresTest {

	/** A table entry as ScoreStore keeps it: the rounds above the low 12 bits, the seconds in them. */
	static long entry(int rounds, int seconds) {
		return ((long) rounds << 12) + seconds;
	}

	static void store(Phone phone, long... scores) throws Exception {
		Phone.call(Phone.get(phone.midlet, "scoreStore"), "saveScores", (Object) scores);
	}

	static long[] stored(Phone phone) throws Exception {
		return (long[]) Phone.call(Phone.get(phone.midlet, "scoreStore"), "loadScores");
	}

	@Test
	public void highScoresAskBeforeClearingAndKeepTheTableOnRightSoftKey() throws Exception {
		Phone phone = Phone.startInMenu();
		long[] table = {entry(5, 30), entry(3, 12), entry(1, 4)};
		store(phone, table);
		phone.action(Canvas.RIGHT);
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.awaitScreen(2);
		phone.key(FullCanvas.KEY_SOFTKEY1);
		assertEquals(true, Phone.get(phone.canvas, "clearPromptShown"));
		phone.key(FullCanvas.KEY_SOFTKEY2);
		assertEquals(false, Phone.get(phone.canvas, "clearPromptShown"));
		assertArrayEquals(table, stored(phone));
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.key(FullCanvas.KEY_SOFTKEY1);
		assertArrayEquals(new long[3], stored(phone));
		phone.key(FullCanvas.KEY_SOFTKEY2);
		phone.awaitScreen(1);
		phone.assertNoException();
	}

	@Test
	public void aResultEntersTheTableAtItsRankOnlyWhenItBeatsAnEntry() throws Exception {
		Phone phone = Phone.startInMenu();
		store(phone, entry(3, 20), entry(2, 10), entry(1, 5));
		// more rounds: first place, the others move down
		result(phone, 4, 50);
		assertArrayEquals(new long[]{entry(4, 50), entry(3, 20), entry(2, 10)}, stored(phone));
		// as many rounds in less time: above the slower entry
		result(phone, 3, 15);
		assertArrayEquals(new long[]{entry(4, 50), entry(3, 15), entry(3, 20)}, stored(phone));
		// as many rounds in more time, and fewer rounds: no entry
		result(phone, 3, 25);
		result(phone, 2, 1);
		assertArrayEquals(new long[]{entry(4, 50), entry(3, 15), entry(3, 20)}, stored(phone));
		phone.assertNoException();
	}

	/** Opens the result screen for a game of the given rounds and seconds, then goes back to the menu. */
	private static void result(Phone phone, int rounds, int seconds) throws Exception {
		Phone.set(phone.canvas, "lastScore", new int[]{rounds, seconds});
		Phone.call(phone.canvas, "setStateOf", phone.canvas, 5);
		assertEquals(5, phone.screen());
		phone.key(FullCanvas.KEY_SOFTKEY2);
		phone.awaitScreen(1);
	}
}
