package app.game;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: starts GameMidlet in MicroEmulator without a window, from target/classes through the
 * emulator's own MIDlet class loader, presses the phone's keys and reads the game's fields.
 */
final class Phone {
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	final MIDlet midlet;
	final Canvas canvas;

	private Phone(MIDlet midlet) {
		this.midlet = midlet;
		this.canvas = (Canvas) get(midlet, "canvas");
	}

	/** Starts the game; extra arguments go to the emulator (such as "--rms", "file"). */
	static Phone start(String... extra) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(extra));
		args.addAll(Arrays.asList("--appclasspath", "target/classes", "app.game.GameMidlet"));
		Headless.main(args.toArray(new String[0]));
		final Phone phone = new Phone(MIDletBridge.getCurrentMIDlet());
		phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return phone.display().getCurrent() == phone.canvas;
			}
		});
		return phone;
	}

	org.microemu.DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	void key(int code) throws Exception {
		display().keyPressed(code);
		Thread.sleep(100);
	}

	void action(int gameAction) throws Exception {
		key(canvas.getKeyCode(gameAction));
	}

	int screen() {
		return (Integer) get(canvas, "screenState");
	}

	void awaitScreen(final int screen) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return screen() == screen;
			}
		});
	}

	void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static Object get(Object target, String name) {
		try {
			return field(target.getClass(), name).get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	private static Field field(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}
}
