/*
 * Stand-in for the handset's Nokia UI sound device, which no registry serves: it keeps the
 * data it is given and whether it is playing, and plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {
	private byte[] data;
	private boolean playing;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		this.data = data;
	}

	public void play(int loop) {
		playing = data != null;
	}

	public void stop() {
		playing = false;
	}

	public void release() {
		stop();
		data = null;
	}
}
