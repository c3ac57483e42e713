package app.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardScreen {
	private Graphics graphics;
	private Random random;
	private Image background;
	private Image cellImage;
	private Image pressedImage;
	private Image panelImage;
	private Image buttonImage;
	private Image wrongImage;
	private Image rightImage;
	private Image cursorImage;

	private int[] order;
	private final int cellCount = 20;
	private int screenWidth;
	private int screenHeight;

	private int[] panelRect = new int[]{0, 0, 0, 0};
	private int[] buttonRect = new int[]{0, 0, 0, 0, 48, 48};
	private int[] hintRect = new int[]{0, 0, 0, 0, 58, 12};
	private int[] headerRect = new int[]{0, 0, 0, 0, 132, 28};
	private int[] panelSprite = new int[]{0, 0, 0, 0, 25, 25};
	private int[] bannerRect = new int[]{0, 0, 0, 0, 25, 25};
	private int[] cellRect = new int[]{0, 0, 44, 0, 11, 11};

	private int[][] answerRects = new int[][]{{0, 0, 48, 0, 6, 5}, {0, 0, 40, 0, 8, 6}, {0, 0, 0, 0, 40, 20}};
	private int[][] choiceRects = new int[][]{{0, 0, 0, 20, 36, 16}, {0, 0, 0, 36, 36, 16}, {0, 0, 0, 52, 36, 16},
			{0, 0, 0, 68, 36, 16}, {0, 0, 0, 84, 36, 16}, {0, 0, 0, 100, 36, 16}};
	private int[][] slotRects = new int[][]{{0, 0}, {48, 0}, {96, 0}, {144, 0}, {192, 0}, {240, 0}, {288, 0}, {336, 0}, {384, 0}};
	private int[][] labelRects = new int[][]{{0, -10}, {-5, -9}, {-9, -5}, {-10, 0}, {-9, 5}, {-5, 9}, {0, 10},
			{5, 9}, {9, 5}, {10, 0}, {9, -5}, {5, -9}, {0, -10}};

	private int cellSize;
	private int bannerX;
	private int anchorX;
	private int anchorY;

	private boolean showBanner;

	private int current;
	private int answered;
	private int nextMilestone;
	private int blinkState;
	private int frameState;
	private int highlight;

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
				value = GameMidlet.sameDirection ? 1 : 0;
				if (!flagSet) {
					if (value != 0) {
						for (int fill = 0; fill < order.length; ++fill) {
							order[fill] = 2;
						}
					}

					if (GameCanvas2.instanceCount != 0) {
						++GameCanvas.flag;
					}
					return;
				}
			} else {
				value = random.nextInt() % 4;
			}

			skipCheck = false;
			order[index] = value < 0 ? value + 4 : value;
			++index;
		}

	}

	void clearRefs() {
		graphics = null;
		random = null;
		pressedImage = null;
		background = null;
		rightImage = null;
		panelImage = null;
		wrongImage = null;
		cellImage = null;
		buttonImage = null;
	}

	void loadImages() {
		try {
			background = Image.createImage(BoardScreen.decodeXor("VD\00293\035y\017?o\011H\012"));
			cellImage = Image.createImage(BoardScreen.decodeXor("VD\00293\035\010\0356&"));
			pressedImage = Image.createImage(BoardScreen.decodeXor("VE\0104-\012\010\0356&"));
			panelImage = Image.createImage(BoardScreen.decodeXor("VE\0017\042\022\010\0356&"));
			buttonImage = Image.createImage(BoardScreen.decodeXor("VV\014<o\011H\012"));
			wrongImage = Image.createImage(BoardScreen.decodeXor("VD\0146/\034TC(/\036"));
			rightImage = Image.createImage(BoardScreen.decodeXor("VD\030:#\025CC(/\036"));
			cursorImage = Image.createImage(BoardScreen.decodeXor("VV\014<\036\021O\003,o\011H\012"));
			if (screenHeight >= 125 && screenWidth >= 120) {
				showBanner = true;
			}

			int freeHeight = screenHeight - headerRect[5] - 60;
			if (showBanner) {
				freeHeight -= bannerRect[5];
			}

			cellSize = freeHeight / 5;
			headerRect[0] = (screenWidth - headerRect[4]) / 2;
			headerRect[1] = cellSize;
			buttonRect[0] = headerRect[0] + 7;
			buttonRect[1] = headerRect[5] + cellSize * 3;
			hintRect[0] = buttonRect[0] - 5;
			hintRect[1] = buttonRect[1] + 48;
			panelRect[2] = screenWidth;
			panelRect[3] = screenHeight;
			panelSprite[0] = buttonRect[0] + buttonRect[4] + 10;
			panelSprite[1] = buttonRect[1] + buttonRect[5] - panelSprite[5];
			answerRects[2][0] = buttonRect[0] + buttonRect[4] + 6;
			answerRects[2][1] = buttonRect[1];
			answerRects[1][0] = answerRects[2][0] - answerRects[1][4] + 2;
			answerRects[1][1] = answerRects[2][1] + answerRects[2][5] - 10;
			answerRects[0][0] = answerRects[1][0] - answerRects[0][4] + 1;
			answerRects[0][1] = answerRects[1][1] + answerRects[1][5] - 4;

			for (int choice = 0; choice < choiceRects.length; ++choice) {
				choiceRects[choice][0] += answerRects[2][0] + (answerRects[2][4] - choiceRects[choice][4]) / 2;
				choiceRects[choice][1] += answerRects[2][1] + (answerRects[2][5] - choiceRects[choice][5]) / 2;
			}

			if (showBanner) {
				bannerX = (screenWidth - 100) / 5;
				bannerRect[1] = screenHeight - bannerRect[5] - cellSize;
			} else {
				bannerRect[1] = screenHeight;
			}

			anchorX = panelSprite[0] + 12;
			anchorY = panelSprite[1] + 14;

			for (int label = 0; label < labelRects.length; ++label) {
				labelRects[label][0] += anchorX;
				labelRects[label][1] += anchorY;
			}

			highlight = 12;
			graphics.setClip(0, 0, screenWidth, screenHeight);
			ImageUtil.tileFill(graphics, background, panelRect);
			drawBoard();
			toggleBanner();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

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

	boolean isRoundComplete() {
		drawSlot(current, order[current]);
		drawSelection(order[current]);
		if (current < answered) {
			++current;
			return false;
		} else {
			current = 0;
			return true;
		}
	}

	void drawSelection(int slot) {
		buttonRect[2] = slotRects[slot][0];
		buttonRect[3] = slotRects[slot][1];
		graphics.setClip(buttonRect[0], buttonRect[1], buttonRect[4], buttonRect[5]);
		ImageUtil.tileFill(graphics, background, panelRect);
		ImageUtil.drawSprite(graphics, cursorImage, hintRect);
		ImageUtil.drawSprite(graphics, buttonImage, buttonRect);
	}

	void drawSlot(int position, int frame) {
		cellRect[0] = headerRect[0] + 14 + position % 8 * 13;
		cellRect[1] = cellSize + 1 + position / 8 * 12;
		graphics.setClip(cellRect[0], cellRect[1], cellRect[4], cellRect[5]);
		ImageUtil.tileFill(graphics, background, panelRect);
		graphics.drawImage(cellImage, headerRect[0], headerRect[1], 20);
		graphics.drawImage(pressedImage, cellRect[0] - frame * cellRect[4], cellRect[1], 20);
	}

	int drawCursor(boolean reset) {
		highlight = reset ? 12 : highlight - 1;
		if (highlight > 12) {
			highlight = 12;
		}

		panelSprite[2] = 0;
		ImageUtil.drawLayered(graphics, panelImage, panelSprite, background, panelRect);
		graphics.drawLine(anchorX, anchorY, labelRects[highlight][0], labelRects[highlight][1]);
		return highlight;
	}

	void drawHighlight() {
		panelSprite[2] = (blinkState + 1) * 25;
		ImageUtil.drawLayered(graphics, panelImage, panelSprite, background, panelRect);
	}

	boolean toggleBanner() {
		if (showBanner) {
			graphics.setClip(bannerX, bannerRect[1], screenWidth - bannerX, bannerRect[5]);
			ImageUtil.tileFill(graphics, background, panelRect);
			bannerRect[3] = blinkState * bannerRect[5];

			for (int item = 0; item < 4; ++item) {
				bannerRect[0] = bannerX + (25 + bannerX) * item;
				ImageUtil.drawSprite(graphics, wrongImage, bannerRect);
				bannerRect[3] = bannerRect[3] == 0 ? bannerRect[5] : 0;
			}
		}

		blinkState = blinkState == 0 ? 1 : 0;
		return showBanner;
	}

	void animate(int base) {
		drawSelection(frameState + base);
		frameState = frameState == 0 ? 1 : 0;
	}

	boolean drawAnswer(int stage, int choice) {
		if (stage == 3) {
			return true;
		} else {
			graphics.setClip(answerRects[0][0], answerRects[2][1], 60, 33);
			ImageUtil.tileFill(graphics, background, panelRect);
			if (choice != 6 && stage <= 3) {
				if (stage == -1) {
					ImageUtil.drawSprite(graphics, rightImage, answerRects[2]);
					ImageUtil.drawSprite(graphics, rightImage, choiceRects[choice]);
					return false;
				} else {
					for (int part = 0; part <= stage; ++part) {
						ImageUtil.drawSprite(graphics, rightImage, answerRects[part]);
					}

					if (stage == 2) {
						ImageUtil.drawSprite(graphics, rightImage, choiceRects[choice]);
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
		ImageUtil.drawLayered(graphics, cellImage, headerRect, background, panelRect);
		cellRect[0] = headerRect[0] + 14;
		cellRect[1] = cellSize + 1;

		for (int row = 0; row < 2; ++row) {
			for (int column = 0; column < 8; ++column) {
				ImageUtil.drawSprite(graphics, pressedImage, cellRect);
				cellRect[0] += 13;
				if (row * 8 + column == answered) {
					break;
				}
			}

			cellRect[0] = headerRect[0] + 14;
			cellRect[1] += cellRect[4] + 1;
			if (answered < 8) {
				break;
			}
		}

		drawSelection(4);
		drawCursor(true);
	}

	boolean isAnswer(int slot) {
		return slot == order[current];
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

			chars[index] = (char) (chars[index] ^ key);
		}

		return new String(chars);
	}
}
