/*
 * Runs one level of an alien photo game on a full-screen canvas, advancing the game state inside
 * paint and drawing it in the same pass. run() loads the level's images chosen by levelId; each
 * paint call then scrolls the layered scene from moveDirection, moves the aliens held by the
 * MIDlet, runs a 20-frame photo capture or a laser shot, and draws the HUD, hint popups and health
 * bar. It also counts timeLeft down to the end-of-level switch. keyPressed and keyReleased only
 * set flags and moveDirection, which paint consumes on its next call. The scene helpers draw from
 * explicit offsets, so the same routines serve the live view, the frozen capture snapshot and the
 * best-photo recall; the spawner, laser tests, gun mode and health bar apply to levels 1 and 2
 * only.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ─────────────────────────────────────────────────────────────────────────────
//  PhotoCanvas
//  Runs the gameplay: scrolling scene, alien animation, photo capture,
//  gun mode, health bar, and end-of-level logic.
// ─────────────────────────────────────────────────────────────────────────────

public final class PhotoCanvas extends FullCanvas implements Runnable {

    // ── Screen reference ──────────────────────────────────────────────────────
    private AlienSafari_N240_320 game;                     // MIDlet — used for cross-screen references

    // ── Layout ────────────────────────────────────────────────────────────────
    int screenWidth;                                       // canvas width in pixels
    /**
     * Set to 208 in the constructor. paint translates the origin down 56 pixels, so the scene
     * fills screen rows 56 to 264 (56 + 208), the two rows where paint draws its white separator
     * lines. The HUD sits above at negative y and the health bar below at y 208 and more.
     */
    int viewHeight;                                        // height of the visible scene area

    // ── Game progress ─────────────────────────────────────────────────────────
    int score;                                             // score shown in the HUD and compared with the high scores
    /**
     * The level 3 ending tests it against zero: above zero leads to the level change, zero to game
     * over.
     */
    int photoScore;                                        // points of the photos taken; zero shows "No Photos Taken"
    int alienScore;                                        // points of the attackers shot, labelled Alien Score
    int bestScore;                                         // points of the best photo
    /**
     * paint bumps it once per playing frame outside the fade, and spawnAttacker advances
     * spawnTimer whenever it is a multiple of 10. A spawnInterval of 15 therefore gives one spawn
     * attempt about every 150 frames.
     */
    int frameCount;                                        // frame counter that paces the spawn timer
    int loadProgress;                                      // pixels of progress bar filled (0–80)
    /**
     * paint decrements it once per playing frame, and at zero or below the level-end branch takes
     * over. The HUD divides it by 30 on levels 1, 2 and 4 and by 15 on level 3, so 3000 and 1500
     * both show as 100 at the start.
     */
    int timeLeft;                                          // ticks remaining before the level ends

    // ── Scrolling and camera ──────────────────────────────────────────────────
    int worldOffsetX;                                      // horizontal scroll offset of the near layer
    /**
     * Changed in steps of 8 by the up and down keys and clamped to -80..80. It is added to the
     * centre Y of the viewfinder, cursor, flash window and hit boxes.
     */
    int offsetY;                                           // vertical offset of the viewfinder
    /**
     * Moves 8 per scroll step on levels 1 and 2, clamped to ±352, and 4 per step on levels 3 and
     * 4, clamped to 348 and -340. It is passed to the scene drawers as px and places the ground
     * tiles, props and row aliens.
     */
    int panOffsetX;                                        // horizontal scroll offset of the ground layer
    /**
     * Moves by one per scroll step and is passed as ps, which places the mid-ground strip on
     * levels 1 and 2 and the canyon tiles on level 4. That layer drifts 1 pixel while the ground
     * moves 4 or 8 and the near layer 10, and the gap in speeds gives the parallax.
     */
    int panSteps;                                          // integer pan step counter
    /**
     * run() picks its image set from this value, and paint and the key handlers use it to choose
     * scroll limits and rules, so it has to hold the level before run() is called.
     */
    int levelId;                                           // which level is active (1–4)
    /**
     * Moves only while scrolling is true, that is after the scene has hit a scroll limit. It then
     * steps 5 per frame, clamped to ±90 in camera mode and ±85 in gun mode, which lets the
     * viewfinder travel off centre at the edges of the level.
     */
    int cameraX;                                           // horizontal offset of the viewfinder from the centre

    // ── Saved state — current photo ──────────────────────────────────────────
    int savedWorldOffsetX;                                 // worldOffsetX when the current photo was taken
    /**
     * The saved* group is filled on the first frame of a capture (shotPhase 0) and drawn for the
     * rest of it. The photo therefore shows a frozen scene while the live aliens keep walking.
     */
    int savedPanOffsetX;                                   // panOffsetX when the current photo was taken
    int savedPanSteps;                                     // panSteps when the current photo was taken
    int savedAlienX1;                                      // alien 1 X when the current photo was taken
    int savedAlienX2;                                      // alien 2 X when the current photo was taken
    int savedAlienX3;                                      // alien 3 X when the current photo was taken
    int savedAlienX4;                                      // alien 4 X when the current photo was taken
    int savedFrame1;                                       // rowAlien1 frame index of the current photo
    int savedFrame2;                                       // rowAlien2 (or canyonAlien1) frame index of the current photo

    int savedFrame3;                                       // rowAlien3 (or canyonAlien2) frame index of the current photo
    int savedFrame4;                                       // rowAlien4 frame index of the current photo

    // ── Saved state — best photo positions ───────────────────────────────────
    int bestShotOffsetX;                                   // cameraX at moment of the best shot
    /**
     * The best-shot scroll offsets have cameraX subtracted. When drawBestPhoto draws the scene
     * behind a window at the screen centre, the part that was under the off-centre viewfinder
     * lands in that window. Example: worldOffsetX 200 with cameraX 40 gives bestWorldX 160.
     */
    int bestWorldX;                                        // worldOffsetX corrected for best shot
    int bestPanOffsetX;                                    // panOffsetX corrected for best shot
    int bestPanSteps;                                      // panSteps corrected for best shot
    /**
     * drawBestPhoto passes its negation as the vertical shift ox, moving the scene up by as much
     * as the viewfinder was below centre.
     */
    int bestOffsetY;                                       // offsetY at moment of the best shot
    int bestAlienX1;                                       // best shot alien screen X values
    int bestAlienX2;
    int bestAlienX3;
    int bestAlienX4;
    /**
     * Level 4 keeps its two canyon frame indices in bestFrame2 and bestFrame3. bestFrame1 and
     * bestFrame4 are drawn on levels 1 to 3 only.
     */
    int bestFrame1;                                        // best shot alien frame indices (used by best photo mini-view)
    int bestFrame2;
    int bestFrame3;
    int bestFrame4;
    /**
     * Written only by saveBestPhotoStateCanyon, so these matter on level 4 alone.
     */
    int bestAlienY1;                                      // best shot canyon alien Y values
    int bestAlienY2;
    int bestAlienY3;
    int bestAlienY4;

    /**
     * Like the best Y values, these are filled only by the level 4 capture and drawn only by
     * drawCanyonScene.
     */
    int savedAlienY1;                                      // canyon alien Y values of the current photo
    int savedAlienY2;
    int savedAlienY3;
    int savedAlienY4;

    // ── Timers ────────────────────────────────────────────────────────────────
    int tutorialHintTimer;                                 // ticks the laser hint popup has been shown
    /**
     * Both hint timers work the same way. Zero means no popup; a non-zero value freezes camera
     * movement and the fire key. The timer advances once per drawn frame, picks one of three popup
     * images and is reset at 80. checkPhotoHits starts the laser hint, and a friendly alien hit by
     * the laser starts this one.
     */
    int protectHintTimer;                                  // ticks the 'don't shoot friendly' warning has been shown
    /**
     * Frame 0 of a capture scores and snapshots the scene, frames 3 to 5 draw the white flash, and
     * above 5 a red bar grows 3 pixels per frame. Reaching 20 ends the capture.
     */
    int shotPhase;                                         // photo capture phase (0–19), drives flash and score display

    // ── Scene ─────────────────────────────────────────────────────────────────
    String stage;                                          // "tutorial" or "game"

    // ── Top bar / cursor layout ───────────────────────────────────────────────
    int hudOffsetY;                                        // Y offset for top score bar
    /**
     * hudOffsetY, healthBarX and cursorOffsetY change by +2, +9 and -20 on each frame of the last
     * stage of the post-tutorial fade-in. This continues until hudOffsetY reaches -55 and slides
     * the HUD, health bar and cursor into place.
     */
    int healthBarX;                                        // X of the health bar
    int cursorOffsetY;                                     // Y offset of the camera cursor

    /**
     * Each label slides 5 pixels per frame. While alien 1 is within 15 pixels of the screen centre
     * it moves toward its alien; otherwise it moves back off screen to -50 or 290.
     */
    int friendlyXLeft;                                     // X of the first "Friendly Alien" label in the tutorial
    int friendlyXRight;                                    // X of the second "Friendly Alien" label in the tutorial
    /**
     * The fade draws a 13 × 9 grid of black blocks on a 22 × 26 pitch, each centred on its grid
     * point and twice fadeSize wide and high. The sizes move by 2 per frame between 0 and 32. At
     * 32 each block is 64 × 64, and the grid covers x -32..296 and y -32..240, the whole view.
     */
    int fadeSizeX;                                         // current block fade size left
    int fadeSizeY;                                         // current block fade size top
    int fadeWidth;                                         // current block width during fade
    int fadeHeight;                                        // current block height during fade

    // ── Spawn system ──────────────────────────────────────────────────────────
    int spawnTimer;                                        // counts up every 10 frames towards spawnInterval
    /**
     * spawnTimer rises by one every 10 frames. When it reaches spawnInterval (15 on level 1, 10 on
     * level 2) one spawn is tried and the timer restarts. If the chosen slot is busy, the timer is
     * held at the interval so the next frame tries again.
     */
    int spawnInterval;                                     // spawnTimer value at which a spawn is attempted
    int spawnChoice;                                       // random index 0–4 selecting which alien to try spawning

    // ── Health ────────────────────────────────────────────────────────────────
    int healthBlocks;                                      // number of units of health to display in health bar

    // ── End of level ──────────────────────────────────────────────────────────
    int endTicks;                                          // ticks since timeLeft reached 0 (counts to 20 for load bar)

    // ── Laser line ────────────────────────────────────────────────────────────
    int shutterLineTop;                                    // top Y of the laser line
    /**
     * shutterLineTop is the upper end of the laser line: after each shot it is reset to
     * viewHeight, and on the next shot it rises 10 pixels per frame until it is at or above
     * shutterY. shutterLineOffset then raises the bottom end, which starts at viewHeight, by 10
     * per frame until it meets the top.
     */
    int shutterLineOffset;                                 // bottom offset of the laser line while it retracts
    /**
     * Set to the viewfinder centre when the laser fires. On levels 1 and 2 it shifts 10 in the
     * same direction as worldOffsetX on each scroll frame, so the line keeps its place over the
     * near layer.
     */
    int shutterX;                                          // X where the laser was fired (screen coordinates)
    int shutterY;                                          // Y where the laser was fired (screen coordinates)

    // ── Boolean flags ─────────────────────────────────────────────────────────
    boolean paused;                                        // whether gameplay is paused
    /**
     * When true, paint calls introPlayer.start() on every playing frame and stop() while paused,
     * ignoring any exception.
     */
    boolean musicEnabled = true;                           // music flag

    /**
     * Set by the -6 soft key and by endGame. While it is true, paint draws only drawLoadingBar,
     * which clears it once the menu images are loaded and the menu canvas is shown.
     */
    boolean transitioning;                                 // true while loading bar is running between screens
    /**
     * Set after the first placement on levels 1 to 3. Level 4 leaves it false, so its canyon
     * aliens are re-rolled on every frame in which they are idle.
     */
    boolean aliensPlaced;                                  // whether the row aliens have been placed for this level
    boolean alienStatesReady;                              // reset in the constructor, not otherwise used here
    boolean firing;                                        // true during the 20-tick photo capture
    /**
     * Only the '0' key toggles it, and only on levels 1 and 2. In gun mode the fire key shoots the
     * laser instead of taking a photo.
     */
    boolean zoomed;                                        // whether gun mode is active
    /**
     * Set when a scroll step reaches a limit, and cleared on the next step taken with cameraX at
     * 0. While it is set, the left and right keys move cameraX instead of the world.
     */
    boolean scrolling;                                     // true when the scene has reached its scroll limit
    /**
     * Set on each frame in which the laser line retracts. paint runs the hit checks and then
     * clears it, so the checks repeat on every retract frame.
     */
    boolean shotPending;                                   // set while the laser line retracts; runs hit detection
    /**
     * During a capture paint sets it when the 10 × 20 cursor box overlaps a rock or canyon tile.
     * In the laser branch a true value skips the friendly-alien test and is cleared.
     */
    boolean hitFound;                                      // true when the cursor overlaps a rock during a photo
    boolean photoHit;                                      // true when an attacking alien is in the current camera view
    /**
     * Once it is true, checkLaserHits stops testing further attackers and paint skips the
     * friendly-alien test.
     */
    boolean shotHit;                                       // true if the laser hit an attacking alien
    boolean savedAlienFlip1;                              // canyon alien flip state of the current photo
    boolean savedAlienFlip2;
    boolean savedAlienFlip3;
    boolean savedAlienFlip4;
    boolean bestAlienFlip1;                               // canyon alien flip state at moment of best shot
    boolean bestAlienFlip2;
    boolean bestAlienFlip3;
    boolean bestAlienFlip4;
    boolean shutterFiring;                                 // true while the laser line is drawn
    boolean fading;                                        // true while the block fade transition is playing
    boolean savedFacing1;                                  // alien 1 facing direction of the current photo
    boolean savedFacing2;                                  // alien 2 facing direction of the current photo
    boolean savedFacing3;                                  // alien 3 facing direction of the current photo
    boolean savedFacing4;                                  // alien 4 facing direction of the current photo
    boolean bestFacing1;                                   // alien 1 facing at time of best photo
    boolean bestFacing2;                                   // alien 2 facing at time of best photo
    boolean bestFacing3;                                   // alien 3 facing at time of best photo
    boolean bestFacing4;                                   // alien 4 facing at time of best photo

    // ── Images ────────────────────────────────────────────────────────────────
    static boolean imagesLoaded;                           // true once run() has finished loading images

    // ── Direction / input ─────────────────────────────────────────────────────
    String moveDirection = "right";                        // current scroll direction: "left","right","up","down",""

    private Image skyImage;                                // level sky background image
    private Image midImage;                                // level mid-ground image (fog, mountains, terrain, canyon)
    private Image groundImage;                             // level ground image
    private Image frontRockImage;                          // level front-foreground rock image
    private Image scoreBarImage;                           // top HUD score bar image
    private Image healthBarImage;                          // bottom health bar image
    private Image gunIconImage;                            // top bar — gun icon (gun mode)
    private Image cameraIconImage;                         // top bar — camera icon (camera mode)
    private Image redHealthImage;                          // health bar 'lost' segment
    private Image blueHealthImage;                         // health bar 'full' segment
    private Image smallCraterImage;                        // background prop
    private Image bigCraterImage;                          // background prop
    private Image rock1Image;                              // mid-field rock A
    private Image rock2Image;                              // mid-field rock B
    private Image cameraCursorImage;                       // cursor drawn in camera mode
    private Image gunCursorImage;                          // cursor drawn in gun mode
    Image directionImage;                                  // direction image; loaded but not drawn here
    private Image popup1Image;                             // hint popup frame 1
    private Image popup2Image;                             // hint popup frame 2
    private Image popup3Image;                             // hint popup frame 3

    /**
     * nextInt() % n can be negative, so each use wraps it in Math.abs to get 0..n-1. For example,
     * -7 % 5 is -2, which gives 2.
     */
    private Random random = new Random();                  // random source for spawn and placement logic

    // ── Constructor ───────────────────────────────────────────────────────────

    PhotoCanvas(AlienSafari_N240_320 game) {
        // Resets scores, health, timers, snapshot and best-photo state. stage, levelId, the HUD
        // slide offsets and every field not listed here keep their Java defaults (null, 0, false)
        // unless the caller assigns them.
        this.game = game;
        screenWidth = getWidth();
        viewHeight = 208;
        photoScore = 0;
        alienScore = 0;
        bestScore = 0;
        spawnTimer = 0;
        spawnChoice = 0;
        // Nine blocks is the capacity the health bar draws, blue for health left and red for
        // health lost.
        healthBlocks = 9;
        endTicks = 0;
        loadProgress = 0;
        frameCount = 0;
        paused = false;
        aliensPlaced = false;
        alienStatesReady = false;
        firing = false;
        panSteps = 0;
        savedFrame3 = 0;
        savedFrame4 = 0;
        savedWorldOffsetX = 0;
        savedPanOffsetX = 0;
        savedPanSteps = 0;
        savedAlienX1 = 0;
        savedAlienX2 = 0;
        savedAlienX3 = 0;
        savedAlienX4 = 0;
        savedFacing1 = false;
        savedFacing2 = false;
        savedFacing3 = false;
        savedFacing4 = false;
        savedFrame1 = 0;
        savedFrame2 = 0;
        zoomed = false;
        worldOffsetX = 0;
        panOffsetX = 0;
        bestShotOffsetX = 0;
        bestWorldX = 0;
        bestPanOffsetX = 0;
        bestPanSteps = 0;
        bestOffsetY = 0;
        bestAlienX1 = 0;
        bestAlienX2 = 0;
        bestAlienX3 = 0;
        bestAlienX4 = 0;
        bestFacing1 = true;
        bestFacing2 = true;
        bestFacing3 = true;
        bestFacing4 = true;
        bestFrame1 = 0;
        bestFrame2 = 0;
        bestFrame3 = 0;
        bestFrame4 = 0;
        scrolling = false;
        shotPending = false;
        tutorialHintTimer = 0;
        protectHintTimer = 0;
        cameraX = 0;
        shotPhase = 0;
        hitFound = false;
        photoHit = false;
        shotHit = false;
        // imagesLoaded is static, so building a new canvas clears it for every reader until this
        // canvas's run() finishes.
        imagesLoaded = false;
        offsetY = 0;
        // Level 1 tries a spawn every 15 timer ticks and level 2 every 10. Level 3 gets 1500 ticks
        // against 3000 elsewhere, which the HUD's divide by 15 still shows as 100. spawnInterval
        // stays unset for levels 3 and 4, where spawnAttacker is not called.
        if (levelId == 1) {
            spawnInterval = 15;
            timeLeft = 3000;
        } else if (levelId == 2) {
            spawnInterval = 10;
            timeLeft = 3000;
        } else if (levelId == 3) {
            timeLeft = 1500;
        } else if (levelId == 4) {
            timeLeft = 3000;
        }
    }

    // ── Thread: load level-specific images ───────────────────────────────────

    public final void run() {
        // One try block covers every load. A failing image stops the rest of the sequence and
        // leaves those fields null, and imagesLoaded is still set afterwards.
        try {
            if (levelId == 1) {
                skyImage = Image.createImage("/sky1.png");
                midImage = Image.createImage("/fog.png");
                groundImage = Image.createImage("/craterland.png");
                frontRockImage = Image.createImage("/frontrock1.png");
                rock2Image = Image.createImage("/rock2.png");
                rock1Image = Image.createImage("/rock1.png");
                bigCraterImage = Image.createImage("/bigcrater.png");
                smallCraterImage = Image.createImage("/smallcrater.png");
                healthBarImage = Image.createImage("/healthbar.png");
                gunIconImage = Image.createImage("/gunicon.png");
                gunCursorImage = Image.createImage("/guncursor.png");
                directionImage = Image.createImage("/direction.png");
                Image.createImage("/dangerplate.png");
                Image.createImage("/dangertext1.png");
                Image.createImage("/dangertext2.png");
                popup1Image = Image.createImage("/popup1.png");
                popup2Image = Image.createImage("/popup2.png");
                popup3Image = Image.createImage("/popup3.png");
                blueHealthImage = Image.createImage("/bluehealth.png");
                redHealthImage = Image.createImage("/redhealth.png");
            } else if (levelId == 2) {
                skyImage = Image.createImage("/sky2.png");
                midImage = Image.createImage("/mount.png");
                groundImage = Image.createImage("/ground.png");
                frontRockImage = Image.createImage("/frontrock2.png");
                rock2Image = Image.createImage("/lev2rock2.png");
                rock1Image = Image.createImage("/lev2rock1.png");
                bigCraterImage = Image.createImage("/bigcrater.png");
                smallCraterImage = Image.createImage("/smallcrater.png");
                healthBarImage = Image.createImage("/healthbar.png");
                gunIconImage = Image.createImage("/gunicon.png");
                gunCursorImage = Image.createImage("/guncursor.png");
                directionImage = Image.createImage("/direction.png");
                Image.createImage("/dangerplate.png");
                Image.createImage("/dangertext1.png");
                Image.createImage("/dangertext2.png");
                popup1Image = Image.createImage("/popup1.png");
                popup2Image = Image.createImage("/popup2.png");
                popup3Image = Image.createImage("/popup3.png");
                blueHealthImage = Image.createImage("/bluehealth.png");
                redHealthImage = Image.createImage("/redhealth.png");
            } else if (levelId == 3) {
                // Level 3 loads no sky or front-rock image: drawSkyAndGround paints its background
                // black, and drawFrontRocks draws nothing for this level.
                midImage = Image.createImage("/rockyterain.png");
                groundImage = Image.createImage("/landbg.png");
                rock2Image = Image.createImage("/rock2.png");
                rock1Image = Image.createImage("/rock1.png");
                bigCraterImage = Image.createImage("/bigcrater.png");
                smallCraterImage = Image.createImage("/smallcrater.png");
            } else if (levelId == 4) {
                skyImage = Image.createImage("/sky2.png");
                midImage = Image.createImage("/canyon.png");
                groundImage = Image.createImage("/bg1.png");
                frontRockImage = Image.createImage("/frontrock3.png");
            }
            // The score bar, camera icon and camera cursor are loaded on every level.
            scoreBarImage = Image.createImage("/scorebar.png");
            cameraIconImage = Image.createImage("/cameraicon.png");
            cameraCursorImage = Image.createImage("/cameracursor.png");
        } catch (Exception ignored) { }
        imagesLoaded = true;
    }

    // ── Transition progress bar ───────────────────────────────────────────────

    /**
     * Draws the loading bar and loads one missing menu image per call;
     * once all are loaded, switches the display to the menu canvas.
     */
    public final void drawLoadingBar(Graphics g) {
        // The bar grows 5 pixels per call until it reaches 80, so from 0 it is full after 16
        // calls. It is centred on the screen 33 pixels above the bottom of the view, inside an 80
        // × 3 outline.
        g.setColor(0xE0, 0xB1, 0xB9);
        g.fillRect(0, 0, screenWidth, viewHeight);
        if (loadProgress >= 80) loadProgress = 80; else loadProgress += 5;
        g.setColor(0xFCC700);
        g.fillRect((screenWidth / 2) - 38, (viewHeight - 3) - 30, loadProgress, 3);
        g.setColor(0, 0, 0);
        g.drawRect((screenWidth / 2) - 38, (viewHeight - 3) - 30, 80, 3);
        try {
            // Loads at most one menu image per call to spread the work over frames. The final
            // branch runs on the first call that finds all four loaded, whether or not the bar is
            // full. It resets the bar, endTicks and the menu index, clears transitioning and shows
            // the menu canvas.
            if (game.canvas.backgroundImage == null)  { game.canvas.backgroundImage = Image.createImage("/bg.png"); }
            else if (game.canvas.arrowUpImage == null) { game.canvas.arrowUpImage    = Image.createImage("/arrup.png"); }
            else if (game.canvas.arrowDownImage == null) { game.canvas.arrowDownImage  = Image.createImage("/arrdown.png"); }
            else if (game.canvas.selectorImage == null)  { game.canvas.selectorImage   = Image.createImage("/shipc.png"); }
            else { loadProgress = 0; endTicks = 0; game.canvas.menuIndex = 0; game.canvas.progress = 0; transitioning = false; game.display.setCurrent(game.canvas); }
        } catch (Exception ignored) { }
    }

    // ── Main paint ────────────────────────────────────────────────────────────

    public final void paint(Graphics g) {
        // Clears all 320 rows, then shifts the origin down 56 pixels so scene coordinates start at
        // y 0 below the HUD band. The HUD is drawn at negative y, and the translation is undone at
        // the end.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, 320);
        g.translate(0, 56);

        // Only one mode draws per frame: the game (tutorial or level) when neither paused nor
        // transitioning, otherwise the loading bar if transitioning, otherwise the pause banner.
        if (!paused && !transitioning) {
            // Tutorial scene
            if (stage == "tutorial") {
                // The tutorial draws with zero offsets. It bounces two row aliens between x 0 and
                // screenWidth - 20 and shows one attacker beside text labels.
                drawSkyAndGround(g, 0, 0, 0);
                // At either edge facingLeft is set so the alien turns. Here a true facingLeft
                // makes posX grow, moving the alien right, and frame cycles through 0..11.
                if (game.rowAlien1.posX < 0) { game.rowAlien1.facingLeft = true; }
                else if (game.rowAlien1.posX > screenWidth - 0x14) { game.rowAlien1.facingLeft = false; }
                if (game.rowAlien1.facingLeft) game.rowAlien1.posX++; else game.rowAlien1.posX--;
                game.rowAlien1.frame++;
                if (game.rowAlien1.frame >= 12) game.rowAlien1.frame = 0;
                if (game.rowAlien2.posX < 0) { game.rowAlien2.facingLeft = true; }
                else if (game.rowAlien2.posX > screenWidth - 0x14) { game.rowAlien2.facingLeft = false; }
                if (game.rowAlien2.facingLeft) game.rowAlien2.posX++; else game.rowAlien2.posX--;
                game.rowAlien2.frame++;
                if (game.rowAlien2.frame >= 12) game.rowAlien2.frame = 0;
                // Alien 2 is drawn before alien 1, so alien 1 is on top where they cross.
                game.rowAlien2.draw(g, game.rowAlien2.posX, game.rowAlien2.facingLeft, 0, game.rowAlien2.frame, 0);
                game.rowAlien1.draw(g, game.rowAlien1.posX, game.rowAlien1.facingLeft, 0, game.rowAlien1.frame, 0);
                // depthAlien3 is forced to the near depth and drawn with its alert animation as
                // the example enemy. It is drawn before the front rocks, which overlap it.
                game.depthAlien3.depth = "near";
                game.depthAlien3.drawBody(g);
                game.depthAlien3.drawAlert(g);
                drawFrontRocks(g, 0, 0);
                g.setColor(0, 0xFF, 0);
                // Font face 0, style 1 and size 8 are the MIDP system face, bold style and small
                // size. Anchor 17 is TOP | HCENTER.
                g.setFont(Font.getFont(0, 1, 8));
                g.drawString("Enemy Alien", (screenWidth / 2) - 20, 0xBE, 17);
                // While alien 1 is within 15 pixels of the centre, each label moves 5 pixels per
                // frame toward alien 1 or alien 2. Otherwise they slide out to -50 and 290, past
                // the edges of a 240-pixel screen.
                if (game.rowAlien1.posX > (screenWidth / 2) - 15 && game.rowAlien1.posX < (screenWidth / 2) + 15) {
                    if (friendlyXLeft <= game.rowAlien1.posX)  friendlyXLeft += 5;
                    if (friendlyXRight >= game.rowAlien2.posX) friendlyXRight -= 5;
                } else {
                    if (friendlyXLeft > -50) friendlyXLeft -= 5;
                    if (friendlyXRight < 290) friendlyXRight += 5;
                }
                g.setColor(255, 255, 255);
                g.drawString("Friendly Alien", friendlyXLeft, 0x50, 17);
                g.drawString("Friendly Alien", friendlyXRight, 100, 17);
                g.setClip(0, 0, screenWidth, viewHeight);
                // Pressing fire in the tutorial starts this fade-out. fadeSize grows 2 per frame,
                // so after 16 frames the blocks reach 32 and cover the view. The stage then
                // switches to "game" with the sizes left at 32, and the game branch shrinks them
                // back to 0 as its fade-in.
                if (fading) {
                    g.setColor(0, 0, 0);
                    if (fadeSizeX < 32) { fadeSizeX += 2; fadeWidth = 2 * fadeSizeX; }
                    if (fadeSizeY < 32) { fadeSizeY += 2; fadeHeight = 2 * fadeSizeY; }
                    for (int col = 0; col < 13; col++)
                        for (int row = 0; row < 9; row++) g.fillRect(col * 22 - fadeSizeX, row * 26 - fadeSizeY, fadeWidth, fadeHeight);
                    if (fadeSizeX >= 32 && fadeSizeY >= 32) { stage = "game"; fadeSizeX = 32; fadeSizeY = 32; }
                }
            } else {
                // When time runs out, endTicks counts frames. From the 20th frame on, the next
                // menu state is chosen and the loading bar runs every frame. Levels 1 and 2 go to
                // the level change, level 3 goes there only with photo points, and level 4 goes to
                // game over.
                if (timeLeft <= 0) {
                    endTicks++;
                    if (endTicks >= 20) {
                        if (levelId == 1 || levelId == 2) { game.canvas.screenState = "levelchange"; }
                        else if (levelId == 3) { if (photoScore > 0) game.canvas.screenState = "levelchange"; else game.canvas.screenState = "gameover"; }
                        else if (levelId == 4) { game.canvas.screenState = "gameover"; }
                        drawLoadingBar(g);
                    }
                } else {
                    // Called on every playing frame while music is on. Any exception from the
                    // player is swallowed.
                    if (musicEnabled) {
                        try { game.canvas.introPlayer.start(); } catch (Exception ignored) { }
                    }
                    // Place aliens at random positions
                    if (!aliensPlaced) {
                        // Levels 1 to 3 place the four row aliens once from one random x in
                        // 0..349: alien 2 mirrors it, alien 3 sits at 500 - x, and alien 4 mirrors
                        // alien 3. Example: x 100 gives 100, -100, 400 and -400. Alien 2 faces
                        // opposite alien 1, alien 3 the same as alien 1, and alien 4 opposite
                        // alien 3.
                        if (levelId == 1 || levelId == 2 || levelId == 3) {
                            game.rowAlien1.posX = Math.abs(random.nextInt() % 350);
                            if (Math.abs(random.nextInt() % 2) == 0) game.rowAlien1.facingLeft = false; else game.rowAlien1.facingLeft = true;
                            game.rowAlien2.posX = -game.rowAlien1.posX;
                            game.rowAlien3.posX = 500 - game.rowAlien1.posX;
                            game.rowAlien4.posX = -game.rowAlien3.posX;
                            game.rowAlien2.facingLeft = !game.rowAlien1.facingLeft;
                            game.rowAlien3.facingLeft = game.rowAlien1.facingLeft;
                            game.rowAlien4.facingLeft = !game.rowAlien3.facingLeft;
                        } else if (levelId == 4) {
                            // Each canyon alien is re-rolled only while its moveTimer and frame
                            // are both 0. It gets a random facing, an x in -349..349, and a flip
                            // that sets y to 210 when flipped or -35 otherwise.
                            if (game.canyonAlien1.moveTimer == 0 && game.canyonAlien1.frame == 0) {
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien1.facingLeft = false; else game.canyonAlien1.facingLeft = true;
                                game.canyonAlien1.offsetX = Math.abs(random.nextInt() % 350);
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien1.offsetX = -game.canyonAlien1.offsetX;
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien1.flipped = true; else game.canyonAlien1.flipped = false;
                                if (game.canyonAlien1.flipped) game.canyonAlien1.offsetY = 210; else game.canyonAlien1.offsetY = -35;
                            }
                            if (game.canyonAlien2.moveTimer == 0 && game.canyonAlien2.frame == 0) {
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien2.facingLeft = false; else game.canyonAlien2.facingLeft = true;
                                game.canyonAlien2.offsetX = Math.abs(random.nextInt() % 350);
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien2.offsetX = -game.canyonAlien2.offsetX;
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien2.flipped = true; else game.canyonAlien2.flipped = false;
                                if (game.canyonAlien2.flipped) game.canyonAlien2.offsetY = 210; else game.canyonAlien2.offsetY = -35;
                            }
                            if (game.canyonAlien3.moveTimer == 0 && game.canyonAlien3.frame == 0) {
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien3.facingLeft = false; else game.canyonAlien3.facingLeft = true;
                                game.canyonAlien3.offsetX = Math.abs(random.nextInt() % 350);
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien3.offsetX = -game.canyonAlien3.offsetX;
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien3.flipped = true; else game.canyonAlien3.flipped = false;
                                if (game.canyonAlien3.flipped) game.canyonAlien3.offsetY = 210; else game.canyonAlien3.offsetY = -35;
                            }
                            if (game.canyonAlien4.moveTimer == 0 && game.canyonAlien4.frame == 0) {
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien4.facingLeft = false; else game.canyonAlien4.facingLeft = true;
                                game.canyonAlien4.offsetX = Math.abs(random.nextInt() % 350);
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien4.offsetX = -game.canyonAlien4.offsetX;
                                if (Math.abs(random.nextInt() % 2) == 0) game.canyonAlien4.flipped = true; else game.canyonAlien4.flipped = false;
                                if (game.canyonAlien4.flipped) game.canyonAlien4.offsetY = 210; else game.canyonAlien4.offsetY = -35;
                            }
                        }
                        // Level 4 never sets the flag, so the idle check above runs every frame
                        // and each canyon alien gets a new spot whenever it comes to rest.
                        if (levelId != 4) aliensPlaced = true;
                    }
                    // Camera scroll
                    if (!firing && tutorialHintTimer == 0 && protectHintTimer == 0) {
                        // Scrolling pauses during a capture and while either hint popup is up.
                        // Left and right move the world only while the viewfinder is centred
                        // (cameraX 0). There each step moves the near layer 10, the ground 8 or 4
                        // and the mid strip 1.
                        if (moveDirection == "left") {
                            if (cameraX == 0) {
                                scrolling = false;
                                if (levelId == 1 || levelId == 2) {
                                    // On levels 1 and 2 the layers stand still while any attacker
                                    // is busy, but the limit clamps and the laser shift below
                                    // still run.
                                    if (!game.depthAlien1.busy && !game.depthAlien2.busy && !game.depthAlien3.busy && !game.depthAlien4.busy && !game.depthAlien5.busy) {
                                        panOffsetX += 8; worldOffsetX += 10; panSteps++;
                                    }
                                    // Reaching either limit pins the offset and sets scrolling,
                                    // which hands this key over to cameraX below.
                                    if (worldOffsetX >= 710) { worldOffsetX = 710; scrolling = true; }
                                    if (panOffsetX   >= 352) { panOffsetX   = 352; scrolling = true; }
                                    if (shutterFiring) shutterX += 10;
                                } else {
                                    panOffsetX += 4; worldOffsetX += 10; panSteps++;
                                    if (worldOffsetX >= 870) { worldOffsetX = 870; scrolling = true; }
                                    if (panOffsetX   >= 348) { panOffsetX   = 348; scrolling = true; }
                                }
                            }
                        } else if (moveDirection == "right") {
                            if (cameraX == 0) {
                                scrolling = false;
                                if (levelId == 1 || levelId == 2) {
                                    if (!game.depthAlien1.busy && !game.depthAlien2.busy && !game.depthAlien3.busy && !game.depthAlien4.busy && !game.depthAlien5.busy) {
                                        panOffsetX -= 8; worldOffsetX -= 10; panSteps--;
                                    }
                                    if (worldOffsetX <= -530) { worldOffsetX = -530; scrolling = true; }
                                    if (panOffsetX   <= -352) { panOffsetX   = -352; scrolling = true; }
                                    if (shutterFiring) shutterX -= 10;
                                } else {
                                    panOffsetX -= 4; worldOffsetX -= 10; panSteps--;
                                    if (worldOffsetX <= -850) { worldOffsetX = -850; scrolling = true; }
                                    if (panOffsetX   <= -340) { panOffsetX   = -340; scrolling = true; }
                                }
                            }
                        } else if (moveDirection == "up") {
                            offsetY -= 8;
                            if (offsetY <= -80) offsetY = -80;
                        } else if (moveDirection == "down") {
                            offsetY += 8;
                            if (offsetY >= 80) offsetY = 80;
                        }
                        // Trace at the left limit: holding left lowers cameraX by 5 per frame to
                        // -90. Pressing right then skips the world step because cameraX is not 0;
                        // scrolling is still set, so cameraX climbs back by 5 per frame to 0. Only
                        // then does the world scroll right again, and that step clears scrolling.
                        if (scrolling) {
                            if (moveDirection == "left")  cameraX -= 5;
                            if (moveDirection == "right") cameraX += 5;
                        }
                        // The clamp runs on every unfrozen frame, so switching to gun mode pulls a
                        // cameraX of ±90 in to ±85.
                        if (!zoomed && cameraX <= -90) { cameraX = -90; } else if (zoomed && cameraX <= -85) { cameraX = -85; }
                        if (!zoomed && cameraX >=  90) { cameraX =  90; } else if (zoomed && cameraX >=  85) { cameraX =  85; }
                    }
                    // ── Aliens ────────────────────────────────────────────────
                    if (!game.canvas.showingResult) {
                        // Aliens advance only while the menu canvas is not showing a result.
                        // Levels 1 to 3 walk the row aliens, and level 4 moves the canyon aliens.
                        if (levelId == 1 || levelId == 2 || levelId == 3) {
                            game.rowAlien1.updateWalk(g, 2, 4);
                            game.rowAlien2.updateWalk(g, 2, 4);
                            game.rowAlien3.updateWalk(g, 2, 5);
                            game.rowAlien4.updateWalk(g, 2, 5);
                        } else if (levelId == 4) {
                            game.canyonAlien1.move();
                            game.canyonAlien2.move();
                            game.canyonAlien3.move();
                            game.canyonAlien4.move();
                        }
                    }
                    if (shotPending) {
                        // Laser hit detection (levels 1 and 2 only)
                        if ((levelId == 1 || levelId == 2) && !game.rowAlien1.hit && !game.rowAlien2.hit && !game.rowAlien3.hit && !game.rowAlien4.hit) {
                            // The laser tests attackers only on levels 1 and 2, and only while no
                            // row alien is marked hit. No attacker is tested while a friendly hit
                            // is pending.
                            checkLaserHits();
                        }
                        if (hitFound) {
                            // A true hitFound is consumed here, and the friendly-alien test is
                            // skipped for this frame.
                            hitFound = false;
                        } else if (!shotHit && (levelId == 1 || levelId == 2)) {
                            // If the laser hit no attacker, each row alien checks itself against
                            // the shot. Any hit moves protectHintTimer off zero, which shows the
                            // protect popup and freezes play.
                            game.rowAlien1.checkPlayerHit(g);
                            game.rowAlien2.checkPlayerHit(g);
                            game.rowAlien3.checkPlayerHit(g);
                            game.rowAlien4.checkPlayerHit(g);
                            if (game.rowAlien1.hit || game.rowAlien2.hit || game.rowAlien3.hit || game.rowAlien4.hit) protectHintTimer++;
                        }
                        // Cleared so that the checks wait for the next retract frame to set it
                        // again.
                        shotPending = false;
                    }
                    if (firing) {
                        // Rock test with the cursor as a 10 × 20 box centred on the viewfinder.
                        // Level 4 checks seven canyon tiles in each of six 176-pixel repeats, at
                        // the x offsets drawCanyonScene uses shifted by panSteps + 3. Other levels
                        // check the three rock1 images at px - 256, px + 6 and px + 256, at y 133,
                        // as 57 × 34 boxes.
                        if (!hitFound) {
                            if (levelId == 4) {
                                for (int i = 0; i < 6; i++) {
                                    if (!hitFound) hitFound = rectsOverlap(-352 + i * 0xB0 + panSteps + 3, 0x71, 20, 59, screenWidth / 2 + cameraX - 5, viewHeight / 2 + offsetY - 10, 10, 20);
                                    if (!hitFound) hitFound = rectsOverlap(-336 + i * 0xB0 + panSteps + 3, 0x62, 20, 59, screenWidth / 2 + cameraX - 5, viewHeight / 2 + offsetY - 10, 10, 20);
                                    if (!hitFound) hitFound = rectsOverlap(-317 + i * 0xB0 + panSteps + 3, 0x80, 20, 59, screenWidth / 2 + cameraX - 5, viewHeight / 2 + offsetY - 10, 10, 20);
                                    if (!hitFound) hitFound = rectsOverlap(-285 + i * 0xB0 + panSteps + 3, 0x81, 20, 59, screenWidth / 2 + cameraX - 5, viewHeight / 2 + offsetY - 10, 10, 20);
                                    if (!hitFound) hitFound = rectsOverlap(-237 + i * 0xB0 + panSteps + 3, 0x6D, 20, 59, screenWidth / 2 + cameraX - 5, viewHeight / 2 + offsetY - 10, 10, 20);
                                    if (!hitFound) hitFound = rectsOverlap(-224 + i * 0xB0 + panSteps + 3, 0x87, 20, 59, screenWidth / 2 + cameraX - 5, viewHeight / 2 + offsetY - 10, 10, 20);
                                    if (!hitFound) hitFound = rectsOverlap(-206 + i * 0xB0 + panSteps + 3, 0x77, 20, 59, screenWidth / 2 + cameraX - 5, viewHeight / 2 + offsetY - 10, 10, 20);
                                }
                            } else if (!hitFound) {
                                hitFound = rectsOverlap(-256 + panOffsetX, 0x85, 57, 34, screenWidth / 2 + cameraX - 5, viewHeight / 2 + offsetY - 10, 10, 20);
                                if (!hitFound) hitFound = rectsOverlap(6   + panOffsetX, 0x85, 57, 34, screenWidth / 2 + cameraX - 5, viewHeight / 2 + offsetY - 10, 10, 20);
                                if (!hitFound) hitFound = rectsOverlap(256 + panOffsetX,  133, 57, 34, screenWidth / 2 + cameraX - 5, viewHeight / 2 + offsetY - 10, 10, 20);
                            }
                        } else {
                            // A hit from the previous frame is cleared here. While the overlap
                            // lasts, the test and the clear therefore alternate frame by frame.
                            hitFound = false;
                        }
                        // On levels 1 and 2 every capture frame checks whether an attacker is
                        // inside the viewfinder.
                        if (levelId == 1 || levelId == 2) checkPhotoHits();
                        // On the first capture frame each alien's paintAndScore or checkHit is
                        // called, the snapshot and possibly the best photo are recorded, and the
                        // scroll offsets for the frozen draw are stored.
                        if (shotPhase == 0) {
                            if (levelId == 1 || levelId == 2 || levelId == 3) {
                                game.rowAlien1.paintAndScore(g);
                                game.rowAlien2.paintAndScore(g);
                                game.rowAlien3.paintAndScore(g);
                                game.rowAlien4.paintAndScore(g);
                                saveBestPhotoState();
                            } else if (levelId == 4) {
                                game.canyonAlien1.checkHit();
                                game.canyonAlien2.checkHit();
                                game.canyonAlien3.checkHit();
                                game.canyonAlien4.checkHit();
                                saveBestPhotoStateCanyon();
                            }
                            savedWorldOffsetX = worldOffsetX;
                            savedPanOffsetX   = panOffsetX;
                            savedPanSteps     = panSteps;
                        }
                        shotPhase++;
                        // A capture lasts 20 frames. At the end the capture flags clear and every
                        // alien's points return to 0, so the next photo's caption starts from
                        // zero.
                        if (shotPhase >= 20) {
                            shotPhase = 0;
                            firing    = false;
                            hitFound  = false;
                            photoHit  = false;
                            if (levelId == 1 || levelId == 2 || levelId == 3) {
                                game.rowAlien1.points = 0;
                                game.rowAlien2.points = 0;
                                game.rowAlien3.points = 0;
                                game.rowAlien4.points = 0;
                            } else if (levelId == 4) {
                                game.canyonAlien1.points = 0;
                                game.canyonAlien2.points = 0;
                                game.canyonAlien3.points = 0;
                                game.canyonAlien4.points = 0;
                            }
                        }
                    }

                    // ── Shutter flash ─────────────────────────────────────────
                    if (shotPhase >= 3 && shotPhase <= 5) {
                        // During frames 3 to 5 the view turns white with a black 64 × 44 window at
                        // the viewfinder. Level 3, which has no health bar, whitens all 320 rows.
                        // Otherwise the view is black behind a white 64 × 44 frame.
                        if (shotPhase < 6) {
                            g.setColor(255, 255, 255);
                            if (levelId == 3) g.fillRect(0, 0, screenWidth, 320);
                            else g.fillRect(0, 0, screenWidth, viewHeight);
                            g.setColor(0, 0, 0);
                            g.fillRect((screenWidth / 2) - 32 + cameraX, (viewHeight / 2) - 22 + offsetY, 64, 44);
                        }
                    } else {
                        // This black view with its white 64 × 44 frame is the backdrop for the
                        // capture clip set next, which leaves a 2-pixel white border around the
                        // photo.
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, screenWidth, viewHeight);
                        g.setColor(255, 255, 255);
                        g.fillRect((screenWidth / 2) - 32 + cameraX, (viewHeight / 2) - 22 + offsetY, 64, 44);
                    }

                    // ── Scene render ──────────────────────────────────────────
                    if (firing) g.setClip((screenWidth / 2) - 30 + cameraX, (viewHeight / 2) - 20 + offsetY, 60, 40);
                    // While capturing, drawing is clipped to the 60 × 40 area inside the frame and
                    // uses the snapshot; otherwise the live alien state is drawn.
                    if (firing && (levelId == 1 || levelId == 2 || levelId == 3)) {
                        drawPhotoScene(g, savedWorldOffsetX, savedPanOffsetX, savedPanSteps, savedFacing1, savedFacing2, savedFacing3, savedFacing4, savedAlienX1, savedAlienX2, savedAlienX3, savedAlienX4, savedFrame1, savedFrame2, savedFrame3, savedFrame4, 0);
                    } else if (firing && levelId == 4) {
                        // The canyon draw takes two frame indices: savedFrame2 serves canyon
                        // aliens 1, 3 and 4, and savedFrame3 serves alien 2.
                        drawCanyonScene(g, savedWorldOffsetX, savedPanOffsetX, savedPanSteps, savedFacing1, savedFacing2, savedFacing3, savedFacing4, savedAlienX1, savedAlienX2, savedAlienX3, savedAlienX4, savedAlienY1, savedAlienY2, savedAlienY3, savedAlienY4, savedAlienFlip1, savedAlienFlip2, savedAlienFlip3, savedAlienFlip4, savedFrame2, savedFrame3, 0);
                    } else if (!firing && (levelId == 1 || levelId == 2 || levelId == 3)) {
                        drawPhotoScene(g, worldOffsetX, panOffsetX, panSteps, game.rowAlien1.facingLeft, game.rowAlien2.facingLeft, game.rowAlien3.facingLeft, game.rowAlien4.facingLeft, game.rowAlien1.posX, game.rowAlien2.posX, game.rowAlien3.posX, game.rowAlien4.posX, game.rowAlien1.frame, game.rowAlien2.frame, game.rowAlien3.frame, game.rowAlien4.frame, 0);
                    } else if (!firing && levelId == 4) {
                        drawCanyonScene(g, worldOffsetX, panOffsetX, panSteps, game.canyonAlien1.facingLeft, game.canyonAlien2.facingLeft, game.canyonAlien3.facingLeft, game.canyonAlien4.facingLeft, game.canyonAlien1.offsetX, game.canyonAlien2.offsetX, game.canyonAlien3.offsetX, game.canyonAlien4.offsetX, game.canyonAlien1.offsetY, game.canyonAlien2.offsetY, game.canyonAlien3.offsetY, game.canyonAlien4.offsetY, game.canyonAlien1.flipped, game.canyonAlien2.flipped, game.canyonAlien3.flipped, game.canyonAlien4.flipped, game.canyonAlien1.frame, game.canyonAlien2.frame, 0);
                    }
                    // Level 3 keeps its best photo in view while it plays.
                    if (levelId == 3) drawBestPhoto(g);
                    // drawBestPhoto can return with its own small clip still set, so the full view
                    // clip is restored here.
                    g.setClip(0, 0, screenWidth, viewHeight);

                    // ── Photo score display ───────────────────────────────────
                    if (firing) {
                        // The caption goes above the viewfinder when it sits below centre (offsetY
                        // > 0) and below it otherwise, which keeps it inside the view. After frame
                        // 5 a red bar 3 × shotPhase pixels wide grows between a '-' and a '+',
                        // reaching 57 pixels on frame 19.
                        g.setColor(255, 255, 255);
                        if ((viewHeight / 2) + offsetY > viewHeight / 2) {
                            if (levelId == 1 || levelId == 2 || levelId == 3) {
                                Resources.drawText(g, (game.rowAlien1.points + game.rowAlien2.points + game.rowAlien3.points + game.rowAlien4.points) + " points", (screenWidth / 2) + cameraX, ((viewHeight / 2) - 40) + offsetY, 0x14);
                            } else if (levelId == 4) {
                                Resources.drawText(g, (game.canyonAlien1.points + game.canyonAlien2.points + game.canyonAlien3.points + game.canyonAlien4.points) + " points", (screenWidth / 2) + cameraX, ((viewHeight / 2) - 40) + offsetY, 0x14);
                            }
                            if (shotPhase > 5) {
                                g.setClip(0, 0, screenWidth, viewHeight);
                                g.setColor(0xFF, 0, 0);
                                g.fillRect(((screenWidth / 2) - 32) + cameraX, (((viewHeight / 2) - 45) + offsetY) - 5, shotPhase * 3, 3);
                                g.setColor(0xFF, 0, 0);
                                g.setFont(Font.getFont(0, 1, 0));
                                g.drawString("-", ((screenWidth / 2) - 40) + cameraX, (((viewHeight / 2) - 56) + offsetY) - 5, 17);
                                g.drawString("+", ((screenWidth / 2) + 40) + cameraX, (((viewHeight / 2) - 55) + offsetY) - 5, 17);
                            }
                        } else {
                            if (levelId == 1 || levelId == 2 || levelId == 3) {
                                Resources.drawText(g, (game.rowAlien1.points + game.rowAlien2.points + game.rowAlien3.points + game.rowAlien4.points) + " points", (screenWidth / 2) + cameraX, ((viewHeight / 2) + 30) + offsetY, 0x14);
                            } else if (levelId == 4) {
                                Resources.drawText(g, (game.canyonAlien1.points + game.canyonAlien2.points + game.canyonAlien3.points + game.canyonAlien4.points) + " points", (screenWidth / 2) + cameraX, ((viewHeight / 2) + 30) + offsetY, 0x14);
                            }
                            if (shotPhase > 5) {
                                g.setClip(0, 0, screenWidth, viewHeight);
                                g.setColor(0xFF, 0, 0);
                                g.fillRect(((screenWidth / 2) - 32) + cameraX, (((viewHeight / 2) + 40) + offsetY) + 5, shotPhase * 3, 3);
                                g.setColor(0xFF, 0, 0);
                                g.setFont(Font.getFont(0, 1, 0));
                                g.drawString("-", ((screenWidth / 2) - 40) + cameraX, (((viewHeight / 2) + 29) + offsetY) + 5, 17);
                                g.drawString("+", ((screenWidth / 2) + 40) + cameraX, (((viewHeight / 2) + 30) + offsetY) + 5, 17);
                            }
                        }
                    }

                    // ── HUD ───────────────────────────────────────────────────
                    g.setClip(0, -56, screenWidth, 56);
                    // The clip set just above is the 56-pixel band over the scene, y -56..0 after
                    // translation. Anchor 17 centres the bar and icons horizontally at their top
                    // edge.
                    g.drawImage(scoreBarImage, (screenWidth / 2), hudOffsetY, 17);
                    if (zoomed) g.drawImage(gunIconImage, (screenWidth / 2), 20 + hudOffsetY, 0x11);
                    else g.drawImage(cameraIconImage, (screenWidth / 2), 10 + hudOffsetY, 0x11);
                    g.setFont(Font.getFont(0, 1, 0));
                    g.setColor(255, 255, 255);
                    // The score is drawn at x 47. The counter 45 pixels from the right edge shows
                    // timeLeft divided by 30, or by 15 on level 3.
                    g.drawString("" + score, 0x2F, 0x16 + hudOffsetY, 17);
                    if (levelId == 1 || levelId == 2) g.drawString("" + (timeLeft / 30), (screenWidth - 0x2D), hudOffsetY + 22, 17);
                    else if (levelId == 3) g.drawString("" + (timeLeft / 15), (screenWidth - 0x2D), hudOffsetY + 22, 17);
                    else if (levelId == 4) g.drawString("" + (timeLeft / 30), (screenWidth - 0x2D), hudOffsetY + 22, 17);

                    // ── Cursor ────────────────────────────────────────────────
                    g.setClip(0, 0, screenWidth, viewHeight);
                    // The gun cursor shows in gun mode even during a capture, while the camera
                    // cursor hides during a capture. Anchor 3 centres the image on the viewfinder
                    // point.
                    if (zoomed) {
                        g.drawImage(gunCursorImage, screenWidth / 2 + cameraX, viewHeight / 2 + offsetY, 3);
                    } else if (!firing) {
                        g.drawImage(cameraCursorImage, screenWidth / 2 + cameraX, (viewHeight / 2 + offsetY) + cursorOffsetY, 3);
                    }

                    // ── Laser line animation ──────────────────────────────────
                    if (shutterFiring) {
                        // The line runs from the bottom of the view (viewHeight +
                        // shutterLineOffset) up to shutterLineTop. Example with shutterY 104 and
                        // the top starting at 208: the top rises 10 per frame and stops at 98
                        // after 11 frames. The bottom then rises over 11 frames, each setting
                        // shotPending, until it reaches 98 and the line is reset.
                        g.setColor(0, 255, 0);
                        g.drawLine(shutterX, viewHeight + shutterLineOffset, shutterX, shutterLineTop);
                        if (shutterLineTop > shutterY) { shutterLineTop -= 10; }
                        else if (viewHeight + shutterLineOffset > shutterLineTop) { shutterLineOffset -= 10; shotPending = true; }
                        else { shutterFiring = false; shutterLineTop = viewHeight; shutterLineOffset = 0; }
                    }

                    // ── Laser hint popup ──────────────────────────────────────
                    if ((levelId == 1 || levelId == 2) && tutorialHintTimer != 0 && shotPhase == 0 && !game.depthAlien1.busy && !game.depthAlien2.busy && !game.depthAlien3.busy && !game.depthAlien4.busy && !game.depthAlien5.busy) {
                        // The laser hint shows only on levels 1 and 2, outside a capture and with
                        // no attacker busy, so its timer pauses while the popup is hidden. Popup
                        // image 1 shows up to 15, image 2 at 16 to 17, and image 3 after that. At
                        // 80 the timer and photoHit clear and play resumes.
                        if (tutorialHintTimer < 16)      g.drawImage(popup1Image, (screenWidth / 2), (viewHeight / 2), 3);
                        else if (tutorialHintTimer < 18) g.drawImage(popup2Image, (screenWidth / 2), (viewHeight / 2), 3);
                        else                             g.drawImage(popup3Image, (screenWidth / 2), (viewHeight / 2), 3);
                        Resources.drawText(g, "Use your laser", screenWidth / 2, 0x55, 0x14, 0, Resources.textFont);
                        Resources.drawText(g, "to shoot the alien.", screenWidth / 2, 0x5F, 0x14, 0, Resources.textFont);
                        Resources.drawText(g, "Press '0' to", screenWidth / 2, 0x69, 0x14, 0, Resources.textFont);
                        Resources.drawText(g, "shift to the gun.", screenWidth / 2, 0x73, 0x14, 0, Resources.textFont);
                        g.setClip(0, 0, screenWidth, viewHeight);
                        tutorialHintTimer++;
                        if (tutorialHintTimer >= 80) { photoHit = false; tutorialHintTimer = 0; }
                    }

                    // ── Protect hint popup ────────────────────────────────────
                    if (protectHintTimer != 0) {
                        // The protect popup shows image 1 at 1, image 2 at 2 to 3, and image 3
                        // from 4. At 80 on levels 1 and 2 it clears the row aliens' hit marks, so
                        // the laser can test attackers again.
                        if (protectHintTimer < 2)      { g.drawImage(popup1Image, (screenWidth / 2), (viewHeight / 2), 3); }
                        else if (protectHintTimer < 4) { g.drawImage(popup2Image, (screenWidth / 2), (viewHeight / 2), 3); }
                        else                           { g.drawImage(popup3Image, (screenWidth / 2), (viewHeight / 2), 3); }
                        Resources.drawText(g, "Careful", screenWidth / 2, 0x50, 0x14, 0, Resources.textFont);
                        Resources.drawText(g, "you have to", screenWidth / 2, 0x5A, 0x14, 0, Resources.textFont);
                        Resources.drawText(g, "protect the", screenWidth / 2, 0x64, 0x14, 0, Resources.textFont);
                        Resources.drawText(g, "friendly aliens", screenWidth / 2, 0x6E, 0x14, 0, Resources.textFont);
                        Resources.drawText(g, "not shoot them.", screenWidth / 2, 0x78, 0x14, 0, Resources.textFont);
                        g.setClip(0, 0, screenWidth, viewHeight);
                        protectHintTimer++;
                        if (protectHintTimer >= 80 && (levelId == 1 || levelId == 2)) {
                            game.rowAlien1.hit = false; game.rowAlien2.hit = false; game.rowAlien3.hit = false; game.rowAlien4.hit = false;
                            protectHintTimer = 0;
                        }
                    }

                    // ── Health bar (levels 1 and 2) ───────────────────────────
                    if (levelId == 1 || levelId == 2) {
                        // Drawn in the band below the scene, y 208 to 264. Blue blocks fill the
                        // right-hand slots and red blocks the left ones, at healthBarX + 27 + slot
                        // × 7. With healthBlocks 6, red takes slots 0 to 2 and blue slots 3 to 8.
                        g.setClip(0, 208, screenWidth, 56);
                        g.drawImage(healthBarImage, healthBarX, 240, 0x14);
                        for (int i = 0; i < healthBlocks; i++) { g.drawImage(blueHealthImage, healthBarX + 27 + (9 - healthBlocks + i) * 7, 254, 0x14); }
                        for (int i = 0; i < 9 - healthBlocks; i++) { g.drawImage(redHealthImage, healthBarX + 27 + i * 7, 255, 0x14); }
                        g.setClip(0, 0, screenWidth, viewHeight);
                    }
                }

                // ── Fade-in after the tutorial ────────────────────────────────
                if (fading) {
                    // Fade-in after the tutorial: the blocks shrink 2 per frame from 32 to 0. Each
                    // frame after that slides the HUD down 2, the health bar right 9 and the
                    // cursor up 20 until hudOffsetY reaches -55.
                    if (fadeSizeX > 0) { fadeSizeX -= 2; fadeWidth  = 2 * fadeSizeX; }
                    if (fadeSizeY > 0) { fadeSizeY -= 2; fadeHeight = 2 * fadeSizeY; }
                    g.setColor(0, 0, 0);
                    for (int col = 0; col < 13; col++)
                        for (int row = 0; row < 9; row++) g.fillRect(col * 22 - fadeSizeX, row * 26 - fadeSizeY, fadeWidth, fadeHeight);
                    if (fadeSizeX <= 0 && fadeSizeY <= 0) {
                        hudOffsetY += 2; healthBarX += 9; cursorOffsetY -= 20;
                        if (hudOffsetY >= -55) fading = false;
                    }
                } else {
                    // frameCount and timeLeft advance only outside the fade, so the level clock
                    // waits for it. Attacker spawning runs on levels 1 and 2 while no result is
                    // shown.
                    frameCount++;
                    timeLeft--;
                    if (!game.canvas.showingResult && (levelId == 1 || levelId == 2)) spawnAttacker();
                }
            }
        } else if (transitioning) {
            // While transitioning, nothing of the level is drawn or updated; the loading bar alone
            // fills the view.
            drawLoadingBar(g);
        } else if (paused) {
            // Paused: the music stops and a 22-pixel banner with green edge lines is drawn across
            // the middle of the view. No game state changes while paused.
            if (musicEnabled) {
                try { game.canvas.introPlayer.stop(); } catch (Exception ignored) { }
            }
            g.setColor(0, 0x23, 0x48);
            g.fillRect(0, (viewHeight / 2) - 11, screenWidth, 22);
            g.setColor(13, 0xAB, 1);
            g.drawLine(0, (viewHeight / 2) - 11, screenWidth, (viewHeight / 2) - 11);
            g.drawLine(0, (viewHeight / 2) + 11, screenWidth, (viewHeight / 2) + 11);
            Resources.drawText(g, "PAUSED", screenWidth / 2, (viewHeight / 2) - 3, 0x14, 0, Resources.textFont);
            g.setClip(0, 0, screenWidth, viewHeight);
        }

        // Undoes the translation and draws white separators at y 56 and 264. Level 3 omits the
        // lower one because it has no health bar.
        g.translate(0, -56);
        g.setClip(0, 0, 240, 320);
        g.setColor(255, 255, 255);
        g.drawLine(0, 56, 240, 56);
        if (levelId != 3) g.drawLine(0, 264, 240, 264);
    }

    // ── Alien spawner ─────────────────────────────────────────────────────────

    /** Attempts to spawn one of the five alien slots if it is inactive and outside the visible range. */
    private void spawnAttacker() {
        // minX and maxX bound an on-screen band. A candidate is activated only when its screen x
        // lies outside the band, so it enters from off screen.
        int minX = 0;
        int maxX = 0;
        if (frameCount % 10 == 0) spawnTimer++;
        // The off-screen band is -50..290 on level 1 and -40..280 on level 2. Other levels keep
        // 0..0.
        if (levelId == 1)      { minX = -50; maxX = 290; }
        else if (levelId == 2) { minX = -40; maxX = 280; }
        // Example on level 1: choice 2 picks depthAlien3. If it is idle it gets a random depth,
        // and if baseX + scrollRef + cameraX is 320 (above 290) it becomes active (state 1) with
        // fromLeft set at random. If that x were 100, nothing happens until the next interval. If
        // the slot is already active, spawnTimer is held at the interval so the next frame retries
        // with a new choice.
        if (spawnTimer >= spawnInterval) {
            spawnTimer = 0;
            spawnChoice = Math.abs(random.nextInt() % 5);
            switch (spawnChoice) {
                case 0:
                    if (game.depthAlien1.state == 0) {
                        // Near attackers take worldOffsetX as their scroll reference and far ones
                        // take panOffsetX. The same pairing is used by the laser and photo hit
                        // tests.
                        if (Math.abs(random.nextInt() % 2) == 0) game.depthAlien1.depth = "near"; else game.depthAlien1.depth = "far";
                        if (game.depthAlien1.depth == "near") game.depthAlien1.scrollRef = worldOffsetX; else game.depthAlien1.scrollRef = panOffsetX;
                        if (game.depthAlien1.baseX + game.depthAlien1.scrollRef + cameraX < minX || game.depthAlien1.baseX + game.depthAlien1.scrollRef + cameraX > maxX) {
                            game.depthAlien1.state = 1;
                            if (Math.abs(random.nextInt() % 2) == 0) game.depthAlien1.fromLeft = true; else game.depthAlien1.fromLeft = false;
                        }
                    } else spawnTimer = spawnInterval;
                    break;
                case 1:
                    if (game.depthAlien2.state == 0) {
                        if (Math.abs(random.nextInt() % 2) == 0) game.depthAlien2.depth = "near"; else game.depthAlien2.depth = "far";
                        if (game.depthAlien2.depth == "near") game.depthAlien2.scrollRef = worldOffsetX; else game.depthAlien2.scrollRef = panOffsetX;
                        if (game.depthAlien2.baseX + game.depthAlien2.scrollRef + cameraX < minX || game.depthAlien2.baseX + game.depthAlien2.scrollRef + cameraX > maxX) {
                            game.depthAlien2.state = 1;
                            if (Math.abs(random.nextInt() % 2) == 0) game.depthAlien2.fromLeft = true; else game.depthAlien2.fromLeft = false;
                        }
                    } else spawnTimer = spawnInterval;
                    break;
                case 2:
                    if (game.depthAlien3.state == 0) {
                        if (Math.abs(random.nextInt() % 2) == 0) game.depthAlien3.depth = "near"; else game.depthAlien3.depth = "far";
                        if (game.depthAlien3.depth == "near") game.depthAlien3.scrollRef = worldOffsetX; else game.depthAlien3.scrollRef = panOffsetX;
                        if (game.depthAlien3.baseX + game.depthAlien3.scrollRef + cameraX < minX || game.depthAlien3.baseX + game.depthAlien3.scrollRef + cameraX > maxX) {
                            game.depthAlien3.state = 1;
                            if (Math.abs(random.nextInt() % 2) == 0) game.depthAlien3.fromLeft = true; else game.depthAlien3.fromLeft = false;
                        }
                    } else spawnTimer = spawnInterval;
                    break;
                case 3:
                    if (game.depthAlien4.state == 0) {
                        if (Math.abs(random.nextInt() % 2) == 0) game.depthAlien4.depth = "near"; else game.depthAlien4.depth = "far";
                        if (game.depthAlien4.depth == "near") game.depthAlien4.scrollRef = worldOffsetX; else game.depthAlien4.scrollRef = panOffsetX;
                        if (game.depthAlien4.baseX + game.depthAlien4.scrollRef + cameraX < minX || game.depthAlien4.baseX + game.depthAlien4.scrollRef + cameraX > maxX) {
                            game.depthAlien4.state = 1;
                            if (Math.abs(random.nextInt() % 2) == 0) game.depthAlien4.fromLeft = true; else game.depthAlien4.fromLeft = false;
                        }
                    } else spawnTimer = spawnInterval;
                    break;
                case 4:
                    if (game.depthAlien5.state == 0) {
                        if (Math.abs(random.nextInt() % 2) == 0) game.depthAlien5.depth = "near"; else game.depthAlien5.depth = "far";
                        if (game.depthAlien5.depth == "near") game.depthAlien5.scrollRef = worldOffsetX; else game.depthAlien5.scrollRef = panOffsetX;
                        if (game.depthAlien5.baseX + game.depthAlien5.scrollRef + cameraX < minX || game.depthAlien5.baseX + game.depthAlien5.scrollRef + cameraX > maxX) {
                            game.depthAlien5.state = 1;
                            if (Math.abs(random.nextInt() % 2) == 0) game.depthAlien5.fromLeft = true; else game.depthAlien5.fromLeft = false;
                        }
                    } else spawnTimer = spawnInterval;
                    break;
            }
        }
    }

    // ── Laser hit check ───────────────────────────────────────────────────────

    private void checkLaserHits() {
        // Attackers are tested in slot order, and shotHit stops the run at the first hit. Near
        // ones use worldOffsetX and far ones panOffsetX. Level 1 boxes are 34 × 30 at y 148 (near)
        // or 90 (far); level 2 boxes are 27 × 36 at y 158 or 100. Each is tested against the laser
        // point passed as a 1 × 1 box.
        if (!shotHit && game.depthAlien1.state != 0) {
            if (levelId == 1) {
                if (game.depthAlien1.depth == "near") game.depthAlien1.hit = AttackerSprite.test(game.depthAlien1.baseX + worldOffsetX, 0x94, 34, 30, shutterX, shutterY, 1, 1);
                else if (game.depthAlien1.depth == "far") game.depthAlien1.hit = AttackerSprite.test(game.depthAlien1.baseX + panOffsetX,  90, 34, 30, shutterX, shutterY, 1, 1);
            } else if (levelId == 2) {
                if (game.depthAlien1.depth == "near") game.depthAlien1.hit = AttackerSprite.test(game.depthAlien1.baseX + worldOffsetX, 0x9E, 27, 0x24, shutterX, shutterY, 1, 1);
                else if (game.depthAlien1.depth == "far") game.depthAlien1.hit = AttackerSprite.test(game.depthAlien1.baseX + panOffsetX, 100, 27, 0x24, shutterX, shutterY, 1, 1);
            }
            if (game.depthAlien1.hit) shotHit = true;
        }
        if (!shotHit && game.depthAlien2.state != 0) {
            if (levelId == 1) {
                if (game.depthAlien2.depth == "near") game.depthAlien2.hit = AttackerSprite.test(game.depthAlien2.baseX + worldOffsetX, 0x94, 34, 30, shutterX, shutterY, 1, 1);
                else if (game.depthAlien2.depth == "far") game.depthAlien2.hit = AttackerSprite.test(game.depthAlien2.baseX + panOffsetX,  90, 34, 30, shutterX, shutterY, 1, 1);
            } else if (levelId == 2) {
                if (game.depthAlien2.depth == "near") game.depthAlien2.hit = AttackerSprite.test(game.depthAlien2.baseX + worldOffsetX, 0x9E, 27, 0x24, shutterX, shutterY, 1, 1);
                else if (game.depthAlien2.depth == "far") game.depthAlien2.hit = AttackerSprite.test(game.depthAlien2.baseX + panOffsetX, 100, 27, 0x24, shutterX, shutterY, 1, 1);
            }
            if (game.depthAlien2.hit) shotHit = true;
        }
        if (!shotHit && game.depthAlien3.state != 0) {
            if (levelId == 1) {
                if (game.depthAlien3.depth == "near") game.depthAlien3.hit = AttackerSprite.test(game.depthAlien3.baseX + worldOffsetX, 0x94, 34, 30, shutterX, shutterY, 1, 1);
                else if (game.depthAlien3.depth == "far") game.depthAlien3.hit = AttackerSprite.test(game.depthAlien3.baseX + panOffsetX,  90, 34, 30, shutterX, shutterY, 1, 1);
            } else if (levelId == 2) {
                if (game.depthAlien3.depth == "near") game.depthAlien3.hit = AttackerSprite.test(game.depthAlien3.baseX + worldOffsetX, 0x9E, 27, 0x24, shutterX, shutterY, 1, 1);
                else if (game.depthAlien3.depth == "far") game.depthAlien3.hit = AttackerSprite.test(game.depthAlien3.baseX + panOffsetX, 100, 27, 0x24, shutterX, shutterY, 1, 1);
            }
            if (game.depthAlien3.hit) shotHit = true;
        }
        if (!shotHit && game.depthAlien4.state != 0) {
            if (levelId == 1) {
                if (game.depthAlien4.depth == "near") game.depthAlien4.hit = AttackerSprite.test(game.depthAlien4.baseX + worldOffsetX, 0x94, 34, 30, shutterX, shutterY, 1, 1);
                else if (game.depthAlien4.depth == "far") game.depthAlien4.hit = AttackerSprite.test(game.depthAlien4.baseX + panOffsetX,  90, 34, 30, shutterX, shutterY, 1, 1);
            } else if (levelId == 2) {
                if (game.depthAlien4.depth == "near") game.depthAlien4.hit = AttackerSprite.test(game.depthAlien4.baseX + worldOffsetX, 0x9E, 27, 0x24, shutterX, shutterY, 1, 1);
                else if (game.depthAlien4.depth == "far") game.depthAlien4.hit = AttackerSprite.test(game.depthAlien4.baseX + panOffsetX, 100, 27, 0x24, shutterX, shutterY, 1, 1);
            }
            if (game.depthAlien4.hit) shotHit = true;
        }
        if (!shotHit && game.depthAlien5.state != 0) {
            if (levelId == 1) {
                if (game.depthAlien5.depth == "near") game.depthAlien5.hit = AttackerSprite.test(game.depthAlien5.baseX + worldOffsetX, 0x94, 34, 30, shutterX, shutterY, 1, 1);
                else if (game.depthAlien5.depth == "far") game.depthAlien5.hit = AttackerSprite.test(game.depthAlien5.baseX + panOffsetX,  90, 34, 30, shutterX, shutterY, 1, 1);
            } else if (levelId == 2) {
                if (game.depthAlien5.depth == "near") game.depthAlien5.hit = AttackerSprite.test(game.depthAlien5.baseX + worldOffsetX, 0x9E, 27, 0x24, shutterX, shutterY, 1, 1);
                else if (game.depthAlien5.depth == "far") game.depthAlien5.hit = AttackerSprite.test(game.depthAlien5.baseX + panOffsetX, 100, 27, 0x24, shutterX, shutterY, 1, 1);
            }
            if (game.depthAlien5.hit) shotHit = true;
        }
    }

    // ── Photo hit detection ───────────────────────────────────────────────────

    /** Checks if any active attacking alien (near or far) is inside the photo viewfinder and sets photoHit. */
    private void checkPhotoHits() {
        // The box size depends on the level: 34 × 40 on level 1 and 27 × 46 on level 2. Other
        // levels keep 0 × 0, but paint calls this only on levels 1 and 2.
        int hitW = 0;
        int hitH = 0;
        if (levelId == 1) { hitW = 34; hitH = 40; }
        else if (levelId == 2) { hitW = 27; hitH = 46; }
        // Only attackers in state 1 count. Each is tested against the 60 × 40 viewfinder at the
        // positions checkLaserHits uses, and the first match ends the search because photoHit then
        // stays true.
        if (!photoHit && game.depthAlien1.state == 1) {
            if (game.depthAlien1.depth == "near") photoHit = rectsOverlap(screenWidth / 2 + cameraX - 30, viewHeight / 2 + offsetY - 20, 60, 40, game.depthAlien1.baseX + worldOffsetX, 0x94, hitW, hitH);
            else if (game.depthAlien1.depth == "far") photoHit = rectsOverlap(screenWidth / 2 + cameraX - 30, viewHeight / 2 + offsetY - 20, 60, 40, game.depthAlien1.baseX + panOffsetX, 90, hitW, hitH);
        }
        if (!photoHit && game.depthAlien2.state == 1) {
            if (game.depthAlien2.depth == "near") photoHit = rectsOverlap(screenWidth / 2 + cameraX - 30, viewHeight / 2 + offsetY - 20, 60, 40, game.depthAlien2.baseX + worldOffsetX, 0x94, hitW, hitH);
            else if (game.depthAlien2.depth == "far") photoHit = rectsOverlap(screenWidth / 2 + cameraX - 30, viewHeight / 2 + offsetY - 20, 60, 40, game.depthAlien2.baseX + panOffsetX, 90, hitW, hitH);
        }
        if (!photoHit && game.depthAlien3.state == 1) {
            if (game.depthAlien3.depth == "near") photoHit = rectsOverlap(screenWidth / 2 + cameraX - 30, viewHeight / 2 + offsetY - 20, 60, 40, game.depthAlien3.baseX + worldOffsetX, 0x94, hitW, hitH);
            else if (game.depthAlien3.depth == "far") photoHit = rectsOverlap(screenWidth / 2 + cameraX - 30, viewHeight / 2 + offsetY - 20, 60, 40, game.depthAlien3.baseX + panOffsetX, 90, hitW, hitH);
        }
        if (!photoHit && game.depthAlien4.state == 1) {
            if (game.depthAlien4.depth == "near") photoHit = rectsOverlap(screenWidth / 2 + cameraX - 30, viewHeight / 2 + offsetY - 20, 60, 40, game.depthAlien4.baseX + worldOffsetX, 0x94, hitW, hitH);
            else if (game.depthAlien4.depth == "far") photoHit = rectsOverlap(screenWidth / 2 + cameraX - 30, viewHeight / 2 + offsetY - 20, 60, 40, game.depthAlien4.baseX + panOffsetX, 90, hitW, hitH);
        }
        if (!photoHit && game.depthAlien5.state == 1) {
            if (game.depthAlien5.depth == "near") photoHit = rectsOverlap(screenWidth / 2 + cameraX - 30, viewHeight / 2 + offsetY - 20, 60, 40, game.depthAlien5.baseX + worldOffsetX, 0x94, hitW, hitH);
            else if (game.depthAlien5.depth == "far") photoHit = rectsOverlap(screenWidth / 2 + cameraX - 30, viewHeight / 2 + offsetY - 20, 60, 40, game.depthAlien5.baseX + panOffsetX, 90, hitW, hitH);
        }
        // Called on every capture frame, so while photoHit stays true the timer gains one here on
        // each frame as well as in the popup. The popup clears both at 80.
        if (photoHit) tutorialHintTimer++;
    }

    /** Returns true if the rect [x2,y2,w2,h2] touches [x1,y1,w1,h1] by one of the edge and quarter-height tests below. */
    private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // r1 is the fixed rectangle and r2 the one tested against it; every test compares
        // inclusive edges, so touching edges count.
        int side = 0;
        // First case: r2 lies wholly inside r1.
        if (x2 >= x1 && x2 + w2 <= x1 + w1 && y2 >= y1 && y2 + h2 <= y1 + h1) return true;
        // These four quarter-height tests together accept r2 when it lies horizontally inside r1
        // and its bottom falls anywhere from y1 to y1 + h1. Example: r1 (0, 0, 60, 40) and r2 (20,
        // -10, 10, 20); r2 starts above r1, but its bottom at 10 falls in the 10..20 band, so it
        // counts.
        if (x2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + (h1 * 3) / 4 && y2 + h2 <= y1 + h1) return true;
        if (x2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + h1 / 2 && y2 + h2 <= y1 + (h1 * 3) / 4) return true;
        if (x2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + h1 / 4 && y2 + h2 <= y1 + h1 / 2) return true;
        if (x2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 && y2 + h2 <= y1 + h1 / 4) return true;
        // The same four bands, for r2's right edge lying inside r1's width.
        if (x2 + w2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + (h1 * 3) / 4 && y2 + h2 <= y1 + h1) return true;
        if (x2 + w2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + h1 / 2 && y2 + h2 <= y1 + (h1 * 3) / 4) return true;
        if (x2 + w2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + h1 / 4 && y2 + h2 <= y1 + h1 / 2) return true;
        if (x2 + w2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 && y2 + h2 <= y1 + h1 / 4) return true;
        // r2 straddling r1's right edge, with its bottom in one of the bands.
        if (x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y2 + h2 >= y1 + (h1 * 3) / 4 && y2 + h2 <= y1 + h1) return true;
        if (x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y2 + h2 >= y1 + h1 / 2 && y2 + h2 <= y1 + (h1 * 3) / 4) return true;
        if (x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y2 + h2 >= y1 + h1 / 4 && y2 + h2 <= y1 + h1 / 2) return true;
        if (x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y2 + h2 >= y1 && y2 + h2 <= y1 + h1 / 4) return true;
        // r2 straddling r1's left or right edge while lying vertically inside r1.
        if (x2 <= x1 && x2 + w2 >= x1 && y2 >= y1 && y2 + h2 <= y1 + h1) return true;
        if (x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y2 >= y1 && y2 + h2 <= y1 + h1) return true;
        // For r2 taller than r1, these accept r1's top or bottom edge lying within r2's height,
        // with r2 inside r1's width or straddling one side. Example: r1 (0, 0, 60, 40) and r2 (-5,
        // 2, 70, 50) straddle both sides; r1's bottom at 40 lies in 2..52, so the left-straddle
        // bottom test returns true.
        if (x2 >= x1 && x2 + w2 <= x1 + w1 && y1 >= y2 && y1 <= y2 + h2) return true;
        if (x2 >= x1 && x2 + w2 <= x1 + w1 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) return true;
        if (x2 <= x1 && x2 + w2 >= x1 && y1 >= y2 && y1 <= y2 + h2) return true;
        if (x2 <= x1 && x2 + w2 >= x1 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) return true;
        if (x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y1 >= y2 && y1 <= y2 + h2) return true;
        if (x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) return true;
        // Any other arrangement reaches here. Example: r1 (0, 0, 10, 10) and r2 (20, 0, 5, 5) fail
        // every test above and return false.
        return false;
    }

    // ── Best photo state save ─────────────────────────────────────────────────

    /** Copies the row alien state into saved* fields for the current photo and updates the best photo. */
    private void saveBestPhotoState() {
        // The saved fields are overwritten on every call, so the capture draws what was in view on
        // its first frame.
        savedAlienX1   = game.rowAlien1.posX;
        savedAlienX2   = game.rowAlien2.posX;
        savedAlienX3   = game.rowAlien3.posX;
        savedAlienX4   = game.rowAlien4.posX;
        savedFacing1   = game.rowAlien1.facingLeft;
        savedFacing2   = game.rowAlien2.facingLeft;
        savedFacing3   = game.rowAlien3.facingLeft;
        savedFacing4   = game.rowAlien4.facingLeft;
        savedFrame1    = game.rowAlien1.frame;
        savedFrame2    = game.rowAlien2.frame;
        savedFrame3    = game.rowAlien3.frame;
        savedFrame4    = game.rowAlien4.frame;
        int total = game.rowAlien1.points + game.rowAlien2.points + game.rowAlien3.points + game.rowAlien4.points;
        // Ties replace the best photo, so among equal totals the latest shot is kept. paint calls
        // this only when shotPhase is already 0.
        if (bestScore <= total && shotPhase == 0) {
            bestScore     = game.rowAlien1.points + game.rowAlien2.points + game.rowAlien3.points + game.rowAlien4.points;
            bestShotOffsetX = cameraX;
            bestOffsetY   = offsetY;
            // The scroll offsets are shifted by cameraX so the recall can centre the shot, as
            // described at the best* fields.
            bestWorldX    = worldOffsetX - bestShotOffsetX;
            bestPanOffsetX = panOffsetX - bestShotOffsetX;
            bestPanSteps  = panSteps - bestShotOffsetX;
            bestAlienX1   = game.rowAlien1.posX;
            bestAlienX2   = game.rowAlien2.posX;
            bestAlienX3   = game.rowAlien3.posX;
            bestAlienX4   = game.rowAlien4.posX;
            bestFacing1   = game.rowAlien1.facingLeft;
            bestFacing2   = game.rowAlien2.facingLeft;
            bestFacing3   = game.rowAlien3.facingLeft;
            bestFacing4   = game.rowAlien4.facingLeft;
            bestFrame1    = game.rowAlien1.frame;
            bestFrame2    = game.rowAlien2.frame;
            bestFrame3    = game.rowAlien3.frame;
            bestFrame4    = game.rowAlien4.frame;
        }
    }

    /** Canyon-level equivalent of saveBestPhotoState. Stores Y-axis and flip state. */
    private void saveBestPhotoStateCanyon() {
        // Works like the row version, but also stores the y and flip state. Canyon aliens 3 and 4
        // keep no frame of their own, because drawCanyonScene draws them with alien 1's frame.
        savedAlienX1   = game.canyonAlien1.offsetX;
        savedFacing1   = game.canyonAlien1.facingLeft;
        savedAlienY1   = game.canyonAlien1.offsetY;
        savedAlienFlip1 = game.canyonAlien1.flipped;
        // drawCanyonScene takes only two frame indices. canyonAlien1's frame goes into savedFrame2
        // and canyonAlien2's into savedFrame3, the pair the capture draw passes.
        savedFrame2    = game.canyonAlien1.frame;
        savedAlienX2   = game.canyonAlien2.offsetX;
        savedFacing2   = game.canyonAlien2.facingLeft;
        savedAlienY2   = game.canyonAlien2.offsetY;
        savedAlienFlip2 = game.canyonAlien2.flipped;
        savedFrame3    = game.canyonAlien2.frame;
        savedAlienX3   = game.canyonAlien3.offsetX;
        savedFacing3   = game.canyonAlien3.facingLeft;
        savedAlienY3   = game.canyonAlien3.offsetY;
        savedAlienFlip3 = game.canyonAlien3.flipped;
        savedAlienX4   = game.canyonAlien4.offsetX;
        savedFacing4   = game.canyonAlien4.facingLeft;
        savedAlienY4   = game.canyonAlien4.offsetY;
        savedAlienFlip4 = game.canyonAlien4.flipped;
        int total = game.canyonAlien1.points + game.canyonAlien2.points + game.canyonAlien3.points + game.canyonAlien4.points;
        // Ties replace the best shot here too, keeping the latest of equal totals.
        if (bestScore <= total && shotPhase == 0) {
            bestScore     = game.canyonAlien1.points + game.canyonAlien2.points + game.canyonAlien3.points + game.canyonAlien4.points;
            bestShotOffsetX = cameraX;
            bestOffsetY   = offsetY;
            bestWorldX    = worldOffsetX - bestShotOffsetX;
            bestPanOffsetX = panOffsetX - bestShotOffsetX;
            bestPanSteps  = panSteps - bestShotOffsetX;
            bestAlienX1   = game.canyonAlien1.offsetX;
            bestAlienY1   = game.canyonAlien1.offsetY;
            bestFacing1   = game.canyonAlien1.facingLeft;
            bestAlienFlip1 = game.canyonAlien1.flipped;
            bestFrame2    = game.canyonAlien1.frame;
            bestAlienX2   = game.canyonAlien2.offsetX;
            bestAlienY2   = game.canyonAlien2.offsetY;
            bestFacing2   = game.canyonAlien2.facingLeft;
            bestAlienFlip2 = game.canyonAlien2.flipped;
            bestFrame3    = game.canyonAlien2.frame;
            bestAlienX3   = game.canyonAlien3.offsetX;
            bestAlienY3   = game.canyonAlien3.offsetY;
            bestFacing3   = game.canyonAlien3.facingLeft;
            bestAlienFlip3 = game.canyonAlien3.flipped;
            bestAlienX4   = game.canyonAlien4.offsetX;
            bestAlienY4   = game.canyonAlien4.offsetY;
            bestFacing4   = game.canyonAlien4.facingLeft;
            bestAlienFlip4 = game.canyonAlien4.flipped;
        }
    }

    // ── Best photo mini-view ──────────────────────────────────────────────────

    /** Draws the best photo recall in the viewfinder area. */
    public final void drawBestPhoto(Graphics g) {
        // On level 3 during play, the best photo sits in a 68 × 48 white frame 70 pixels right of
        // centre, clipped to the 60 × 40 inside. On other levels, and on level 3's best-view and
        // game-over screens, it is centred.
        if (levelId == 3 && game.canvas.screenState != "bestview" && game.canvas.screenState != "gameover") {
            g.setColor(255, 255, 255);
            g.fillRect((screenWidth / 2) - 34 + 70, (viewHeight / 2) - 24, 68, 48);
            g.setClip((screenWidth / 2) - 30 + 70,  (viewHeight / 2) - 20,  60, 40);
        } else {
            g.setColor(255, 255, 255);
            g.fillRect((screenWidth / 2) - 34, (viewHeight / 2) - 24, 68, 48);
            g.setClip((screenWidth / 2) - 30,  (viewHeight / 2) - 20,  60, 40);
        }
        // With no photo points only text is drawn. photoScore is 0 here, so the second line reads "0
        // points". Both lines are offset by bestShotOffsetX and bestOffsetY.
        if (photoScore == 0) {
            g.setClip(0, 0, screenWidth, viewHeight);
            g.setColor(0, 0, 0);
            g.setFont(Font.getFont(0, 1, 8));
            g.drawString("No Photos Taken", screenWidth / 2 + bestShotOffsetX, ((viewHeight / 2 - 60)) + bestOffsetY, 17);
            g.drawString(photoScore + " points", screenWidth / 2 + bestShotOffsetX, ((viewHeight / 2) + 40) + bestOffsetY, 17);
            return;
        }
        if (levelId == 3 && game.canvas.screenState != "bestview" && game.canvas.screenState != "gameover") {
            // The +70 added to the scroll offsets moves the scene with the shifted frame, so the
            // best shot stays inside it. -bestOffsetY moves the scene vertically by the opposite
            // of the viewfinder's offset.
            drawPhotoScene(g, bestWorldX + 70, bestPanOffsetX + 70, bestPanSteps + 70, bestFacing1, bestFacing2, bestFacing3, bestFacing4, bestAlienX1, bestAlienX2, bestAlienX3, bestAlienX4, bestFrame1, bestFrame2, bestFrame3, bestFrame4, -bestOffsetY);
        } else if (levelId == 1 || levelId == 2 || levelId == 3) {
            drawPhotoScene(g, bestWorldX, bestPanOffsetX, bestPanSteps, bestFacing1, bestFacing2, bestFacing3, bestFacing4, bestAlienX1, bestAlienX2, bestAlienX3, bestAlienX4, bestFrame1, bestFrame2, bestFrame3, bestFrame4, -bestOffsetY);
        } else if (levelId == 4) {
            drawCanyonScene(g, bestWorldX, bestPanOffsetX, bestPanSteps, bestFacing1, bestFacing2, bestFacing3, bestFacing4, bestAlienX1, bestAlienX2, bestAlienX3, bestAlienX4, bestAlienY1, bestAlienY2, bestAlienY3, bestAlienY4, bestAlienFlip1, bestAlienFlip2, bestAlienFlip3, bestAlienFlip4, bestFrame2, bestFrame3, -bestOffsetY);
        }
        // On level 3 in play the picture is shown without captions, and the method returns with
        // the clip still on the frame's inside.
        if (levelId == 3 && game.canvas.screenState != "bestview" && game.canvas.screenState != "gameover") return;
        g.setClip(0, 0, screenWidth, viewHeight);
        g.setColor(0, 0, 0);
        g.setFont(Font.getFont(0, 1, 8));
        // The captions sit 60 pixels above and 40 pixels below the centre, outside the 68 × 48
        // frame.
        g.drawString("Your Best Photo", screenWidth / 2, viewHeight / 2 - 60, 17);
        g.drawString(bestScore + " points", screenWidth / 2, (viewHeight / 2) + 40, 17);
    }

    // ── Scene composite drawers ───────────────────────────────────────────────

    /**
     * Draws the scene for levels 1–3: sky, ground, props, attacking and row aliens, front rocks.
     * Used for both live gameplay and the best-photo overlay.
     */
    private void drawPhotoScene(Graphics g, int wx, int px, int ps, boolean f1, boolean f2, boolean f3, boolean f4, int ax1, int ax2, int ax3, int ax4, int fr1, int fr2, int fr3, int fr4, int ox) {
        // The nearFlag values are used in two passes. First a 1 marks attackers at the far depth,
        // which are drawn behind the row aliens. Later the values are recomputed with 1 for near
        // attackers, which are drawn over the near rocks.
        int nearFlag1 = 0;
        int nearFlag2 = 0;
        int nearFlag3 = 0;
        int nearFlag4 = 0;
        int nearFlag5 = 0;

        if (levelId == 1 || levelId == 2) {
            if (game.depthAlien1.depth == "far") nearFlag1 = 1; else nearFlag1 = 0;
            if (game.depthAlien2.depth == "far") nearFlag2 = 1; else nearFlag2 = 0;
            if (game.depthAlien3.depth == "far") nearFlag3 = 1; else nearFlag3 = 0;
            if (game.depthAlien4.depth == "far") nearFlag4 = 1; else nearFlag4 = 0;
            if (game.depthAlien5.depth == "far") nearFlag5 = 1; else nearFlag5 = 0;
        }

        // Layer order, back to front: sky and ground, background props, far attackers, row aliens,
        // near craters and rocks, near attackers, then the front rocks (on level 3, a strip of
        // midImage). ox is the vertical shift added to every y.
        drawSkyAndGround(g, px, ps, ox);

        // Background mid-ground props (craters + rocks)
        g.drawImage(smallCraterImage, px - 300, ox + 110, 0x14);
        g.drawImage(rock2Image,        px - 199, ox + 99,  0x14);
        g.drawImage(smallCraterImage,  px + 50,  ox + 110, 0x14);
        g.drawImage(smallCraterImage,  px + 151, ox + 110, 0x14);
        g.drawImage(smallCraterImage,  px + 451, ox + 110, 0x14);
        g.drawImage(rock2Image,        px + 99,  ox + 99,  0x14);
        g.drawImage(rock2Image,        px + 399, ox + 99,  0x14);
        g.drawImage(bigCraterImage,    px + 7,   ox + 129, 0x14);
        g.drawImage(bigCraterImage,    px + 307, ox + 129, 0x14);

        // Far attacking aliens, then the row aliens
        if ((levelId == 1 || levelId == 2) && !game.canvas.showingResult) drawAlienSprites(g, nearFlag1, nearFlag2, nearFlag3, nearFlag4, nearFlag5);
        // The row aliens are drawn in the order 4, 2, 3, 1, so alien 1 ends up on top.
        game.rowAlien4.draw(g, px, f4, ax4, fr4, ox);
        game.rowAlien2.draw(g, px, f2, ax2, fr2, ox);
        game.rowAlien3.draw(g, px, f3, ax3, fr3, ox);
        game.rowAlien1.draw(g, px, f1, ax1, fr1, ox);

        // Near-layer craters and rocks
        g.drawImage(bigCraterImage, px - 355, ox + 158, 0x14);
        g.drawImage(bigCraterImage, px - 105, ox + 158, 0x14);
        g.drawImage(bigCraterImage, px + 105, ox + 158, 0x14);
        g.drawImage(rock1Image,     px - 256, ox + 133, 0x14);
        g.drawImage(rock1Image,     px + 6,   ox + 133, 0x14);
        g.drawImage(rock1Image,     px + 256, ox + 133, 0x14);

        // Near attacking aliens
        if (levelId == 1 || levelId == 2) {
            if (game.depthAlien1.depth == "near") nearFlag1 = 1; else nearFlag1 = 0;
            if (game.depthAlien2.depth == "near") nearFlag2 = 1; else nearFlag2 = 0;
            if (game.depthAlien3.depth == "near") nearFlag3 = 1; else nearFlag3 = 0;
            if (game.depthAlien4.depth == "near") nearFlag4 = 1; else nearFlag4 = 0;
            if (game.depthAlien5.depth == "near") nearFlag5 = 1; else nearFlag5 = 0;
            if (!game.canvas.showingResult) drawAlienSprites(g, nearFlag1, nearFlag2, nearFlag3, nearFlag4, nearFlag5);
        }
        // Level 3 has no front rocks. Instead it lays 12 midImage tiles 176 pixels apart, starting
        // at wx - 880, along y 200.
        if (levelId != 3) drawFrontRocks(g, wx, ox);
        else for (int i = 0; i < 12; i++) g.drawImage(midImage, wx - 0x370 + i * 0xB0, ox + 0xC8, 0x14);
    }

    /** Draws the level 4 scene: sky, canyon walls, ground, four canyon aliens and front rocks. */
    private void drawCanyonScene(Graphics g, int wx, int px, int ps, boolean f1, boolean f2, boolean f3, boolean f4, int ax1, int ax2, int ax3, int ax4, int ay1, int ay2, int ay3, int ay4, boolean fl1, boolean fl2, boolean fl3, boolean fl4, int fr1, int fr2, int ox) {
        // Level 4, back to front: an orange fill, sky tiles at y 53, canyon aliens 3 and 4, seven
        // canyon tiles per 176-pixel repeat scrolled by ps, ground tiles scrolled by px, canyon
        // aliens 1 and 2, and the front rocks. Aliens 1, 3 and 4 share frame fr1, and alien 2 uses
        // fr2.
        g.setColor(0xCB4E00);
        g.fillRect(0, 0, screenWidth, viewHeight);
        for (int i = 0; i < 14; i++) g.drawImage(skyImage, 0 + i * 17, 53, 0x14);
        game.canyonAlien3.draw(g, px, f3, ax3, ay3, fl3, fr1, ox);
        game.canyonAlien4.draw(g, px, f4, ax4, ay4, fl4, fr1, ox);
        for (int i = 0; i < 6; i++) {
            g.drawImage(midImage, -0x160 + i * 0xB0 + ps, ox + 67 + 36,  0x14);
            g.drawImage(midImage, -0x150 + i * 0xB0 + ps, ox + 67 + 21,  0x14);
            g.drawImage(midImage, -0x13D + i * 0xB0 + ps, ox + 67 + 51,  0x14);
            g.drawImage(midImage, -0x11D + i * 0xB0 + ps, ox + 67 + 52,  0x14);
            g.drawImage(midImage, -0xED  + i * 0xB0 + ps, ox + 67 + 32,  0x14);
            g.drawImage(midImage, -0xE0  + i * 0xB0 + ps, ox + 67 + 58,  0x14);
            g.drawImage(midImage, -0xCE  + i * 0xB0 + ps, ox + 67 + 42,  0x14);
        }
        for (int i = 0; i < 6; i++) g.drawImage(groundImage, -0x160 + i * 0xB0 + px, ox + 67 + 77, 0x14);

        game.canyonAlien1.draw(g, px, f1, ax1, ay1, fl1, fr1, ox);
        game.canyonAlien2.draw(g, px, f2, ax2, ay2, fl2, fr2, ox);
        drawFrontRocks(g, wx, ox);
        // Black bands over y -56..0 and 208..264 cover any scenery that ox pushed past the view.
        // In paint, the HUD and health bar are drawn afterwards on top of them.
        g.setColor(0, 0, 0);
        g.fillRect(0, -0x38, screenWidth, 0x38);
        g.fillRect(0, 0xD0,  screenWidth, 0x38);
    }

    /** Draws sky, mid-ground strip, and ground scroll for levels 1–3. */
    private void drawSkyAndGround(Graphics g, int px, int ps, int ox) {
        // On level 1, 36 ground tiles 34 pixels apart start at px - 352 and end at px + 838. At
        // the pan limits px = ±352, the first tile sits at 0 or -704 and the last at 1190 or 486,
        // so a 240-pixel screen stays within the row.
        if (levelId == 1) {
            for (int i = 0; i < 12; i++) g.drawImage(skyImage, 0 + i * 21, 0, 0x14);
            // The mid strip repeats every 128 pixels (i << 7) and follows ps, the layer that moves
            // 1 pixel per step.
            for (int i = 0; i < 6; i++)  g.drawImage(midImage, ps - 0x160 + (i << 7), ox + 67, 0x14);
            for (int i = 0; i < 36; i++) g.drawImage(groundImage, -0x160 + i * 0x22 + px, ox + 0x66, 0x14);
        } else if (levelId == 2) {
            // Level 2 uses 14 sky tiles 17 pixels apart, mid tiles 176 apart and 11 ground tiles
            // 90 apart, all starting from -352 plus their scroll offset.
            for (int i = 0; i < 14; i++) g.drawImage(skyImage, 0 + i * 17, 0, 0x14);
            for (int i = 0; i < 6; i++)  g.drawImage(midImage, ps - 0x160 + i * 0xB0, ox + 47, 0x14);
            for (int i = 0; i < 11; i++) g.drawImage(groundImage, -0x160 + i * 0x5A + px, ox + 0x6C, 0x14);
        } else if (levelId == 3) {
            // Level 3 has no sky. It draws a black fill, four rows of 27 ground tiles 35 pixels
            // apart at y 103, 138, 173 and 208, then the mid strip at y 41, which on this level
            // scrolls with px.
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, viewHeight);
            for (int i = 0; i < 27; i++) {
                g.drawImage(groundImage, -0x160 + i * 35 + px, ox + 103, 0x14);
                g.drawImage(groundImage, -0x160 + i * 35 + px, ox + 138, 0x14);
                g.drawImage(groundImage, -0x160 + i * 35 + px, ox + 173, 0x14);
                g.drawImage(groundImage, -0x160 + i * 35 + px, ox + 208, 0x14);
            }
            for (int i = 0; i < 6; i++) g.drawImage(midImage, px - 0x160 + i * 0xB0, ox + 41, 0x14);
        }
    }

    /**
     * Draws the active attacking aliens whose flag is 1; a living alien may randomly
     * start its alert animation, a hit alien only gets its body drawn.
     */
    private void drawAlienSprites(Graphics g, int near1, int near2, int near3, int near4, int near5) {
        // Each active attacker (state not 0) whose flag is 1 is drawn. A live one draws its body,
        // an optional alert and its front part. When its idleTimer is 0, it is not alerted and no
        // capture is running, it has a 1-in-30 chance per frame to start its alert. A hit attacker
        // draws only its body.
        if (game.depthAlien1.state != 0 && near1 == 1) {
            if (!game.depthAlien1.hit) {
                game.depthAlien1.drawBody(g);
                if (game.depthAlien1.idleTimer == 0 && !game.depthAlien1.alert && !firing && Math.abs(random.nextInt() % 30) == 0) game.depthAlien1.alert = true;
                if (game.depthAlien1.alert) game.depthAlien1.drawAlert(g);
                game.depthAlien1.drawFront(g);
            } else if (game.depthAlien1.hit) {
                game.depthAlien1.drawBody(g);
            }
        }
        if (game.depthAlien2.state != 0 && near2 == 1) {
            if (!game.depthAlien2.hit) {
                game.depthAlien2.drawBody(g);
                if (game.depthAlien2.idleTimer == 0 && !game.depthAlien2.alert && !firing && Math.abs(random.nextInt() % 30) == 0) game.depthAlien2.alert = true;
                if (game.depthAlien2.alert) game.depthAlien2.drawAlert(g);
                game.depthAlien2.drawFront(g);
            } else if (game.depthAlien2.hit) {
                game.depthAlien2.drawBody(g);
            }
        }
        if (game.depthAlien3.state != 0 && near3 == 1) {
            if (!game.depthAlien3.hit) {
                game.depthAlien3.drawBody(g);
                if (game.depthAlien3.idleTimer == 0 && !game.depthAlien3.alert && !firing && Math.abs(random.nextInt() % 30) == 0) game.depthAlien3.alert = true;
                if (game.depthAlien3.alert) game.depthAlien3.drawAlert(g);
                game.depthAlien3.drawFront(g);
            } else if (game.depthAlien3.hit) {
                game.depthAlien3.drawBody(g);
            }
        }
        if (game.depthAlien4.state != 0 && near4 == 1) {
            if (!game.depthAlien4.hit) {
                game.depthAlien4.drawBody(g);
                if (game.depthAlien4.idleTimer == 0 && !game.depthAlien4.alert && !firing && Math.abs(random.nextInt() % 30) == 0) game.depthAlien4.alert = true;
                if (game.depthAlien4.alert) game.depthAlien4.drawAlert(g);
                game.depthAlien4.drawFront(g);
            } else if (game.depthAlien4.hit) {
                game.depthAlien4.drawBody(g);
            }
        }
        if (game.depthAlien5.state != 0 && near5 == 1) {
            if (!game.depthAlien5.hit) {
                game.depthAlien5.drawBody(g);
                if (game.depthAlien5.idleTimer == 0 && !game.depthAlien5.alert && !firing && Math.abs(random.nextInt() % 30) == 0) game.depthAlien5.alert = true;
                if (game.depthAlien5.alert) game.depthAlien5.drawAlert(g);
                game.depthAlien5.drawFront(g);
            } else if (game.depthAlien5.hit) {
                game.depthAlien5.drawBody(g);
            }
        }
    }

    // ── Front rocks ───────────────────────────────────────────────────────────

    private void drawFrontRocks(Graphics g, int wx, int ox) {
        // Front rocks follow wx, the near layer that moves 10 per step. Level 1 has 7 tiles 176
        // apart from -528 at y 174, level 2 has 14 tiles 92 apart from -528 at y 188, and level 4
        // has 23 tiles 88 apart from -880 at y 184. Level 3 draws none.
        if (levelId == 1) {
            for (int i = 0; i < 7; i++) g.drawImage(frontRockImage, -0x210 + i * 0xB0 + wx, ox + 174, 0x14);
        } else if (levelId == 2) {
            for (int i = 0; i < 14; i++) g.drawImage(frontRockImage, -0x210 + i * 0x5C + wx, ox + 0xBC, 0x14);
        } else if (levelId == 4) {
            for (int i = 0; i < 23; i++) g.drawImage(frontRockImage, -0x370 + i * 0x58 + wx, ox + 0xB8, 0x14);
        }
    }

    // ── End-of-game ───────────────────────────────────────────────────────────

    /**
     * Stops the music and shows the compete prompt when the score does not beat
     * any stored high score, otherwise the high-score screen.
     */
    public final void endGame() {
        // Stops the music and renames the first menu entry to "Play Again", then calls
        // HighScoreTable.reset on the stored names and scores before comparing against them.
        try { game.canvas.introPlayer.stop(); } catch (Exception ignored) { }
        game.canvas.menuItems[0] = "Play Again";
        HighScoreTable.reset(HighScoreTable.names, HighScoreTable.scores);
        // The score must be strictly greater than at least one of the five stored scores to reach
        // the entry screen. Example: with stored scores 500, 400, 300, 200 and 100, a score of 100
        // leads to the compete prompt and 101 to entry.
        if (score <= HighScoreTable.scores[0] && score <= HighScoreTable.scores[1] && score <= HighScoreTable.scores[2] && score <= HighScoreTable.scores[3] && score <= HighScoreTable.scores[4]) {
            game.canvas.scrollOffset = 0;
            game.canvas.screenState = "wannacompete";
            game.display.setCurrent(game.canvas);
            transitioning = true;
        } else {
            game.canvas.scrollOffset = 0;
            // A fresh ScoreEntry is built for each qualifying game, and topScoreHighlight is set
            // on the menu canvas.
            game.highScoreScreen = new ScoreEntry(game);
            game.display.setCurrent(game.highScoreScreen);
            game.canvas.topScoreHighlight = true;
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    /**
     * Handles all key-press input during gameplay.
     * Numpad 2/4/6/8 steer the camera; 5 fires; 0 toggles camera/gun; soft key -7 pauses; soft key -6 exits to submenu.
     */
    public final void keyPressed(int keyCode) {
        // Negative codes are device keys (see the per-case notes) and 0x30 to 0x38 are the digit
        // characters '0' to '8'. Direction keys only set moveDirection. paint reads it every
        // frame, so movement continues while a key is held until keyReleased clears it.
        switch (keyCode) {

            case -5:
            case 0x35:  // NUM_5 / action
                // In the tutorial the first press here only starts the fade-out. Later presses
                // during the fade reach the check below, which ignores them.
                if (stage == "tutorial" && !fading) {
                    fading = true;
                    return;
                }
                if (!fading && tutorialHintTimer == 0 && protectHintTimer == 0) {
                    if (levelId == 1 || levelId == 2) {
                        // On levels 1 and 2 a busy attacker blocks the press. In gun mode the
                        // press starts the laser at the viewfinder centre unless a line is still
                        // running; in camera mode it starts a capture if none is in progress.
                        // Either way moveDirection clears, so the camera stops.
                        if (game.depthAlien1.busy || game.depthAlien2.busy || game.depthAlien3.busy || game.depthAlien4.busy || game.depthAlien5.busy) {
                            break;
                        }
                        if (zoomed) {
                            if (!shutterFiring) {
                                shutterFiring = true;
                                shutterX = screenWidth / 2 + cameraX;
                                shutterY = viewHeight / 2 + offsetY;
                            }
                        } else if (!firing && shotPhase == 0) {
                            firing = true;
                        }
                        moveDirection = "";
                    } else if (levelId == 3 || levelId == 4) {
                        // Levels 3 and 4 have no gun mode, so fire takes a photo when no capture
                        // is running.
                        if (!firing && shotPhase == 0) firing = true;
                        moveDirection = "";
                    }
                }
                break;

            case -4:
            case 0x36:  // NUM_6 / right
                // Direction keys are ignored during a capture. On levels 1 and 2 they are also
                // ignored while an attacker is busy.
                if (firing) break;
                if (levelId == 1 || levelId == 2) {
                    if (game.depthAlien1.busy || game.depthAlien2.busy || game.depthAlien3.busy || game.depthAlien4.busy || game.depthAlien5.busy) break;
                    moveDirection = "right";
                } else if (levelId == 3 || levelId == 4) {
                    moveDirection = "right";
                }
                break;

            case -3:
            case 0x34:  // NUM_4 / left
                if (firing) break;
                if (levelId == 1 || levelId == 2) {
                    if (game.depthAlien1.busy || game.depthAlien2.busy || game.depthAlien3.busy || game.depthAlien4.busy || game.depthAlien5.busy) break;
                    moveDirection = "left";
                } else if (levelId == 3 || levelId == 4) {
                    moveDirection = "left";
                }
                break;

            case -2:
            case 0x38:  // NUM_8 / down
                if (firing) break;
                if (levelId == 1 || levelId == 2) {
                    if (game.depthAlien1.busy || game.depthAlien2.busy || game.depthAlien3.busy || game.depthAlien4.busy || game.depthAlien5.busy) break;
                    moveDirection = "down";
                } else if (levelId == 3 || levelId == 4) {
                    moveDirection = "down";
                }
                break;

            case -1:
            case 0x32:  // NUM_2 / up
                if (firing) break;
                if (levelId == 1 || levelId == 2) {
                    if (game.depthAlien1.busy || game.depthAlien2.busy || game.depthAlien3.busy || game.depthAlien4.busy || game.depthAlien5.busy) break;
                    moveDirection = "up";
                } else if (levelId == 3 || levelId == 4) {
                    moveDirection = "up";
                }
                break;

            case 0x30:  // '0' — camera/gun mode toggle
                // Ignored during the fade. The mode toggles only on levels 1 and 2 with no
                // attacker busy.
                if (fading) break;
                if ((levelId == 1 || levelId == 2) && !game.depthAlien1.busy && !game.depthAlien2.busy && !game.depthAlien3.busy && !game.depthAlien4.busy && !game.depthAlien5.busy) {
                    if (zoomed) zoomed = false; else zoomed = true;
                }
                break;

            default:
                // -6 leaves for the submenu through the loading bar: transitioning makes paint
                // call drawLoadingBar, which switches the display once the menu images are ready.
                // The key is ignored while paused.
                if (keyCode == -6) {
                    // soft key -6 — exit to subMenu
                    if (!paused) {
                        game.canvas.menuIndex = 0;
                        game.canvas.screenState = "submenu";
                        transitioning = true;
                    }
                    break;
                }
                // -7 toggles pause, except while a transition is running.
                if (keyCode == -7 && !transitioning) {
                    // soft key -7 — pause / resume
                    if (paused) {
                        paused = false;
                    } else if (!paused) {
                        paused = true;
                    }
                }
                break;
        }
    }

    /**
     * Releasing any direction key clears moveDirection, even while another direction key is still
     * held: press 4, press 6, release 4, and the camera stops. moveDirection is initialised to
     * "right", so the scene pans right until a direction key is released or fire is pressed. Only
     * string literals are assigned to moveDirection, matching paint's == comparisons against the
     * same literals.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -4:
            case 0x36:
                moveDirection = "";
                break;
            case -3:
            case 0x34:
                moveDirection = "";
                break;
            case -2:
            case 0x38:
                moveDirection = "";
                break;
            case -1:
            case 0x32:
                moveDirection = "";
                break;
        }
    }
}
