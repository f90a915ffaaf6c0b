/*
 * Runs every screen of the game except live play, as a state machine keyed by the screenState
 * string. The states cover splash loading, intro, main menu, in-game submenu, story and level
 * text, level select, per-level loading, result and game-over panels, top scores and info pages.
 * paint draws the current state and also advances it one step per call, so bars, animations and
 * staged image or sprite creation move only as fast as the canvas is repainted. keyPressed and
 * keyReleased change screenState and the cursor and scroll fields that paint reads next. The
 * levelload and nullingimages states prepare PhotoCanvas and the sprites held on the midlet before
 * handing the display to PhotoCanvas.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Extends Nokia's FullCanvas, which fills the whole display and carries no commands, so paint
 * draws its own soft-key labels such as "Back" and "Continue".
 */
public final class AlienSafariCanvas extends FullCanvas implements Runnable
{
  /**
   * Shared hub for the other screens: this class reads and writes photoCanvas, display, the sprite
   * fields and splashImage through it.
   */
  private AlienSafari_N240_320 midlet;
  private int screenWidth;
  private int screenHeight;
  /**
   * One cursor shared by the main menu (8 items), the submenu (5) and the level list (4). Entering
   * any of these screens sets it back to 0 so it never points past the shorter lists.
   */
  int menuIndex;
  /**
   * Rises by 5 per painted frame and means something different in each state. On the loading
   * screen it is the bar width in pixels, up to the splash width. On startgame and levelload it is
   * the stage number, 0, 5 … 75, capped at 80. On nullingimages it is the bar fill. Each state
   * that uses it is entered with it set to 0.
   */
  int progress;
  /**
   * Zero or negative. Scrolling text line i is drawn at base + 15 * i + scrollOffset, so more
   * negative values show later lines.
   */
  int scrollOffset;
  /**
   * 0 means idle, 1 scrolls up toward offset 0 and 2 scrolls down. keyPressed sets it and
   * keyReleased clears it, so holding a key scrolls 5 pixels per frame.
   */
  private int scrollDirection;
  /**
   * Raised on every paint. The modulo tests on it make things blink (% 8, % 10) and pace
   * animations (% 2, % 9).
   */
  private int frameCounter;
  /**
   * Index 0 to 7 into the eight planet images of the level screen.
   */
  private int animFrame;
  /**
   * Offsets of the crosshair lines from the map's top-left corner at (40, 5). keyPressed sets
   * their start corner and paint moves them.
   */
  private int lineX;
  private int lineY;
  /**
   * Frames of static left on the level list. It is also the height in pixels of the band of random
   * lines. While it is above 0 the selected level name stays white.
   */
  private int flashCounter;
  /**
   * Frames the scan line has rested at one end of its sweep; it resumes at 10.
   */
  private int pauseTimer;
  /**
   * Frames waited after both crosshair lines arrive; the level loads at 10.
   */
  private int transitionTimer;
  /**
   * Scan-line position in 6-pixel steps, bouncing between -1 and 25.
   */
  private int sweepOffset;
  private Image introImage;
  Image      backgroundImage;
  Image      arrowUpImage;
  Image      arrowDownImage;
  Image      selectorImage;
  private Image menuScreenImage;
  private Image menuTvImage;
  private Image scanlineImage;
  private Image planetImage;
  private Image planet0Image;
  private Image planet1Image;
  private Image planet2Image;
  private Image planet3Image;
  private Image planet4Image;
  private Image planet5Image;
  private Image planet6Image;
  private Image planet7Image;
  private Image lockImage;
  private Image hallOfFameImage;
  /**
   * Every assignment in this class uses a string literal, and Java interns literals, so the ==
   * tests and the equals tests below agree for these values.
   */
  String screenState;
  /**
   * Entry 0 switches between "Start Game" and "Continue" and entry 2 between "Sound On" and "Sound
   * Off". keyPressed compares these exact texts, so rewording them changes behaviour.
   */
  String[] menuItems;
  private String[] submenuItems;
  private String[] startGameLines;
  private String[] levelNames;
  private String[] gustavText;
  private String[] melasText;
  private String[] whiteSandText;
  private String[] seaText;
  /**
   * Indexed by levelId - 1, in the same order as levelNames.
   */
  private String[][] levelTexts;
  private String[] levelText;
  private String[] aboutLines;
  private String[] hofLines;
  private String[] competeLines;
  private String[] instructionLines;
  /**
   * When set, the row at HighScoreTable.newEntryIndex blinks on the top-score table. It is cleared
   * when that screen moves on to wannacompete.
   */
  boolean topScoreHighlight;
  /**
   * On levelchange and gameover it switches drawResultPanel from the score lines to the best
   * photo. The submenu's Best Photo entry also sets it before opening bestview.
   */
  boolean showingResult;
  private boolean sweepUp;
  /**
   * Once set, the planet stops turning, the scan line is hidden and the crosshair animation runs.
   */
  private boolean levelSelected;
  private boolean sweepPaused;
  private boolean lineXDone;
  private boolean lineYDone;
  /**
   * Set after 30 frames on levelchange. Until then, the key press that moves to the next level
   * does nothing.
   */
  private boolean levelAdvance;
  /**
   * Second step of the game-over sequence: the closing text replaces the result panel.
   */
  private boolean gameOverTextShown;
  /**
   * run sets this only after all five menu images have loaded, and the loading screen waits for
   * it.
   */
  private boolean assetsLoaded;
  /**
   * Package-visible and null if creation failed. Every call on it here sits inside a catch, so a
   * missing player only means silence.
   */
  Player introPlayer;
  private Player clickPlayer;
  private Random random;
  
  AlienSafariCanvas(final AlienSafari_N240_320 midlet) {
    // Starting in loading makes the first paint start the loader thread.
    this.screenState = "loading";
    this.menuItems = new String[] { "Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Starfield Studio", "Mobile Space", "Exit" };
    this.submenuItems = new String[] { "Best Photo", "Continue", "New Game", "Menu", "Exit" };
    this.startGameLines = new String[] { "We are not", "alone anymore.", "Telescopic studies", "of the planet Arian", "have confirmed", "alien life form", "at 4 locations", "on the planet.", "As a", "pioneering astronaut,", "you have been", "assigned to", "make contact", "and document", "your sightings", "for anxious millions", "back on Earth.", "Armed with a", "special camera", "and a laser gun", "for protection,", "you set out on", "your Alien Safari." };
    this.levelNames = new String[] { "Gustav Crater", "Melas Volcanus", "White Plains", "Sea of Sand" };
    this.gustavText = new String[] { "Gustav crater", "has been chosen", "as the location", "for your", "first contact.", "Your mission is", "to photograph", "the alien life form", "from afar.", "Your laser gun", "will protect you", "against some of the", "dangerous", "alien species.", "Shoot them to survive." };
    this.melasText = new String[] { "The gigantic", "red volcano", "dominates", "the horizon", "at this location", "and is known to be", "the territory of the", "most evolved species,", "named the Agnitio", "for the knowledge", "they hold.", "But beware", "the Predatus,", "an extremely violent,", "flesh eating species." };
    this.whiteSandText = new String[] { "Your mission", "is to take snaps", "of all the species", "in this rocky terrain.", "The quality of", "your photographs", "may get you inducted", "into the", "NASA hall of fame." };
    this.seaText = new String[] { "Located at the edge", "of a giant canyon,", "the sea of sands", "is possibly the only", "place you can study", "the aliens", "in their spacecraft.", "Capture this", "unusual spectacle", "and", "complete your mission." };
    this.levelTexts = new String[][] { this.gustavText, this.melasText, this.whiteSandText, this.seaText };
    this.aboutLines = new String[] { "Alien Safari Mobile", "", "www.starfieldstudio.example", "(c) 2007 Starfield Studio", "All Rights Reserved.", "", "Starfield Studio Presents", "Alien Safari", "", "In case of technical", "problems, please", "contact Starfield Studio at", "support@starfieldstudio.example" };
    this.hofLines = new String[] { "Retrieval of", "Global Scorecard", "will depend upon", "carrier networks", "and", "handset capability." };
    this.competeLines = new String[] { "Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)" };
    this.instructionLines = new String[] { "You are armed", "with a gun", "as well as", "a camera", "(use 0 key", "to toggle between", "gun and camera).", "Use the gun", "to shoot down", "nasty aliens", "and use the camera", "to shoot images", "of friendly aliens." };
    this.showingResult = false;
    this.random = new Random();
    this.midlet = midlet;
    // Screen size is read once here, and all later layout uses these cached values.
    this.screenWidth = this.getWidth();
    this.screenHeight = this.getHeight();
    Resources.init();
    this.menuIndex = 0;
    this.progress = 0;
    this.scrollDirection = 0;
    this.frameCounter = 0;
  }
  
