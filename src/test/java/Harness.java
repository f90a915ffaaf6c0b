import static org.junit.Assert.fail;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;

/**
 * Runs the MIDlet headless in MicroEmulator and plays it like a phone: keys and commands go
 * through the display's event queue, frames are painted on the event thread (as the MIDlet's own
 * frame thread gets them painted), so nothing races the game's paint.
 */
abstract class Harness {
	static AlienSafari_N240_320 m;

	/** A fresh MIDlet from startApp; returns once its menu canvas is shown. */
	static AlienSafari_N240_320 start() {
		org.microemu.app.Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml",
				"--appclassloader", "system", "AlienSafari_N240_320", "--propertiesjad", "AlienSafari.jad" });
		m = (AlienSafari_N240_320) MIDletBridge.getCurrentMIDlet();
		await("menu canvas shown", () -> m.display.getCurrent() == m.canvas);
		return m;
	}

	static void onEventThread(Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] thrown = new Throwable[1];
		m.display.callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				thrown[0] = t; // kept off the event thread, which would die of it
			} finally {
				done.countDown();
			}
		});
		try {
			if (!done.await(5, TimeUnit.SECONDS)) fail("event thread stuck");
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (thrown[0] != null) throw new AssertionError("thrown on the event thread", thrown[0]);
	}

	/** One game frame of whichever canvas is shown, drawn into img. */
	static void paint(Image img) {
		onEventThread(() -> {
			Displayable d = m.display.getCurrent();
			if (d == m.canvas) m.canvas.paint(img.getGraphics());
			else if (d == m.photoCanvas) m.photoCanvas.paint(img.getGraphics());
		});
	}

	static void frames(int n) {
		Image img = Image.createImage(240, 320);
		for (int i = 0; i < n; i++) paint(img);
	}

	/** The next frame as drawn. */
	static Image shot() {
		Image img = Image.createImage(240, 320);
		paint(img);
		return img;
	}

	static int rgb(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0] & 0xFFFFFF;
	}

	/** Plays frames until cond holds (at most about 600 frames or 10 s). */
	static void await(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		for (int i = 0; !cond.getAsBoolean(); i++) {
			if (i > 600 || System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
			frames(1);
			sleep(2);
		}
	}

	/** Waits up to 10 s for cond without playing frames, for what runs on its own thread. */
	static void waitFor(String what, BooleanSupplier cond) {
		for (long end = System.currentTimeMillis() + 10000; !cond.getAsBoolean(); sleep(5)) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses and releases each key on the phone's keypad. */
	static void key(int... codes) {
		for (int code : codes) {
			MIDletBridge.getMIDletAccess(m).getDisplayAccess().keyPressed(code);
			MIDletBridge.getMIDletAccess(m).getDisplayAccess().keyReleased(code);
			onEventThread(() -> { });
		}
	}

	static void press(int code) {
		MIDletBridge.getMIDletAccess(m).getDisplayAccess().keyPressed(code);
		onEventThread(() -> { });
	}

	static void release(int code) {
		MIDletBridge.getMIDletAccess(m).getDisplayAccess().keyReleased(code);
		onEventThread(() -> { });
	}

	/** The command labelled label on d, or null. */
	static Command command(Displayable d, String label) {
		for (Object c : (Vector<?>) call(d, Displayable.class, "getCommands")) {
			if (((Command) c).getLabel().equals(label)) return (Command) c;
		}
		return null;
	}

	/** Picks the command labelled label on the shown screen. */
	static void pick(String label) {
		Displayable d = m.display.getCurrent();
		Command c = command(d, label);
		if (c == null) fail("no command " + label + " on " + d);
		MIDletBridge.getMIDletAccess(m).getDisplayAccess().commandAction(c, d);
		onEventThread(() -> { });
	}

	static void toMenu() {
		await("intro", () -> m.canvas.screenState == "intro");
		key(53);
	}

	/** From the main menu into the game canvas of level (unlocked as needed), still in its first frame. */
	static void toLevel(int level) {
		if (HighScoreTable.unlocked < level) HighScoreTable.unlocked = level;
		key(53);
		await("story loaded", () -> m.canvas.screenState == "startgame" && m.canvas.progress >= 80);
		key(53);
		for (int i = 1; i < level; i++) key(56);
		key(53);
		enter();
	}

	/** From the level text screen, once the level is built, into the game canvas; keys are pressed one a frame on the way. */
	static void enter(int... keys) {
		await("level loaded", () -> m.canvas.screenState == "levelload" && m.canvas.progress >= 80 && PhotoCanvas.imagesLoaded
				&& (m.photoCanvas.levelId == 4 ? m.canyonAlien4 != null && m.canyonAlien1.loaded && m.canyonAlien2.loaded && m.canyonAlien3.loaded && m.canyonAlien4.loaded
						: m.rowAlien4 != null && m.rowAlien1.loaded && m.rowAlien2.loaded && m.rowAlien3.loaded && m.rowAlien4.loaded && AttackerSprite.loaded));
		key(53);
		for (int k : keys) {
			frames(1);
			key(k);
		}
		await("game canvas", () -> m.display.getCurrent() == m.photoCanvas);
	}

	static AttackerSprite[] attackers() {
		return new AttackerSprite[] { m.depthAlien1, m.depthAlien2, m.depthAlien3, m.depthAlien4, m.depthAlien5 };
	}

	/** Level 1 or 2 past its tutorial, HUD in place. */
	static void play(int level) {
		toLevel(level);
		key(53);
		await("game running", () -> m.photoCanvas.stage == "game" && !m.photoCanvas.fading);
	}

	/** Ends the running level on time; returns once the menu canvas shows its end screen. */
	static void timeOut() {
		m.photoCanvas.timeLeft = 1;
		await("level end", () -> m.display.getCurrent() == m.canvas);
	}

	static Object get(Object o, String name) {
		try {
			return field(o.getClass(), name).get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Calls the method name declared on c (private ones too); int arguments only, or none. */
	static Object call(Object o, Class<?> c, String name, Object... args) {
		try {
			for (Method x : c.getDeclaredMethods()) {
				if (x.getName().equals(name) && x.getParameterCount() == args.length) {
					x.setAccessible(true);
					return x.invoke(o, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** True when some pixel of rows y0..y1 has colour c. */
	static boolean has(Image img, int c, int y0, int y1) {
		for (int y = y0; y <= y1; y++) {
			for (int x = 0; x < 240; x++) {
				if (rgb(img, x, y) == c) return true;
			}
		}
		return false;
	}

	/** The texts a form shows. */
	static List<String> items(Form f) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < f.size(); i++) l.add(((StringItem) f.get(i)).getText());
		return l;
	}

	/** Starts the score server stand-in on a free port and sends the game's requests to it. */
	static int serveScores() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ScoreServer.main(new String[] { "" + port });
		proxy(port);
		return port;
	}

	static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/** Asks the score server directly, as another player would. */
	static String fetch(int port, String path) throws Exception {
		URL url = new URL("http://127.0.0.1:" + port + "/Phone/" + path);
		try (InputStream in = url.openConnection(java.net.Proxy.NO_PROXY).getInputStream()) {
			StringBuilder b = new StringBuilder();
			for (int c; (c = in.read()) != -1;) b.append((char) c);
			return b.toString();
		}
	}

	/** The one record of the game's store. */
	static byte[] record() throws Exception {
		RecordStore s = RecordStore.openRecordStore("AlienSafari", true);
		try {
			return s.getRecord(1);
		} finally {
			s.closeRecordStore();
		}
	}
}
