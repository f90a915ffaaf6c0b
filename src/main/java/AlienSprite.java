/*
 * Moves one walking alien along a strip, scores it when the photo frame catches it, and detects a
 * laser hit on it, all against state held by the owner's photo canvas. The run method loads the
 * image set for the type, and loaded only becomes true afterwards. Each frame a caller can step
 * updateWalk to move and pause the alien, run checkPlayerHit for the laser and paintAndScore for a
 * photo, then draw it. hitTestTier sets tier flags that paintAndScore reads and then clears within
 * the same call, so the two must run together. Scores are added straight into the canvas's score
 * and photoScore.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A walking alien that loads its walk images on a background thread, paces between x limits, stops
 * now and then near spawn areas, and can be hit by the laser or scored on by a photo.
 */
public final class AlienSprite implements Runnable {
	/**
	 * Shared game owner; every method reaches the photo canvas through it for pan, camera, level,
	 * health and score.
	 */
	AlienSafari_N240_320 owner;
	/**
	 * Position before panning: screen x is panOffsetX plus posX, and updateWalk clamps it to the
	 * range -380 to 600.
	 */
	int posX;
	int baseY;
	/**
	 * Values 1 to 4 pick both the image set and the hit box sizes; any other value loads and draws
	 * nothing.
	 */
	int type;
	/**
	 * Together with magnitude this gives a random spread of 0, 5 or 10 points either way around a
	 * tier's base score.
	 */
	int sign;
	/**
	 * Animation counter from 0 to 11, advanced only while the alien is not waiting.
	 */
	int frame;
	int points;
	int magnitude;
	/**
	 * Ticks left in a pause; while it is above zero the alien stays put on frame 3.
	 */
	int waitTimer;
	/**
	 * Negative cooldown that counts up to zero after a pause; during it no new pause can start.
	 */
	int recoverTimer;
	/**
	 * Quality flags written by hitTestTier, read by paintAndScore and cleared at the end of each
	 * paintAndScore call.
	 */
	boolean hitTier100;
	boolean hitTier75;
	boolean hitTier50;
	boolean hitTier25;
	boolean hitTier10;
	/**
	 * Set once the alien overlaps a spawn area and kept until a cooldown ends, so a pause can
	 * start on a later frame.
	 */
	boolean inRange;
	boolean facingLeft;
	boolean hitThisFrame;
    boolean hit;
	/**
	 * Becomes true even when loading failed, so it marks that loading ended, not that every image
	 * exists.
	 */
	boolean loaded;
	Image walkImageOne;
	Image walkImageTwo;
	Image walkImageThree;
	Image altImageOne;
	Image altImageTwo;
	Image altImageThree;
	Random random = new Random();
	
	AlienSprite(AlienSafari_N240_320 owner, int baseY, int type) {
		this.owner = owner;
		this.baseY = baseY;
		this.type = type;
		this.posX = 0;
		this.sign = 0;
		this.frame = 0;
		this.points = 0;
		this.magnitude = 0;
		this.waitTimer = 0;
		this.recoverTimer = 0;
		this.hitTier100 = false;
		this.hitTier75 = false;
		this.hitTier50 = false;
		this.hitTier25 = false;
		this.hitTier10 = false;
		this.inRange = false;
		this.facingLeft = false;
		this.hitThisFrame = false;
		this.hit = false;
		this.loaded = false;
	}
	
	/**
	 * Types 1 and 3 fill the walk images and types 2 and 4 fill the alternate images; draw
	 * reads the matching set. Failures are ignored, and loaded is set in any case.
	 */
	public final void run() {
		try {
			// Either chain of tests can match, but for a type from 1 to 4 exactly one branch
			// loads.
			if (this.type == 1) {
				this.walkImageOne = Image.createImage("/alien1walk1.png");
				this.walkImageTwo = Image.createImage("/alien1walk2.png");
				this.walkImageThree = Image.createImage("/alien1walk3.png");
			}
			else if (this.type == 2) {
				this.altImageOne = Image.createImage("/alien2walk1.png");
				this.altImageTwo = Image.createImage("/alien2walk2.png");
				this.altImageThree = Image.createImage("/alien2walk3.png");
			}
			if (this.type == 3) {
				this.walkImageOne = Image.createImage("/alien3walk1.png");
				this.walkImageTwo = Image.createImage("/alien3walk2.png");
				this.walkImageThree = Image.createImage("/alien3walk3.png");
			}
			else if (this.type == 4) {
				this.altImageOne = Image.createImage("/alien4walk1.png");
				this.altImageTwo = Image.createImage("/alien4walk2.png");
				this.altImageThree = Image.createImage("/alien4walk3.png");
			}
		}
		catch (Exception ex) {
		}
		this.loaded = true;
	}
	
