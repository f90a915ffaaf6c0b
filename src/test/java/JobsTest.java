/*
 * Each test starts a new MIDlet in the emulator through Harness, drives it with keys, commands and
 * frames, and checks screen states, fields, form texts and sampled pixel colours. The high-score
 * statics are reset beforehand because they are not rebuilt with the MIDlet. Tests that talk to
 * the score server first start a local one with serveScores, and some read back the record the
 * game saved.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** One test a job of JOBS.md (jobs 5 and 17, which read the phone's store, are in StoredTest). */
public class JobsTest extends Harness {
	/**
	 * HighScoreTable's fields are static and its static block runs once per JVM, so without this
	 * reset one test's scores and unlocked levels would carry into the next.
	 */
	@Before
	public void fresh() {
		HighScoreTable.unlocked = 1;
		HighScoreTable.names = new String[] { "---", "---", "---", "---", "---", "---" };
		HighScoreTable.scores = new int[6];
		ScoreEntry.newHighScore = false;
		start();
	}

	@Test
	public void job01Start() {
		assertTrue(m.started);
		Image img = shot();
		assertEquals("loading", m.canvas.screenState);
		// The first frame is still the loading screen; one point is sampled in the middle and one
		// on the progress bar.
		assertEquals("splash", 0xE06DF2, rgb(img, 120, 160));
		assertEquals("bar", 0xFFFFFF, rgb(img, 199, 201));
		await("intro", () -> m.canvas.screenState == "intro");
		assertEquals("intro", 0x5826BF, rgb(shot(), 120, 160));
		assertNotNull("menu images loaded", m.canvas.selectorImage);
		key(53);
		assertEquals("menu", m.canvas.screenState);
	}

	@Test
	public void job02MainMenu() {
		toMenu();
		Image img = shot();
		assertEquals("selector on row 0", 0x3F498C, rgb(img, 10, 100));
		assertTrue("row 0 red", has(img, 0xFF0000, 90, 106));
		// From row 0 this key wraps the selector to the last row, 7, and the key at the end wraps
		// it back to 0.
		key(50);
		assertEquals(7, m.canvas.menuIndex);
		img = shot();
		assertEquals("selector on row 7", 0x3F498C, rgb(img, 10, 240));
		assertTrue("row 7 red", has(img, 0xFF0000, 230, 246));
		assertFalse("row 0 not red", has(img, 0xFF0000, 90, 106));
		key(56);
		assertEquals(0, m.canvas.menuIndex);
	}

	@Test
	public void job03Sound() {
		toMenu();
		key(56, 56, 53);
		// The third row's label and musicEnabled change together with each press.
		assertEquals("Sound Off", m.canvas.menuItems[2]);
		assertFalse(m.photoCanvas.musicEnabled);
		key(53);
		assertEquals("Sound On", m.canvas.menuItems[2]);
		assertTrue(m.photoCanvas.musicEnabled);
	}

	@Test
	public void job04InstructionsAndAbout() {
		toMenu();
		key(56, 53);
		assertEquals("instruction", m.canvas.screenState);
		// Holding the key for four frames must scroll the text by at least 20 pixels; after
		// release the offset must stay put through the 16 frames below.
		press(56);
		frames(4);
		release(56);
		int offset = m.canvas.scrollOffset;
		assertTrue(offset <= -20);
		int hidden = 0;
		for (int i = 0; i < 16; i++) {
			if (rgb(shot(), 120, 105) != 0xBF4526) hidden++;
		}
		// Hidden one frame in eight gives about two of 16 frames; the range 1 to 3 allows for
		// where the blink phase starts.
		assertTrue("up arrow blinks, hidden one frame in 8: " + hidden, hidden >= 1 && hidden <= 3);
		assertEquals("scroll stops on release", offset, m.canvas.scrollOffset);
		key(-7);
		assertEquals("menu", m.canvas.screenState);
		key(56, 56, 56, 56, 53);
		assertEquals("about", m.canvas.screenState);
		key(53);
		assertEquals("menu", m.canvas.screenState);
	}