  /**
   * Runs on the thread started from the first loading frame. The images load first, and a failure
   * in any of them skips the rest and leaves assetsLoaded false. The two sound players sit in
   * separate try blocks, so a failure with one does not stop the other. A player that fails to
   * build stays null, which the click-sound guards test for.
   */
  public final void run() {
    try {
      this.introImage = Image.createImage("/intro.png");
      this.backgroundImage = Image.createImage("/bg.png");
      this.arrowUpImage = Image.createImage("/arrup.png");
      this.arrowDownImage = Image.createImage("/arrdown.png");
      this.selectorImage = Image.createImage("/shipc.png");
      this.assetsLoaded = true;
    }
    catch (Exception ex) {}
    try {
      this.introPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/intro.mid"), "audio/midi");
      this.introPlayer.prefetch();
      this.introPlayer.realize();
    }
    catch (IOException ex2) {}
    catch (MediaException ex3) {}
    try {
      this.clickPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/click.mid"), "audio/midi");
      this.clickPlayer.prefetch();
      this.clickPlayer.realize();
    }
    catch (IOException ex4) {}
    catch (MediaException ex5) {}
  }
  
  public final void paint(final Graphics graphics) {
    // Chooses the backdrop. Loading gets plain black, intro draws its own full-screen image, and
    // nullingimages is skipped because it releases backgroundImage. Every other state draws bg.png
    // first, with anchor 20 (TOP | LEFT).
    if (this.screenState == "loading") {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    }
    else if (this.screenState != "intro" && this.screenState != "nullingimages") {
      graphics.drawImage(this.backgroundImage, 0, 0, 20);
    }
    ++this.frameCounter;
    if (this.screenState.equals("loading")) {
      // progress is 0 only on the first loading frame, because it rises by 5 later in the same
      // call, so the loader thread starts once.
      if (this.progress == 0) {
        new Thread(this).start();
      }
      // Anchor 3 (HCENTER | VCENTER) centres the splash on the screen.
      graphics.drawImage(this.midlet.splashImage, this.screenWidth / 2, this.screenHeight / 2, 3);
      graphics.setColor(255, 255, 255);
      // A white track as wide as the splash, 10 pixels below it. The blue fill over it is progress
      // pixels wide.
      graphics.fillRect(this.screenWidth / 2 - this.midlet.splashImage.getWidth() / 2, this.screenHeight / 2 + this.midlet.splashImage.getHeight() / 2 + 10, this.midlet.splashImage.getWidth(), 5);
      graphics.setColor(0, 0, 255);
      graphics.fillRect(this.screenWidth / 2 - this.midlet.splashImage.getWidth() / 2, this.screenHeight / 2 + this.midlet.splashImage.getHeight() / 2 + 10, this.progress, 5);
      this.progress += 5;
      // The state moves on only when the bar is full and run has finished the images. For example,
      // a 100-pixel-wide splash fills in 20 frames. If the images are still loading, progress is
      // clamped to 100 below and the full bar stays up until assetsLoaded turns true.
      if (this.progress >= this.midlet.splashImage.getWidth() && this.assetsLoaded) {
        this.screenState = "intro";
        this.progress = this.midlet.splashImage.getWidth();
        return;
      }
      if (this.progress >= this.midlet.splashImage.getWidth()) {
        this.progress = this.midlet.splashImage.getWidth();
      }
    }
    else if (this.screenState.equals("intro")) {
      // Nothing in this class returns to loading, so the splash image can be released here.
      this.midlet.splashImage = null;
      // start is called on every intro frame. A failure, including a null player, is swallowed by
      // the catch.
      if (this.midlet.photoCanvas.musicEnabled) {
        try {
          this.introPlayer.start();
        }
        catch (Exception ex2) {}
      }
      graphics.drawImage(this.introImage, 0, 0, 20);
    }
    else if (this.screenState.equals("submenu")) {
      // Leaving the intro for the submenu stops the intro music.
      try {
        this.introPlayer.stop();
      }
      catch (Exception ex3) {}
      // System face, bold, medium size. Text anchor 17 is TOP | HCENTER.
      graphics.setFont(Font.getFont(0, 1, 0));
      for (int n = 0; n < this.submenuItems.length; ++n) {
        if (n == this.menuIndex) {
          graphics.setColor(255, 0, 0);
        }
        else {
          graphics.setColor(0, 0, 0);
        }
        // Rows are 20 pixels apart from y = 100, and the selected row is red.
        graphics.drawString("" + this.submenuItems[n], this.screenWidth / 2, 100 + n * 20, 17);
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      // The selector icon sits at the left edge, 5 pixels below the top of the selected row.
      graphics.drawImage(this.selectorImage, 5, 105 + this.menuIndex * 20, 20);
    }
    else if (this.screenState.equals("menu")) {
      // The intro is never shown again after the menu, so its image is released on the first menu
      // frame.
      if (this.introImage != null) {
        this.introImage = null;
      }
      try {
        this.introPlayer.stop();
      }
      catch (Exception ex4) {}
      graphics.setFont(Font.getFont(0, 1, 0));
      for (int n2 = 0; n2 < this.menuItems.length; ++n2) {
        if (n2 == this.menuIndex) {
          graphics.setColor(255, 0, 0);
        }
        else {
          graphics.setColor(0, 0, 0);
        }
        // Same layout as the submenu, but starting at y = 90 to fit eight rows.
        graphics.drawString("" + this.menuItems[n2], this.screenWidth / 2, 90 + n2 * 20, 17);
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.drawImage(this.selectorImage, 5, 95 + this.menuIndex * 20, 20);
    }
    else if (this.screenState == "startgame") {
      try {
        this.introPlayer.stop();
      }
      catch (Exception ex5) {}
      graphics.setColor(0, 0, 0);
      graphics.setFont(Font.getFont(0, 0, 8));
      for (int n3 = 0; n3 < this.startGameLines.length; ++n3) {
        if (90 + n3 * 15 + this.scrollOffset >= 90 && 90 + n3 * 15 + this.scrollOffset < 210) {
          graphics.drawString("" + this.startGameLines[n3], this.screenWidth / 2, 90 + n3 * 15 + this.scrollOffset, 17);
        }
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      // The arrows disappear on every 8th frame, which makes them blink.
      if (this.scrollOffset < 0 && this.frameCounter % 8 != 0) {
        graphics.drawImage(this.arrowUpImage, this.screenWidth / 2, 80, 17);
      }
      // The down arrow shows while the last line still starts below the window.
      if (90 + this.startGameLines.length * 15 + this.scrollOffset > 210 && this.frameCounter % 8 != 0) {
        graphics.drawImage(this.arrowDownImage, this.screenWidth / 2, 230, 33);
      }
      // The 23 lines end at 90 + 23 * 15 = 435. Scrolling down continues while 435 + offset > 210,
      // so it stops at offset -225, where the last line is drawn at 195. Scrolling up stops at 0.
      if (this.scrollDirection == 1) {
        if (this.scrollOffset < 0) {
          this.scrollOffset += 5;
        }
      }
      else if (this.scrollDirection == 2 && 90 + this.startGameLines.length * 15 + this.scrollOffset > 210) {
        this.scrollOffset -= 5;
      }
      // Level-select images are loaded one per frame while the story text is shown
      try {
        // Each file has its own progress value, so there is one createImage per frame: values 5 to
        // 60 load twelve files and 65 selects the first planet frame. Only one branch matches per
        // frame, so a failed load loses only that frame's image.
        if (this.progress == 5) {
          this.menuScreenImage = Image.createImage("/menuscreen.png");
        }
        if (this.progress == 10) {
          this.menuTvImage = Image.createImage("/menutv.png");
        }
        if (this.progress == 15) {
          this.planet0Image = Image.createImage("/planet0.png");
        }
        if (this.progress == 20) {
          this.planet1Image = Image.createImage("/planet1.png");
        }
        if (this.progress == 25) {
          this.planet2Image = Image.createImage("/planet2.png");
        }
        if (this.progress == 30) {
          this.planet3Image = Image.createImage("/planet3.png");
        }
        if (this.progress == 35) {
          this.planet4Image = Image.createImage("/planet4.png");
        }
        if (this.progress == 40) {
          this.planet5Image = Image.createImage("/planet5.png");
        }
        if (this.progress == 45) {
          this.planet6Image = Image.createImage("/planet6.png");
        }
        if (this.progress == 50) {
          this.planet7Image = Image.createImage("/planet7.png");
        }
        if (this.progress == 55) {
          this.scanlineImage = Image.createImage("/scanline.png");
        }
        if (this.progress == 60) {
          this.lockImage = Image.createImage("/lock.png");
        }
        if (this.progress == 65) {
          this.planetImage = this.planet0Image;
        }
      }
      catch (Exception ex6) {}
      this.progress += 5;
      // Stages 70 and 75 load nothing. When the bar reaches 80, the prompt appears, and keyPressed
      // only lets key 5 leave this screen from that point.
      if (this.progress >= 80) {
        this.progress = 80;
        this.menuIndex = 0;
        graphics.setColor(0, 0, 0);
        graphics.setFont(Font.getFont(0, 1, 8));
        if (this.frameCounter % 8 != 0) {
          graphics.drawString("Press '5'/Joystick", this.screenWidth / 2 + 5, this.screenHeight - 45, 17);
        }
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      }
      graphics.setColor(16566016);
      // An 80-pixel track centred on the screen. The fill grows 5 pixels per stage.
      graphics.fillRect(this.screenWidth / 2 - 42, this.screenHeight - 20, this.progress, 5);
      graphics.setColor(0, 0, 0);
      graphics.drawRect(this.screenWidth / 2 - 42, this.screenHeight - 20, 80, 5);
    }
    else if (this.screenState == "levelscreen") {
      // These images were loaded during startgame. In this class, levelscreen is reached only from
      // there.
      graphics.drawImage(this.menuScreenImage, 0, 0, 20);
      graphics.drawImage(this.planetImage, this.screenWidth / 2, 15, 17);
      // A new planet frame comes every 9th paint and wraps after 8 frames, so a full turn takes 72
      // paints. It freezes once a level is chosen.
      if (!this.levelSelected && this.frameCounter % 9 == 0) {
        ++this.animFrame;
      }
      if (this.animFrame >= 8) {
        this.animFrame = 0;
      }
      // The scan line moves one step every 2nd frame. It reverses at 25 and below 0 and rests 10
      // frames at each end. It is drawn at y = -32 + 6 * sweepOffset, so it travels from -38 to
      // 118.
      if (this.sweepOffset >= 25) {
        this.sweepUp = false;
        this.sweepPaused = true;
      }
      else if (this.sweepOffset < 0) {
        this.sweepUp = true;
        this.sweepPaused = true;
      }
      if (this.sweepPaused) {
        ++this.pauseTimer;
        if (this.pauseTimer >= 10) {
          this.sweepPaused = false;
          this.pauseTimer = 0;
        }
      }
      if (this.frameCounter % 2 == 0 && !this.levelSelected && !this.sweepPaused) {
        if (this.sweepUp) {
          ++this.sweepOffset;
        }
        else {
          --this.sweepOffset;
        }
      }
      // This switch runs even while the planet is frozen, so the last frame stays on screen.
      switch (this.animFrame) {
        case 0: {
          this.planetImage = this.planet0Image;
          break;
        }
        case 1: {
          this.planetImage = this.planet1Image;
          break;
        }
        case 2: {
          this.planetImage = this.planet2Image;
          break;
        }
        case 3: {
          this.planetImage = this.planet3Image;
          break;
        }
        case 4: {
          this.planetImage = this.planet4Image;
          break;
        }
        case 5: {
          this.planetImage = this.planet5Image;
          break;
        }
        case 6: {
          this.planetImage = this.planet6Image;
          break;
        }
        case 7: {
          this.planetImage = this.planet7Image;
          break;
        }
      }
      // Clips to the map window, x 40 to 199 and y 0 to 110, so the scan line and crosshair stay
      // inside it.
      graphics.setClip(40, 0, 160, 111);
      if (!this.levelSelected) {
        graphics.drawImage(this.scanlineImage, this.screenWidth / 2, -32 + this.sweepOffset * 6, 17);
      }
      if (this.levelSelected) {
        // Crosshair lines close in on the chosen location before the level loads
        graphics.setColor(13, 171, 1);
        graphics.drawLine(40, 5 + this.lineY, 205, 5 + this.lineY);
        graphics.drawLine(40 + this.lineX, 5, 40 + this.lineX, 110);
        // Each line moves from its start corner toward the centre. lineY moves by 2 until 5 +
        // lineY reaches 55 from above or below. lineX moves by 3 until 40 + lineX passes half the
        // screen width. For level 1 on a 240-pixel-wide screen, lineY goes 0 to 50 in 25 frames
        // and lineX goes 0 to 81 in 27 frames, since 121 ≥ 120.
        if (this.midlet.photoCanvas.levelId == 1 || this.midlet.photoCanvas.levelId == 4) {
          if (5 + this.lineY < 55) {
            this.lineY += 2;
          }
          else {
            this.lineYDone = true;
          }
        }
        else if (this.midlet.photoCanvas.levelId == 2 || this.midlet.photoCanvas.levelId == 3) {
          if (5 + this.lineY > 55) {
            this.lineY -= 2;
          }
          else {
            this.lineYDone = true;
          }
        }
        if (this.midlet.photoCanvas.levelId == 1 || this.midlet.photoCanvas.levelId == 2) {
          if (40 + this.lineX < this.screenWidth / 2) {
            this.lineX += 3;
          }
          else {
            this.lineXDone = true;
          }
        }
        else if (this.midlet.photoCanvas.levelId == 3 || this.midlet.photoCanvas.levelId == 4) {
          if (40 + this.lineX > this.screenWidth / 2) {
            this.lineX -= 3;
          }
          else {
            this.lineXDone = true;
          }
        }
        // After a 10-frame hold, the crosshair state is reset and levelload begins. progress was
        // set to 0 when the level was chosen and is not raised on this screen, so levelload starts
        // at stage 0.
        if (this.lineXDone && this.lineYDone) {
          ++this.transitionTimer;
          if (this.transitionTimer >= 10) {
            this.screenState = "levelload";
            this.levelSelected = false;
            this.lineX = 0;
            this.lineY = 0;
            this.flashCounter = 20;
            this.lineXDone = false;
            this.lineYDone = false;
            this.transitionTimer = 0;
            this.sweepOffset = 0;
          }
        }
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setFont(Font.getFont(0, 1, 0));
      for (int n4 = 0; n4 < this.levelNames.length; ++n4) {
        // The selected name turns red only after the static has died out.
        if (n4 == this.menuIndex && this.flashCounter <= 0) {
          graphics.setColor(255, 0, 0);
        }
        else {
          graphics.setColor(255, 255, 255);
        }
        graphics.drawString("" + this.levelNames[n4], this.screenWidth / 2, this.screenHeight / 2 + n4 * 20 - 10, 17);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        // A lock is drawn beside each level whose number exceeds HighScoreTable.unlocked. With
        // unlocked = 2, the last two rows get locks.
        if (HighScoreTable.unlocked < n4 + 1) {
          graphics.drawImage(this.lockImage, 35, this.screenHeight / 2 + n4 * 20 - 7, 17);
        }
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(255, 255, 255);
      // For each of flashCounter rows, starting 5 pixels above the selected name, a full-width
      // line is drawn when the random value is odd, whatever its sign. The band loses one row per
      // frame as flashCounter counts down from 20.
      for (int n5 = 0; n5 < this.flashCounter; ++n5) {
        if (Math.abs(this.random.nextInt() % 2) == 1) {
          graphics.drawLine(15, this.screenHeight / 2 + this.menuIndex * 20 + n5 - 5, 225, this.screenHeight / 2 + this.menuIndex * 20 + n5 - 5);
        }
      }
      if (this.flashCounter > 0) {
        --this.flashCounter;
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      // The TV frame is drawn last, over everything else.
      graphics.drawImage(this.menuTvImage, this.screenWidth / 2, 0, 17);
    }
    else if (this.screenState == "levelload") {
      try {
        this.introPlayer.stop();
      }
      catch (Exception ex7) {}
      graphics.setColor(0, 0, 0);
      graphics.setFont(Font.getFont(0, 0, 8));
      // Same scrolling window and limits as the story text, applied to levelText.
      for (int n6 = 0; n6 < this.levelText.length; ++n6) {
        if (90 + n6 * 15 + this.scrollOffset >= 90 && 90 + n6 * 15 + this.scrollOffset < 210) {
          graphics.drawString("" + this.levelText[n6], this.screenWidth / 2, 90 + n6 * 15 + this.scrollOffset, 17);
        }
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.scrollOffset < 0 && this.frameCounter % 8 != 0) {
        graphics.drawImage(this.arrowUpImage, this.screenWidth / 2, 80, 17);
      }
      if (90 + this.levelText.length * 15 + this.scrollOffset > 210 && this.frameCounter % 8 != 0) {
        graphics.drawImage(this.arrowDownImage, this.screenWidth / 2, 235, 33);
      }
      if (this.scrollDirection == 1) {
        if (this.scrollOffset < 0) {
          this.scrollOffset += 5;
        }
      }
      else if (this.scrollDirection == 2 && 90 + this.levelText.length * 15 + this.scrollOffset > 210) {
        this.scrollOffset -= 5;
      }
      // Level objects are created and started in stages, one step per frame
      if (this.progress == 0) {
        final PhotoCanvas game = this.midlet.photoCanvas;
        game.photoScore = 0;
        game.alienScore = 0;
        game.frameCount = 0;
        game.shotPhase = 0;
        game.loadProgress = 0;
        game.shutterLineTop = 0;
        game.spawnTimer = 0;
        game.spawnChoice = 0;
        game.savedFrame3 = 0;
        game.savedFrame4 = 0;
        game.cameraX = 0;
        game.offsetY = 0;
        game.worldOffsetX = 0;
        game.fadeSizeX = 0;
        game.fadeSizeY = 0;
        game.fadeWidth = 0;
        game.fadeHeight = 0;
        game.bestScore = 0;
        game.bestShotOffsetX = 0;
        game.bestOffsetY = 0;
        game.tutorialHintTimer = 0;
        game.protectHintTimer = 0;
        game.healthBlocks = 9;
        game.shutterX = 0;
        game.shutterY = 0;
        game.shutterLineOffset = 0;
        game.endTicks = 0;
        game.savedWorldOffsetX = 0;
        game.savedPanOffsetX = 0;
        game.savedPanSteps = 0;
        game.hudOffsetY = -111;
        game.healthBarX = -249;
        game.cursorOffsetY = 556;
        game.friendlyXLeft = -50;
        game.friendlyXRight = 290;
        game.panOffsetX = 0;
        game.panSteps = 0;
        game.paused = false;
        game.firing = false;
        game.shutterFiring = false;
        game.shotPending = false;
        game.shotHit = false;
        game.photoHit = false;
        game.aliensPlaced = false;
        game.transitioning = false;
        game.scrolling = false;
        game.bestFacing1 = true;
        game.bestFacing2 = true;
        game.bestFacing3 = true;
        game.bestFacing4 = true;
        game.zoomed = false;
        game.hitFound = false;
        PhotoCanvas.imagesLoaded = false;
        game.moveDirection = "";
        // Levels 1 and 2 run in tutorial mode with a spawn interval. Levels 3 and 4 start with
        // the slide-in and leave spawnInterval as it was. Level 3 gets half the time limit of the
        // others, 1500 against 3000.
        if (game.levelId == 1) {
          game.spawnInterval = 15;
          game.timeLeft = 3000;
          game.stage = "tutorial";
          game.fading = false;
        }
        else if (game.levelId == 2) {
          game.spawnInterval = 10;
          game.timeLeft = 3000;
          game.stage = "tutorial";
          game.fading = false;
        }
        else if (game.levelId == 3) {
          game.timeLeft = 1500;
          game.stage = "game";
          game.fading = true;
        }
        else if (game.levelId == 4) {
          game.timeLeft = 3000;
          game.stage = "game";
          game.fading = true;
        }
        // The level screen is left for good here, and startgame reloads these images the next time
        // it runs, so they can be released.
        this.menuScreenImage = null;
        this.menuTvImage = null;
        this.planet0Image = null;
        this.planet1Image = null;
        this.planet2Image = null;
        this.planet3Image = null;
        this.planet4Image = null;
        this.planet5Image = null;
        this.planet6Image = null;
        this.planet7Image = null;
        this.scanlineImage = null;
        this.lockImage = null;
        this.planetImage = null;
      }
      else if (this.progress == 5) {
        // The PhotoCanvas thread starts at stage 5, before any sprite exists.
        new Thread(this.midlet.photoCanvas).start();
      }
      else if (this.progress == 10) {
        if (this.midlet.photoCanvas.levelId == 1 || this.midlet.photoCanvas.levelId == 3) {
          // Levels 1 to 3 build four aliens and five attackers; level 4 builds four ShipSprite
          // objects instead. Each alien and ship is constructed on one stage and its thread
          // started on the next. Of the five attackers, only the first gets a thread.
          this.midlet.rowAlien1 = new AlienSprite(this.midlet, 125, 1);
        }
        else if (this.midlet.photoCanvas.levelId == 2) {
          this.midlet.rowAlien1 = new AlienSprite(this.midlet, 125, 3);
        }
        else if (this.midlet.photoCanvas.levelId == 4) {
          this.midlet.canyonAlien1 = new ShipSprite(this.midlet, 1);
        }
      }
      else if (this.progress == 15) {
        if (this.midlet.photoCanvas.levelId != 4) {
          new Thread(this.midlet.rowAlien1).start();
        }
        else {
          new Thread(this.midlet.canyonAlien1).start();
        }
      }
      else if (this.progress == 20) {
        if (this.midlet.photoCanvas.levelId == 1 || this.midlet.photoCanvas.levelId == 3) {
          this.midlet.rowAlien2 = new AlienSprite(this.midlet, 116, 2);
        }
        else if (this.midlet.photoCanvas.levelId == 2) {
          this.midlet.rowAlien2 = new AlienSprite(this.midlet, 116, 4);
        }
        else if (this.midlet.photoCanvas.levelId == 4) {
          this.midlet.canyonAlien2 = new ShipSprite(this.midlet, 1);
        }
      }
      else if (this.progress == 25) {
        if (this.midlet.photoCanvas.levelId != 4) {
          new Thread(this.midlet.rowAlien2).start();
        }
        else {
          new Thread(this.midlet.canyonAlien2).start();
        }
      }
      else if (this.progress == 30) {
        // Stage table. On level 4, ships are built at 10, 20, 30 and 40 and started at 15, 25, 35
        // and 45, and stages 50 to 75 do nothing. On levels 1 to 3, aliens are built at 10, 20, 60
        // and 70 and started one stage later, and attackers are built at 30 to 50.
        if (this.midlet.photoCanvas.levelId != 4) {
          this.midlet.depthAlien1 = new AttackerSprite(this.midlet, -335);
        }
        else if (this.midlet.photoCanvas.levelId == 4) {
          this.midlet.canyonAlien3 = new ShipSprite(this.midlet, 2);
        }
      }
      else if (this.progress == 35) {
        if (this.midlet.photoCanvas.levelId != 4) {
          this.midlet.depthAlien2 = new AttackerSprite(this.midlet, -115);
        }
        else {
          new Thread(this.midlet.canyonAlien3).start();
        }
      }
      else if (this.progress == 40) {
        if (this.midlet.photoCanvas.levelId != 4) {
          this.midlet.depthAlien3 = new AttackerSprite(this.midlet, 65);
        }
        else if (this.midlet.photoCanvas.levelId == 4) {
          this.midlet.canyonAlien4 = new ShipSprite(this.midlet, 3);
        }
      }
      else if (this.progress == 45) {
        if (this.midlet.photoCanvas.levelId != 4) {
          this.midlet.depthAlien4 = new AttackerSprite(this.midlet, 265);
        }
        else {
          new Thread(this.midlet.canyonAlien4).start();
        }
      }
      else if (this.progress == 50) {
        if (this.midlet.photoCanvas.levelId != 4) {
          this.midlet.depthAlien5 = new AttackerSprite(this.midlet, 480);
        }
      }
      else if (this.progress == 55) {
        if (this.midlet.photoCanvas.levelId != 4) {
          new Thread(this.midlet.depthAlien1).start();
        }
      }
      else if (this.progress == 60) {
        // The third argument of the third and fourth aliens is the same for levels 2 and 3 and
        // differs for level 1.
        if (this.midlet.photoCanvas.levelId == 1) {
          this.midlet.rowAlien3 = new AlienSprite(this.midlet, 120, 1);
        }
        else if (this.midlet.photoCanvas.levelId == 2 || this.midlet.photoCanvas.levelId == 3) {
          this.midlet.rowAlien3 = new AlienSprite(this.midlet, 120, 3);
        }
      }
      else if (this.progress == 65) {
        if (this.midlet.photoCanvas.levelId != 4) {
          new Thread(this.midlet.rowAlien3).start();
        }
      }
      else if (this.progress == 70) {
        if (this.midlet.photoCanvas.levelId == 1) {
          this.midlet.rowAlien4 = new AlienSprite(this.midlet, 110, 2);
        }
        else if (this.midlet.photoCanvas.levelId == 2 || this.midlet.photoCanvas.levelId == 3) {
          this.midlet.rowAlien4 = new AlienSprite(this.midlet, 110, 4);
        }
      }
      else if (this.progress == 75 && this.midlet.photoCanvas.levelId != 4) {
        new Thread(this.midlet.rowAlien4).start();
      }
      // Same bar and prompt as the story screen. Here, key 5 also waits on the loaded flags.
      this.progress += 5;
      if (this.progress >= 80) {
        this.progress = 80;
        graphics.setColor(0, 0, 0);
        graphics.setFont(Font.getFont(0, 1, 8));
        if (this.frameCounter % 8 != 0) {
          graphics.drawString("Press '5'/Joystick", this.screenWidth / 2 + 5, this.screenHeight - 45, 17);
        }
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      }
      graphics.setColor(16566016);
      graphics.fillRect(this.screenWidth / 2 - 42, this.screenHeight - 20, this.progress, 5);
      graphics.setColor(0, 0, 0);
      graphics.drawRect(this.screenWidth / 2 - 42, this.screenHeight - 20, 80, 5);
    }
    else if (this.screenState == "nullingimages") {
      // This state draws its own pink backdrop because backgroundImage is released below.
      graphics.setColor(224, 177, 185);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      if (this.progress >= 80) {
        this.progress = 80;
      }
      else {
        this.progress += 5;
      }
      graphics.setColor(16566016);
      // An 80-wide, 3-tall track, placed differently from the other screens' bars.
      graphics.fillRect(this.screenWidth / 2 - 38, this.screenHeight - 33, this.progress, 3);
      graphics.setColor(0, 0, 0);
      graphics.drawRect(this.screenWidth / 2 - 38, this.screenHeight - 33, 80, 3);
      // Menu images are released one per frame before switching to the game canvas
      if (this.backgroundImage != null) {
        // With all four images present, the display switches on the fifth frame, when the bar
        // shows 25 pixels.
        this.backgroundImage = null;
      }
      else if (this.arrowUpImage != null) {
        this.arrowUpImage = null;
      }
      else if (this.arrowDownImage != null) {
        this.arrowDownImage = null;
      }
      else if (this.selectorImage != null) {
        this.selectorImage = null;
      }
      else {
        // Prepares for coming back. progress 0 lets a later levelload start at stage 0, and
        // renaming item 0 to "Continue" makes the main menu resume the game instead of starting a
        // new one.
        this.progress = 0;
        this.menuIndex = 0;
        this.midlet.photoCanvas.loadProgress = 0;
        this.menuItems[0] = "Continue";
        if (this.midlet.photoCanvas.levelId == 1 || this.midlet.photoCanvas.levelId == 2) {
          // On levels 1 and 2, rowAlien2 is placed at x = screenWidth before play begins.
          this.midlet.rowAlien2.posX = this.screenWidth;
        }
        // From here PhotoCanvas is the current displayable, so this canvas is no longer shown.
        this.midlet.display.setCurrent(this.midlet.photoCanvas);
      }
    }
    else if (this.screenState == "levelchange") {
      if (this.midlet.photoCanvas.musicEnabled) {
        try {
          this.introPlayer.start();
        }
        catch (Exception ex8) {}
      }
      this.drawResultPanel(graphics);
      // Uses PhotoCanvas's endTicks, which stage 0 of levelload resets, as a frame count. After 30
      // frames levelAdvance is set and the count restarts, so key 5 can move on.
      ++this.midlet.photoCanvas.endTicks;
      if (this.midlet.photoCanvas.endTicks >= 30) {
        this.midlet.photoCanvas.endTicks = 0;
        this.levelAdvance = true;
        this.scrollOffset = 0;
      }
    }
    else if (this.screenState == "bestview") {
      // The best photo is drawn 56 pixels down, then the shift is undone so the labels use screen
      // coordinates. Anchor 40 is BOTTOM | RIGHT and 36 is BOTTOM | LEFT.
      graphics.translate(0, 56);
      this.midlet.photoCanvas.drawBestPhoto(graphics);
      graphics.translate(0, -56);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.setFont(Font.getFont(0, 1, 8));
      graphics.drawString("Back", this.screenWidth - 5, this.screenHeight - 5, 40);
      graphics.drawString("Continue", 5, this.screenHeight - 5, 36);
    }
    else if (this.screenState == "gameover") {
      if (this.midlet.photoCanvas.musicEnabled) {
        try {
          this.introPlayer.start();
        }
        catch (Exception ex9) {}
      }
      // Levels 1 and 2 stop all five attackers as soon as this screen is drawn.
      if (this.midlet.photoCanvas.levelId == 1 || this.midlet.photoCanvas.levelId == 2) {
        this.midlet.depthAlien1.active = false;
        this.midlet.depthAlien2.active = false;
        this.midlet.depthAlien3.active = false;
        this.midlet.depthAlien4.active = false;
        this.midlet.depthAlien5.active = false;
      }
      // Key 5 steps from the score panel to the best photo to the closing text. A fourth press
      // calls endGame, which asks for a name or offers to compete.
      if (!this.gameOverTextShown) {
        this.drawResultPanel(graphics);
      }
      else if (this.gameOverTextShown) {
        graphics.setColor(0, 0, 0);
        graphics.setFont(Font.getFont(0, 1, 8));
        // Only level 4 with a photo score above 0 gets the award text. Every other case gets the
        // termination lines.
        if (this.midlet.photoCanvas.levelId == 4 && this.midlet.photoCanvas.photoScore > 0) {
          graphics.drawString("Your success has", this.screenWidth / 2, 101, 17);
          graphics.drawString("brought you", this.screenWidth / 2, 116, 17);
          graphics.drawString("international", this.screenWidth / 2, 131, 17);
          graphics.drawString("recognition", this.screenWidth / 2, 146, 17);
          graphics.drawString("and you have", this.screenWidth / 2, 161, 17);
          graphics.drawString("been awarded", this.screenWidth / 2, 176, 17);
          graphics.drawString("the fellowship", this.screenWidth / 2, 191, 17);
          graphics.drawString("of the", this.screenWidth / 2, 206, 17);
          graphics.drawString("Nasa.", this.screenWidth / 2, 221, 17);
        }
        else {
          graphics.drawString("Your assignment", this.screenWidth / 2, 166, 17);
          graphics.drawString("has been", this.screenWidth / 2, 181, 17);
          graphics.drawString("terminated.", this.screenWidth / 2, 196, 17);
        }
      }
    }
    else if (this.screenState.equals("instruction")) {
      // Instructions follow the scrolling pattern with base and window top 110. The 13 lines end
      // at 305, so scrolling down stops at offset -95.
      graphics.setFont(Font.getFont(0, 1, 0));
      graphics.setColor(255, 255, 255);
      graphics.drawString("Instructions", this.screenWidth / 2, 70, 17);
      graphics.setFont(Font.getFont(0, 0, 8));
      graphics.setColor(0, 0, 0);
      for (int n7 = 0; n7 < this.instructionLines.length; ++n7) {
        if (110 + n7 * 15 + this.scrollOffset >= 110 && 110 + n7 * 15 + this.scrollOffset < 210) {
          graphics.drawString(this.instructionLines[n7], this.screenWidth / 2, 110 + n7 * 15 + this.scrollOffset, 17);
        }
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.scrollOffset < 0 && this.frameCounter % 8 != 0) {
        graphics.drawImage(this.arrowUpImage, this.screenWidth / 2, 100, 17);
      }
      if (110 + this.instructionLines.length * 15 + this.scrollOffset > 210 && this.frameCounter % 8 != 0) {
        graphics.drawImage(this.arrowDownImage, this.screenWidth / 2, 235, 33);
      }
      if (this.scrollDirection == 1) {
        if (this.scrollOffset < 0) {
          this.scrollOffset += 5;
        }
      }
      else if (this.scrollDirection == 2 && 110 + this.instructionLines.length * 15 + this.scrollOffset > 210) {
        this.scrollOffset -= 5;
      }
      graphics.setFont(Font.getFont(0, 1, 8));
      graphics.setColor(0, 0, 0);
      graphics.drawString("Back", this.screenWidth - 5, this.screenHeight - 5, 40);
    }
    else if (this.screenState.equals("topscore")) {
      graphics.setColor(255, 255, 255);
      graphics.setFont(Font.getFont(0, 1, 0));
      graphics.drawString("Top Score", this.screenWidth / 2, 70, 17);
      graphics.setFont(Font.getFont(0, 1, 8));
      // The table is sorted on every frame before it is drawn.
      HighScoreTable.sort(HighScoreTable.names, HighScoreTable.scores);
      // Rows 0 to scores.length - 2 are drawn, so the last slot of the table never appears.
      for (int length = HighScoreTable.scores.length - 1, n8 = 0; n8 < length; ++n8) {
        if (this.topScoreHighlight) {
          // The new entry is drawn green and skipped on every 10th frame, which makes it blink.
          // The other rows are black.
          if (HighScoreTable.newEntryIndex == n8 && this.frameCounter % 10 != 0) {
            graphics.setColor(0, 255, 0);
            graphics.drawString("" + HighScoreTable.names[n8], 60, n8 * 20 + 110 - 3, 17);
            graphics.drawString("" + HighScoreTable.scores[n8], 180, n8 * 20 + 110 - 3, 17);
          }
          else if (HighScoreTable.newEntryIndex != n8) {
            graphics.setColor(0, 0, 0);
            graphics.drawString("" + HighScoreTable.names[n8], 60, n8 * 20 + 110 - 3, 17);
            graphics.drawString("" + HighScoreTable.scores[n8], 180, n8 * 20 + 110 - 3, 17);
          }
        }
        else if (!this.topScoreHighlight) {
          graphics.setColor(0, 0, 0);
          graphics.drawString("" + HighScoreTable.names[n8], 60, n8 * 20 + 110 - 3, 17);
          graphics.drawString("" + HighScoreTable.scores[n8], 180, n8 * 20 + 110 - 3, 17);
        }
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0, 0, 0);
      // A horizontal rule above each row plus one below the last, and vertical rules at x = 0,
      // half width and full width.
      for (int n9 = 0; n9 < HighScoreTable.scores.length; ++n9) {
        graphics.drawLine(0, 105 + n9 * 20, this.screenWidth, 105 + n9 * 20);
      }
      for (int n10 = 0; n10 < 3; ++n10) {
        graphics.drawLine(n10 * (this.screenWidth / 2), 105, n10 * (this.screenWidth / 2), 105 + (HighScoreTable.scores.length - 1) * 20);
      }
      graphics.setColor(0, 0, 0);
      graphics.drawString("Back", this.screenWidth - 5, this.screenHeight - 5, 40);
    }
    else if (this.screenState.equals("wannacompete")) {
      // "Yes" on the left soft key opens CompeteScreen. "No", or key 5, returns to the menu.
      graphics.setColor(0, 0, 0);
      graphics.setFont(Font.getFont(0, 0, 8));
      for (int n11 = 0; n11 < this.competeLines.length; ++n11) {
        graphics.drawString(this.competeLines[n11], this.screenWidth / 2, 110 + n11 * 15, 17);
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.setFont(Font.getFont(0, 1, 8));
      graphics.drawString("Yes", 5, this.screenHeight - 5, 36);
      graphics.drawString("No", this.screenWidth - 5, this.screenHeight - 5, 40);
    }
    else if (this.screenState.equals("about")) {
      // Same scrolling layout as the instructions, over aboutLines.
      graphics.setColor(255, 255, 255);
      graphics.setFont(Font.getFont(0, 1, 0));
      graphics.drawString("About Starfield Studio", this.screenWidth / 2, 70, 17);
      graphics.setFont(Font.getFont(0, 0, 8));
      graphics.setColor(0, 0, 0);
      for (int n12 = 0; n12 < this.aboutLines.length; ++n12) {
        if (110 + n12 * 15 + this.scrollOffset >= 110 && 110 + n12 * 15 + this.scrollOffset < 210) {
          graphics.drawString("" + this.aboutLines[n12], this.screenWidth / 2, 110 + n12 * 15 + this.scrollOffset, 17);
        }
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.scrollOffset < 0 && this.frameCounter % 8 != 0) {
        graphics.drawImage(this.arrowUpImage, this.screenWidth / 2, 100, 17);
      }
      if (110 + this.aboutLines.length * 15 + this.scrollOffset > 210 && this.frameCounter % 8 != 0) {
        graphics.drawImage(this.arrowDownImage, this.screenWidth / 2, 235, 33);
      }
      if (this.scrollDirection == 1) {
        if (this.scrollOffset < 0) {
          this.scrollOffset += 5;
        }
      }
      else if (this.scrollDirection == 2 && 110 + this.aboutLines.length * 15 + this.scrollOffset > 210) {
        this.scrollOffset -= 5;
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.setFont(Font.getFont(0, 1, 8));
      graphics.drawString("Back", this.screenWidth - 5, this.screenHeight - 5, 40);
    }
    else if (this.screenState.equals("HOF")) {
      // The left soft key ("Continue") opens ScoreboardForm. "Back" or key 5 returns to the menu.
      graphics.setColor(255, 255, 255);
      graphics.setFont(Font.getFont(0, 1, 0));
      graphics.drawString("Global Scorecard", this.screenWidth / 2, 70, 17);
      graphics.setFont(Font.getFont(0, 0, 8));
      graphics.setColor(0, 0, 0);
      for (int n13 = 0; n13 < this.hofLines.length; ++n13) {
        graphics.drawString("" + this.hofLines[n13], this.screenWidth / 2, 110 + n13 * 15, 17);
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.setFont(Font.getFont(0, 1, 8));
      graphics.drawString("Back", this.screenWidth - 5, this.screenHeight - 5, 40);
      graphics.drawString("Continue", 5, this.screenHeight - 5, 36);
    }
  }
  
  /**
   * Draws the end-of-level panel. With showingResult set, it draws the best photo shifted 56
   * pixels down; without it, the score lines. Level 4 totals from score; other levels add
   * photoScore and alienScore.
   */
  private void drawResultPanel(final Graphics graphics) {
    if (this.showingResult) {
      try {
        // Levels other than 3, and level 3 with no photo score, get only the best photo.
        if (this.midlet.photoCanvas.levelId != 3 || this.midlet.photoCanvas.photoScore == 0) {
          graphics.translate(0, 56);
          this.midlet.photoCanvas.drawBestPhoto(graphics);
        }
        else if (this.hallOfFameImage == null) {
          this.hallOfFameImage = Image.createImage("/halloffame.png");
        }
        else {
          graphics.drawImage(this.hallOfFameImage, 0, 0, 20);
          graphics.translate(0, 56);
          this.midlet.photoCanvas.drawBestPhoto(graphics);
        }
        graphics.translate(0, -56);
      }
      catch (Exception ex) {}
      return;
    }
    try {
      graphics.setColor(0, 0, 0);
      graphics.setFont(Font.getFont(0, 1, 8));
      graphics.drawString("Photo Score:", this.screenWidth / 2, 146, 17);
      graphics.drawString("" + this.midlet.photoCanvas.photoScore, this.screenWidth / 2, 166, 17);
      // Only levels 1 and 2 add the alien-score lines, which sit above the photo score.
      if (this.midlet.photoCanvas.levelId == 1 || this.midlet.photoCanvas.levelId == 2) {
        graphics.drawString("Alien Score:", this.screenWidth / 2, 106, 17);
        graphics.drawString("" + this.midlet.photoCanvas.alienScore, this.screenWidth / 2, 126, 17);
      }
      if (this.midlet.photoCanvas.levelId == 4) {
        graphics.drawString("Total: " + this.midlet.photoCanvas.score, this.screenWidth / 2, 186, 17);
      }
      else {
        graphics.drawString("Total: " + (this.midlet.photoCanvas.photoScore + this.midlet.photoCanvas.alienScore), this.screenWidth / 2, 186, 17);
      }
    }
    catch (Exception ex2) {}
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
  }
  
  /**
   * Handles all keys for these screens, by state. -6 and -7 are FullCanvas's left and right soft
   * keys, -1 and -2 its up and down arrows, and -5 its select key. 50, 56 and 53 are the MIDP
   * codes for digits 2, 8 and 5, so the number keys mirror the joystick. The soft keys have no
   * case of their own, so the default branch handles them.
   */
  public final void keyPressed(final int n) {
    switch (n) {
      default: {
        // The left soft key acts only on bestview, HOF and wannacompete, which are the screens
        // that draw a left-hand label.
        if (n == -6) {
          if (this.screenState == "bestview") {
            this.showingResult = false;
            this.midlet.display.setCurrent(this.midlet.photoCanvas);
          }
          else if (this.screenState.equals("HOF")) {
            this.midlet.scoreboardForm = new ScoreboardForm(this.midlet);
            this.midlet.display.setCurrent(this.midlet.scoreboardForm);
          }
          else if (this.screenState.equals("wannacompete")) {
            this.midlet.competeScreen = new CompeteScreen(this.midlet);
            this.midlet.display.setCurrent(this.midlet.competeScreen);
          }
        }
        else if (n == -7) {
          if (this.screenState == "bestview") {
            this.menuIndex = 0;
            this.showingResult = false;
            this.screenState = "submenu";
          }
          else if (this.screenState == "topscore") {
            // A new high score sends the player on to the compete offer once, then clears the flag
            // and the blinking row.
            if (ScoreEntry.newHighScore) {
              this.screenState = "wannacompete";
              ScoreEntry.newHighScore = false;
              this.topScoreHighlight = false;
            }
            else {
              this.screenState = "menu";
            }
          }
          else if (this.screenState == "levelscreen") {
            this.menuIndex = 0;
            this.screenState = "menu";
          }
          else if (this.screenState == "levelload") {
            this.menuIndex = 0;
            this.scrollOffset = 0;
            this.screenState = "menu";
          }
          else if (this.screenState != "levelchange" && this.screenState != "gameover" && this.screenState != "loading" && this.screenState != "nullingimages") {
            this.screenState = "menu";
          }
        }
        break;
      }
      case -1:
      case 50: {
        if (this.screenState.equals("menu")) {
          // Moving up from index 0 wraps to the last item, which is 7 on the main menu.
          --this.menuIndex;
          if (this.menuIndex < 0) {
            this.menuIndex = this.menuItems.length - 1;
          }
          try {
            if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
              this.clickPlayer.start();
            }
          }
          catch (Exception ex) {}
        }
        else if (this.screenState.equals("submenu")) {
          --this.menuIndex;
          if (this.menuIndex < 0) {
            this.menuIndex = this.submenuItems.length - 1;
          }
          try {
            if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
              this.clickPlayer.start();
            }
          }
          catch (Exception ex2) {}
        }
        else if (this.screenState.equals("levelscreen")) {
          --this.menuIndex;
          // Moving on the level list restarts the 20-frame static and hides the highlight until it
          // ends.
          this.flashCounter = 20;
          if (this.menuIndex < 0) {
            this.menuIndex = this.levelNames.length - 1;
          }
          try {
            if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
              this.clickPlayer.start();
            }
          }
          catch (Exception ex3) {}
        }
        else if (this.screenState.equals("instruction") || this.screenState.equals("about") || this.screenState == "wannacompete" || this.screenState == "HOF" || this.screenState == "startgame" || this.screenState == "levelload") {
          // On scrolling screens the key only sets the direction. paint scrolls while it is held,
          // and keyReleased stops it.
          this.scrollDirection = 1;
        }
        break;
      }
      case -2:
      case 56: {
        if (this.screenState.equals("menu")) {
          ++this.menuIndex;
          if (this.menuIndex > this.menuItems.length - 1) {
            this.menuIndex = 0;
          }
          try {
            if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
              this.clickPlayer.start();
            }
          }
          catch (Exception ex4) {}
        }
        else if (this.screenState.equals("submenu")) {
          ++this.menuIndex;
          if (this.menuIndex > this.submenuItems.length - 1) {
            this.menuIndex = 0;
          }
          try {
            if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
              this.clickPlayer.start();
            }
          }
          catch (Exception ex5) {}
        }
        else if (this.screenState.equals("levelscreen")) {
          ++this.menuIndex;
          this.flashCounter = 20;
          if (this.menuIndex > this.levelNames.length - 1) {
            this.menuIndex = 0;
          }
          try {
            if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
              this.clickPlayer.start();
            }
          }
          catch (Exception ex6) {}
        }
        else if (this.screenState.equals("instruction") || this.screenState.equals("about") || this.screenState == "wannacompete" || this.screenState == "HOF" || this.screenState == "startgame" || this.screenState == "levelload") {
          this.scrollDirection = 2;
        }
        break;
      }
      case -5:
      case 53: {
        if (this.screenState.equals("intro")) {
          this.screenState = "menu";
        }
        else if (this.screenState.equals("menu")) {
          if (this.menuIndex == 0) {
            // "Continue" is set when the game canvas is entered through nullingimages, so a game
            // is in progress and the menu returns to it directly.
            if (this.menuItems[0] == "Continue") {
              this.midlet.display.setCurrent(this.midlet.photoCanvas);
            }
            else {
              this.screenState = "startgame";
              this.scrollOffset = 0;
              this.menuIndex = 0;
              this.progress = 0;
              try {
                if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                  this.clickPlayer.start();
                }
              }
              catch (Exception ex7) {}
            }
          }
          else if (this.menuIndex == 1) {
            this.scrollOffset = 0;
            this.screenState = "instruction";
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex8) {}
          }
          else if (this.menuIndex == 2) {
            // Flips both the label and musicEnabled. No click sound is played for this entry.
            if (this.menuItems[this.menuIndex].equals("Sound On")) {
              this.menuItems[this.menuIndex] = "Sound Off";
              this.midlet.photoCanvas.musicEnabled = false;
            }
            else if (this.menuItems[this.menuIndex].equals("Sound Off")) {
              this.menuItems[this.menuIndex] = "Sound On";
              this.midlet.photoCanvas.musicEnabled = true;
            }
          }
          else if (this.menuIndex == 3) {
            this.screenState = "topscore";
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex9) {}
          }
          else if (this.menuIndex == 4) {
            this.screenState = "HOF";
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex10) {}
          }
          else if (this.menuIndex == 5) {
            this.screenState = "about";
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex11) {}
          }
          else if (this.menuIndex == 6) {
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex12) {}
            try {
              // Asks the platform to open a web page whose address carries midlet.subscriberId and
              // midlet.hash. Any failure is only printed.
              this.midlet.platformRequest("http://portal.example/phone/index.asp?sub_id=" + this.midlet.subscriberId + "&hash=" + this.midlet.hash);
            }
            catch (Exception ex13) {
              System.out.println("Exception Caught " + ex13);
            }
          }
          else if (this.menuIndex == 7) {
            // Exit is the last item in both the main menu and the submenu.
            this.exitGame();
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex14) {}
          }
        }
        else if (this.screenState == "startgame") {
          // The story screen can be left only once its staged image loading has reached 80.
          if (this.progress >= 80) {
            this.screenState = "levelscreen";
            this.scrollOffset = 0;
            this.menuIndex = 0;
            this.progress = 0;
            this.flashCounter = 20;
            this.levelSelected = false;
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex15) {}
          }
        }
        else if (this.screenState == "levelscreen") {
          // Locked levels ignore the press, and so does a second press while the crosshair is
          // moving.
          if (!this.levelSelected && HighScoreTable.unlocked >= this.menuIndex + 1) {
            this.midlet.photoCanvas.levelId = this.menuIndex + 1;
            this.levelText = this.levelTexts[this.menuIndex];
            this.midlet.photoCanvas.score = 0;
            this.progress = 0;
            this.scrollOffset = 0;
            this.levelSelected = true;
            // Crosshair start corners relative to the map origin: level 1 top-left (0, 0), level 2
            // bottom-left (0, 100), level 3 bottom-right (180, 100), level 4 top-right (190, 0).
            // paint then moves both lines toward the centre.
            if (this.midlet.photoCanvas.levelId == 1) {
              this.lineX = 0;
              this.lineY = 0;
            }
            else if (this.midlet.photoCanvas.levelId == 2) {
              this.lineX = 0;
              this.lineY = 100;
            }
            else if (this.midlet.photoCanvas.levelId == 3) {
              this.lineX = 180;
              this.lineY = 100;
            }
            else if (this.midlet.photoCanvas.levelId == 4) {
              this.lineX = 190;
              this.lineY = 0;
            }
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex16) {}
          }
        }
        else if (this.screenState == "levelload") {
          // Leaving the level text screen needs a full bar and every level object reporting
          // loaded. Level 4 checks only the four ships. Other levels check the four aliens, the
          // shared AttackerSprite flag and the canvas images. PhotoCanvas.imagesLoaded was cleared at
          // stage 0, so a flag left over from an earlier level cannot pass this test.
          if (this.progress >= 80 && PhotoCanvas.imagesLoaded && ((this.midlet.photoCanvas.levelId != 4 && this.midlet.rowAlien1.loaded && this.midlet.rowAlien2.loaded && this.midlet.rowAlien3.loaded && this.midlet.rowAlien4.loaded && AttackerSprite.loaded) || (this.midlet.photoCanvas.levelId == 4 && this.midlet.canyonAlien1.loaded && this.midlet.canyonAlien2.loaded && this.midlet.canyonAlien3.loaded && this.midlet.canyonAlien4.loaded))) {
            this.progress = 0;
            this.menuIndex = 0;
            // progress 0 starts the nullingimages bar empty.
            this.screenState = "nullingimages";
          }
        }
        else if (this.screenState == "levelchange") {
          // The first press switches the panel to the result picture. A later press acts only
          // after the 30-frame wait has set levelAdvance. For example, after level 2, levelId
          // becomes 3, unlocked is raised to 3 if lower, the third briefing is chosen, the table
          // is saved and levelload starts. After level 4, levelId is held at 4 and the game ends.
          if (!this.showingResult) {
            this.showingResult = true;
          }
          else if (this.levelAdvance) {
            this.showingResult = false;
            this.midlet.photoCanvas.levelId++;
            if (this.midlet.photoCanvas.levelId <= 4) {
              if (HighScoreTable.unlocked < this.midlet.photoCanvas.levelId) {
                HighScoreTable.unlocked = this.midlet.photoCanvas.levelId;
              }
              this.levelText = this.levelTexts[this.midlet.photoCanvas.levelId - 1];
              HighScoreTable.save();
              this.screenState = "levelload";
            }
            else if (this.midlet.photoCanvas.levelId > 4) {
              this.midlet.photoCanvas.levelId = 4;
              this.levelText = this.levelTexts[this.midlet.photoCanvas.levelId - 1];
              this.screenState = "menu";
              this.midlet.photoCanvas.endGame();
            }
            this.scrollOffset = 0;
            this.levelAdvance = false;
          }
        }
        else if (this.screenState == "gameover") {
          if (!this.showingResult) {
            this.showingResult = true;
          }
          else if (!this.gameOverTextShown) {
            this.gameOverTextShown = true;
          }
          else if (this.gameOverTextShown) {
            this.showingResult = false;
            this.menuIndex = 0;
            this.screenState = "menu";
            this.gameOverTextShown = false;
            // endGame runs last, so the screen it chooses is the one shown.
            this.midlet.photoCanvas.endGame();
          }
        }
        else if (this.screenState.equals("submenu")) {
          // Submenu entries in order: Best Photo, Continue, New Game, Menu and Exit.
          if (this.menuIndex == 0) {
            this.showingResult = true;
            this.screenState = "bestview";
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex17) {}
          }
          else if (this.menuIndex == 1) {
            // Continue goes through nullingimages, which releases the menu images and then shows
            // PhotoCanvas.
            this.screenState = "nullingimages";
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex18) {}
          }
          else if (this.menuIndex == 2) {
            this.menuIndex = 0;
            this.screenState = "startgame";
            this.progress = 0;
            this.scrollOffset = 0;
            // New Game puts item 0 back to "Start Game", so the main menu starts afresh rather
            // than resuming.
            this.menuItems[0] = "Start Game";
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex19) {}
          }
          else if (this.menuIndex == 3) {
            this.screenState = "menu";
            this.menuIndex = 0;
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex20) {}
          }
          else if (this.menuIndex == 4) {
            this.exitGame();
            try {
              if (this.midlet.photoCanvas.musicEnabled && this.clickPlayer != null) {
                this.clickPlayer.start();
              }
            }
            catch (Exception ex21) {}
          }
        }
        else if (this.screenState == "topscore") {
          // Key 5 leaves the table the same way as the right soft key.
          if (ScoreEntry.newHighScore) {
            this.screenState = "wannacompete";
            ScoreEntry.newHighScore = false;
            this.topScoreHighlight = false;
          }
          else {
            this.screenState = "menu";
          }
        }
        else if (this.screenState == "instruction" || this.screenState == "about" || this.screenState == "wannacompete" || this.screenState == "HOF") {
          // Info screens return to the menu with the scroll reset, so the next one opens at its
          // top.
          this.screenState = "menu";
          this.scrollOffset = 0;
        }
        break;
      }
    }
  }
  
  /**
   * Releasing up or down on a scrolling screen stops the scroll that keyPressed started. Other
   * keys are ignored.
   */
  public final void keyReleased(final int n) {
    switch (n) {
      default: {
        break;
      }
      case -1:
      case 50: {
        if (this.screenState.equals("instruction") || this.screenState.equals("about") || this.screenState == "startgame" || this.screenState == "wannacompete" || this.screenState == "HOF" || this.screenState == "levelload") {
          this.scrollDirection = 0;
        }
        break;
      }
      case -2:
      case 56: {
        if (this.screenState.equals("instruction") || this.screenState.equals("about") || this.screenState == "startgame" || this.screenState == "wannacompete" || this.screenState == "HOF" || this.screenState == "levelload") {
          this.scrollDirection = 0;
        }
        break;
      }
    }
  }
  
  /**
   * Calls the midlet's destroyApp(false), then passes the midlet to WRAPPER.exit. Both Exit
   * entries, on the main menu and the submenu, come here.
   */
  private void exitGame() {
    this.midlet.destroyApp(false);
    WRAPPER.exit(this.midlet);
  }
}
