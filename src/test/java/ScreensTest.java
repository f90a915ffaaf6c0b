/*
 * Checks the menu canvas around the levels: loading, the state reset on each level load, the pause
 * before the next level, and the compete offer after game over. fresh resets HighScoreTable to one
 * unlocked level and six zero scores, since static fields keep their values between tests in one
 * JVM.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The menu canvas around the levels: loading, level load, level change, submenu, game over. */
public class ScreensTest extends Harness {
	@Before
	public void fresh() {
		HighScoreTable.unlocked = 1;
		HighScoreTable.scores = new int[6];
	}

	@Test
	public void loadingWaitsForEveryMenuImage() throws Exception {
		// Renaming a menu image out of the build output keeps it from loading. The finally block
		// restores it so that later tests find it.
		java.io.File arrow = new java.io.File("target/classes/arrup.png");
		java.io.File away = new java.io.File("target/classes/arrup.png.away");
		assertTrue(arrow.renameTo(away));
		try {
			start();
			frames(60); // the bar is full after 32
			assertEquals("a missing image keeps the loading screen", "loading", m.canvas.screenState);
		} finally {
			assertTrue(away.renameTo(arrow));
		}
	}

	@Test
	public void everyLevelLoadStartsFresh() {
		start();
		toMenu();
		toLevel(1);
		PhotoCanvas g = m.photoCanvas;
		assertEquals("tutorial", g.stage);
		assertEquals(3000, g.timeLeft);
		assertEquals(9, g.healthBlocks);
		key(53);
		await("game", () -> g.stage == "game" && !g.fading);
		key(48);
		press(54);
		frames(3);
		// Sets health, aim, score and alien score to new values, so the next level load must reset
		// all of them except the score.
		onEventThread(() -> {
			g.healthBlocks = 4;
			g.offsetY = 40;
			g.score = 700;
			g.alienScore = 50;
		});
		timeOut();
		key(53);
		// Waits for the private levelAdvance flag. levelChangeWaitsBeforeTheNextLevel shows that
		// an earlier press is not taken.
		await("wait", () -> (Boolean) get(m.canvas, "levelAdvance"));
		key(53);
		enter();
		assertEquals(2, g.levelId);
		assertEquals("tutorial", g.stage);
		assertEquals(3000, g.timeLeft);
		assertEquals(9, g.healthBlocks);
		assertEquals(10, g.spawnInterval);
		assertEquals("score carried", 700, g.score);
		assertEquals(0, g.alienScore);
		assertFalse(g.zoomed || g.fading || g.transitioning);
		assertEquals("", g.moveDirection);
		assertArrayEquals("scroll, aim, end ticks", new int[5], new int[] { g.worldOffsetX, g.panOffsetX, g.cameraX, g.offsetY, g.endTicks });
		assertEquals(-111, g.hudOffsetY);
	}

	@Test
	public void levelChangeWaitsBeforeTheNextLevel() {
		start();
		toMenu();
		play(1);
		timeOut();
		key(53);
		frames(10); // the wait is 30 frames on this screen
		key(53);
		assertEquals("levelchange", m.canvas.screenState);
	}

	@Test
	public void gameOverWithoutANewHighScoreOffersToCompete() {
		start();
		// The score of 100 set below is lower than each of the first five entries.
		HighScoreTable.scores = new int[] { 900, 800, 700, 600, 500, 0 };
		toMenu();
		toLevel(4);
		await("slide-in over", () -> !m.photoCanvas.fading);
		m.photoCanvas.score = 100;
		timeOut();
		key(53, 53, 53);
		assertEquals("wannacompete", m.canvas.screenState);
	}
}