	/**
	 * mod sets the step rate and must not be zero, since the remainder would throw
	 * ArithmeticException; with mod 3 the alien moves offset pixels on frames 0, 3, 6 and 9 of
	 * each 12-frame cycle.
	 */
	public final void updateWalk(Graphics g, int mod, int offset) {
		if (this.waitTimer == 0) {
			++this.frame;
			if (this.frame >= 12) {
				this.frame = 0;
			}
			// Despite the flag's name, true makes posX grow toward 600, and false makes it shrink
			// toward -380.
			if (this.facingLeft) {
				if (this.frame % mod == 0) {
					this.posX += offset;
				}
				if (this.posX >= 600) {
					this.facingLeft = false;
					this.posX = 600;
				}
			}
			else {
				if (this.frame % mod == 0) {
					this.posX -= offset;
				}
				if (this.posX <= -380) {
					this.facingLeft = true;
					this.posX = -380;
				}
			}
		}
		if (this.recoverTimer == 0) {
			if (!this.inRange) {
				// The three spawn boxes sit at -240, 20 and 270 plus the pan; the alien box uses a
				// fixed y of 133 rather than baseY, so the vertical test always passes and only x
				// decides.
				this.inRange = this.overlapsAny(g, -240 + this.owner.photoCanvas.panOffsetX, 133, 30, 34, this.owner.photoCanvas.panOffsetX + this.posX, 133, 20, 33);
			}
			if (!this.inRange) {
				this.inRange = this.overlapsAny(g, 20 + this.owner.photoCanvas.panOffsetX, 133, 30, 34, this.owner.photoCanvas.panOffsetX + this.posX, 133, 20, 33);
			}
			if (!this.inRange) {
				this.inRange = this.overlapsAny(g, 270 + this.owner.photoCanvas.panOffsetX, 133, 30, 34, this.owner.photoCanvas.panOffsetX + this.posX, 133, 20, 33);
			}
		}
			
		// Math.abs of a remainder by 10 gives 0 to 9, so an idle alien in range starts a pause on
		// about one frame in ten.
		if (this.inRange && this.waitTimer == 0 && this.recoverTimer == 0 && Math.abs(this.random.nextInt() % 10) == 0) {
			// Pauses last 0 to 59 ticks; the decrement below runs in the same call, so a draw of 1
			// ends the pause at once and a draw of 0 never starts one.
			this.waitTimer = Math.abs(this.random.nextInt() % 60);
		}
		if (this.waitTimer > 0) {
			--this.waitTimer;
			this.frame = 3;
			if (this.waitTimer == 0) {
				// A 60-tick cooldown follows each pause, and the alien then walks off in a random
				// direction.
				this.recoverTimer = -60;
				int rand = Math.abs(this.random.nextInt() % 2);
				if (rand == 0) {
					this.facingLeft = false;
				}
				else {
					this.facingLeft = true;
				}
			}
		}
		if (this.recoverTimer < 0) {
			++this.recoverTimer;
			if (this.recoverTimer == 0) {
				// Clearing inRange lets the spawn check above run again on the next call.
				this.inRange = false;
			}
		}
	}
	
