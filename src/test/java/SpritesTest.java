import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Rules of the sprites: photo tiers, boxes, attackers and their spawner. */
public class SpritesTest extends Harness {
	@Before
	public void fresh() {
		start();
		toMenu();
	}

	/** Points of a tier: base plus or minus 0, 5 or 10; none for base 0. */
	static void tier(String what, int base, int points) {
		if (base == 0) assertEquals(what, 0, points);
		else assertTrue(what + ": " + points, Math.abs(points - base) <= 10 && points % 5 == 0);
	}

	@Test
	public void shipPhotoTiers() {
		PhotoCanvas g = m.photoCanvas; // the 60x40 frame is at 90,84 with the view centred
		// ship box (20x15) x, y, tier: inside; out below, out left, out right by up to a quarter /
		// half / more; over the top
		int[][] cases = { { 110, 95, 100 }, { 110, 112, 50 }, { 110, 117, 25 }, { 110, 120, 0 }, { 86, 95, 50 }, { 82, 95, 25 },
				{ 78, 95, 0 }, { 132, 95, 50 }, { 137, 95, 25 }, { 142, 95, 0 }, { 110, 80, 0 } };
		for (int[] c : cases) {
			ShipSprite s = new ShipSprite(m, 1);
			s.offsetX = c[0] - 5;
			s.offsetY = c[1] - 5;
			int before = g.score;
			s.checkHit();
			tier("ship at " + c[0] + "," + c[1], c[2], g.score - before);
			assertEquals("photo score too", g.score, g.photoScore);
		}
		ShipSprite s = new ShipSprite(m, 1);
		s.offsetX = 105;
		s.offsetY = 90;
		g.tutorialHintTimer = 1;
		int before = g.score;
		s.checkHit();
		tier("points shown during a hint", 100, s.points);
		assertEquals("but not paid", before, g.score);
		g.tutorialHintTimer = 0;
		g.hitFound = true;
		s = new ShipSprite(m, 2);
		s.offsetX = 105;
		s.offsetY = 90;
		s.checkHit();
		assertEquals("a ship behind the canyon wall scores nothing", 0, s.points);
	}

	@Test
	public void alienPhotoTiers() {
		PhotoCanvas g = m.photoCanvas;
		g.levelId = 1;
		// alien box 20x33 at posX, 125; frame 90, 84 + offsetY, 60x40. posX, offsetY, tier:
		// inside, out below by up to a quarter / half / more, across the left / right edge
		int[][] cases = { { 110, 40, 100 }, { 110, 30, 50 }, { 110, 20, 25 }, { 110, 10, 0 }, { 85, 40, 0 }, { 135, 40, 0 } };
		for (int[] c : cases) {
			AlienSprite a = new AlienSprite(m, 125, 1);
			a.posX = c[0];
			g.offsetY = c[1];
			int before = g.score;
			a.paintAndScore(null);
			tier("alien at " + c[0] + " with offsetY " + c[1], c[2], g.score - before);
		}
		AlienSprite a = new AlienSprite(m, 125, 1);
		a.posX = 110;
		g.offsetY = 40;
		g.hitFound = true;
		int before = g.score;
		a.paintAndScore(null);
		assertEquals("hidden by a rock", before, g.score);
		g.hitFound = false;
		g.healthBlocks = 0;
		a.paintAndScore(null);
		assertEquals("no health left", before, g.score);
	}

	@Test
	public void sceneBoxesOverlapWithEdgesIncluded() {
		for (int[] r : new int[][] { { 8, 8 }, { 10, 6 }, { 6, 9 } }) {
			for (int x = -12; x <= 12; x++) {
				for (int y = -12; y <= 12; y++) {
					for (int w = 0; w <= 10; w++) {
						for (int h = 0; h <= 10; h++) {
							boolean overlap = x <= r[0] && x + w >= 0 && y <= r[1] && y + h >= 0;
							assertEquals(r[0] + "x" + r[1] + " vs " + x + "," + y + " " + w + "x" + h, overlap,
									call(null, PhotoCanvas.class, "rectsOverlap", 0, 0, r[0], r[1], x, y, w, h));
						}
					}
				}
			}
		}
	}

	/** Level 1 running with no attacker about and no spawning. */
	static PhotoCanvas level1() {
		play(1);
		onEventThread(() -> {
			for (AttackerSprite h : attackers()) h.state = 0;
			m.photoCanvas.spawnInterval = 100000;
		});
		return m.photoCanvas;
	}

