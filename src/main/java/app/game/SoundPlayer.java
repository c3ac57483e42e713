/*
 * Holds four Nokia Sound objects built from resource bytes. loadIntro sets up the intro and
 * loadSounds the other three, and each must run before the matching play call. Every play first
 * stops all sounds, so at most one plays at a time. releaseAll stops and frees them all and clears
 * the fields. Failures are printed and otherwise ignored.
 */
package app.game;

import com.nokia.mid.sound.Sound;

import java.io.InputStream;

public class SoundPlayer {
	private Sound introSound;
	private Sound hitSound;
	private Sound winSound;
	private Sound loseSound;

	public void releaseAll() {
		stopAll();
		if (introSound != null) {
			introSound.release();
		}
		if (hitSound != null) {
			hitSound.release();
		}
		if (winSound != null) {
			winSound.release();
		}
		if (loseSound != null) {
			loseSound.release();
		}
		introSound = null;
		hitSound = null;
		winSound = null;
		loseSound = null;
	}

	public void stopAll() {
		if (introSound != null) {
			introSound.stop();
		}
		if (hitSound != null) {
			hitSound.stop();
		}
		if (winSound != null) {
			winSound.stop();
		}
		if (loseSound != null) {
			loseSound.stop();
		}
	}

	public void loadIntro() {
		try {
			// The byte count must match the resource, since readResource returns an array of
			// exactly that length.
			byte[] data = readResource(SoundPlayer.decodeXor(";\027:\0077{P;\0071"), 29);
			introSound = new Sound(data, 1);
			introSound.init(data, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playIntro() {
		try {
			stopAll();
			// If loadIntro failed, introSound is null and the NullPointerException is only
			// printed.
			introSound.play(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadSounds() {
		try {
			byte[] data = readResource(SoundPlayer.decodeXor(";\026=\007k{\012 "), 194);
			hitSound = new Sound(data, 1);
			hitSound.init(data, 1);
			byte[] winData = readResource(SoundPlayer.decodeXor(";\011=\035k{\012 "), 62);
			winSound = new Sound(winData, 1);
			winSound.init(winData, 1);
			data = readResource(SoundPlayer.decodeXor(";\022;\000 :\021 \007"), 45);
			loseSound = new Sound(data, 1);
			loseSound.init(data, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ids 0, 1 and 2 play the hit, win and lose sounds; any other id just stops everything.
	 */
	public void playSound(int soundId) {
		boolean chained = GameCanvas.flag != 0;

		try {
			stopAll();
			// While the flag is set, each sound falls through to the next one.
			switch (soundId) {
				case 0:
					hitSound.play(0);
					if (!chained) {
						return;
					}
				case 1:
					winSound.play(1);
					if (!chained) {
						return;
					}
				case 2:
					loseSound.play(1);
				default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] readResource(String path, int length) {
		try {
			InputStream stream = new Object().getClass().getResourceAsStream(path);
			byte[] data = new byte[length];
			// A single read may fill fewer bytes than asked, leaving the rest zero; a missing
			// resource gives a null stream and the method returns null.
			stream.read(data);
			stream.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Undoes the repeating five-value XOR mask on an encoded string.
	private static String decodeXor(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;

		for (int index = 0; index < length; ++index) {
			byte key;
			switch (index % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 69;
			}

			chars[index] = (char) (chars[index] ^ key);
		}

		return new String(chars);
	}
}