	/**
	 * The laser counts as hitting this friendly alien only when the 16 by 16 box around its point
	 * lies strictly inside the alien box; for the 16-wide type 3 the box is 8 by 16, so it can fit.
	 * On level 2 only types 3 and 4 can be hit, and hit keeps its old value when no check runs.
	 */
	public final void checkPlayerHit (Graphics g) {
		if (this.owner.photoCanvas.levelId == 1) {
			// Example: the alien at screen x 100 spans 100 to 120, and shutterX 110 gives a laser
			// box of 102 to 118, so the x test passes; the hit is also skipped when a rock has
			// already been found this frame.
			if (this.owner.photoCanvas.healthBlocks > 0 && !this.owner.photoCanvas.hitFound) {
			// Did the laser hit this friendly alien?
			this.hit = this.insideBox(g, this.owner.photoCanvas.panOffsetX+this.posX, this.baseY, 20, 33, this.owner.photoCanvas.shutterX-8, this.owner.photoCanvas.shutterY-8, 16, 16);
			}
		}
		else if (this.owner.photoCanvas.levelId == 2) {
			if (this.type == 3) {
				if (this.owner.photoCanvas.healthBlocks > 0 && !this.owner.photoCanvas.hitFound) {
				// Did the laser hit this friendly alien?
				this.hit = this.insideBox(g, this.owner.photoCanvas.panOffsetX+this.posX, this.baseY, 16, 36, this.owner.photoCanvas.shutterX-4, this.owner.photoCanvas.shutterY-8, 8, 16);
				}
			}
			else if (type == 4) {
				if (this.owner.photoCanvas.healthBlocks > 0 && !this.owner.photoCanvas.hitFound) {
				// Did the laser hit this friendly alien?
				this.hit = this.insideBox(g, this.owner.photoCanvas.panOffsetX+this.posX, this.baseY, 28, 39, this.owner.photoCanvas.shutterX-8, this.owner.photoCanvas.shutterY-8, 16, 16);
				}
			}
		}
	}

	public final boolean insideBox(Graphics g, int bigX, int bigY, int bigW, int bigH, int smallX, int smallY, int smallW, int smallH)
	{
		boolean isInside = false;
		// Every comparison is strict, so a small box touching an edge of the big box does not
		// count as inside.
		if (smallX > bigX && smallX+smallW < bigX+bigW && smallY > bigY && smallY+smallH < bigY+bigH)
		{
			isInside = true;
		}
		
		return isInside;
	}
	