	@Test
	public void job06GlobalScorecard() throws Exception {
		// Two scores are posted straight to the server, so the game's list must come back highest
		// first: Bob 70, then Ann 50.
		int port = serveScores();
		fetch(port, "submitscore.asp?gameID=AS240320&name=Ann&score=50");
		fetch(port, "submitscore.asp?gameID=AS240320&name=Bob&score=70");
		toMenu();
		key(56, 56, 56, 56, 53);
		assertEquals("HOF", m.canvas.screenState);
		key(-6);
		await("scores fetched", () -> m.display.getCurrent() == m.scoreboardForm && command(m.scoreboardForm, "Back") != null);
		assertEquals(Arrays.asList("Top 10 scores\n", "1. Bob - 70\n", "2. Ann - 50\n"), items(m.scoreboardForm));
		pick("Back");
		await("menu", () -> m.display.getCurrent() == m.canvas);
		assertEquals("menu", m.canvas.screenState);
	}

	@Test
	public void job07MobileSpace() {
		toMenu();
		String[] url = new String[1];
		MicroEmulator real = MIDletBridge.getMicroEmulator();
		// The proxy passes every call to the real emulator except platformRequest, which only
		// records its URL and returns false.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class<?>[] { MicroEmulator.class }, (p, x, a) -> {
					if (!x.getName().equals("platformRequest")) return x.invoke(real, a);
					url[0] = (String) a[0];
					return false;
				}));
		key(50, 50, 53);
		assertEquals("http://portal.example/phone/index.asp?sub_id=1000&hash=0a1b2c", url[0]);
	}

	@Test
	public void job08Exit() {
		toMenu();
		key(50);
		// no key(): the ended MIDlet's display serves no more events
		MIDletBridge.getMIDletAccess(m).getDisplayAccess().keyPressed(53);
		waitFor("MIDlet ended", () -> (Boolean) get(m, "destroyed"));
	}

	@Test
	public void job09StartGame() {
		toMenu();
		key(53);
		await("story bar full", () -> m.canvas.progress >= 80);
		assertNotNull(get(m.canvas, "lockImage"));
		key(53);
		Image img = shot();
		assertEquals("levelscreen", m.canvas.screenState);
		assertEquals("level select", 0x30F2A0, rgb(img, 5, 300));
		// get reads private fields by reflection; nine frames must change the animation frame.
		Object planet = get(m.canvas, "animFrame");
		frames(9);
		assertNotEquals("planet turns", planet, get(m.canvas, "animFrame"));
		assertEquals("level 2 locked", 0x758C00, rgb(img, 35, 178));
		assertNotEquals("level 1 open", 0x758C00, rgb(img, 35, 158));
		// With unlocked reset to 1, choosing level 2 must leave the level screen in place.
		key(56, 53);
		assertEquals("locked level refused", "levelscreen", m.canvas.screenState);
		key(50, 53);
		await("crosshair reached the site", () -> m.canvas.screenState == "levelload");
		assertEquals(1, m.photoCanvas.levelId);
		enter(-7); // Back while the menu images are released is not taken
		assertNull(m.canvas.backgroundImage);
		assertEquals("tutorial", m.photoCanvas.stage);
	}

	@Test
	public void job10LevelOneAndTwo() {
		toMenu();
		toLevel(1);
		assertEquals("enemy alien shown", 0x8C3900, rgb(shot(), 82, 219));
		key(53);
		await("game", () -> m.photoCanvas.stage == "game" && !m.photoCanvas.fading);
		int time = m.photoCanvas.timeLeft;
		press(54);
		frames(3);
		release(54);
		assertTrue(m.photoCanvas.worldOffsetX < 0);
		// The far layer pans four fifths as far as the near one: a worldOffsetX of -10 goes with a
		// panOffsetX of -8.
		assertEquals("parallax 10:8", m.photoCanvas.worldOffsetX * 4, m.photoCanvas.panOffsetX * 5);
		press(56);
		frames(6);
		release(56);
		assertTrue("tilt", m.photoCanvas.offsetY >= 48);
		onEventThread(() -> { // rowAlien1 (20x33 at y 125) inside the 60x40 frame at 90, 124
			m.photoCanvas.offsetY = 40;
			// Idle attackers cannot start an attack and hold the keys; subtracting panOffsetX puts
			// the alien at screen x 110.
			for (AttackerSprite h : attackers()) h.state = 0;
			m.rowAlien1.posX = 110 - m.photoCanvas.panOffsetX;
			m.photoCanvas.keyPressed(53);
		});
		frames(1);
		// A framed alien must add at least 90 points.
		assertTrue("photo scored", m.photoCanvas.score >= 90);
		key(48);
		assertTrue("gun", m.photoCanvas.zoomed);
		key(-7);
		assertEquals("PAUSED band", 0x002348, rgb(shot(), 5, 160));
		key(-7);
		assertFalse(m.photoCanvas.paused);
		assertTrue("clock runs", m.photoCanvas.timeLeft < time);
	}

	@Test
	public void job11LevelThree() {
		toMenu();
		toLevel(3);
		assertEquals("half the time", 1500, m.photoCanvas.timeLeft);
		assertTrue("slides in", m.photoCanvas.fading);
		await("slide-in over", () -> !m.photoCanvas.fading);
		key(48);
		assertFalse("no gun", m.photoCanvas.zoomed);
		Image img = shot();
		assertEquals("best photo frame", 0xFFFFFF, rgb(img, 157, 137));
		assertNotEquals("no health bar", 0x00868C, rgb(img, 32, 313));
		onEventThread(() -> { // as on level 1
			m.photoCanvas.offsetY = 40;
			m.rowAlien1.posX = 110 - m.photoCanvas.panOffsetX;
			m.photoCanvas.keyPressed(53);
		});
		frames(1);
		assertTrue(m.photoCanvas.photoScore > 0);
		timeOut();
		assertEquals("levelchange", m.canvas.screenState);
	}

	@Test
	public void job12LevelFour() {
		toMenu();
		toLevel(4);
		await("slide-in over", () -> !m.photoCanvas.fading);
		int y = m.canyonAlien3.offsetY;
		frames(1);
		assertNotEquals("ships move", y, m.canyonAlien3.offsetY);
		// canyonAlien1 is waited for until it restarts at an edge, where its offsetY is one of the
		// two start rows.
		await("re-rolled at the edge", () -> m.canyonAlien1.frame == 0 && m.canyonAlien1.moveTimer == 1);
		assertTrue(m.canyonAlien1.offsetY == -30 || m.canyonAlien1.offsetY == 205);
		onEventThread(() -> { // its 20x15 box inside the frame at 90, 84 after this frame's move
			ShipSprite s = m.canyonAlien1;
			s.moveTimer = 1;
			s.frame = 1;
			s.facingLeft = false;
			s.flipped = false;
			s.offsetX = 110 - m.photoCanvas.panOffsetX;
			s.offsetY = 90;
			m.photoCanvas.keyPressed(53);
		});
		frames(1);
		assertTrue("ship photo scored", m.photoCanvas.score >= 90);
		timeOut();
		assertEquals("gameover", m.canvas.screenState);
		key(53, 53);
		assertTrue("award text", has(shot(), 0x000000, 101, 114));
	}

	@Test
	public void job13LevelEnd() throws Exception {
		toMenu();
		play(1);
		timeOut();
		assertEquals("levelchange", m.canvas.screenState);
		Image img = shot();
		assertTrue("Alien Score", has(img, 0x000000, 106, 118));
		assertTrue("Photo Score", has(img, 0x000000, 146, 158));
		assertTrue("Total", has(img, 0x000000, 186, 198));
		key(53);
		assertEquals("best photo", 0xFFFFFF, rgb(shot(), 87, 137));
		// Confirm only moves on once levelAdvance is set after the short wait.
		await("short wait", () -> (Boolean) get(m.canvas, "levelAdvance"));
		key(53);
		assertEquals("levelload", m.canvas.screenState);
		assertEquals(2, m.photoCanvas.levelId);
		assertEquals(2, HighScoreTable.unlocked);
		// save writes unlocked as the record's first int.
		assertEquals("saved", 2, new DataInputStream(new ByteArrayInputStream(record())).readInt());
	}

	@Test
	public void job14GameOver() throws Exception {
		toMenu();
		toLevel(4);
		await("slide-in over", () -> !m.photoCanvas.fading);
		// 500 beats every zero in the reset table, so the name prompt must follow.
		m.photoCanvas.score = 500;
		timeOut();
		key(53, 53, 53);
		await("name asked", () -> m.display.getCurrent() instanceof ScoreEntry);
		((TextBox) m.display.getCurrent()).setString("ACE");
		pick("OK");
		await("Top Score", () -> m.display.getCurrent() == m.canvas);
		assertEquals("topscore", m.canvas.screenState);
		assertEquals("ACE", HighScoreTable.names[0]);
		assertEquals(500, HighScoreTable.scores[0]);
		// The record holds unlocked and then name and score pairs in table order, so the first
		// string is the top name.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record()));
		in.readInt();
		assertEquals("saved", "ACE", in.readUTF());
		// The new row may be in its unlit phase in one frame, so a second shot is tried when the
		// first finds no green.
		assertTrue("new row blinks green", has(shot(), 0x00FF00, 107, 121) || has(shot(), 0x00FF00, 107, 121));
		key(53);
		assertEquals("wannacompete", m.canvas.screenState);
	}

	@Test
	public void job15Compete() throws Exception {
		int port = serveScores();
		toMenu();
		toLevel(4);
		await("slide-in over", () -> !m.photoCanvas.fading);
		m.photoCanvas.score = 321;
		timeOut();
		key(53, 53, 53);
		await("name asked", () -> m.display.getCurrent() instanceof ScoreEntry);
		// OK with the empty name still adds the entry and leads to Top Score.
		pick("OK");
		await("Top Score", () -> m.display.getCurrent() == m.canvas);
		key(53);
		assertEquals("wannacompete", m.canvas.screenState);
		key(-6);
		await("compete screen", () -> m.display.getCurrent() == m.competeScreen);
		((TextField) m.competeScreen.get(0)).setString("Zed");
		pick("Submit");
		await("answer", () -> command(m.competeScreen, "Back") != null);
		assertEquals(Arrays.asList("Score submitted"), items(m.competeScreen));
		// The server's list then joins the submitted name and score with "~~".
		assertTrue(fetch(port, "topscores.asp?gameID=AS240320").contains("Zed~~321"));
		pick("Back");
		await("menu", () -> m.display.getCurrent() == m.canvas);
		assertEquals("menu", m.canvas.screenState);
	}

	@Test
	public void job16Submenu() {
		toMenu();
		play(1);
		key(-6);
		await("submenu", () -> m.display.getCurrent() == m.canvas);
		assertEquals("submenu", m.canvas.screenState);
		key(53);
		assertEquals("bestview", m.canvas.screenState);
		key(-7);
		key(56, 53);
		await("continue", () -> m.display.getCurrent() == m.photoCanvas);
		assertEquals("game", m.photoCanvas.stage);
		// pauseApp must bring up the submenu, and startApp afterwards must keep the same canvases
		// rather than build new ones.
		m.pauseApp();
		await("paused to submenu", () -> m.display.getCurrent() == m.canvas && m.canvas.screenState == "submenu");
		AlienSafariCanvas canvas = m.canvas;
		PhotoCanvas game = m.photoCanvas;
		m.startApp();
		assertSame(canvas, m.canvas);
		assertSame(game, m.photoCanvas);
		key(56, 56, 56, 53);
		assertEquals("menu", m.canvas.screenState);
		// With a game under way the menu's first row reads Continue, and choosing it goes back to
		// the game canvas.
		assertEquals("Continue", m.canvas.menuItems[0]);
		key(53);
		await("back in the game", () -> m.display.getCurrent() == m.photoCanvas);
	}
}
