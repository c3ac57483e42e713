/*
 * Full-screen Nokia canvas that only works out layout numbers from the display size when built;
 * paint draws nothing. boardHeight leaves out the 20-pixel bar, and originX and originY centre a
 * 120 by 96 frame in the rest, so a 128 by 128 display gives origin (4, 6).
 */
package app.game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas {
	private final int frameWidth = 120;
	private final int frameHeight = 96;

	public static int gap = 3;
	/**
	 * Top-left anchor shared by the drawing helpers.
	 */
	public static int anchor = Graphics.TOP | Graphics.LEFT;

	public int width;
	public int boardHeight;
	public int fullWidth;
	public int fullHeight;
	public int barHeight = 20;
	public int centerX;
	public int centerY;
	public int originX;
	public int originY;
	// Control flag shared by the drawing and setup loops; a non-zero value alters their flow.
	public static int flag;

	public GameCanvas() {
		width = getWidth();
		boardHeight = getHeight() - barHeight;
		fullWidth = getWidth();
		fullHeight = getHeight();
		centerX = width / 2;
		centerY = boardHeight / 2;
		originX = width / 2 - frameWidth / 2;
		originY = boardHeight / 2 - frameHeight / 2;
	}

	protected void paint(Graphics g) {
	}
}