	/**
	 * Same scoring as the ship, but skipped while health is gone or a rock hides the frame; on
	 * level 2 only types 3 and 4 can be scored on, and points are held back while the laser hint
	 * shows.
	 */
	public final void paintAndScore(Graphics g) {
		if (this.owner.photoCanvas.healthBlocks > 0 && !this.owner.photoCanvas.hitFound) {
			if (this.owner.photoCanvas.levelId == 1) {
				// The photo frame is a 60 by 40 box centred on the screen middle and moved by
				// cameraX and offsetY.
				this.hitThisFrame = this.hitTestTier(g, this.owner.photoCanvas.screenWidth / 2 + this.owner.photoCanvas.cameraX - 30, this.owner.photoCanvas.viewHeight / 2 + this.owner.photoCanvas.offsetY - 20, 60, 40, this.owner.photoCanvas.panOffsetX+this.posX, this.baseY, 20, 33);
			}
			else if (this.owner.photoCanvas.levelId == 2) {
				if (type == 3) {
					this.hitThisFrame = this.hitTestTier(g, this.owner.photoCanvas.screenWidth / 2 + this.owner.photoCanvas.cameraX - 30, this.owner.photoCanvas.viewHeight / 2 + this.owner.photoCanvas.offsetY - 20, 60, 40, this.owner.photoCanvas.panOffsetX+this.posX, this.baseY + 5, 16, 30);
				}
				else if (type == 4) {
						this.hitThisFrame = this.hitTestTier(g, this.owner.photoCanvas.screenWidth / 2 + this.owner.photoCanvas.cameraX - 30, this.owner.photoCanvas.viewHeight / 2 + this.owner.photoCanvas.offsetY - 20, 60, 40, this.owner.photoCanvas.panOffsetX+this.posX, this.baseY + 2, 28, 34);
						}
			}
			else if (this.owner.photoCanvas.levelId == 3) {
				if (type == 1 || type == 2) {
						this.hitThisFrame = this.hitTestTier(g, this.owner.photoCanvas.screenWidth / 2 + this.owner.photoCanvas.cameraX - 30, this.owner.photoCanvas.viewHeight / 2 + this.owner.photoCanvas.offsetY - 20, 60, 40, this.owner.photoCanvas.panOffsetX+this.posX, this.baseY, 20, 33);
				}
				else if (type == 3) {
					this.hitThisFrame = this.hitTestTier(g, this.owner.photoCanvas.screenWidth / 2 + this.owner.photoCanvas.cameraX - 30, this.owner.photoCanvas.viewHeight / 2 + this.owner.photoCanvas.offsetY - 20, 60, 40, this.owner.photoCanvas.panOffsetX+this.posX, this.baseY + 5, 16, 30);
				}
				else if (type == 4) {
					this.hitThisFrame = this.hitTestTier(g, this.owner.photoCanvas.screenWidth / 2 + this.owner.photoCanvas.cameraX - 30, this.owner.photoCanvas.viewHeight / 2 + this.owner.photoCanvas.offsetY - 20, 60, 40, this.owner.photoCanvas.panOffsetX+this.posX, this.baseY + 2, 28, 34);
				}
			}
			// hitThisFrame keeps its previous value when no test runs, but since every tier flag
			// is already cleared, no points follow from it.
			if (this.hitThisFrame) {	
				// Example: tier 100 with magnitude 2 and sign -1 gives 100 - 10 = 90, so this tier
				// scores from 90 to 110.
				this.magnitude = Math.abs(this.random.nextInt() % 3);
				int rand = Math.abs(this.random.nextInt() % 2);
				if (rand == 0){
					this.sign = 1;
				}
				else{
					this.sign = -1;
				}
				if (this.hitTier100) {
					this.points = 100 + (this.magnitude * this.sign * 5);
					// Points are still worked out while the tutorial hint shows, but they are only
					// added once its timer is zero.
					if (this.owner.photoCanvas.tutorialHintTimer == 0) {
						this.owner.photoCanvas.score+=points;
						this.owner.photoCanvas.photoScore+=points;
					}
				}
				else if (this.hitTier75) {
					this.points = 75 + (this.magnitude * this.sign * 5);
					if (this.owner.photoCanvas.tutorialHintTimer == 0) {
						this.owner.photoCanvas.score+=points;
						this.owner.photoCanvas.photoScore+=points;
					}
				}
				else if (this.hitTier50) {
					this.points = 50 + (this.magnitude * this.sign * 5);
					if (this.owner.photoCanvas.tutorialHintTimer == 0) {
						this.owner.photoCanvas.score+=points;
						this.owner.photoCanvas.photoScore+=points;
					}
				}
				else if (this.hitTier25) {
					this.points = 25 + (this.magnitude * this.sign * 5);
					if (this.owner.photoCanvas.tutorialHintTimer == 0) {
						this.owner.photoCanvas.score+=points;
						this.owner.photoCanvas.photoScore+=points;
					}
				}
				else if (this.hitTier10) {
					this.points = 10 + (this.magnitude * this.sign * 5);
					if (this.owner.photoCanvas.tutorialHintTimer == 0) {
						this.owner.photoCanvas.score+=points;
						this.owner.photoCanvas.photoScore+=points;
					}
				}
			}
		}
					
		// Cleared in every call, hit or not, so a tier from an earlier test cannot score again.
		this.hitTier100 = false;
		this.hitTier75 = false;
		this.hitTier50 = false;
		this.hitTier25 = false;
		this.hitTier10 = false;
	}
	
