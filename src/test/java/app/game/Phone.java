package app.game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Test helper: starts GameMidlet in MicroEmulator without a window, from target/classes through the
 * emulator's own MIDlet class loader, presses the phone's keys and reads the game's fields.
 */
final class Phone {
	/** What the game and the emulator print to System.err; the game prints the exceptions it catches. */
	private static final ByteArrayOutputStream ERRORS = new ByteArrayOutputStream();

	final MIDlet midlet;
	final Canvas canvas;

	private Phone(MIDlet midlet) {
		this.midlet = midlet;
		this.canvas = (Canvas) get(midlet, "canvas");
	}

	/** Starts the game; extra arguments go to the emulator (such as "--rms", "file"). */
	static Phone start(String... extra) throws Exception {
		if (!(System.err instanceof Tee)) {
			System.setErr(new Tee(System.err));
		}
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

	/** Starts the game and skips its intro with a key, into the menu. */
	static Phone startInMenu(String... extra) throws Exception {
		Phone phone = start(extra);
		phone.key(FullCanvas.KEY_SOFTKEY1);
		phone.awaitScreen(1);
		return phone;
	}

	org.microemu.DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	void assertNoException() {
		assertFalse(ERRORS.toString(), ERRORS.toString().contains("Exception"));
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
		// the screen is set before it is drawn: give it the time a person takes to look at it
		Thread.sleep(300);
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

	static Object call(Object target, String name, Object... args) throws Exception {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
			}
		}
		throw new IllegalArgumentException(name);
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

	private static final class Tee extends PrintStream {
		Tee(PrintStream out) {
			super(out, true);
		}

		@Override
		public void write(byte[] buf, int off, int len) {
			super.write(buf, off, len);
			synchronized (ERRORS) {
				ERRORS.write(buf, off, len);
			}
		}
	}
}
