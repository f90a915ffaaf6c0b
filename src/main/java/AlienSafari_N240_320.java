import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class AlienSafari_N240_320 extends MIDlet implements Runnable {

	Display display;

	AlienSafariCanvas canvas;
	PhotoCanvas photoCanvas;
	AlienSprite rowAlien1;
	AlienSprite rowAlien2;
	AlienSprite rowAlien3;
	AlienSprite rowAlien4;
	AttackerSprite depthAlien1;
	AttackerSprite depthAlien2;
	AttackerSprite depthAlien3;
	AttackerSprite depthAlien4;
	AttackerSprite depthAlien5;
	ShipSprite canyonAlien1;
	ShipSprite canyonAlien2;
	ShipSprite canyonAlien3;
	ShipSprite canyonAlien4;
	ScoreEntry highScoreScreen;
	ScoreboardForm scoreboardForm;
	CompeteScreen competeScreen;

	String gameId;
	String subscriberId;
	String hash;
	boolean started;
	Image splashImage;

	/**
	 * Guarded by started so a second call after a resume does not start the frame thread twice,
	 * which would throw on an already started Thread.
	 */
	public final void VSERV_BCI_orgApp_Start_001() {
		if (!this.started) {
			try {
				// A missing or unreadable logo is ignored and leaves splashImage null, so drawing code
				// has to allow for that.
				this.splashImage = Image.createImage("/logo.png");
			} catch (Exception e) {
			}

			// Start the frame thread
			new Thread(this).start();

			// Initialise main GUI canvas
			this.display.setCurrent(this.canvas);

			this.started = true;
		}
	}
	
	public final void pauseApp() {
		// Return to the submenu when paused; from the game through its loading bar, which first
		// loads the menu images again.
		this.canvas.screenState = "submenu";
		if (this.display.getCurrent() == this.photoCanvas) {
			this.photoCanvas.transitioning = true;
		} else {
			this.display.setCurrent(this.canvas);
		}
	}

	public final void destroyApp(boolean unconditional) {
	}

	/**
	 * Creates the display and both canvases and reads the application properties; it has to run
	 * before the other start method, which shows the menu canvas created here.
	 */
	public void VSERV_BCI_orgApp_Start_000() {
		// After a resume the canvases already exist and keep the running game.
		if (this.started) {
			return;
		}

		// Get system display object
		this.display = Display.getDisplay(this);
		
		// Create new menu screen
		this.canvas = new AlienSafariCanvas(this);

		// Create new game canvas

		this.photoCanvas = new PhotoCanvas(this);

		this.gameId = getAppProperty("gameID");
		this.subscriberId = getAppProperty("sub_id");
		this.hash = getAppProperty("hash");
	}

	/**
	 * Redraws whichever canvas is shown about 30 times a second; each paint is one game frame.
	 */
	public void run() {
		while (true) {
			Displayable current = this.display.getCurrent();
			if (current instanceof Canvas) {
				((Canvas) current).repaint();
				((Canvas) current).serviceRepaints();
			}
			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected void startApp() {
		// The ad component is handed this MIDlet and its settings; nothing shown here calls the
		// start methods below, so screen setup depends on that component calling back.
		Hashtable vservAdConfigTable = new Hashtable();
		vservAdConfigTable.put("showAt", "both");
		vservAdConfigTable.put("appId_start", "YOUR_APP_ID");
		vservAdConfigTable.put("categoryId", "23");
		vservAdConfigTable.put("viewMandatory_start", "true");
		VSERV_BCI_CLASS_000 ad = new VSERV_BCI_CLASS_000(this, vservAdConfigTable);
		ad.showAtStart();
	}

}
