/*
 * Keeps a random sequence of values 0 to 3 and draws the board, pad, clock, speech bubble and
 * banner that show it on a MIDP Graphics. The constructor fills order. loadImages must then run
 * once to load the images, derive every rectangle from the screen size and paint the first frame,
 * and the draw methods depend on it. Rectangles are int arrays {x, y, srcX, srcY, width, height}
 * handed to ImageUtil, which clips to x, y, width, height and shifts the sheet so srcX, srcY lands
 * at x, y. current walks the sequence while answered counts how many steps the board covers.
 */
package app.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardScreen {
	private Graphics graphics;
	private Random random;
	private Image background;
	private Image boardImage;
	private Image cellImage;
	private Image clockImage;
	private Image padImage;
	private Image bannerImage;
	private Image bubbleImage;
	private Image padHintImage;

	/**
	 * One value from 0 to 3 per step, sized by GameMidlet.sequenceLength; the constructor sets
	 * every slot to 2 when GameMidlet.sameDirection is set.
	 */
	private int[] order;
	private final int cellCount = 20;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Whole-screen area {x, y, width, height} used as the tile area for every background repaint;
	 * loadImages fills in width and height.
	 */
	private int[] screenRect = new int[]{0, 0, 0, 0};
	private int[] padRect = new int[]{0, 0, 0, 0, 48, 48};
	private int[] padHintRect = new int[]{0, 0, 0, 0, 58, 12};
	private int[] boardRect = new int[]{0, 0, 0, 0, 132, 28};
	private int[] clockRect = new int[]{0, 0, 0, 0, 25, 25};
	private int[] bannerRect = new int[]{0, 0, 0, 0, 25, 25};
	/**
	 * srcX 44 is the fifth 11-pixel frame of the cell strip, which drawBoard shows for cells at
	 * rest; drawCell ignores srcX and shifts by its own frame instead.
	 */
	private int[] cellRect = new int[]{0, 0, 44, 0, 11, 11};

	/**
	 * Index 2 is the 40 by 20 bubble body, and indexes 1 and 0 are the smaller pieces that
	 * loadImages places below and to the left of it.
	 */
	private int[][] bubbleRects = new int[][]{{0, 0, 48, 0, 6, 5}, {0, 0, 40, 0, 8, 6}, {0, 0, 0, 0, 40, 20}};
	/**
	 * Six 36 by 16 choice frames stacked at srcY 20, 36, and so on up to 100 in the bubble sheet;
	 * loadImages adds the centring offsets to x and y in place.
	 */
	private int[][] choiceRects = new int[][]{{0, 0, 0, 20, 36, 16}, {0, 0, 0, 36, 36, 16}, {0, 0, 0, 52, 36, 16},
			{0, 0, 0, 68, 36, 16}, {0, 0, 0, 84, 36, 16}, {0, 0, 0, 100, 36, 16}};
	/**
	 * Source x of nine 48-pixel pad frames laid side by side, so frame 4 reads from srcX 192.
	 */
	private int[][] padFrames = new int[][]{{0, 0}, {48, 0}, {96, 0}, {144, 0}, {192, 0}, {240, 0}, {288, 0}, {336, 0}, {384, 0}};
	/**
	 * Thirteen hand tips about 10 pixels from the clock centre, with index 12 and index 0 both
	 * pointing up; loadImages adds the centre to make them absolute points.
	 */
	private int[][] clockHandEnds = new int[][]{{0, -10}, {-5, -9}, {-9, -5}, {-10, 0}, {-9, 5}, {-5, 9}, {0, 10},
			{5, 9}, {9, 5}, {10, 0}, {9, -5}, {5, -9}, {0, -10}};

	/**
	 * One fifth of the vertical space left after the board, the pad area and the banner, used as
	 * the gap between layout rows.
	 */
	private int spacing;
	private int bannerX;
	private int clockCenterX;
	private int clockCenterY;

	private boolean showBanner;

	private int current;
	private int answered;
	/**
	 * Next value of answered at which advance reports a milestone; starts at 4 and grows by 4.
	 */
	private int nextMilestone;
	/**
	 * Flips between 0 and 1 on every toggleBanner call and also picks the frame blinkClock draws.
	 */
	private int blinkState;
	private int frameState;
	private int clockHand;

	public BoardScreen(Graphics graphics, int screenWidth, int screenHeight) {
		boolean flagSet = GameCanvas.flag != 0;
		nextMilestone = 4;
		this.graphics = graphics;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		random = new Random();
		random.setSeed(System.currentTimeMillis());
		order = new int[GameMidlet.sequenceLength];

		int index = 0;
		// With the flag set, the bounds check is skipped on the first pass and the loop never returns.
		boolean skipCheck = flagSet;
		while (true) {
			int value;
			if (!skipCheck && index >= order.length) {
				// Once every slot is filled, GameMidlet.sameDirection decides whether the random
				// values are replaced by 2 in every slot.
				value = GameMidlet.sameDirection ? 1 : 0;
				if (!flagSet) {
					if (value != 0) {
						for (int fill = 0; fill < order.length; ++fill) {
							order[fill] = 2;
						}
					}

					// Raises the shared GameCanvas.flag by one when GameCanvas2.instanceCount is
					// non-zero.
					if (GameCanvas2.instanceCount != 0) {
						++GameCanvas.flag;
					}
					return;
				}
			} else {
				// random.nextInt() % 4 lies between -3 and 3; adding 4 to negatives below maps -3
				// to 1 and -1 to 3, so every stored value is 0 to 3.
				value = random.nextInt() % 4;
			}

			skipCheck = false;
			order[index] = value < 0 ? value + 4 : value;
			++index;
		}

	}

	/**
	 * Drops the graphics, random source and most image references; any draw method called
	 * afterwards would throw NullPointerException.
	 */
	void clearRefs() {
		graphics = null;
		random = null;
		cellImage = null;
		background = null;
		bubbleImage = null;
		clockImage = null;
		bannerImage = null;
		boardImage = null;
		padImage = null;
	}

	void loadImages() {
		try {
			background = Image.createImage(BoardScreen.decodeXor("VD\00293\035y\017?o\011H\012"));
			boardImage = Image.createImage(BoardScreen.decodeXor("VD\00293\035\010\0356&"));
			cellImage = Image.createImage(BoardScreen.decodeXor("VE\0104-\012\010\0356&"));
			clockImage = Image.createImage(BoardScreen.decodeXor("VE\0017\042\022\010\0356&"));
			padImage = Image.createImage(BoardScreen.decodeXor("VV\014<o\011H\012"));
			bannerImage = Image.createImage(BoardScreen.decodeXor("VD\0146/\034TC(/\036"));
			bubbleImage = Image.createImage(BoardScreen.decodeXor("VD\030:#\025CC(/\036"));
			padHintImage = Image.createImage(BoardScreen.decodeXor("VV\014<\036\021O\003,o\011H\012"));
			// The banner row is only shown on screens at least 120 wide and 125 high.
			if (screenHeight >= 125 && screenWidth >= 120) {
				showBanner = true;
			}

			// For a 176 by 208 screen with the banner: 208 - 28 - 60 = 120, minus 25 for the
			// banner gives 95, so spacing is 19, the board sits at (22, 19) and the pad at (29,
			// 85).
			int freeHeight = screenHeight - boardRect[5] - 60;
			if (showBanner) {
				freeHeight -= bannerRect[5];
			}

			spacing = freeHeight / 5;
			boardRect[0] = (screenWidth - boardRect[4]) / 2;
			boardRect[1] = spacing;
			padRect[0] = boardRect[0] + 7;
			// The board height plus three gaps puts the pad two gaps below the board's bottom
			// edge.
			padRect[1] = boardRect[5] + spacing * 3;
			padHintRect[0] = padRect[0] - 5;
			padHintRect[1] = padRect[1] + 48;
			screenRect[2] = screenWidth;
			screenRect[3] = screenHeight;
			// The clock sits 10 pixels right of the pad with its bottom aligned to the pad's
			// bottom.
			clockRect[0] = padRect[0] + padRect[4] + 10;
			clockRect[1] = padRect[1] + padRect[5] - clockRect[5];
			// The body sits 6 pixels right of the pad at its top; piece 1 overlaps the body's left
			// edge by 2 pixels and starts 10 above its bottom, and piece 0 steps off piece 1 the
			// same way by 1 and 4 pixels, forming a tail toward the pad.
			bubbleRects[2][0] = padRect[0] + padRect[4] + 6;
			bubbleRects[2][1] = padRect[1];
			bubbleRects[1][0] = bubbleRects[2][0] - bubbleRects[1][4] + 2;
			bubbleRects[1][1] = bubbleRects[2][1] + bubbleRects[2][5] - 10;
			bubbleRects[0][0] = bubbleRects[1][0] - bubbleRects[0][4] + 1;
			bubbleRects[0][1] = bubbleRects[1][1] + bubbleRects[1][5] - 4;

			for (int choice = 0; choice < choiceRects.length; ++choice) {
				// Centres each 36 by 16 choice in the 40 by 20 body, a 2-pixel inset on each side;
				// because of the +=, a second loadImages call would shift them again.
				choiceRects[choice][0] += bubbleRects[2][0] + (bubbleRects[2][4] - choiceRects[choice][4]) / 2;
				choiceRects[choice][1] += bubbleRects[2][1] + (bubbleRects[2][5] - choiceRects[choice][5]) / 2;
			}

			if (showBanner) {
				// Four 25-pixel items are placed bannerX apart, so a 176-wide screen gives bannerX
				// 15 and items at 15, 55, 95 and 135.
				bannerX = (screenWidth - 100) / 5;
				bannerRect[1] = screenHeight - bannerRect[5] - spacing;
			} else {
				// Without the banner its row is pushed below the screen.
				bannerRect[1] = screenHeight;
			}

			// Fixed offset of the hand pivot inside the 25 by 25 clock frame.
			clockCenterX = clockRect[0] + 12;
			clockCenterY = clockRect[1] + 14;

			for (int end = 0; end < clockHandEnds.length; ++end) {
				clockHandEnds[end][0] += clockCenterX;
				clockHandEnds[end][1] += clockCenterY;
			}

			clockHand = 12;
			// Earlier drawing may leave a narrow clip, so the whole screen is opened before the
			// background is tiled.
			graphics.setClip(0, 0, screenWidth, screenHeight);
			ImageUtil.tileFill(graphics, background, screenRect);
			drawBoard();
			toggleBanner();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The end check comes first, so when sequenceLength is a multiple of 4 the last step returns
	 * -1 rather than 0; otherwise answered values 4, 8, 12 and so on return 0 and the rest return
	 * 1.
	 */
	int advance() {
		++answered;
		if (answered == GameMidlet.sequenceLength) {
			return -1;
		} else if (answered == nextMilestone) {
			nextMilestone += 4;
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * With answered at 2, successive calls show steps 0, 1 and 2, and only the third returns true
	 * and resets current, so each round shows answered + 1 steps.
	 */
	boolean isRoundComplete() {
		drawCell(current, order[current]);
		drawPad(order[current]);
		if (current < answered) {
			++current;
			return false;
		} else {
			current = 0;
			return true;
		}
	}

	/**
	 * Clears the pad area back to the background, then draws the hint strip below it and the
	 * chosen pad frame.
	 */
	void drawPad(int frame) {
		padRect[2] = padFrames[frame][0];
		padRect[3] = padFrames[frame][1];
		graphics.setClip(padRect[0], padRect[1], padRect[4], padRect[5]);
		ImageUtil.tileFill(graphics, background, screenRect);
		ImageUtil.drawSprite(graphics, padHintImage, padHintRect);
		ImageUtil.drawSprite(graphics, padImage, padRect);
	}

	void drawCell(int position, int frame) {
		// Eight cells per row, 13 pixels apart across and 12 down, so position 10 is column 2 of
		// row 1, at board x + 40 and spacing + 13.
		cellRect[0] = boardRect[0] + 14 + position % 8 * 13;
		cellRect[1] = spacing + 1 + position / 8 * 12;
		graphics.setClip(cellRect[0], cellRect[1], cellRect[4], cellRect[5]);
		ImageUtil.tileFill(graphics, background, screenRect);
		// Redraws the board through the cell's clip so the board shows under the cell, then picks
		// the frame by shifting the 11-pixel strip left by frame widths.
		graphics.drawImage(boardImage, boardRect[0], boardRect[1], GameCanvas.anchor);
		graphics.drawImage(cellImage, cellRect[0] - frame * cellRect[4], cellRect[1], GameCanvas.anchor);
	}

	int drawClock(boolean reset) {
		// A non-reset call moves the hand one position back from the last one drawn.
		clockHand = reset ? 12 : clockHand - 1;
		if (clockHand > 12) {
			clockHand = 12;
		}

		// Selects the first 25-pixel clock frame, replacing the frame blinkClock left.
		clockRect[2] = 0;
		ImageUtil.drawLayered(graphics, clockImage, clockRect, background, screenRect);
		graphics.drawLine(clockCenterX, clockCenterY, clockHandEnds[clockHand][0], clockHandEnds[clockHand][1]);
		return clockHand;
	}

	void blinkClock() {
		// Alternates between the frames at srcX 25 and 50 as blinkState flips.
		clockRect[2] = (blinkState + 1) * 25;
		ImageUtil.drawLayered(graphics, clockImage, clockRect, background, screenRect);
	}

	boolean toggleBanner() {
		if (showBanner) {
			graphics.setClip(bannerX, bannerRect[1], screenWidth - bannerX, bannerRect[5]);
			ImageUtil.tileFill(graphics, background, screenRect);
			// Neighbouring items start from opposite rows of the banner sheet, and the start row
			// flips with blinkState, so each call swaps every item's frame.
			bannerRect[3] = blinkState * bannerRect[5];

			for (int item = 0; item < 4; ++item) {
				bannerRect[0] = bannerX + (25 + bannerX) * item;
				ImageUtil.drawSprite(graphics, bannerImage, bannerRect);
				bannerRect[3] = bannerRect[3] == 0 ? bannerRect[5] : 0;
			}
		}

		// blinkState flips even when the banner is hidden, which also changes the frame blinkClock
		// draws.
		blinkState = blinkState == 0 ? 1 : 0;
		return showBanner;
	}

	/**
	 * Alternates between pad frames base and base + 1 on successive calls.
	 */
	void animate(int base) {
		drawPad(frameState + base);
		frameState = frameState == 0 ? 1 : 0;
	}

	/**
	 * Stage 3 returns true at once without drawing. Otherwise the bubble area is cleared. Choice 6
	 * or a stage above 3 leaves it empty and returns false, and stage -1 shows body and choice
	 * together and returns false. Stages 0 to 2 draw pieces 0 up to the stage, adding the choice
	 * at stage 2, and return true.
	 */
	boolean drawBubble(int stage, int choice) {
		if (stage == 3) {
			return true;
		} else {
			graphics.setClip(bubbleRects[0][0], bubbleRects[2][1], 60, 33);
			ImageUtil.tileFill(graphics, background, screenRect);
			if (choice != 6 && stage <= 3) {
				if (stage == -1) {
					ImageUtil.drawSprite(graphics, bubbleImage, bubbleRects[2]);
					ImageUtil.drawSprite(graphics, bubbleImage, choiceRects[choice]);
					return false;
				} else {
					for (int part = 0; part <= stage; ++part) {
						ImageUtil.drawSprite(graphics, bubbleImage, bubbleRects[part]);
					}

					if (stage == 2) {
						ImageUtil.drawSprite(graphics, bubbleImage, choiceRects[choice]);
						return true;
					} else {
						return true;
					}
				}
			} else {
				return false;
			}
		}
	}

	void drawBoard() {
		ImageUtil.drawLayered(graphics, boardImage, boardRect, background, screenRect);
		cellRect[0] = boardRect[0] + 14;
		cellRect[1] = spacing + 1;

		// Cells at rest cover positions 0 through answered: with answered 3 only cells 0 to 3 of
		// row 0 appear, and with answered 10 row 0 is full and row 1 shows 8, 9 and 10.
		for (int row = 0; row < 2; ++row) {
			for (int column = 0; column < 8; ++column) {
				ImageUtil.drawSprite(graphics, cellImage, cellRect);
				cellRect[0] += 13;
				if (row * 8 + column == answered) {
					break;
				}
			}

			cellRect[0] = boardRect[0] + 14;
			// Steps down 11 + 1 = 12 pixels, the same row pitch drawCell uses.
			cellRect[1] += cellRect[4] + 1;
			if (answered < 8) {
				break;
			}
		}

		drawPad(4);
		drawClock(true);
	}

	/**
	 * Compares against the step at current without moving current.
	 */
	boolean isAnswer(int direction) {
		return direction == order[current];
	}

	int getCount() {
		return answered;
	}

	// Undoes the repeating five-value XOR mask on an encoded string.
	private static String decodeXor(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;

		for (int index = 0; index < length; ++index) {
			byte key;
			switch (index % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 65;
			}

			// XOR is its own inverse, so the key chosen by index % 5 both masks and unmasks a
			// character.
			chars[index] = (char) (chars[index] ^ key);
		}

		return new String(chars);
	}
}
