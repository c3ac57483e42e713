/*
 * Sets up the game MIDlet. The constructor stores this object in a static field, writes initial
 * score and flag records, then reads the sound setting. startApp shows the canvas, and the static
 * quit shuts down through the stored object.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

	private static GameMidlet instance;

	static GameCanvas storage = new GameCanvas(); 
	
	ScoreStore scoreStore = new ScoreStore();
	FlagStore settings = new FlagStore();

	//game properties
	GameCanvas2 canvas = new GameCanvas2(this);
	int menuItem;
	boolean soundOn = true;
	static int sequenceLength = 16; 
	static boolean sameDirection = false;

	public GameMidlet() {
		instance = this;
		scoreStore.saveInitial();
                settings.saveInitial();
		soundOn = settings.loadSound();
	}

	public void startApp() {
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// A later quit call finds instance null and throws NullPointerException.
		instance = null;
	}
}
