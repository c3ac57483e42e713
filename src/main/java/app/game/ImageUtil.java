/*
 * Clip-and-draw helpers for the other classes: tileFill repeats an image over an area, drawSprite
 * shows one frame of a sprite sheet, and drawLayered repaints the background under a frame before
 * drawing it. Sprite arrays are {x, y, srcX, srcY, width, height}.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ImageUtil {
	// Tiles the image over the rectangle {x, y, width, height}, aligned to the image grid.
	public static void tileFill(Graphics graphics, Image image, int[] rect) {
		boolean flagSet = GameCanvas.flag != 0;
		// Starts at a multiple of the tile size, so a rect at x 29 with 16-pixel tiles begins at
		// 16 and tiles line up between calls.
		int startX = rect[0] - rect[0] % image.getWidth();
		int x = startX;
		int y = rect[1] - rect[1] % image.getHeight();

		while (true) {
			boolean checkColumn;
			// With the flag at zero, each row draws tiles until x passes the right edge, then
			// resets x and moves down one tile, returning once y passes the bottom.
			if (y >= rect[1] + rect[3]) {
				if (!flagSet) {
					return;
				}
				checkColumn = false;
			} else {
				checkColumn = true;
			}

			while (true) {
				int next;
				if (checkColumn) {
					if (x < rect[0] + rect[2]) {
						graphics.drawImage(image, x, y, GameCanvas.anchor);
						checkColumn = false;
						continue;
					}
					x = startX;
					next = y + image.getHeight();
					if (!flagSet) {
						y = next;
						break;
					}
				} else {
					next = x + image.getWidth();
				}
				x = next;
				checkColumn = true;
			}
		}
	}

	// Draws the frame of a sprite sheet given by {x, y, srcX, srcY, width, height}.
	public static void drawSprite(Graphics graphics, Image image, int[] sprite) {
		graphics.setClip(sprite[0], sprite[1], sprite[4], sprite[5]);
		// The sheet is drawn srcX, srcY up and left of x, y, so only that frame falls inside the
		// clip.
		graphics.drawImage(image, sprite[0] - sprite[2], sprite[1] - sprite[3], GameCanvas.anchor);
	}

	public static void drawLayered(Graphics graphics, Image image, int[] sprite, Image tile, int[] tileRect) {
		graphics.setClip(sprite[0], sprite[1], sprite[4], sprite[5]);
		// The tile area may be the whole screen, but the clip set above limits painting to the
		// sprite's box.
		tileFill(graphics, tile, tileRect);
		graphics.drawImage(image, sprite[0] - sprite[2], sprite[1] - sprite[3], GameCanvas.anchor);
	}
}