	/**
	 * x is index plus extraX, y is baseY plus flipX, and extraY picks the frame; anchor 20 places
	 * the image by its top-left corner.
	 */
	public final void draw(Graphics g, int index, boolean intVal, int extraX, int extraY, int flipX) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		if (intVal) {
			// Walk frames for types 1 and 3
			if (this.type == 1 || this.type == 3) {
				// Frames 0 to 2 show image one, 3 to 5 image two, 6 to 8 image three and 9 to 11
				// image two again, a back-and-forth walk; 12 or more draws nothing.
				if (extraY < 3) {
					g.drawImage(this.walkImageOne, index + extraX, this.baseY + flipX, 20);
				}
				else if (extraY < 6) {
					g.drawImage(this.walkImageTwo, index + extraX, this.baseY + flipX, 20);
				}
				else if (extraY < 9) {
					g.drawImage(this.walkImageThree, index + extraX, this.baseY + flipX, 20);
				}
				else if (extraY < 12) {
					g.drawImage(this.walkImageTwo, index + extraX, this.baseY + flipX, 20);
				}
			}
			// Walk frames for types 2 and 4
			else if (this.type == 2 || this.type == 4) {
				if (extraY < 3) {
					g.drawImage(this.altImageOne, index + extraX, this.baseY + flipX, 20);
				}
				else if (extraY < 6) {
					g.drawImage(this.altImageTwo, index + extraX, this.baseY + flipX, 20);
				}
				else if (extraY < 9) {
					g.drawImage(this.altImageThree, index + extraX, this.baseY + flipX, 20);
				}
				else if (extraY < 12) {
					g.drawImage(this.altImageTwo, index + extraX, this.baseY + flipX, 20);
				}
			}
		}
		else if (this.type == 1 || this.type == 3) {
			// Mirrored walk frames for types 1 and 3
			if (extraY < 3) {
				dg.drawImage(this.walkImageOne, index + extraX, this.baseY + flipX, 20, 8192);
			}
			else if (extraY < 6) {
				dg.drawImage(this.walkImageTwo, index + extraX, this.baseY + flipX, 20, 8192);
			}
			else if (extraY < 9) {
				dg.drawImage(this.walkImageThree, index + extraX, this.baseY + flipX, 20, 8192);
			}
			else if (extraY < 12) {
				dg.drawImage(this.walkImageTwo, index + extraX, this.baseY + flipX, 20, 8192);
			}
		}
		// Mirrored walk frames for types 2 and 4
		else if (this.type == 2 || this.type == 4) {
			if (extraY < 3) {
				dg.drawImage(this.altImageOne, index + extraX, this.baseY + flipX, 20, 8192);
			}
			else if (extraY < 6) {
				dg.drawImage(this.altImageTwo, index + extraX, this.baseY + flipX, 20, 8192);
			}
			else if (extraY < 9) {
				dg.drawImage(this.altImageThree, index + extraX, this.baseY + flipX, 20, 8192);
			}
			else if (extraY < 12) {
				dg.drawImage(this.altImageTwo, index + extraX, this.baseY + flipX, 20, 8192);
			}
		}
	}
	
	public final boolean overlapsAny(Graphics g, int spawnX, int spawnY, int spawnW, int spawnH, int providedX, int providedY, int providedW, int providedH) {
		boolean compareTest = false;
		// Vertically the alien must lie inside the spawn box; horizontally it may lie fully
		// inside, have its left edge inside, or have its right edge inside. Example: spawn 20 to
		// 50 and alien 45 to 65 pass through the second case.
		if (providedX >= spawnX && providedX+providedW <= spawnX+spawnW && providedY >= spawnY && providedY+providedH <= spawnY+spawnH) {
			compareTest = true;
		}
		else if (providedX >= spawnX && spawnX+spawnW >= providedX && providedY >= spawnY && providedY+providedH <= spawnY+spawnH) {
			compareTest = true;
		}
		else if (providedX+providedW >= spawnX && providedX+providedW <= spawnX+spawnW && providedY >= spawnY && providedY+providedH <= spawnY+spawnH) {
			compareTest = true;
		}
		return compareTest;
	}

	public final boolean hitTestTier(Graphics g, int compX1, int screenY, int width, int height, int compX2, int compY2, int compWidth, int compHeight) {
		boolean hitTest = false;
		// A full tier needs the alien box wholly inside the frame box, edges included.
		if (compX2 >= compX1 && compX2+compWidth <= compX1+width && compY2 >= screenY && compY2+compHeight <= screenY+height) {
			this.hitTier100 = true;
			hitTest = true;
		}
		else if (compX2 >= compX1 && compX2+compWidth <= compX1+width && screenY+height >= compY2+(3*compHeight)/4 &&  compY2+compHeight >= screenY+height) {
			this.hitTier50 = true;
			hitTest = true;
		}
		else if (compX2 >= compX1 && compX2+compWidth <= compX1+width && screenY+height >= compY2+compHeight/2 && compY2+(3*compHeight)/4 >= screenY+height) {
			this.hitTier25 = true;
			hitTest = true;
		}
		return hitTest;
	}
}
