import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class AlienSafari_N240_320 extends MIDlet {

	Display display;

	MenuScreen menu;
	Loader loader;
	GameWorld game;
	AlienSprite alienOne;
	AlienSprite alienTwo;
	AlienSprite alienThree;
	AlienSprite alienFour;
	Timer timerOne;
	Timer timerTwo;
	Timer timerThree;
	Timer timerFour;
	Timer timerFive;
	ShipSprite shipOne;
	ShipSprite shipTwo;
	ShipSprite shipThree;
	ShipSprite shipFour;
	HighScore highScore;
	InputHandler input;
	Scene scene;
	Hud hud;

	String label;
	String title;
	String subtitle;
	boolean started;
	Image logo;

	/**
	 * Guarded by started so a second call after a resume does not start the loader thread twice,
	 * which would throw on an already started Thread.
	 */
	public final void VSERV_BCI_orgApp_Start_001() {
		if (!this.started) {
			try {
				// A missing or unreadable logo is ignored and leaves logo null, so drawing code
				// has to allow for that.
				this.logo = Image.createImage("/logo.png");
			} catch (Exception e) {
			}

			// Start loading thread
			this.loader.start();

			// Initialise main GUI canvas
			this.display.setCurrent(this.menu);

			Assets.load();
			this.started = true;
		}
	}
	
	public final void pauseApp() {
		// Return to the submenu when paused
		this.menu.screen = "submenu";
		this.display.setCurrent(this.menu);
	}

	public final void destroyApp(boolean unconditional) {
	}

	/**
	 * Creates the display, menu, loader, world and input objects; it has to run before the other
	 * start method, which uses the loader and menu created here.
	 */
	public void VSERV_BCI_orgApp_Start_000() {

		// Get system display object
		this.display = Display.getDisplay(this);
		
		// Create new menu screen
		this.menu = new MenuScreen(this);

		// Create new loading screen
		this.loader = new Loader(this);

		// Create new GameWorld object

		this.game = new GameWorld(this);
		
		// Create input handler
		this.input = new InputHandler(this);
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
