import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An attacking alien of levels 1 and 2. PhotoCanvas spawns it off screen (state 1) on the near or
 * far layer; once its alert has run without a laser hit while it is in view, it attacks and costs
 * one health block. run loads the images all five share.
 */
public final class AttackerSprite implements Runnable {
	static boolean loaded;
	private static Image bodyImageOne;
	private static Image bodyImageTwo;
	private static Image hitImageOne;
	private static Image hitImageTwo;
	private static Image attackImage;
	private static Image dangerPlate;
	private static Image dangerTextOne;
	private static Image dangerTextTwo;
	private AlienSafari_N240_320 game;
	/**
	 * 0 idle, 1 alive; the spawner sets 1 only while the attacker's spot is off screen.
	 */
	int state;
	/**
	 * "near" moves with worldOffsetX, "far" with panOffsetX. Compared with ==, so only literals.
	 */
	String depth;
	int scrollRef;
	int baseX;
	boolean fromLeft;
	/**
	 * Set while the attacker attacks; PhotoCanvas then holds the scene and the keys.
	 */
	boolean busy;
	boolean hit;
	/**
	 * Counts down while alive; PhotoCanvas starts an alert only at 0.
	 */
	int idleTimer;
	boolean alert;
	/**
	 * Cleared when the game-over screen shows; the attacker then neither draws nor acts.
	 */
	boolean active;
	private int alertTimer;
	private int attackTimer;
	private int hitTimer;

	AttackerSprite(AlienSafari_N240_320 game, int baseX) {
		this.game = game;
		this.baseX = baseX;
		this.depth = "near";
		this.idleTimer = 30;
		this.active = true;
	}

	public final void run() {
		try {
			bodyImageOne = Image.createImage("/enemy1.png");
			bodyImageTwo = Image.createImage("/enemy2.png");
			hitImageOne = Image.createImage("/enemy1hit.png");
			hitImageTwo = Image.createImage("/enemy2hit.png");
			attackImage = Image.createImage("/enemyattack.png");
			dangerPlate = Image.createImage("/dangerplate.png");
			dangerTextOne = Image.createImage("/dangertext1.png");
			dangerTextTwo = Image.createImage("/dangertext2.png");
		} catch (Exception e) {
		}
		loaded = true;
	}

	/**
	 * The laser check: true when the two boxes overlap.
	 */
	static boolean test(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x2 < x1 + w1 && x2 + w2 > x1 && y2 < y1 + h1 && y2 + h2 > y1;
	}

	// Level 1 boxes are 34x30 at y 148 (near) or 90 (far); level 2 boxes 27x36 at y 158 or 100.
	private int x() {
		return this.baseX + (this.depth == "near" ? this.game.photoCanvas.worldOffsetX : this.game.photoCanvas.panOffsetX);
	}

	private int y() {
		return (this.game.photoCanvas.levelId == 1 ? 90 : 100) + (this.depth == "near" ? 58 : 0);
	}

	private int width() {
		return this.game.photoCanvas.levelId == 1 ? 34 : 27;
	}

	/**
	 * Draws the body, or the hit body, which goes idle after 10 frames and pays its points into
	 * the score and the Alien Score.
	 */
	public final void drawBody(Graphics g) {
		if (!this.active) {
			return;
		}
		boolean levelOne = this.game.photoCanvas.levelId == 1;
		Image body = this.hit ? (levelOne ? hitImageOne : hitImageTwo) : (levelOne ? bodyImageOne : bodyImageTwo);
		// The body of an attacker that came from the right is mirrored.
		DirectUtils.getDirectGraphics(g).drawImage(body, x(), y(), Graphics.TOP | Graphics.LEFT, this.fromLeft ? 0 : DirectGraphics.FLIP_HORIZONTAL);
		if (this.state == 0) {
			return;
		}
		if (this.idleTimer > 0) {
			--this.idleTimer;
		}
		if (this.hit && ++this.hitTimer >= 10) {
			this.game.photoCanvas.score += 50;
			this.game.photoCanvas.alienScore += 50;
			this.game.photoCanvas.shotHit = false;
			goIdle();
		}
	}

	/**
	 * Draws the danger sign; a running alert turns into an attack after 60 frames once the attacker
	 * is in view.
	 */
	public final void drawAlert(Graphics g) {
		if (!this.active) {
			return;
		}
		g.drawImage(dangerPlate, x() + width() / 2, y() - 2, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawImage(this.game.photoCanvas.frameCount % 8 < 4 ? dangerTextOne : dangerTextTwo, x() + width() / 2, y() - 4, Graphics.BOTTOM | Graphics.HCENTER);
		if (this.alert && this.state != 0 && ++this.alertTimer >= 60 && x() + width() > 0 && x() < this.game.photoCanvas.screenWidth) {
			this.busy = true;
		}
	}

	/**
	 * Draws the attack in front of the camera; after 20 frames it costs one health block. With
	 * health gone the level ends on the game-over screen, through the game canvas's loading bar.
	 */
	public final void drawFront(Graphics g) {
		if (!this.active || !this.busy) {
			return;
		}
		PhotoCanvas photoCanvas = this.game.photoCanvas;
		g.drawImage(attackImage, photoCanvas.screenWidth / 2, photoCanvas.viewHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		if (++this.attackTimer == 20 && photoCanvas.healthBlocks > 0) {
			--photoCanvas.healthBlocks;
		}
		if (photoCanvas.healthBlocks <= 0) {
			this.game.canvas.screenState = "gameover";
			photoCanvas.drawLoadingBar(g);
		} else if (this.attackTimer >= 20) {
			goIdle();
		}
	}

	private void goIdle() {
		this.state = 0;
		this.hit = false;
		this.alert = false;
		this.busy = false;
		this.alertTimer = 0;
		this.attackTimer = 0;
		this.hitTimer = 0;
		this.idleTimer = 30;
	}
}
