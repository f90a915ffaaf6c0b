/*
 * A photo target ship of one of three types. Its images are loaded by run, it is moved each tick
 * by move, drawn by draw and scored by checkHit against a 60x40 aim box on game.photoCanvas.
 * checkHit asks detectHit to grade the overlap into one of the hitCenter, hitSide or hitEdge
 * flags, turns that flag into randomly jittered points added to the canvas score and photoScore,
 * then clears the flags. The ship reads shared state from game.photoCanvas and game.canvas, and
 * callers wait for loaded before drawing.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShipSprite implements Runnable {
	private AlienSafari_N240_320 game;
	/**
	 * Used only to jitter the points of a hit.
	 */
	private Random random = new Random();
	/**
	 * When true, move adds 4 to offsetX each call; when false, it subtracts 4.
	 */
	boolean facingLeft;
	/**
	 * When true, move subtracts 5 from offsetY each call; when false, it adds 5.
	 */
	boolean flipped;
	private boolean hit;
	/**
	 * hitCenter, hitSide and hitEdge are set by detectHit, read by checkHit and cleared at the end
	 * of each checkHit.
	 */
	private boolean hitCenter;
	private boolean hitSpare;
	private boolean hitSide;
	private boolean hitEdge;
	private boolean hitSpare2;
	/**
	 * Set once run has tried to load the images, even if loading failed.
	 */
	boolean loaded;
	private Image shipImage;
	private Image shipImageAlt;
	/**
	 * Points from the last graded hit, including its jitter.
	 */
	int points;
	private int randomIndex;
	private int randomSign;
	int offsetX;
	int offsetY;
	int frame;
	int moveTimer;
	/**
	 * 1, 2 or 3; picks the images, the draw flips and the hit box size.
	 */
	private int shipType;

	ShipSprite(AlienSafari_N240_320 game, int shipType) {
		this.game = game;
		this.shipType = shipType;
		this.facingLeft = false;
		this.flipped = false;
		this.hit = false;
		this.hitCenter = false;
		this.hitSpare = false;
		this.hitSide = false;
		this.hitEdge = false;
		this.hitSpare2 = false;
		this.loaded = false;
		this.points = 0;
		this.randomIndex = 0;
		this.randomSign = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.frame = 0;
		this.moveTimer = 0;
	}

	/**
	 * Type 1 loads two images that draw alternates between by phase. A load failure is swallowed
	 * and loaded is still set, so an image field can stay null.
	 */
	public final void run() {
		try {
			if (this.shipType == 1) {
				this.shipImage = Image.createImage("/shipa1.png");
				this.shipImageAlt = Image.createImage("/shipa2.png");
			} else if (this.shipType == 2) {
				this.shipImage = Image.createImage("/shipb.png");
			} else if (this.shipType == 3) {
				this.shipImage = Image.createImage("/shipc.png");
			}
		} catch (Exception e) {
		}
		this.loaded = true;
	}

	/**
	 * Each call moves the ship 4 px sideways and 5 px vertically. The frame counter only advances
	 * while the game is neither paused nor showing the result panel, stepping once every 4 ticks through 0 to 10.
	 */
	public final void move() {
		if (this.facingLeft) {
			this.offsetX += 4;
		} else {
			this.offsetX -= 4;
		}
		if (this.flipped) {
			this.offsetY -= 5;
		} else {
			this.offsetY += 5;
		}
		// Position changes even while paused; only the animation counter stops.
		if (!this.game.photoCanvas.paused && !this.game.canvas.showingResult) {
			this.moveTimer += 1;
		}
		if (this.moveTimer >= 4) {
			this.moveTimer = 0;
			this.frame += 1;
			if (this.frame >= 11) {
				this.frame = 0;
			}
		}
	}

	/**
	 * Draws at (baseX + shiftX, baseY + shiftY) with anchor 20, Graphics.TOP | LEFT. Phases 0–1
	 * and 2–3 differ only for type 1; any other phase draws nothing.
	 */
	public final void draw(Graphics graphics, int shiftX,
			boolean flipHorizontal, int baseX, int baseY,
			boolean upright, int phase, int shiftY) {
		DirectGraphics directGraphics = DirectUtils
				.getDirectGraphics(graphics);
		switch (phase) {
		case 0:
		case 1:
			if (this.shipType == 1) {
				graphics.drawImage(this.shipImage, baseX
						+ shiftX, baseY + shiftY, 20);
			} else if (this.shipType == 2) {
				// Nokia DirectGraphics flags: 8192 is FLIP_HORIZONTAL, 16384 is FLIP_VERTICAL, and
				// 24576 is both. So flipHorizontal mirrors the ship sideways and a false upright
				// turns it upside down.
				if ((flipHorizontal) && (upright)) {
					directGraphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20, 8192);
				} else if ((flipHorizontal) && (!upright)) {
					directGraphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20, 24576);
				} else if ((!flipHorizontal) && (!upright)) {
					directGraphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20, 16384);
				} else {
					graphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20);
				}
			} else if (this.shipType == 3) {
				// Type 3 only mirrors sideways; upright has no effect on it.
				if (flipHorizontal) {
					directGraphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20, 8192);
				} else {
					graphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20);
				}
			}
			break;
		case 2:
		case 3:
			if (this.shipType == 1) {
				graphics.drawImage(this.shipImageAlt, baseX
						+ shiftX, baseY + shiftY, 20);
			} else if (this.shipType == 2) {
				if ((flipHorizontal) && (upright)) {
					directGraphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20, 8192);
				} else if ((flipHorizontal) && (!upright)) {
					directGraphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20, 24576);
				} else if ((!flipHorizontal) && (!upright)) {
					directGraphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20, 16384);
				} else {
					graphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20);
				}
			} else if (this.shipType == 3) {
				if (flipHorizontal) {
					directGraphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20, 8192);
				} else {
					graphics.drawImage(this.shipImage, baseX
							+ shiftX, baseY + shiftY, 20);
				}
			}
			break;
		}
	}

	public final void checkHit() {
		// Scoring is skipped once frame reaches 11, but the flags below are still cleared.
		if (this.frame < 11) {
			if (this.shipType == 1) {
				// The target is a 60x40 box centred on the screen plus the aim offset; with a 240
				// wide screen and cameraX 0 it starts at x 90. The ship box adds panOffsetX to offsetX,
				// with an inset and size per type.
				this.hit = detectHit(this.game.photoCanvas.screenWidth / 2
						+ this.game.photoCanvas.cameraX - 30, this.game.photoCanvas.viewHeight
						/ 2 + this.game.photoCanvas.offsetY - 20, 60, 40,
						this.offsetX + this.game.photoCanvas.panOffsetX + 5, this.offsetY
								+ 5, 20, 15);
			} else if ((this.shipType == 2) && (!this.game.photoCanvas.hitFound)) {
				// Types 2 and 3 are only tested while photoCanvas.hitFound is false. When skipped,
				// hit keeps its last value, but the flags were cleared by the previous call, so no
				// points are added.
				this.hit = detectHit(this.game.photoCanvas.screenWidth / 2
						+ this.game.photoCanvas.cameraX - 30, this.game.photoCanvas.viewHeight
						/ 2 + this.game.photoCanvas.offsetY - 20, 60, 40,
						this.offsetX + this.game.photoCanvas.panOffsetX + 5, this.offsetY
								+ 7, 30, 20);
			} else if ((this.shipType == 3) && (!this.game.photoCanvas.hitFound)) {
				this.hit = detectHit(this.game.photoCanvas.screenWidth / 2
						+ this.game.photoCanvas.cameraX - 30, this.game.photoCanvas.viewHeight
						/ 2 + this.game.photoCanvas.offsetY - 20, 60, 40,
						this.offsetX + this.game.photoCanvas.panOffsetX,
						this.offsetY, 28, 12);
			}
			if (this.hit) {
				// nextInt() % 3 lies in -2..2, so the absolute value is 0, 1 or 2. With a sign of
				// ±1 the jitter is one of -10, -5, 0, 5 or 10.
				this.randomIndex = Math
						.abs(this.random.nextInt() % 3);
				if (Math.abs(this.random.nextInt() % 2) == 0) {
					this.randomSign = 1;
				} else {
					this.randomSign = -1;
				}
				// At most one flag is set, because detectHit is an else-if chain. Example: a
				// centre hit with index 2 and sign -1 scores 100 - 10 = 90. Side hits give 40 to
				// 60 and edge hits 15 to 35.
				if (this.hitCenter) {
					this.points = (100 + 5 * (this.randomIndex * this.randomSign));
					// points is always set, but score and photoScore only grow while no hint holds them back.
					if (this.game.photoCanvas.tutorialHintTimer == 0) {
						this.game.photoCanvas.score += this.points;
						this.game.photoCanvas.photoScore += this.points;
					}
				} else if (this.hitSide) {
					this.points = (50 + 5 * (this.randomIndex * this.randomSign));
					if (this.game.photoCanvas.tutorialHintTimer == 0) {
						this.game.photoCanvas.score += this.points;
						this.game.photoCanvas.photoScore += this.points;
					}
				} else if (this.hitEdge) {
					this.points = (25 + 5 * (this.randomIndex * this.randomSign));
					if (this.game.photoCanvas.tutorialHintTimer == 0) {
						this.game.photoCanvas.score += this.points;
						this.game.photoCanvas.photoScore += this.points;
					}
				}
			}
		}
		// Clearing here makes every call grade afresh; a flag left over would score again on a
		// later hit.
		this.hitCenter = false;
		this.hitSpare = false;
		this.hitSide = false;
		this.hitEdge = false;
		this.hitSpare2 = false;
	}

	// Grades how much of the ship box lies inside the 60x40 target box.
	private boolean detectHit(int targetX, int targetY, int targetWidth,
			int targetHeight, int shipX, int shipY, int shipWidth,
			int shipHeight) {
		// The ship must sit horizontally inside the box for the vertical grades: fully inside
		// scores centre, a bottom overhang with at least three quarters of the ship inside scores
		// side, and at least half scores edge. When the ship overhangs the left or right side, the
		// horizontal overhang alone decides: the box edge inside the ship's outer quarter gives
		// side, inside the next quarter gives edge. Ship heights here are at most 20, so a ship
		// crossing the top of the box matches no case. Example: a type 1 box at (95, 150) against
		// a box at (90, 140) scores centre.
		boolean result = false;
		if ((shipX >= targetX)
				&& (shipX + shipWidth <= targetX + 60)
				&& (shipY >= targetY)
				&& (shipY + shipHeight <= targetY + 40)) {
			this.hitCenter = true;
			result = true;
		} else if ((shipX >= targetX)
				&& (shipX + shipWidth <= targetX + 60)
				&& (targetY + 40 >= shipY + shipHeight * 3 / 4)
				&& (shipY + shipHeight >= targetY + 40)) {
			this.hitSide = true;
			result = true;
		} else if ((shipX >= targetX)
				&& (shipX + shipWidth <= targetX + 60)
				&& (targetY + 40 >= shipY + shipHeight / 2)
				&& (shipY + shipHeight * 3 / 4 >= targetY + 40)) {
			this.hitEdge = true;
			result = true;
		} else if ((shipX <= targetX)
				&& (shipX + shipWidth / 4 >= targetX)
				&& (shipY >= targetY)
				&& (shipY + shipHeight <= targetY + 40)) {
			this.hitSide = true;
			result = true;
		} else if ((shipX + shipWidth / 4 <= targetX)
				&& (shipX + shipWidth / 2 >= targetX)
				&& (shipY >= targetY)
				&& (shipY + shipHeight <= targetY + 40)) {
			this.hitEdge = true;
			result = true;
		} else if ((shipX <= targetX)
				&& (shipX + shipWidth / 4 >= targetX)
				&& (targetY + 40 >= shipY + shipHeight * 3 / 4)
				&& (shipY + shipHeight >= targetY + 40)) {
			this.hitSide = true;
			result = true;
		} else if ((shipX + shipWidth / 4 <= targetX)
				&& (shipX + shipWidth / 2 >= targetX)
				&& (targetY + 40 >= shipY + shipHeight * 3 / 4)
				&& (shipY + shipHeight >= targetY + 40)) {
			this.hitEdge = true;
			result = true;
		} else if ((shipX <= targetX)
				&& (shipX + shipWidth / 4 >= targetX)
				&& (targetY + 40 >= shipY + shipHeight / 2)
				&& (shipY + shipHeight * 3 / 4 >= targetY + 40)) {
			this.hitSide = true;
			result = true;
		} else if ((shipX + shipWidth / 4 <= targetX)
				&& (shipX + shipWidth / 2 >= targetX)
				&& (targetY + 40 >= shipY + shipHeight / 2)
				&& (shipY + shipHeight * 3 / 4 >= targetY + 40)) {
			this.hitEdge = true;
			result = true;
		} else if ((shipX + shipWidth * 3 / 4 <= targetX + 60)
				&& (shipX + shipWidth >= targetX + 60)
				&& (shipY >= targetY)
				&& (shipY + shipHeight <= targetY + 40)) {
			this.hitSide = true;
			result = true;
		} else if ((shipX + shipWidth / 2 <= targetX + 60)
				&& (shipX + shipWidth * 3 / 4 >= targetX + 60)
				&& (shipY >= targetY)
				&& (shipY + shipHeight <= targetY + 40)) {
			this.hitEdge = true;
			result = true;
		} else if ((shipX + shipWidth * 3 / 4 <= targetX + 60)
				&& (shipX + shipWidth >= targetX + 60)
				&& (targetY + 40 >= shipY + shipHeight * 3 / 4)
				&& (shipY + shipHeight >= targetY + 40)) {
			this.hitSide = true;
			result = true;
		} else if ((shipX + shipWidth / 2 <= targetX + 60)
				&& (shipX + shipWidth * 3 / 4 >= targetX + 60)
				&& (targetY + 40 >= shipY + shipHeight * 3 / 4)
				&& (shipY + shipHeight >= targetY + 40)) {
			this.hitEdge = true;
			result = true;
		} else if ((shipX + shipWidth * 3 / 4 <= targetX + 60)
				&& (shipX + shipWidth >= targetX + 60)
				&& (targetY + 40 >= shipY + shipHeight / 2)
				&& (shipY + shipHeight * 3 / 4 >= targetY + 40)) {
			this.hitSide = true;
			result = true;
		} else if ((shipX + shipWidth / 2 <= targetX + 60)
				&& (shipX + shipWidth * 3 / 4 >= targetX + 60)
				&& (targetY + 40 >= shipY + shipHeight / 2)
				&& (shipY + shipHeight * 3 / 4 >= targetY + 40)) {
			this.hitEdge = true;
			result = true;
		}
		return result;
	}
}
