/*
 * Draws a string of decimal digits from one strip image holding 0 to 9 side by side, clipping each
 * digit to its cell and shifting the strip so that digit shows. Left-aligned text starts at x and
 * runs right; otherwise the last digit ends at x and drawing runs left.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DigitDrawer {
	private Image image;
	private int digitHeight = 8;
	private int digitSpacing = 1;

	/**
	 * {srcX, width} per digit, so digit d is read from srcX 6 * d.
	 */
	private int[][] digitWidths = new int[][]{{0, 6}, {6, 6}, {12, 6}, {18, 6}, {24, 6}, {30, 6}, {36, 6}, {42, 6}, {48, 6}, {54, 6}};

	public DigitDrawer(String path) {
		try {
			// A failed load leaves image null and is only printed.
			image = Image.createImage(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void drawNumber(String text, Graphics graphics, int x, int y, boolean leftAligned) {
		boolean flagSet = GameCanvas.flag != 0;
		int anchor = GameCanvas.anchor;
		int drawX = x;
		int index;
		int digit;
		// With the flag set, the first digit is drawn before the bounds check.
		boolean skipCheck = flagSet;
		if (leftAligned) {
			index = 0;

			while (skipCheck || index < text.length()) {
				skipCheck = false;
				// Any non-digit character makes parseInt throw NumberFormatException.
				digit = Integer.parseInt(text.substring(index, index + 1));
				graphics.setClip(drawX, y, digitWidths[digit][1], digitHeight);
				graphics.drawImage(image, drawX - digitWidths[digit][0], y, anchor);
				drawX += digitWidths[digit][1] + digitSpacing;
				++index;
			}
		} else {
			index = text.length() - 1;

			while (skipCheck || index >= 0) {
				skipCheck = false;
				digit = Integer.parseInt(text.substring(index, index + 1));
				// Each step is 6 + 1 = 7 pixels, so "42" right-aligned at x 100 puts 2 at 93 and 4
				// at 86.
				drawX -= digitWidths[digit][1] + digitSpacing;
				graphics.setClip(drawX, y, digitWidths[digit][1], digitHeight);
				graphics.drawImage(image, drawX - digitWidths[digit][0], y, anchor);
				--index;
			}

		}
	}
}