	/** depthAlien3 on the near layer at x 65, in view, alerted. */
	static void alert() {
		AttackerSprite h = m.depthAlien3;
		h.state = 1;
		h.depth = "near";
		h.alert = true;
		h.idleTimer = 0;
		m.photoCanvas.worldOffsetX = 0;
	}

	@Test
	public void alertedAttackerInViewAttacksUntilHealthIsGone() {
		PhotoCanvas g = level1();
		onEventThread(() -> {
			g.healthBlocks = 2;
			alert();
		});
		await("attack", () -> m.depthAlien3.busy);
		press(54);
		assertEquals("keys held during the attack", "", g.moveDirection);
		release(54);
		await("one block lost", () -> g.healthBlocks == 1 && m.depthAlien3.state == 0);
		assertEquals("8th of the 9 slots turned red", 0x8C653F, rgb(shot(), 81, 314));
		onEventThread(SpritesTest::alert);
		await("game over screen", () -> m.display.getCurrent() == m.canvas);
		assertEquals("gameover", m.canvas.screenState);
	}

	@Test
	public void shotAttackerPaysIntoScoreAndAlienScore() {
		PhotoCanvas g = level1();
		onEventThread(() -> {
			alert();
			m.depthAlien3.alert = false;
			m.depthAlien3.idleTimer = 30;
			g.zoomed = true;
			g.cameraX = -38; // laser at 82, 160: inside the 34x30 box at 65, 148
			g.offsetY = 56;
			g.keyPressed(53);
		});
		await("attacker down", () -> m.depthAlien3.state == 0);
		assertEquals(50, g.alienScore);
		assertEquals(50, g.score);
		assertEquals(9, g.healthBlocks);
	}

	@Test
	public void laserOnAFriendlyWarnsAndAPhotoOfAnAttackerHints() {
		PhotoCanvas g = level1();
		onEventThread(() -> {
			m.rowAlien1.waitTimer = 50; // standing still
			m.rowAlien1.posX = 110 - g.panOffsetX; // its 20x33 box around the laser at 120, 140
			g.offsetY = 36;
			g.zoomed = true;
			g.keyPressed(53);
		});
		await("friendly-fire warning", () -> g.protectHintTimer > 0);
		assertTrue(m.rowAlien1.hit);
		await("warning over", () -> g.protectHintTimer == 0 && !g.shutterFiring);
		onEventThread(() -> {
			alert();
			m.depthAlien3.alert = false;
			m.depthAlien3.idleTimer = 30;
			g.zoomed = false;
			g.cameraX = -38; // the 60x40 frame at 52, 140 takes in the attacker at 65, 148
			g.offsetY = 56;
			g.keyPressed(53);
		});
		await("laser hint", () -> g.tutorialHintTimer > 0);
		onEventThread(() -> { // level 2's type 3 is 16 wide: 112..128 around the laser at 120, 143
			g.levelId = 2;
			AlienSprite narrow = new AlienSprite(m, 125, 3);
			narrow.posX = 112 - g.panOffsetX;
			g.shutterX = 120;
			g.shutterY = 143;
			narrow.checkPlayerHit(null);
			assertTrue("a narrow friendly can be hit", narrow.hit);
		});
	}

	/** Tries the spawner on target alone, both layers scrolled by scroll; returns its state. */
	static int spawn(AttackerSprite target, int scroll, int cameraX) {
		PhotoCanvas g = m.photoCanvas;
		for (AttackerSprite h : attackers()) h.state = 1;
		target.state = 0;
		g.worldOffsetX = g.panOffsetX = scroll;
		g.cameraX = cameraX;
		g.frameCount = 1;
		do {
			g.spawnTimer = g.spawnInterval;
			call(g, PhotoCanvas.class, "spawnAttacker");
		} while (g.spawnTimer != 0);
		return target.state;
	}

	@Test
	public void spawnerPlacesAttackersOffScreenOnly() {
		play(1);
		key(-7); // paused: only this test runs the spawner
		// depthAlien3 stands at 65 + scroll: -51 and 291 are off screen, -50 and 290 not
		int[][] cases = { { -116, 1 }, { -115, 0 }, { 225, 0 }, { 226, 1 } };
		for (int[] c : cases) assertEquals("scroll " + c[0], c[1], spawn(m.depthAlien3, c[0], 0));
	}
}
