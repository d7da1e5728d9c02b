/*
 * Runs a reaction game on a fixed 176 by 208 FullCanvas, in which number keys 1 to 9 hit nine
 * holes on a 3 by 3 grid as they open, all as one state machine: the int state picks the screen
 * and subState picks the play mode or score table. A worker thread calls updateDemoTimer,
 * updateState, updateMultiTap and updateScroll, then repaints and waits for paint, about every 30
 * ms. keyPressed and keyReleased come from the platform and mostly change state and the counters
 * those methods read. Each play tick sums the nine MoleHole objects' own hit and miss counts into
 * hitTotal and missTotal, and those totals decide level clears, game over and the end of a speed
 * round. High score tables live in static GameData arrays, are read from four record stores during
 * the stepped loader and are written back once on the closing screen.
 */
package com.velrador;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable, so the same object is both the canvas and the body of the game thread. The helpers
 * that use colour set it themselves before drawing, and drawText also sets its font, so no paint
 * branch relies on a colour left over from an earlier branch.
 */
final class GameScreen extends FullCanvas implements Runnable {

    /**
     * In the code shown it is used for two things: reading the MIDlet-Version application property
     * into the help text, and calling exit from the idle timer on the closing screen.
     */
    private final ThwackiT midlet;

    /**
     * State 15 is a shared yes/no screen. Confirming jumps to returnState and the back key returns
     * to backState, so every path into 15 sets both first. returnState 1 also resets the game, and
     * 3 clears the score tables. Being static, the values are shared by all instances.
     */
    static int returnState = 1;
    static int backState = 1;

    /**
     * volatile, so the loop in run sees a value written by startThread or stopThread from another
     * thread. run keeps going only while this field is the thread running it, so clearing or
     * replacing it ends the old loop at its next check.
     */
    private volatile Thread gameThread = null;

    SplashCanvas introScreen;
    Assets resources;

    /**
     * Built at load step 0 with this canvas and the screen size. This class otherwise calls only
     * its resetHighScores, when the table reset is confirmed; every other GameData member used
     * here is static.
     */
    GameData text;
    /**
     * Record-store wrappers created at load step 1: level, endurance and speed tables plus the
     * sound option. loadScores and saveScores each open all four, work on them and close them
     * again, so no store stays open between those calls.
     */
    SaveStore levelStore;
    SaveStore enduroStore;
    SaveStore speedStore;
    SaveStore optionStore;
    /**
     * Set by the confirm key on state 13. The next updateState tick turns it into the closing
     * screen, state 16.
     */
    boolean exitConfirmed = false;

    /**
     * Fixed in the constructor rather than read from the canvas. All layout, including the
     * nine-hole grid and the soft key panels, is built for 176 by 208.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Read from the option store at load and written back by saveScores. It gates the music calls
     * on pause, resume and the splash, while the options toggle starts or stops the music itself.
     */
    boolean soundOn = true;
    /**
     * lastInputTime is refreshed by every key press except on state 16 and by every loader tick.
     * updateDemoTimer acts when the gap exceeds idleTimeout, which is 10 s at first and 2.5 s once
     * the closing screen is entered.
     */
    long lastInputTime = 0L;
    boolean initialized = false;
    int idleTimeout = 10000;

    /**
     * End-of-play messages use a two-step handshake: the first tick sets warningActive and stamps
     * warningStart, and a later tick acts once more than warningDelay, 1500 ms, has passed. While
     * warningActive is set, digitPressed ignores hits, so the player cannot move the counts during
     * the message.
     */
    long warningStart = 0L;
    boolean warningActive = false;
    int warningDelay = 1500;

    /**
     * Set by load step 25. Until then resources may not exist, so hideNotify and showNotify leave
     * the music alone.
     */
    boolean loaded = false;
    /**
     * Screen selector read by updateState, paint, keyPressed and updateDemoTimer. It starts at
     * 6000, the intro animation. Then 39 is language choice, 0 the stepped loader, 5000 the splash
     * and 1 the main menu, with 100 the play menu, 1000 options and 2 the hudLabels page. 6 is the
     * mode briefing, 7 play, 8 pause, 9 and 10 end-of-play screens, 11 name entry, 12 help text
     * and 3 the score tables. 13 and 15 are questions, 14 a nine-second countdown and 16 the
     * closing screen.
     */
    int state = 6000;
    /**
     * On states 6 to 11 it selects the mode: 0 levels with an energy balance, 1 endurance with
     * lives, 2 a timed speed round. On state 3 it selects which of the three tables is shown. Name
     * entry leaves it unchanged, so the table of the mode just played appears afterwards.
     */
    int subState = 0;

    Font fontTiny;
    Font fontTinyBold;
    Font fontMono;
    Font fontMonoBold;
    Font fontLarge;
    Font fontLargeBold;
    /**
     * Cursor rows of the three menus, each kept within 0 to 2 by the up and down handlers.
     * paintMenu uses the row to pick item selected + 2.
     */
    int mainMenuIndex = 0;
    int optionsMenuIndex = 0;
    int playMenuIndex = 0;
    /**
     * Colour of the selection frame. paintMenu advances it through three values on every call, so
     * the frame flashes at the frame rate.
     */
    int highlightColor = 0xFF0000;

    /**
     * Characters shown so far of each briefing line on state 6. paint grows them, and
     * resetLineCounts zeroes them before the briefing is entered.
     */
    int lineOneCount = 0;
    int lineTwoCount = 0;
    int lineThreeCount = 0;
    int lineFourCount = 0;

    /**
     * Session clock: the constructor stamps startTime, and logElapsed splits the time since then
     * into these fields when scores are saved.
     */
    long startTime = 0L;
    long elapsedMillis = 0L;
    long elapsedSeconds = 0L;
    long elapsedMinutes = 0L;
    long elapsedHours = 0L;

    /**
     * State 14 countdown. The first tick stamps countdownStart, later ticks compute secondsLeft,
     * and after 9000 ms play goes back to the main menu.
     */
    boolean countdownStarted = false;
    long countdownStart = 0L;
    int secondsLeft = 0;

    long canvasStartTime = 0L;

    /**
     * Nine holes in reading order, and digit key n hits traps[n - 1]. Each hole keeps its own
     * hits, misses, timing flag and start time. updateState sums the counts, and the resume code
     * shifts the start times.
     */
    MoleHole[] traps;
    /**
     * Grid geometry. Column and row offsets are cellGap + k * (cellSize + cellGap), so 5, 62 and
     * 119 for k = 0, 1 and 2. The separator bars in paint sit at multiples of 57.
     */
    int cellGap = 5;
    int cellSize = 52;
    /**
     * Spawns per minute. spawnTrap opens a hole once more than 60000 / gameSpeed ms have passed,
     * so 30 gives one every 2000 ms and 40 one every 1500 ms. It must stay above zero for that
     * division.
     */
    int gameSpeed = 60;
    long lastSpawnTime = 0L;
    boolean timerStarted = false;
    long intervalMillis;
    /**
     * Totals over all nine holes, rebuilt from the holes on every play tick. Setting them directly
     * only lasts until the next tick recomputes them.
     */
    int hitTotal = 0;
    int missTotal = 0;
    int score = 0;
    /**
     * Consecutive hits for which whack returned true; a press on which it returns false resets it
     * to zero. In levels mode it adds a streak bonus to each hit, and clearing a level with a
     * streak of exactly 20 adds levelNumber * 100.
     */
    int streak = 0;
    int energyColor;
    /**
     * moleCount is both how many holes a speed round opens and how many hits end it. sequenceHoles
     * has room for five entries, so moleCount must not exceed 5.
     */
    int levelNumber = 1;
    int moleCount = 5;

    /**
     * Speed round timing. roundBegin and roundDelay define the random wait, and roundStart stamps
     * when the holes open. roundSeconds and roundElapsed hold the final time, split into seconds
     * and milliseconds.
     */
    long roundStart = 0L;
    long roundElapsed = 0L;
    long roundSeconds = 0L;
    long roundDelay = 0L;
    long roundBegin = 0L;
    int[] sequenceHoles = {0, 0, 0, 0, 0};

    /**
     * True during the random wait before a speed round opens its holes. The 30-second limit is
     * checked only once it is false.
     */
    boolean roundWaiting = true;
    int roundMisses = 0;
    /**
     * Live speed-round time. paint writes it from roundStart while the round runs, and updateState
     * copies it into roundSeconds and roundElapsed when the round ends.
     */
    int elapsedSec = 0;
    int elapsedMs = 0;

    /**
     * lastBonusTime drives the ten-second speed-ups in endurance. matchStart is when the endurance
     * run began, moved forward by each pause, and the match fields hold the run's final length
     * once it ends.
     */
    long lastBonusTime = 0L;
    long matchStart = 0L;
    long matchMillis = 0L;
    long matchSeconds = 0L;
    long matchMinutes = 0L;
    long matchHours = 0L;
    /**
     * Turns on the endurance time bar and record ticks. startTimedMatch sets it, and the end of an
     * endurance run clears it.
     */
    boolean timerVisible = false;
    String timeText;
    /**
     * Lives in endurance: the run ends when missTotal reaches this value, and the lives row draws
     * maxMisses - missTotal icons.
     */
    int maxMisses = 5;
    /**
     * Record markers for the endurance bar, one pixel per six seconds of each stored time. A
     * record of 3 min 0 s gives 180 / 6 = 30.
     */
    int[] bestTotalSeconds;

    Image legalImage;
    Image[] trapBackImages;
    Image[] trapFrontImages;
    Image trapHorizImage;
    Image trapVertImage;
    Image[] baddyOkImages;
    Image[] baddyHandImages;
    Image malletLeftImage;
    Image malletRightImage;
    Image girlImage;
    Image tileImage;
    Image statusBarImage;
    Image loadingImage;
    Image splashImage;
    Image introImage;
    Image optionsIconImage;
    Image helpIconImage;
    Image arrowsImage;
    Image arcadeImage;
    Image enduranceImage;
    Image speedImage;
    Image coinImage;
    Image energyBarImage;

    /**
     * Latches that keep an end-of-play message running across ticks, even if the counts that
     * triggered it change while it shows.
     */
    boolean gameOverPending = false;
    boolean levelDonePending = false;
    boolean outOfLivesPending = false;
    /**
     * Ticks spent on the splash; music starts on the fifth.
     */
    int splashTicks = 0;
    /**
     * Set when the level store has no records at load, which marks a first run. The play menu then
     * routes to the help text, whose confirm key clears the flag and goes on to the briefing.
     */
    boolean tutorialNeeded = false;
    /**
     * Name entry buffer of twelve characters, drawn and saved in full with trailing spaces.
     * cursorPos stays within 0 to nameLength - 1.
     */
    int cursorPos = 0;
    int nameLength = 12;
    char[] nameChars = {' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '};
    /**
     * Table row a new result would take, set by the qualifies methods. On name entry, up and down
     * move it and load that row's stored name into the buffer.
     */
    int selectedRank = 0;
    /**
     * Next loader step. loadNextAsset runs the step and then increments it, whether or not the
     * step had any work.
     */
    int loadStep = 0;
    /**
     * Background scroll offsets, advanced by drawTiledBackground on every call and wrapped at the
     * 64-pixel tile size.
     */
    int tileX = 0;
    int tileY = 0;
    /**
     * Centre-screen text drawn over the board during play. The countdown and the end-of-play
     * branches set both fields.
     */
    boolean showMessage = false;
    String messageText;
    /**
     * Three-second lead-in before play. gameStart stamps its start, and while countdownActive is
     * set updateState shows the count and does not run the holes.
     */
    boolean countdownActive = false;
    long gameStart = 0L;
    /**
     * When set, levels mode shows the coin icon, and the game-over and name-entry paths go to the
     * state 14 countdown instead of the result or score screen.
     */
    boolean bonusPending = false;
    Image continueImage;
    Image lifeImage;
    /**
     * In levels mode the spawn made when trapsOpened equals nextBreakAt is passed true, which
     * spawnTrap forwards to activate and uses to mark the hole hitPending. nextLevel and the state
     * 14 restart redraw nextBreakAt between 10 and 40.
     */
    int nextBreakAt = 5;
    int trapsOpened = 0;
    /**
     * Set while the idle timer cycles through the hudLabels page and the score tables. Any key
     * clears it and returns to the main menu, and while it is set those screens draw no soft keys.
     */
    boolean attractMode = false;
    /**
     * Stamped when play pauses. Resume adds now - pauseStart to each timing hole's start time and,
     * in endurance, to matchStart, so time spent paused does not count.
     */
    long pauseStart = 0L;
    /**
     * Help text scroll. Held up or down keys set the flags, keyReleased clears them, and
     * updateScroll moves the offset 2 pixels per tick.
     */
    int scrollOffset = 0;
    boolean scrollingDown = false;
    boolean scrollingUp = false;
    /**
     * Images for the language screen. flagIndex runs 0 to 4 and is passed to GameData.loadLanguage
     * at load step 0, so the flag shown when state 39 is confirmed sets the language.
     */
    Image[] flagImages;
    /**
     * Set by showNotify. The first key press more than 3 s after resumeStart restarts the music if
     * sound is on.
     */
    boolean resumeCountdown = false;
    long resumeStart = 0L;
    int flagX;
    int flagIndex = 0;
    Image tickImage;
    Image crossImage;
    Image arrowLeftImage;
    Image arrowRightImage;
    /**
     * Makes state 16 save the scores only once. Leaving from the language screen sets it in
     * advance, because the stores are created only at load step 1.
     */
    boolean scoresSaved = false;
    /**
     * Guards the one-time creation of the language screen images. They are loaded directly with
     * Image.createImage because resources does not exist until load step 0.
     */
    boolean imagesLoaded = false;
    boolean roundFailed = false;
    int tileShift;
    /**
     * Marks the score tables as reached from a finished game. That changes their soft keys:
     * confirm starts another game and back goes to the main menu.
     */
    boolean showingResults = false;
    long pausedSeconds = 0L;
    /**
     * Multi-tap bookkeeping for name entry. lastTapKey is the last digit, 10 after a cursor move
     * and 11 after the timeout. keyTime and multiTapPending drive that timeout in updateMultiTap.
     */
    int lastTapKey = 10;
    long keyTime = 0L;
    boolean multiTapPending = false;

    /**
     * Called by the platform when the canvas is hidden. During play it pauses with the same steps
     * as the pause key, so the state 8 resume code serves both; in endurance it also captures the
     * elapsed seconds the pause screen shows. Music stops if sound is on and loading has finished.
     */
    public final void hideNotify() {
        if (state == 7) {
            switch (subState) {
                case 0:
                    state = 8;
                    timerStarted = false;
                    pauseStart = System.currentTimeMillis();
                    break;
                case 1:
                    pausedSeconds = (System.currentTimeMillis() - matchStart) / 1000L;
                    state = 8;
                    timerStarted = false;
                    pauseStart = System.currentTimeMillis();
                    break;
                case 2:
                    state = 8;
                    break;
                default:
                    break;
            }
        }
        if (soundOn && loaded) {
            resources.stopMusic();
        }
    }

    /**
     * Does not restart the music itself. It arms resumeCountdown, so the first key press at least
     * 3 s later does it.
     */
    public final void showNotify() {
        if (soundOn && loaded) {
            resumeCountdown = true;
            resumeStart = System.currentTimeMillis();
        }
    }

    /**
     * Stamps the session start and creates the six fonts once, so drawText can switch between them
     * by index. introScreen is created here because the first state, 6000, animates it before
     * anything is loaded.
     */
    GameScreen(ThwackiT midlet) {
        recordStartTime();
        this.midlet = midlet;
        screenWidth = 176;
        screenHeight = 208;
        fontTiny = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontTinyBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fontMono = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontMonoBold = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        fontLargeBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        introScreen = new SplashCanvas("");
    }

    // Loads one piece of the game per call so the loading screen can keep painting.
    final void loadNextAsset() {
        // Each step is one tick's work. updateState calls this once per tick in state 0, and paint
        // draws the loading image between calls. Order matters: step 0 creates resources, which
        // every later image load uses; step 1 creates the stores that loadScores reads in step 2;
        // step 2 allocates the arrays that steps 3 to 20 fill.
        switch (loadStep) {
            case 0:
                resources = new Assets(true);
                text = new GameData(this, screenWidth, screenHeight);
                // Applies the language index chosen on state 39 before any screen after loading is
                // shown.
                GameData.loadLanguage(flagIndex);
                break;
            case 1:
                levelStore = new SaveStore("thLevel");
                enduroStore = new SaveStore("thEnduro");
                speedStore = new SaveStore("thSpeed");
                optionStore = new SaveStore("options");
                break;
            case 2:
                trapBackImages = new Image[4];
                trapFrontImages = new Image[4];
                baddyOkImages = new Image[6];
                baddyHandImages = new Image[6];
                // Reads the saved tables and the sound option into GameData, or seeds the stores
                // on a first run. It needs the stores created in step 1.
                loadScores();
                tileImage = resources.loadImage("/images/tile.png");
                break;
            case 3:
                System.out.println("" + soundOn);
                trapBackImages[0] = resources.loadImage("/images/trapback000.png");
                splashImage = resources.loadImage("/images/splash.png");
                break;
            case 4:
                trapBackImages[1] = resources.loadImage("/images/trapback001.png");
                GameData.helpLines[17] = "v" + midlet.getAppProperty("MIDlet-Version");
                break;
            case 5:
                trapBackImages[2] = resources.loadImage("/images/trapback002.png");
                continueImage = resources.loadImage("/images/continue.png");
                resources.clearCache();
                break;
            case 6:
                trapBackImages[3] = resources.loadImage("/images/trapback003.png");
                trapHorizImage = resources.loadImage("/images/traphoriz.png");
                break;
            case 7:
                trapFrontImages[0] = resources.loadImage("/images/trapfront000.png");
                trapVertImage = resources.loadImage("/images/trapvert.png");
                break;
            case 8:
                trapFrontImages[1] = resources.loadImage("/images/trapfront001.png");
                enduranceImage = resources.loadImage("/images/endurance.png");
                break;
            case 9:
                trapFrontImages[2] = resources.loadImage("/images/trapfront002.png");
                arcadeImage = resources.loadImage("/images/arcade.png");
                break;
            case 10:
                trapFrontImages[3] = resources.loadImage("/images/trapfront003.png");
                optionsIconImage = resources.loadImage("/images/optionsicon.png");
                break;
            case 11:
                malletLeftImage = resources.loadImage("/images/malletleft.png");
                speedImage = resources.loadImage("/images/speed.png");
                break;
            case 12:
                malletRightImage = resources.loadImage("/images/malletright.png");
                baddyHandImages[1] = resources.loadImage("/images/baddy2hands.png");
                break;
            case 13:
                helpIconImage = resources.loadImage("/images/helpicon.png");
                coinImage = resources.loadImage("/images/sbarcoin.png");
                break;
            case 14:
                baddyOkImages[0] = resources.loadImage("/images/baddy1ok.png");
                baddyHandImages[0] = resources.loadImage("/images/baddy1hands.png");
                break;
            case 15:
                baddyOkImages[1] = resources.loadImage("/images/baddy2ok.png");
                lifeImage = resources.loadImage("/images/life.png");
                break;
            case 16:
                baddyOkImages[2] = resources.loadImage("/images/baddy3ok.png");
                energyBarImage = resources.loadImage("/images/nrgbar.png");
                break;
            case 17:
                girlImage = resources.loadImage("/images/girlyok.png");
                arrowsImage = resources.loadImage("/images/arrows.png");
                break;
            case 18:
                baddyOkImages[3] = resources.loadImage("/images/baddy4ok.png");
                baddyHandImages[3] = resources.loadImage("/images/baddy4hands.png");
                break;
            case 19:
                baddyOkImages[4] = resources.loadImage("/images/baddy5ok.png");
                resources.loadImage("/images/title.png");
                break;
            case 20:
                baddyOkImages[5] = resources.loadImage("/images/baddy6ok.png");
                baddyHandImages[5] = resources.loadImage("/images/baddy6hands.png");
                resources.loadImage("/images/credits.png");
                break;
            case 21:
                introImage = resources.loadImage("/images/intro.png");
                statusBarImage = resources.loadImage("/images/statusbar.png");
                break;
            case 22:
                // Every hole starts with a 1500 ms timeout, which the play setup later changes per
                // mode. Positions follow cellGap + k * (cellSize + cellGap) for column and row k
                // in reading order, so traps[4], the centre, is at (62, 62).
                traps = new MoleHole[9];
                traps[0] = new MoleHole(cellGap, cellGap, 1500L, this);
                traps[1] = new MoleHole(cellSize + cellGap + cellGap, cellGap, 1500L, this);
                traps[2] = new MoleHole(cellSize + cellSize + cellGap + cellGap + cellGap, cellGap, 1500L, this);
                traps[3] = new MoleHole(cellGap, cellSize + cellGap + cellGap, 1500L, this);
                traps[4] = new MoleHole(cellSize + cellGap + cellGap, cellSize + cellGap + cellGap, 1500L, this);
                traps[5] = new MoleHole(cellSize + cellSize + cellGap + cellGap + cellGap, cellSize + cellGap + cellGap, 1500L, this);
                traps[6] = new MoleHole(cellGap, cellSize + cellSize + cellGap + cellGap + cellGap, 1500L, this);
                traps[7] = new MoleHole(cellSize + cellGap + cellGap, cellSize + cellSize + cellGap + cellGap + cellGap, 1500L, this);
                traps[8] = new MoleHole(cellSize + cellSize + cellGap + cellGap + cellGap, cellSize + cellSize + cellGap + cellGap + cellGap, 1500L, this);
                break;
            case 24:
                System.gc();
                break;
            case 25:
                // Last step. Once loaded is true, state 0 moves to the splash on the same tick.
                loaded = true;
                break;
            default:
                break;
        }
        loadStep++;
    }

    /**
     * Draws the current flag centred on flagX, the tick at bottom left and the cross at bottom
     * right. Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, and anchor 17 is HCENTER|TOP. All
     * of these images come from the state 6000 load.
     */
    final void paintLanguageSelect(Graphics graphics) {
        graphics.drawImage(loadingImage, screenWidth / 2, 4, 17);
        graphics.drawImage(flagImages[flagIndex], flagX, 152, 17);
        graphics.drawImage(tickImage, 3, screenHeight - 3, 36);
        graphics.drawImage(crossImage, screenWidth - 3, screenHeight - 3, 40);
        graphics.drawImage(arrowLeftImage, 47, 159, 20);
        graphics.drawImage(arrowRightImage, 116, 159, 20);
    }

    /**
     * Clears the holes and every counter used by endurance and speed rounds, restoring five lives
     * and five moles. It leaves score, levelNumber and gameSpeed alone, because the entry paths
     * into play set those. State 1 calls it on every tick, so the board is always cleared while
     * the main menu shows.
     */
    final void resetGame() {
        for (int i = 0; i < 9; i++) {
            traps[i].reset();
        }
        missTotal = 0;
        hitTotal = 0;
        streak = 0;
        lastBonusTime = 0L;
        matchStart = 0L;
        matchMillis = 0L;
        matchSeconds = 0L;
        matchMinutes = 0L;
        matchHours = 0L;
        timerVisible = false;
        maxMisses = 5;
        moleCount = 5;
        roundStart = 0L;
        roundElapsed = 0L;
        roundSeconds = 0L;
        roundDelay = 0L;
        roundBegin = 0L;
        roundWaiting = true;
        roundMisses = 0;
        elapsedSec = 0;
        elapsedMs = 0;
    }

    /**
     * Each call creates a fresh thread. run compares itself against gameThread, so any older loop
     * stops at its next check.
     */
    final synchronized void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Only clears the field. The loop notices at its next check, after finishing the current frame
     * and its sleep.
     */
    final synchronized void stopThread() {
        gameThread = null;
    }

    /**
     * One frame per pass. It updates the timers, game logic, multi-tap timeout and help scroll,
     * then repaints; serviceRepaints blocks until paint has run, and the thread then sleeps 30 ms.
     * A frame therefore takes 30 ms plus the update and paint time. Any exception thrown outside
     * the sleep ends the loop and the thread.
     */
    public final void run() {
        Thread current = Thread.currentThread();
        try {
            while (current == gameThread) {
                System.currentTimeMillis();
                updateDemoTimer();
                updateState();
                tickClock();
                updateMultiTap();
                updateScroll();
                repaint();
                serviceRepaints();
                System.currentTimeMillis();
                try {
                    Thread.sleep(30L);
                } catch (Exception e) {
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Per-tick logic for the current state. Most states are driven only by keys and do nothing
     * here. The work is in play, state 7, and in the timed screens 0, 13, 14, 16, 5000 and 6000.
     */
    final void updateState() {
        switch (state) {
            case 0:
                loadNextAsset();
                lastInputTime = System.currentTimeMillis();
                if (loaded) {
                    state = 5000;
                    return;
                }
                break;
            case 1:
                resetGame();
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                return;
            case 7:
                if (countdownActive) {
                    showMessage = true;
                    int timeLeft;
                    // timeLeft is 3 minus whole seconds since gameStart. At 1.2 s it is 2, shown
                    // as "2.."; after 3 s a fixed message shows. Once four seconds have passed it
                    // is -1 and play begins. Levels mode has no setup call here, so its holes
                    // begin spawning on the next tick, when countdownActive is false.
                    if ((timeLeft = 3 - (int) ((System.currentTimeMillis() - gameStart) / 1000L)) > 0) {
                        messageText = "" + timeLeft;
                        for (int dots = 0; dots < timeLeft; dots++) {
                            messageText = messageText + ".";
                        }
                    } else if (timeLeft == 0) {
                        messageText = GameData.strings[56];
                    } else {
                        showMessage = false;
                        countdownActive = false;
                        if (subState == 1) {
                            startTimedMatch();
                        } else if (subState == 2) {
                            startSequenceRound();
                        }
                    }
                    return;
                }
                hitTotal = 0;
                missTotal = 0;
                // The totals are rebuilt from scratch every tick. hitTotal is the sum of the
                // holes' hits and missTotal the sum of their misses, so resetting a hole also
                // removes its share from both counts.
                for (int i = 0; i < 9; i++) {
                    // Each hole is updated before its hits and misses are read, so the totals
                    // include this tick's changes.
                    traps[i].checkTimeout();
                    traps[i].advance();
                    hitTotal += traps[i].hits;
                    missTotal += traps[i].misses;
                }
                switch (subState) {
                    case 0:
                        // Arcade balance: missTotal - hitTotal reaching 20 ends the game and
                        // hitTotal - missTotal reaching 20 completes the level. The pending
                        // flags latch the branch, so it still finishes after the warning delay
                        // even though holes keep timing out and shifting the counts.
                        if (missTotal - hitTotal <= 19 && !gameOverPending) {
                            if (hitTotal - missTotal < 20 && !levelDonePending) {
                                // In the normal case each tick calls spawnTrap, which opens at
                                // most one hole once the spawn interval has passed. While the
                                // count of opened holes equals nextBreakAt, the call is made with
                                // true until that spawn actually happens.
                                if (trapsOpened == nextBreakAt) {
                                    spawnTrap(true);
                                    break;
                                }
                                spawnTrap(false);
                                break;
                            }
                            showMessage = true;
                            levelDonePending = true;
                            messageText = GameData.strings[58];
                            if (!warningActive) {
                                warningActive = true;
                                warningStart = System.currentTimeMillis();
                                break;
                            }
                            if (System.currentTimeMillis() - warningStart > warningDelay) {
                                showMessage = false;
                                levelDonePending = false;
                                warningActive = false;
                                state = 10;
                                timerStarted = false;
                                // Only a streak of exactly 20 at the moment of clearing earns the
                                // bonus. State 10 tests the same condition, so the bonus it shows
                                // matches the amount added here.
                                if (streak == 20) {
                                    score += levelNumber * 100;
                                }
                            }
                            break;
                        }
                        showMessage = true;
                        gameOverPending = true;
                        messageText = GameData.strings[57];
                        if (!warningActive) {
                            warningActive = true;
                            warningStart = System.currentTimeMillis();
                            break;
                        }
                        if (System.currentTimeMillis() - warningStart > warningDelay) {
                            warningActive = false;
                            showMessage = false;
                            gameOverPending = false;
                            // After the game-over message, a score that beats any of the five
                            // table entries goes to name entry. Otherwise bonusPending sends play
                            // to the state 14 countdown, and failing that the result screen shows
                            // the level reached.
                            if (qualifiesScore(score)) {
                                showingResults = true;
                                state = 11;
                                break;
                            }
                            if (bonusPending) {
                                bonusPending = false;
                                state = 14;
                                break;
                            }
                            state = 9;
                            showingResults = true;
                        }
                        break;
                    case 1:
                        // The pace rises every ten seconds.
                        if (System.currentTimeMillis() - lastBonusTime > 10000L) {
                            lastBonusTime = System.currentTimeMillis();
                            // After six speed-ups, about a minute in, 30 has become 36, giving a
                            // spawn every 60000 / 36 = 1666 ms.
                            gameSpeed++;
                        }
                        // Endurance ends after maxMisses misses. The lives row shows the
                        // remainder.
                        if (missTotal < maxMisses && !outOfLivesPending) {
                            spawnTrap(false);
                            break;
                        }
                        showMessage = true;
                        outOfLivesPending = true;
                        messageText = GameData.strings[57];
                        if (!warningActive) {
                            warningActive = true;
                            warningStart = System.currentTimeMillis();
                            break;
                        }
                        if (System.currentTimeMillis() - warningStart > warningDelay) {
                            showMessage = false;
                            outOfLivesPending = false;
                            warningActive = false;
                            timerVisible = false;
                            // Splits the run into parts. 125000 ms gives 125 s, 2 min and 0 h,
                            // which leaves 5 s and 2 min for the text. The table check uses these
                            // minutes and seconds, not the raw milliseconds.
                            matchMillis = System.currentTimeMillis() - matchStart;
                            matchSeconds = matchMillis / 1000L;
                            matchMinutes = matchSeconds / 60L;
                            matchHours = matchMinutes / 60L;
                            matchSeconds -= matchMinutes * 60L;
                            matchMinutes -= matchHours * 60L;
                            timeText = "" + matchMinutes + GameData.strings[59] + " " + matchSeconds
                                    + GameData.strings[60];
                            if (qualifiesEndurance((int) matchMinutes, (int) matchSeconds)) {
                                showingResults = true;
                                state = 11;
                            } else {
                                showingResults = true;
                                state = 9;
                            }
                            timerStarted = false;
                        }
                        break;
                    case 2:
                        // Speed round: first the random wait, then openSequence opens all the
                        // holes at once. The round ends when all moleCount holes have been hit, or
                        // 30 s after they opened.
                        if (roundWaiting) {
                            if (System.currentTimeMillis() - roundBegin > roundDelay) {
                                openSequence();
                                roundWaiting = false;
                            }
                            break;
                        }
                        if (hitTotal == moleCount) {
                            showMessage = true;
                            messageText = GameData.strings[61];
                            if (!warningActive) {
                                warningActive = true;
                                warningStart = System.currentTimeMillis();
                                break;
                            }
                            if (System.currentTimeMillis() - warningStart > warningDelay) {
                                warningActive = false;
                                showMessage = false;
                                // The time comes from elapsedSec and elapsedMs as paint last wrote
                                // them. paint stops updating them while showMessage is set, so the
                                // message and its 1.5 s delay are not counted.
                                roundElapsed = elapsedMs;
                                roundSeconds = elapsedSec;
                                // roundMisses is the miss total at the end of the round. For
                                // example, 7.345 s with 2 misses is ranked as 9 s 345 ms.
                                roundMisses = missTotal;
                                // Every missed hole adds a second penalty.
                                if (qualifiesSpeedRun((int) roundSeconds + roundMisses, (int) roundElapsed)) {
                                    roundFailed = false;
                                    showingResults = true;
                                    state = 11;
                                    break;
                                }
                                roundFailed = true;
                                showingResults = true;
                                state = 9;
                            }
                            break;
                        }
                        // Time-out path: the result screen shows a failed round at 30 s, and
                        // nothing is entered in the table.
                        if (System.currentTimeMillis() - roundStart > 30000L) {
                            roundSeconds = 30L;
                            roundElapsed = 0L;
                            roundFailed = true;
                            showingResults = true;
                            state = 9;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 8:
                return;
            case 9:
                return;
            case 10:
                return;
            case 11:
                return;
            case 12:
                return;
            case 13:
                // Waits for the confirm key of the exit question; the back key on state 13 returns
                // to the main menu instead.
                if (!exitConfirmed) {
                    return;
                }
                // Sets SplashCanvas.showCredits before introScreen is drawn again on state 16. The
                // shorter idleTimeout makes the idle timer call midlet.exit about 2.5 s after the
                // last key press.
                SplashCanvas.showCredits = true;
                state = 16;
                idleTimeout = 2500;
                return;
            case 14:
                if (!countdownStarted) {
                    countdownStarted = true;
                    countdownStart = System.currentTimeMillis();
                    return;
                }
                // secondsLeft counts 9, 8 and so on down to 0 as whole seconds pass. The value 0
                // shows only briefly, because the jump to the main menu happens once more than
                // 9000 ms have passed.
                secondsLeft = 9 - (int) ((System.currentTimeMillis() - countdownStart) / 1000L);
                if (System.currentTimeMillis() - countdownStart > 9000L) {
                    countdownStarted = false;
                    state = 1;
                }
                break;
            case 15:
                return;
            case 16:
                // Scores are written once, on the first tick of the closing screen, and the
                // session length is printed with them.
                if (!scoresSaved) {
                    saveScores();
                    logElapsed();
                    scoresSaved = true;
                    return;
                }
                break;
            case 39:
                return;
            case 100:
                return;
            case 1000:
                return;
            case 5000:
                splashTicks++;
                // Music starts on the fifth splash tick, and only if the saved option has sound
                // on. Later ticks only keep counting.
                if (splashTicks == 5 && soundOn) {
                    resources.playMusic();
                    return;
                }
                break;
            case 6000:
                introScreen.animate();
                if (introScreen.finished) {
                    // These images serve state 39 and the loading screen of state 0, which both
                    // come before resources exists. imagesLoaded keeps them from being created
                    // twice.
                    if (!imagesLoaded) {
                        flagImages = new Image[5];
                        try {
                            loadingImage = Image.createImage("/images/loadingfull.png");
                            flagImages[0] = Image.createImage("/images/flagen.png");
                            flagImages[1] = Image.createImage("/images/flagfr.png");
                            flagImages[2] = Image.createImage("/images/flagit.png");
                            flagImages[3] = Image.createImage("/images/flagde.png");
                            flagImages[4] = Image.createImage("/images/flages.png");
                            tickImage = Image.createImage("/images/tick.png");
                            crossImage = Image.createImage("/images/cross.png");
                            arrowLeftImage = Image.createImage("/images/arrowl.png");
                            arrowRightImage = Image.createImage("/images/arrowr.png");
                            legalImage = Image.createImage("/images/legal.png");
                            imagesLoaded = true;
                            flagX = screenWidth / 2;
                        } catch (Exception e) {
                        }
                    }
                    // The language screen follows the intro, and its confirm key starts the loader
                    // in state 0.
                    state = 39;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prepares the next level of levels mode. It clears the holes and counts, takes the new speed,
     * raises levelNumber and draws a new special-spawn point. The caller adds 10 to gameSpeed
     * first, so a game started at 30 runs level 2 at 40.
     */
    final void nextLevel(int speed) {
        hitTotal = 0;
        missTotal = 0;
        gameSpeed = speed;
        for (int i = 0; i < 9; i++) {
            traps[i].reset();
        }
        levelNumber++;
        streak = 0;
        trapsOpened = 0;
        bonusPending = false;
        nextBreakAt = Assets.randomInRange(10, 40);
        System.gc();
    }

    /**
     * Starts an endurance run when its countdown ends. It computes the record ticks for the bar
     * and resets the speed to 30 and the ten-second speed-up timer. It then clears the holes and
     * stamps matchStart, which the clock and the pause code read.
     */
    final void startTimedMatch() {
        bestTotalSeconds = new int[5];
        for (int i = 0; i < 5; i++) {
            bestTotalSeconds[i] = (GameData.enduroMinutes[i] * 60 + GameData.enduroSeconds[i]) / 6;
        }
        lastBonusTime = System.currentTimeMillis();
        gameSpeed = 30;
        score = 0;
        streak = 0;
        for (int i = 0; i < 9; i++) {
            traps[i].reset();
        }
        timerVisible = true;
        matchStart = System.currentTimeMillis();
    }

    /**
     * Sets up a speed round. Holes get a 30000 ms timeout, so an opened hole stays up as long as
     * the round can last. moleCount random starting holes are chosen, and a random wait of up to
     * 10 s is drawn before openSequence runs. Starting holes may repeat.
     */
    final void startSequenceRound() {
        score = 0;
        elapsedSec = 0;
        elapsedMs = 0;
        nextBreakAt = 30;
        roundWaiting = true;
        for (int i = 0; i < 9; i++) {
            traps[i].reset();
            traps[i].timeout = 30000L;
        }
        for (int i = 0; i < moleCount; i++) {
            sequenceHoles[i] = Assets.randomInRange(0, 8);
        }
        roundDelay = Assets.randomInRange(0, 10000);
        roundBegin = System.currentTimeMillis();
    }

    /**
     * Clears to white, then draws the current state. Some branches change fields while drawing:
     * the typewriter counters, the live speed-round time, highlightColor and the background
     * scroll. paint is therefore part of the game's timing and runs once per frame from run.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        switch (state) {
            case 0:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                if (loadStep > 0) {
                    // The loading and legal images come from the state 6000 load. Anchor 20 is
                    // TOP|LEFT.
                    graphics.drawImage(loadingImage, screenWidth / 2, 4, 17);
                    graphics.drawImage(legalImage, 0, 150, 20);
                    return;
                }
                break;
            case 1:
                drawTiledBackground(graphics, tileImage, tileX, tileY, tileShift);
                paintMenu(graphics, mainMenuIndex, GameData.menuLabels);
                return;
            case 2:
                paintHeader(graphics);
                graphics.drawImage(introImage, screenWidth / 2, 25, 17);
                drawText(graphics, GameData.hudLabels[0], GameData.menuX[0], GameData.menuY[0], GameData.menuAnchor[0],
                        16777215, GameData.menuStyle[0]);
                // Two boxes make a framed panel: an outer box 2 pixels larger on each side behind
                // a black inner one. States 3, 6 and 12 use the same pattern.
                fillBox(graphics, 4, GameData.hudY[1] - 8, 168, 76, 16777215);
                fillBox(graphics, 6, GameData.hudY[1] - 6, 164, 72, 0);
                for (int i = 1; i < GameData.hudCount; i++) {
                    drawText(graphics, GameData.hudLabels[i], GameData.hudX[i], GameData.hudY[i],
                            GameData.hudAnchor[i], GameData.hudColor[i], GameData.hudStyle[i]);
                }
                if (!attractMode) {
                    drawSoftKey(graphics, GameData.strings[62], 2, 16777215);
                    return;
                }
                break;
            case 3:
                paintHeader(graphics);
                fillBox(graphics, 2, 50, 172, 116, 16777215);
                fillBox(graphics, 4, 52, 168, 112, 0);
                switch (subState) {
                    case 0:
                        drawText(graphics, GameData.characterNames[0], GameData.menuX[0], GameData.menuY[0],
                                GameData.menuAnchor[0], 16777215, GameData.menuStyle[0]);
                        // Row 0 of the name arrays is drawn as the title, and the five entries use
                        // rows 2 to 6. Row r pairs with value index r - 2.
                        for (int i = 2; i < GameData.characterCount; i++) {
                            drawOutlinedText(graphics, GameData.characterNames[i], GameData.characterX[i], GameData.characterY[i],
                                    GameData.characterAnchor[i], 0, GameData.characterColor[i], GameData.characterStyle[i]);
                        }
                        for (int i = 0; i < 5; i++) {
                            // Values are right-aligned 8 pixels from the edge by anchor 24,
                            // TOP|RIGHT, on the same rows as the names.
                            drawOutlinedText(graphics,
                                    "" + GameData.highScores[i] + " (" + GameData.levelsReached[i] + ")",
                                    screenWidth - 8, GameData.characterY[i + 2], 24, 0, GameData.characterColor[i + 2],
                                    GameData.characterStyle[i + 2]);
                        }
                        break;
                    case 1:
                        drawText(graphics, GameData.rankNames[0], GameData.menuX[0], GameData.menuY[0],
                                GameData.menuAnchor[0], 16777215, GameData.menuStyle[0]);
                        for (int i = 2; i < GameData.characterCount; i++) {
                            drawOutlinedText(graphics, GameData.rankNames[i], GameData.characterX[i], GameData.characterY[i],
                                    GameData.characterAnchor[i], 0, GameData.characterColor[i], GameData.characterStyle[i]);
                        }
                        for (int i = 0; i < 5; i++) {
                            drawOutlinedText(graphics,
                                    "" + GameData.enduroMinutes[i] + GameData.strings[59] + " "
                                            + GameData.enduroSeconds[i] + GameData.strings[60],
                                    screenWidth - 8, GameData.characterY[i + 2], 24, 0, GameData.characterColor[i + 2],
                                    GameData.characterStyle[i + 2]);
                        }
                        break;
                    case 2:
                        drawText(graphics, GameData.titleLabels[0], GameData.menuX[0], GameData.menuY[0],
                                GameData.menuAnchor[0], 16777215, GameData.menuStyle[0]);
                        for (int i = 2; i < GameData.characterCount; i++) {
                            drawOutlinedText(graphics, GameData.titleLabels[i], GameData.characterX[i], GameData.characterY[i],
                                    GameData.characterAnchor[i], 0, GameData.characterColor[i], GameData.characterStyle[i]);
                        }
                        for (int i = 0; i < 5; i++) {
                            drawOutlinedText(graphics,
                                    "" + GameData.speedSeconds[i] + "." + GameData.speedMillis[i]
                                            + GameData.strings[60],
                                    screenWidth - 8, GameData.characterY[i + 2], 24, 0, GameData.characterColor[i + 2],
                                    GameData.characterStyle[i + 2]);
                        }
                        break;
                    default:
                        break;
                }
                // Soft keys depend on showingResults. After a game, confirm plays the mode again
                // and back goes to the main menu. Otherwise confirm asks to reset the tables, back
                // returns to options, and the arrows image shows that the tables can be switched.
                if (!attractMode) {
                    if (showingResults) {
                        drawSoftKey(graphics, GameData.strings[1], 1, 16777215);
                        drawSoftKey(graphics, GameData.strings[73], 2, 16777215);
                        return;
                    }
                    drawSoftKey(graphics, GameData.strings[90], 1, 16777215);
                    drawSoftKey(graphics, GameData.strings[62], 2, 16777215);
                    graphics.drawImage(arrowsImage, screenWidth / 2, screenHeight, 33);
                    return;
                }
                break;
            case 4:
                drawTiledBackground(graphics, tileImage, tileX, tileY, tileShift);
                graphics.drawImage(helpIconImage, screenWidth / 2, 25, 17);
                if (!attractMode) {
                    drawSoftKey(graphics, GameData.strings[62], 2, 16777215);
                    return;
                }
                break;
            case 5:
                drawText(graphics, "Redefine Keys", screenWidth / 2, screenHeight / 2, 17, 16711680, 1);
                return;
            case 6:
                paintHeader(graphics);
                drawText(graphics, GameData.levelNames[subState][0], GameData.menuX[0], GameData.menuY[0],
                        GameData.menuAnchor[0], 16777215, GameData.menuStyle[0]);
                switch (subState) {
                    case 0:
                        graphics.drawImage(arcadeImage, screenWidth / 2, 29, 17);
                        break;
                    case 1:
                        graphics.drawImage(enduranceImage, screenWidth / 2, 29, 17);
                        break;
                    case 2:
                        graphics.drawImage(speedImage, screenWidth / 2, 29, 17);
                        break;
                    default:
                        break;
                }
                fillBox(graphics, GameData.levelIndent[subState] - 8, GameData.levelTop[subState] - 8, 168, 76, 16777215);
                fillBox(graphics, GameData.levelIndent[subState] - 6, GameData.levelTop[subState] - 6, 164, 72, 0);
                // Typewriter effect: each line grows by one character per frame.
                drawText(graphics, String.valueOf(GameData.levelNames[subState][1].substring(0, lineOneCount)),
                        GameData.levelIndent[subState], GameData.levelTop[subState], 20, 16777215, 2);
                // Each line starts only after the one above is complete. With 20-character lines,
                // line two starts on frame 21, line three on frame 41 and line four on frame 61.
                // The counters never pass the line's length, so substring stays in range.
                if (lineOneCount < GameData.levelNames[subState][1].length()) {
                    lineOneCount++;
                } else {
                    drawText(graphics, String.valueOf(GameData.levelNames[subState][2].substring(0, lineTwoCount)),
                            GameData.levelIndent[subState], GameData.levelTop[subState] + 16, 20, 16777215, 2);
                    if (lineTwoCount < GameData.levelNames[subState][2].length()) {
                        lineTwoCount++;
                    } else {
                        drawText(graphics,
                                String.valueOf(GameData.levelNames[subState][3].substring(0, lineThreeCount)),
                                GameData.levelIndent[subState], GameData.levelTop[subState] + 32, 20, 16777215, 2);
                        if (lineThreeCount < GameData.levelNames[subState][3].length()) {
                            lineThreeCount++;
                        } else {
                            drawText(graphics,
                                    String.valueOf(GameData.levelNames[subState][4].substring(0, lineFourCount)),
                                    GameData.levelIndent[subState], GameData.levelTop[subState] + 48, 20, 16777215, 2);
                            if (lineFourCount < GameData.levelNames[subState][4].length()) {
                                lineFourCount++;
                            }
                        }
                    }
                }
                drawSoftKey(graphics, GameData.strings[1], 1, 16777215);
                drawSoftKey(graphics, GameData.strings[62], 2, 16777215);
                return;
            case 7:
                // Grid separators: vertical bars at x 0, 57, 114 and 171, and horizontal bars
                // above rows 0, 1 and 2 and below row 2, all at multiples of cellSize + cellGap.
                // Each hole is drawn after the bar above its row, so it overlaps that bar.
                graphics.setColor(0);
                graphics.drawImage(trapVertImage, 0, 0, 20);
                graphics.drawImage(trapVertImage, 57, 0, 20);
                graphics.drawImage(trapVertImage, 114, 0, 20);
                graphics.drawImage(trapVertImage, 171, 0, 20);
                for (int i = 0; i < 9; i++) {
                    graphics.setColor(0);
                    if (i == 0) {
                        graphics.drawImage(trapHorizImage, 0, 0, 20);
                    } else if (i == 3) {
                        graphics.drawImage(trapHorizImage, 0, cellSize + cellGap, 20);
                    } else if (i == 6) {
                        graphics.drawImage(trapHorizImage, 0, cellSize + cellSize + cellGap + cellGap, 20);
                    }
                    traps[i].draw(graphics);
                }
                graphics.drawImage(trapHorizImage, 0, cellSize + cellSize + cellSize + cellGap + cellGap + cellGap, 20);
                if (showMessage) {
                    // Anchor 33 is HCENTER|BOTTOM, so the message sits just above the centre of
                    // the screen.
                    drawOutlinedText(graphics, messageText, screenWidth / 2, screenHeight / 2, 33, 0, 16776960, 0);
                }
                switch (subState) {
                    case 0:
                        {
                            int energy;
                            // Energy is 20 - (hitTotal - missTotal), held within 0 to 40 and drawn
                            // 2 pixels per unit. 12 hits and 4 misses give 12, a 24-pixel bar. It
                            // is 0 when a level clears and 40 at game over.
                            if ((energy = 20 - (hitTotal - missTotal)) > 40) {
                                energy = 40;
                            } else if (energy < 0) {
                                energy = 0;
                            }
                            setEnergyColor(graphics, energy);
                            graphics.drawImage(statusBarImage, 0, screenHeight, 36);
                            graphics.drawImage(energyBarImage, 12, 184, 20);
                            fillBox(graphics, 13, 185, energy * 2, 13, energyColor);
                            if (bonusPending) {
                                graphics.drawImage(coinImage, 102, screenHeight, 36);
                            }
                            drawText(graphics, "" + score, 165, 199, 40, 16777215, 2);
                            break;
                        }
                    case 1:
                        {
                            // One pixel per six elapsed seconds, the same scale as
                            // bestTotalSeconds. At 90 s the bar is 15 pixels wide.
                            int barWidth = (int) ((System.currentTimeMillis() - matchStart) / 1000L) / 6;
                            graphics.drawImage(statusBarImage, 0, screenHeight, 36);
                            graphics.drawImage(energyBarImage, 12, 187, 20);
                            if (timerVisible) {
                                for (int i = 0; i < 5; i++) {
                                    graphics.setColor(16776960);
                                    graphics.drawLine(7 + bestTotalSeconds[i], 188, 7 + bestTotalSeconds[i], 201);
                                }
                                fillBox(graphics, 13, 188, barWidth, 13, 22015);
                            }
                            // One life icon per remaining miss, 17 pixels apart. With maxMisses 5
                            // and 2 misses, three icons are drawn at x 11, 28 and 45.
                            for (int i = 0; i < maxMisses - missTotal; i++) {
                                graphics.drawImage(lifeImage, 11 + i * 17, screenHeight - 27, 20);
                            }
                            graphics.setColor(16777215);
                            drawText(graphics, GameData.strings[63], 123, 199, 36, 16777215, 2);
                            drawText(graphics, "" + gameSpeed, 165, 199, 40, 16777215, 2);
                            break;
                        }
                    case 2:
                        // The live time is computed here rather than in updateState, and it stays
                        // frozen during the random wait and once the end message appears. 7345 ms
                        // shows as 7 and 345.
                        if (!roundWaiting && !showMessage) {
                            roundElapsed = System.currentTimeMillis() - roundStart;
                            elapsedSec = (int) roundElapsed / 1000;
                            elapsedMs = (int) roundElapsed - elapsedSec * 1000;
                        }
                        // Colour and bar both grow with hits: 10 * hitTotal is the colour input,
                        // and the bar grows 16 pixels per hit, reaching 80 at five hits.
                        setEnergyColor(graphics, 10 * hitTotal);
                        graphics.drawImage(statusBarImage, 0, screenHeight, 36);
                        graphics.drawImage(energyBarImage, 12, 184, 20);
                        fillBox(graphics, 13, 185, 16 * hitTotal, 13, energyColor);
                        drawText(graphics, "" + elapsedSec + "." + elapsedMs + GameData.strings[60], 165, 199, 40,
                                16777215, 2);
                        break;
                    default:
                        break;
                }
                return;
            case 8:
                paintHeader(graphics);
                // Pause screen. Levels mode shows the score and an energy bar, and endurance shows
                // the time captured at pause and the lives left. A speed round shows the best
                // stored time, and its confirm key restarts the round instead of resuming it.
                if (subState != 2) {
                    drawText(graphics, GameData.strings[64], GameData.menuX[0], GameData.menuY[0],
                            GameData.menuAnchor[0], 16777215, GameData.menuStyle[0]);
                } else {
                    drawText(graphics, GameData.strings[88], GameData.menuX[0], GameData.menuY[0],
                            GameData.menuAnchor[0], 16777215, GameData.menuStyle[0]);
                }
                switch (subState) {
                    case 0:
                        {
                            int energy = 20 - (hitTotal - missTotal);
                            setEnergyColor(graphics, energy);
                            fillBox(graphics, 46, 105, 84, 22, 0);
                            fillBox(graphics, 48, 107, energy * 2, 18, energyColor);
                            drawOutlinedText(graphics, GameData.strings[65] + " " + score, screenWidth / 2, 65, 17, 0,
                                    16776960, 1);
                            drawSoftKey(graphics, GameData.strings[1], 1, 16777215);
                            break;
                        }
                    case 1:
                        drawOutlinedText(graphics, GameData.strings[66] + " " + pausedSeconds + GameData.strings[60],
                                screenWidth / 2, 60, 17, 0, 16776960, 1);
                        drawOutlinedText(graphics, GameData.strings[74] + " " + (5 - missTotal), screenWidth / 2, 85,
                                17, 0, 16776960, 1);
                        drawSoftKey(graphics, GameData.strings[1], 1, 16777215);
                        break;
                    case 2:
                        drawOutlinedText(graphics,
                                GameData.strings[67] + " " + GameData.speedSeconds[0] + "." + GameData.speedMillis[0]
                                        + GameData.strings[60],
                                screenWidth / 2, 85, 17, 0, 16776960, 1);
                        drawSoftKey(graphics, GameData.strings[88], 1, 16777215);
                        break;
                    default:
                        break;
                }
                drawSoftKey(graphics, GameData.strings[91], 2, 16777215);
                return;
            case 9:
                paintHeader(graphics);
                drawText(graphics, GameData.strings[69], GameData.menuX[0], GameData.menuY[0], GameData.menuAnchor[0],
                        16777215, GameData.menuStyle[0]);
                switch (subState) {
                    case 0:
                        drawOutlinedText(graphics, GameData.strings[70] + " " + levelNumber, screenWidth / 2,
                                screenHeight / 2, 33, 0, 16776960, 1);
                        break;
                    case 1:
                        drawOutlinedText(graphics, GameData.strings[66] + " " + timeText, screenWidth / 2,
                                screenHeight / 2, 33, 0, 16776960, 1);
                        break;
                    case 2:
                        // Speed result. A time-out adds a failure line. With no misses the plain
                        // time shows; otherwise the miss count shows with a singular or plural
                        // label, then the time with one second added per miss.
                        if (roundFailed) {
                            drawOutlinedText(graphics, GameData.strings[57], screenWidth / 2, screenHeight / 2 - 10,
                                    17, 0, 16776960, 1);
                        }
                        if (roundMisses == 0) {
                            drawOutlinedText(graphics,
                                    GameData.strings[66] + " " + (int) roundSeconds + "." + (int) roundElapsed
                                            + GameData.strings[60],
                                    screenWidth / 2, screenHeight / 2 + 20, 17, 0, 16776960, 1);
                            break;
                        }
                        if (roundMisses == 1) {
                            drawOutlinedText(graphics, roundMisses + " " + GameData.strings[71], screenWidth / 2,
                                    screenHeight / 2 + 20, 17, 0, 16776960, 1);
                        } else {
                            drawOutlinedText(graphics, roundMisses + " " + GameData.strings[72], screenWidth / 2,
                                    screenHeight / 2 + 20, 17, 0, 16776960, 1);
                        }
                        drawOutlinedText(graphics,
                                GameData.strings[66] + " " + ((int) roundSeconds + roundMisses) + "."
                                        + (int) roundElapsed + GameData.strings[60],
                                screenWidth / 2, screenHeight / 2 + 40, 17, 0, 16776960, 1);
                        break;
                    default:
                        break;
                }
                drawSoftKey(graphics, GameData.strings[73], 1, 16777215);
                return;
            case 10:
                paintHeader(graphics);
                drawText(graphics, GameData.strings[75], GameData.menuX[0], GameData.menuY[0], GameData.menuAnchor[0],
                        16777215, GameData.menuStyle[0]);
                switch (subState) {
                    case 0:
                        drawOutlinedText(graphics, GameData.strings[65] + " " + score, screenWidth / 2, 60, 17, 0,
                                16777215, 0);
                        if (streak == 20) {
                            drawOutlinedText(graphics, GameData.strings[76] + (levelNumber * 100), screenWidth / 2, 80,
                                    17, 0, 16777215, 0);
                        }
                        drawOutlinedText(graphics, GameData.strings[77], screenWidth / 2, 120, 17, 0, 16777215, 0);
                        drawOutlinedText(graphics, GameData.strings[70] + " " + (levelNumber + 1) + "?",
                                screenWidth / 2, 140, 17, 0, 16777215, 0);
                        break;
                    default:
                        break;
                }
                drawSoftKey(graphics, GameData.strings[1], 1, 16777215);
                drawSoftKey(graphics, GameData.strings[91], 2, 16777215);
                return;
            case 11:
                {
                    paintHeader(graphics);
                    drawText(graphics, GameData.strings[61], GameData.menuX[0], GameData.menuY[0],
                            GameData.menuAnchor[0], 16777215, GameData.menuStyle[0]);
                    drawOutlinedText(graphics, GameData.strings[78], screenWidth / 2, 65, 33, 0, 16777215, 1);
                    String name = "";
                    // The name is built from all twelve buffer slots. The underline is measured
                    // with fontMono, the font of style 2 in which the name is drawn, so it lines
                    // up under the character at cursorPos, 2 pixels below the text's bottom edge.
                    for (int i = 0; i < nameLength; i++) {
                        name = name + String.valueOf(nameChars[i]);
                    }
                    drawOutlinedText(graphics, name, 10, 85, 36, 0, 16777215, 2);
                    int cursorX = fontMono.substringWidth(name, 0, cursorPos);
                    drawLine(graphics, 10 + cursorX, 87, 10 + cursorX + (fontMono.charWidth(nameChars[cursorPos]) - 3),
                            87, 16777215);
                    drawSoftKey(graphics, GameData.strings[79], 1, 16777215);
                    drawSoftKey(graphics, GameData.strings[80], 2, 16777215);
                    return;
                }
            case 12:
                paintHeader(graphics);
                drawText(graphics, GameData.strings[36], GameData.menuX[0], GameData.menuY[0], GameData.menuAnchor[0],
                        16777215, GameData.menuStyle[0]);
                fillBox(graphics, 4, 40, 168, 136, 16777215);
                fillBox(graphics, 6, 42, 164, 132, 0);
                // Clips to the panel's inside so scrolled lines are cut at its edges. The clip is
                // reset straight after, because the arrows and soft keys lie outside it. Line i
                // sits at y = 38 + 13 * i + scrollOffset.
                graphics.setClip(7, 43, 162, 130);
                for (int i = 1; i < GameData.helpLineCount; i++) {
                    drawText(graphics, GameData.helpLines[i], screenWidth / 2, 38 + i * 13 + scrollOffset, 17,
                            16777215, 3);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(arrowsImage, screenWidth / 2, screenHeight - 2, 33);
                // The confirm key label appears only on a first run, when confirm leads on to the
                // briefing.
                if (tutorialNeeded) {
                    drawSoftKey(graphics, GameData.strings[1], 1, 16777215);
                }
                drawSoftKey(graphics, GameData.strings[62], 2, 16777215);
                return;
            case 13:
                paintConfirm(graphics);
                return;
            case 14:
                paintHeader(graphics);
                drawText(graphics, GameData.strings[81], GameData.menuX[0], GameData.menuY[0], GameData.menuAnchor[0],
                        16777215, GameData.menuStyle[0]);
                // secondsLeft is computed in updateState, and this screen only draws it.
                drawOutlinedText(graphics, "" + secondsLeft, screenWidth / 2, 80, 17, 0, 16777215, 0);
                drawSoftKey(graphics, GameData.strings[82], 1, 16777215);
                drawSoftKey(graphics, GameData.strings[83], 2, 16777215);
                break;
            case 15:
                paintConfirm(graphics);
                return;
            case 16:
                // The closing screen reuses introScreen; showCredits, set before entering state
                // 16, is what differs from the intro.
                introScreen.paint(graphics);
                return;
            case 39:
                paintLanguageSelect(graphics);
                return;
            case 100:
                drawTiledBackground(graphics, tileImage, tileX, tileY, tileShift);
                paintMenu(graphics, playMenuIndex, GameData.menuSelected);
                return;
            case 1000:
                drawTiledBackground(graphics, tileImage, tileX, tileY, tileShift);
                graphics.drawImage(optionsIconImage, screenWidth / 2, 25, 17);
                paintMenu(graphics, optionsMenuIndex, GameData.menuFocused);
                return;
            case 5000:
                graphics.drawImage(splashImage, 0, 0, 20);
                return;
            case 6000:
                introScreen.paint(graphics);
                return;
            default:
                break;
        }
    }

    /**
     * Common backdrop for most screens: the scrolling tiles plus a title band of two filled
     * rectangles covering y 7 to 25.
     */
    final void paintHeader(Graphics graphics) {
        drawTiledBackground(graphics, tileImage, tileX, tileY, tileShift);
        graphics.setColor(13793143);
        graphics.fillRect(0, 7, 176, 18);
        graphics.setColor(7152419);
        graphics.fillRect(0, 8, 176, 16);
    }

    /**
     * Shared by the exit question on state 13 and the yes/no screen on state 15. Only their key
     * handling in keyPressed differs.
     */
    final void paintConfirm(Graphics graphics) {
        paintHeader(graphics);
        drawText(graphics, GameData.strings[84], GameData.menuX[0], GameData.menuY[0], GameData.menuAnchor[0],
                16777215, GameData.menuStyle[0]);
        drawOutlinedText(graphics, GameData.strings[85], screenWidth / 2, 80, 17, 0, 16777215, 0);
        drawSoftKey(graphics, GameData.strings[82], 1, 16777215);
        drawSoftKey(graphics, GameData.strings[83], 2, 16777215);
    }

    // Idle timer: without key presses the menus cycle through the attract screens.
    final void updateDemoTimer() {
        // The first call only stamps lastInputTime. After that, each time more than idleTimeout
        // passes without input, it restarts the gap and takes one step. The main menu goes to the
        // hudLabels page in attract mode, then to the three score tables in turn, then back to the
        // main menu, one step per 10 s. It also moves the splash on to the menu and exits on the
        // closing screen.
        if (!initialized) {
            initialized = true;
            lastInputTime = System.currentTimeMillis();
            return;
        }
        if (System.currentTimeMillis() - lastInputTime > idleTimeout) {
            lastInputTime = System.currentTimeMillis();
            switch (state) {
                case 1:
                    state = 2;
                    attractMode = true;
                    return;
                case 2:
                    if (attractMode) {
                        state = 3;
                        subState = 0;
                        return;
                    }
                    break;
                case 3:
                    if (attractMode) {
                        subState++;
                        if (subState == 3) {
                            subState = 0;
                            state = 1;
                            attractMode = false;
                            return;
                        }
                    }
                    break;
                case 4:
                    return;
                case 16:
                    // Key presses on state 16 do not refresh lastInputTime, so the exit comes
                    // about 2.5 s after the key that led here, whatever is pressed meanwhile.
                    midlet.exit();
                    break;
                case 100:
                    return;
                case 1000:
                    return;
                case 5000:
                    state = 1;
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Called from the constructor. logElapsed measures from this stamp when the scores are saved.
     */
    final void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Splits the time since startTime into hours, minutes and seconds. 3725000 ms gives 3725 s, 62
     * min and 1 h, leaving 1 h 2 min 5 s, which is printed as 1:2:5 to standard output.
     */
    final void logElapsed() {
        elapsedMillis = System.currentTimeMillis() - startTime;
        elapsedSeconds = elapsedMillis / 1000L;
        elapsedMinutes = elapsedSeconds / 60L;
        elapsedHours = elapsedMinutes / 60L;
        elapsedSeconds -= elapsedMinutes * 60L;
        elapsedMinutes -= elapsedHours * 60L;
        System.out.println(elapsedHours + ":" + elapsedMinutes + ":" + elapsedSeconds);
    }

    /**
     * Opens the speed round's holes. For mole i it tries sequenceHoles[i], and while activate
     * returns false it tries the next hole, wrapping from 8 to 0. The probe ends only when some
     * hole accepts. kind = i labels each hole with its order, and roundStart is stamped after all
     * are open, so the 30 s limit counts from here.
     */
    final void openSequence() {
        for (int i = 0; i < moleCount; i++) {
            int hole = sequenceHoles[i];
            while (!traps[hole].activate(false)) {
                if (hole < 8) {
                    hole++;
                    continue;
                }
                hole = 0;
            }
            traps[hole].kind = i;
        }
        roundStart = System.currentTimeMillis();
    }

    /**
     * Called on every play tick. The first call after timerStarted was cleared only stamps
     * lastSpawnTime; pausing clears timerStarted, so the wait restarts on resume. Later calls open
     * one hole once the interval has passed. They start from a random hole and probe forward with
     * wrap-around while activate returns false.
     */
    final void spawnTrap(boolean bonus) {
        if (!timerStarted) {
            lastSpawnTime = System.currentTimeMillis();
            timerStarted = true;
            return;
        }
        intervalMillis = System.currentTimeMillis() - lastSpawnTime;
        // Integer division: at gameSpeed 30 the threshold is 2000 ms, and at 45 it is 1333 ms.
        if (intervalMillis > 60000 / gameSpeed) {
            int hole = Assets.randomInRange(0, 8);
            while (!traps[hole].activate(bonus)) {
                if (hole < 8) {
                    hole++;
                    continue;
                }
                hole = 0;
            }
            if (bonus) {
                traps[hole].hitPending = true;
            }
            // Counts the holes actually opened this level; the levels branch compares it with
            // nextBreakAt before each call.
            trapsOpened++;
            lastSpawnTime = System.currentTimeMillis();
        }
    }

    // Picks a colour from green (full) to red (empty) for the energy bar.
    final void setEnergyColor(Graphics graphics, int energy) {
        // At or below 25, red is 10 * energy + 5 and green stays 255; above 25, red is 255 and
        // green falls 10 per unit from 255. Both are clamped at 0. Input 0 gives (5, 255, 0), 20
        // gives (205, 255, 0), 30 gives (255, 205, 0) and 40 gives (255, 105, 0). The colour is
        // kept in energyColor for the fillBox that follows.
        int red;
        if (energy > 25) {
            red = 255;
        } else {
            red = energy * 10 + 5;
        }
        int green;
        if (energy <= 25) {
            green = 255;
        } else {
            green = (50 - energy) * 10 + 5;
        }
        if (red < 0) {
            red = 0;
        }
        if (green < 0) {
            green = 0;
        }
        graphics.setColor(red, green, 0);
        energyColor = graphics.getColor();
    }

    /**
     * Called before each entry to the briefing, so its typewriter starts from empty.
     */
    final void resetLineCounts() {
        lineOneCount = 0;
        lineTwoCount = 0;
        lineThreeCount = 0;
        lineFourCount = 0;
    }

    /**
     * Moves the help text 2 pixels per tick while a key is held, between 0 at the top and -(7 *
     * helpLineCount) at the bottom; with 20 lines the limit is -140. Each check is made before its
     * step, so the offset can pass a limit by less than 2 pixels.
     */
    final void updateScroll() {
        if (scrollingUp && scrollOffset < 0) {
            scrollOffset += 2;
        }
        if (scrollingDown && scrollOffset > -(GameData.helpLineCount * 7)) {
            scrollOffset -= 2;
        }
    }

    /**
     * Entry point for all key input. It first refreshes the idle timer, restarts the music once
     * the resume wait is over and lets any key end attract mode. It then dispatches on key code
     * and state. Codes 48 to 57 are the MIDP number keys KEY_NUM0 to KEY_NUM9. By their effects
     * here, -6 and -5 confirm, -7 goes back, -1 and -2 move up and down, and -3 and -4 move left
     * and right.
     */
    public final void keyPressed(int keyCode) {
        if (state != 16) {
            lastInputTime = System.currentTimeMillis();
        }
        // The music waits for a key press at least 3 s after the canvas reappeared. Presses before
        // that leave resumeCountdown set.
        if (resumeCountdown && System.currentTimeMillis() > resumeStart + 3000L) {
            if (soundOn) {
                resources.playMusic();
            }
            resumeCountdown = false;
        }
        // The key that ends attract mode does nothing else, so a press on the score tables does
        // not also act on them.
        if (attractMode) {
            attractMode = false;
            state = 1;
            return;
        }
        switch (keyCode) {
            // The back key mostly returns to the main menu or the previous menu. It pauses play,
            // opens the quit question from the pause or level-clear screen, and deletes on name
            // entry.
            case -7:
                switch (state) {
                    case 1:
                        state = 13;
                        break;
                    case 2:
                        state = 1000;
                        break;
                    case 3:
                        if (showingResults) {
                            showingResults = false;
                            state = 1;
                            break;
                        }
                        state = 1000;
                        break;
                    case 6:
                        state = 100;
                        break;
                    case 7:
                        switch (subState) {
                            case 0:
                                // Play cannot pause while the countdown or an end message is
                                // showing, so those sequences always finish.
                                if (!showMessage) {
                                    state = 8;
                                    timerStarted = false;
                                    pauseStart = System.currentTimeMillis();
                                }
                                return;
                            case 1:
                                if (!showMessage) {
                                    pausedSeconds = (System.currentTimeMillis() - matchStart) / 1000L;
                                    state = 8;
                                    timerStarted = false;
                                    pauseStart = System.currentTimeMillis();
                                }
                                return;
                            case 2:
                                if (!showMessage) {
                                    state = 8;
                                }
                                return;
                            default:
                                return;
                        }
                    case 8:
                        // From pause or the level-clear screen, the quit question returns to that
                        // screen on cancel and resets to the main menu on confirm.
                        state = 15;
                        returnState = 1;
                        backState = 8;
                        break;
                    case 9:
                        state = 1;
                        break;
                    case 10:
                        state = 15;
                        returnState = 1;
                        backState = 10;
                        break;
                    case 11:
                        // Blanks the current character and steps left; at position 0 it only
                        // blanks. lastTapKey = 10 makes the next digit edit the new position in
                        // place.
                        if (cursorPos > 0) {
                            nameChars[cursorPos] = ' ';
                            cursorPos--;
                            lastTapKey = 10;
                            break;
                        }
                        if (cursorPos == 0) {
                            nameChars[cursorPos] = ' ';
                            lastTapKey = 10;
                        }
                        break;
                    case 12:
                        state = 1;
                        break;
                    case 13:
                        state = 1;
                        break;
                    case 14:
                        state = 1;
                        break;
                    case 15:
                        state = backState;
                        break;
                    case 39:
                        // Leaving from the language screen skips the save, because the stores do
                        // not exist before load step 1, and goes straight to the closing screen.
                        scoresSaved = true;
                        SplashCanvas.showCredits = true;
                        state = 16;
                        idleTimeout = 2500;
                        break;
                    case 100:
                        state = 1;
                        break;
                    case 1000:
                        state = 1;
                        break;
                    default:
                        break;
                }
                return;
            case -6:
            // Both codes confirm. Key 5 outside play and name entry is routed here too.
            case -5:
                switch (state) {
                    case 1:
                        // Main menu rows: 0 opens the play menu, 1 options, and 2 the help text
                        // from the top, not as a first-run lead-in.
                        if (mainMenuIndex == 0) {
                            state = 100;
                            break;
                        }
                        if (mainMenuIndex == 1) {
                            state = 1000;
                            break;
                        }
                        tutorialNeeded = false;
                        state = 12;
                        scrollOffset = 0;
                        break;
                    case 3:
                        // After a game, confirm plays the same mode again through the briefing.
                        // Otherwise it asks whether to reset the tables.
                        if (showingResults) {
                            showingResults = false;
                            resetGame();
                            state = 6;
                            break;
                        }
                        state = 15;
                        returnState = 3;
                        backState = 3;
                        break;
                    case 6:
                        // Starting play from the briefing: level 1 at speed 30 with 1.5 s hole
                        // timeouts, the score cleared and the three-second countdown armed. Each
                        // mode's own setup runs when the countdown ends; for speed rounds
                        // startSequenceRound then raises the timeout to 30000 ms.
                        state = 7;
                        levelNumber = 1;
                        gameSpeed = 30;
                        for (int i = 0; i < 9; i++) {
                            traps[i].timeout = 1500L;
                        }
                        resetLineCounts();
                        score = 0;
                        gameStart = System.currentTimeMillis();
                        countdownActive = true;
                        break;
                    case 8:
                        switch (subState) {
                            case 0:
                                state = 7;
                                for (int i = 0; i < 9; i++) {
                                    // Only holes that are timing are shifted, since idle holes
                                    // have no running start time.
                                    if (traps[i].timing) {
                                        traps[i].startTime = traps[i].startTime + (System.currentTimeMillis() - pauseStart);
                                    }
                                }
                                break;
                            case 1:
                                // Endurance also moves matchStart forward by the pause length, so
                                // a 20 s pause does not add 20 s to the run.
                                matchStart += System.currentTimeMillis() - pauseStart;
                                for (int i = 0; i < 9; i++) {
                                    if (traps[i].timing) {
                                        traps[i].startTime = traps[i].startTime + (System.currentTimeMillis() - pauseStart);
                                    }
                                }
                                state = 7;
                                break;
                            case 2:
                                // A paused speed round is not resumed. The game is reset and the
                                // briefing reappears with the countdown already armed.
                                resetLineCounts();
                                score = 0;
                                gameStart = System.currentTimeMillis();
                                countdownActive = true;
                                resetGame();
                                state = 6;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 9:
                        state = 3;
                        break;
                    case 10:
                        switch (subState) {
                            case 0:
                                // The next level runs 10 spawns per minute faster. nextLevel
                                // raises levelNumber, and the countdown runs again before play.
                                gameSpeed += 10;
                                nextLevel(gameSpeed);
                                gameStart = System.currentTimeMillis();
                                countdownActive = true;
                                state = 7;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 11:
                        {
                            // The full twelve-slot buffer, trailing spaces included, becomes the
                            // table name. The insert call matches the mode that produced the
                            // result and uses the same figures the qualifies check used.
                            String name = "";
                            for (int i = 0; i < nameLength; i++) {
                                name = name + String.valueOf(nameChars[i]);
                            }
                            switch (subState) {
                                case 0:
                                    insertLevelScore(name, score, levelNumber);
                                    break;
                                case 1:
                                    insertEnduranceScore(name, (int) matchMinutes, (int) matchSeconds);
                                    break;
                                case 2:
                                    insertSpeedScore(name, (int) roundSeconds + roundMisses, (int) roundElapsed);
                                    break;
                                default:
                                    break;
                            }
                            // bonusPending still takes precedence after the name is saved, going
                            // to the countdown screen before the tables.
                            if (bonusPending) {
                                bonusPending = false;
                                state = 14;
                                break;
                            }
                            state = 3;
                            break;
                        }
                    case 12:
                        if (tutorialNeeded) {
                            tutorialNeeded = false;
                            state = 6;
                        }
                        break;
                    case 13:
                        exitConfirmed = true;
                        break;
                    case 14:
                        // Confirm on the countdown screen restarts levels-mode play from zero
                        // score, keeping levelNumber and gameSpeed, with fresh holes and counters
                        // and a new special-spawn point.
                        hitTotal = 0;
                        missTotal = 0;
                        for (int i = 0; i < 9; i++) {
                            traps[i].reset();
                        }
                        streak = 0;
                        trapsOpened = 0;
                        bonusPending = false;
                        nextBreakAt = Assets.randomInRange(10, 40);
                        score = 0;
                        state = 7;
                        gameStart = System.currentTimeMillis();
                        countdownActive = true;
                        break;
                    case 15:
                        // Confirming to the menu resets the game. Confirming on the score tables
                        // clears them through text.resetHighScores().
                        state = returnState;
                        if (returnState == 1) {
                            resetGame();
                            break;
                        }
                        if (returnState == 3) {
                            text.resetHighScores();
                        }
                        break;
                    case 39:
                        // Confirming a language starts the loader, which applies flagIndex at step
                        // 0.
                        state = 0;
                        break;
                    case 100:
                        switch (playMenuIndex) {
                            // Play menu rows set the mode. Levels and endurance reset the speed to
                            // 30 and the hole timeouts to 1500 ms. All three modes show the help
                            // text first on a first run.
                            case 0:
                                subState = 0;
                                gameSpeed = 30;
                                for (int i = 0; i < 9; i++) {
                                    traps[i].timeout = 1500L;
                                }
                                resetLineCounts();
                                if (tutorialNeeded) {
                                    state = 12;
                                    scrollOffset = 0;
                                    break;
                                }
                                state = 6;
                                break;
                            case 1:
                                subState = 1;
                                gameSpeed = 30;
                                for (int i = 0; i < 9; i++) {
                                    traps[i].timeout = 1500L;
                                }
                                resetLineCounts();
                                if (tutorialNeeded) {
                                    state = 12;
                                    scrollOffset = 0;
                                    break;
                                }
                                state = 6;
                                break;
                            case 2:
                                subState = 2;
                                resetLineCounts();
                                if (tutorialNeeded) {
                                    state = 12;
                                    scrollOffset = 0;
                                    break;
                                }
                                state = 6;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1000:
                        if (optionsMenuIndex == 0) {
                            // The toggle starts or stops the music directly and swaps the menu
                            // label. The choice is stored by saveScores on the closing screen.
                            soundOn = !soundOn;
                            if (soundOn) {
                                resources.playMusic();
                                GameData.menuFocused[2] = GameData.strings[9];
                                break;
                            }
                            resources.stopMusic();
                            GameData.menuFocused[2] = GameData.strings[86];
                            break;
                        }
                        if (optionsMenuIndex == 1) {
                            subState = 0;
                            state = 3;
                            break;
                        }
                        // Row 2 opens the hudLabels page, state 2.
                        state = 2;
                        break;
                    case 5000:
                        state = 1;
                        break;
                    default:
                        break;
                }
                return;
            case -4:
                switch (state) {
                    case 11:
                        // Cursor moves set lastTapKey to 10, so the next digit edits the new
                        // position instead of stepping again.
                        if (cursorPos < nameLength - 1) {
                            cursorPos++;
                            lastTapKey = 10;
                        }
                        break;
                    case 39:
                        // Flag choice wraps: right from 4 goes to 0, and left from 0 goes to 4.
                        if (flagIndex < 4) {
                            flagIndex++;
                            break;
                        }
                        flagIndex = 0;
                        break;
                    default:
                        break;
                }
                return;
            case -3:
                switch (state) {
                    case 11:
                        if (cursorPos > 0) {
                            cursorPos--;
                            lastTapKey = 10;
                        }
                        break;
                    case 39:
                        if (flagIndex > 0) {
                            flagIndex--;
                            break;
                        }
                        flagIndex = 4;
                        break;
                    default:
                        break;
                }
                return;
            case -2:
                switch (state) {
                    case 1:
                        if (mainMenuIndex < 2) {
                            mainMenuIndex++;
                        }
                        break;
                    case 3:
                        if (!attractMode) {
                            // On the score tables, down steps back through the tables and wraps
                            // from 0 to 2; up steps forward and wraps from 2 to 0.
                            subState--;
                            if (subState == -1) {
                                subState = 2;
                            }
                        }
                        break;
                    case 11:
                        // Moves the target row within 0 to 4 and replaces the buffer with that
                        // row's stored name from the levels or endurance table. In speed mode the
                        // buffer stays as it is.
                        if (selectedRank < 4) {
                            selectedRank++;
                            switch (subState) {
                                case 0:
                                    nameChars = GameData.characterNames[selectedRank + 2].toCharArray();
                                    break;
                                case 1:
                                    nameChars = GameData.rankNames[selectedRank + 2].toCharArray();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 12:
                        // Held arrows keep scrolling the help text until keyReleased clears the
                        // flag.
                        scrollingDown = true;
                        break;
                    case 100:
                        if (playMenuIndex < 2) {
                            playMenuIndex++;
                        }
                        break;
                    case 1000:
                        if (optionsMenuIndex < 2) {
                            optionsMenuIndex++;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case -1:
                switch (state) {
                    case 1:
                        if (mainMenuIndex > 0) {
                            mainMenuIndex--;
                        }
                        break;
                    case 3:
                        if (!attractMode) {
                            subState++;
                            if (subState == 3) {
                                subState = 0;
                            }
                        }
                        break;
                    case 11:
                        if (selectedRank > 0) {
                            selectedRank--;
                            switch (subState) {
                                case 0:
                                    nameChars = GameData.characterNames[selectedRank + 2].toCharArray();
                                    break;
                                case 1:
                                    nameChars = GameData.rankNames[selectedRank + 2].toCharArray();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 12:
                        scrollingUp = true;
                        break;
                    case 100:
                        if (playMenuIndex > 0) {
                            playMenuIndex--;
                        }
                        break;
                    case 1000:
                        if (optionsMenuIndex > 0) {
                            optionsMenuIndex--;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 48:
                // Key 0 is not passed on during play, because digitPressed maps keys to traps[key
                // - 1] and there is no hole for 0.
                if (state != 7) {
                    digitPressed(0);
                }
                break;
            case 49:
                digitPressed(1);
                return;
            case 50:
                digitPressed(2);
                return;
            case 51:
                digitPressed(3);
                return;
            case 52:
                digitPressed(4);
                return;
            case 53:
                // Key 5 is the centre hole in play and a letter key on name entry; elsewhere it
                // acts as confirm.
                if (state != 7 && state != 11) {
                    keyPressed(-6);
                    return;
                }
                digitPressed(5);
                return;
            case 54:
                digitPressed(6);
                return;
            case 55:
                digitPressed(7);
                return;
            case 56:
                digitPressed(8);
                return;
            case 57:
                digitPressed(9);
                return;
            default:
                break;
        }
    }

    // Number keys hit the holes in game and type multi-tap letters on the name entry screen.
    final void digitPressed(int key) {
        switch (state) {
            case 7:
                // Hits count only outside end-of-play messages. When whack returns true the streak
                // grows, and in levels mode the hit scores levelNumber, plus streak - 4 from the
                // fifth hit in a row. At level 2 with streak 7 that is 2 + 3 = 5. A false return
                // resets the streak.
                if (!warningActive && subState != 3) {
                    if (traps[key - 1].whack()) {
                        streak++;
                        switch (subState) {
                            case 0:
                                score += levelNumber;
                                if (streak >= 5) {
                                    score += streak - 4;
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        streak = 0;
                    }
                    return;
                }
                break;
            case 11:
                // Multi-tap rule. lastTapKey holds the last digit pressed, 10 after a cursor move
                // and 11 once updateMultiTap times out. The cursor steps right before editing only
                // when a different digit follows a digit, or any digit comes after the 1.5 s
                // timeout. Repeating the same key within the timeout cycles the character in
                // place. Key 0 is excluded here because its own case moves the cursor.
                if (cursorPos < nameLength - 1 && key != lastTapKey && lastTapKey != 10 && key != 0) {
                    cursorPos++;
                }
                switch (key) {
                    case 0:
                        if (cursorPos < nameLength - 1) {
                            cursorPos++;
                        }
                        break;
                    case 1:
                        // Key 1 cycles . , - ? ! @ : and space, then back to the full stop. Any
                        // other character starts at the full stop.
                        switch (nameChars[cursorPos]) {
                            case '!':
                                nameChars[cursorPos] = '@';
                                break;
                            case ',':
                                nameChars[cursorPos] = '-';
                                break;
                            case '-':
                                nameChars[cursorPos] = '?';
                                break;
                            case '.':
                                nameChars[cursorPos] = ',';
                                break;
                            case ':':
                                nameChars[cursorPos] = ' ';
                                break;
                            case '?':
                                nameChars[cursorPos] = '!';
                                break;
                            case '@':
                                nameChars[cursorPos] = ':';
                                break;
                            default:
                                nameChars[cursorPos] = '.';
                                break;
                        }
                        break;
                    case 2:
                        // Keys 2 to 9 share one pattern: lower-case letters, then the digit, then
                        // upper-case letters, then space, then lower-case again. Key 2 runs a, b,
                        // c, 2, A, B, C, space. Any character outside the cycle, such as a letter
                        // from another key, restarts at a.
                        switch (nameChars[cursorPos]) {
                            case '2':
                                nameChars[cursorPos] = 'A';
                                break;
                            case 'A':
                                nameChars[cursorPos] = 'B';
                                break;
                            case 'B':
                                nameChars[cursorPos] = 'C';
                                break;
                            case 'C':
                                nameChars[cursorPos] = ' ';
                                break;
                            case 'a':
                                nameChars[cursorPos] = 'b';
                                break;
                            case 'b':
                                nameChars[cursorPos] = 'c';
                                break;
                            case 'c':
                                nameChars[cursorPos] = '2';
                                break;
                            default:
                                nameChars[cursorPos] = 'a';
                                break;
                        }
                        break;
                    case 3:
                        switch (nameChars[cursorPos]) {
                            case '3':
                                nameChars[cursorPos] = 'D';
                                break;
                            case 'D':
                                nameChars[cursorPos] = 'E';
                                break;
                            case 'E':
                                nameChars[cursorPos] = 'F';
                                break;
                            case 'F':
                                nameChars[cursorPos] = ' ';
                                break;
                            case 'd':
                                nameChars[cursorPos] = 'e';
                                break;
                            case 'e':
                                nameChars[cursorPos] = 'f';
                                break;
                            case 'f':
                                nameChars[cursorPos] = '3';
                                break;
                            default:
                                nameChars[cursorPos] = 'd';
                                break;
                        }
                        break;
                    case 4:
                        switch (nameChars[cursorPos]) {
                            case '4':
                                nameChars[cursorPos] = 'G';
                                break;
                            case 'G':
                                nameChars[cursorPos] = 'H';
                                break;
                            case 'H':
                                nameChars[cursorPos] = 'I';
                                break;
                            case 'I':
                                nameChars[cursorPos] = ' ';
                                break;
                            case 'g':
                                nameChars[cursorPos] = 'h';
                                break;
                            case 'h':
                                nameChars[cursorPos] = 'i';
                                break;
                            case 'i':
                                nameChars[cursorPos] = '4';
                                break;
                            default:
                                nameChars[cursorPos] = 'g';
                                break;
                        }
                        break;
                    case 5:
                        switch (nameChars[cursorPos]) {
                            case '5':
                                nameChars[cursorPos] = 'J';
                                break;
                            case 'J':
                                nameChars[cursorPos] = 'K';
                                break;
                            case 'K':
                                nameChars[cursorPos] = 'L';
                                break;
                            case 'L':
                                nameChars[cursorPos] = ' ';
                                break;
                            case 'j':
                                nameChars[cursorPos] = 'k';
                                break;
                            case 'k':
                                nameChars[cursorPos] = 'l';
                                break;
                            case 'l':
                                nameChars[cursorPos] = '5';
                                break;
                            default:
                                nameChars[cursorPos] = 'j';
                                break;
                        }
                        break;
                    case 6:
                        switch (nameChars[cursorPos]) {
                            case '6':
                                nameChars[cursorPos] = 'M';
                                break;
                            case 'M':
                                nameChars[cursorPos] = 'N';
                                break;
                            case 'N':
                                nameChars[cursorPos] = 'O';
                                break;
                            case 'O':
                                nameChars[cursorPos] = ' ';
                                break;
                            case 'm':
                                nameChars[cursorPos] = 'n';
                                break;
                            case 'n':
                                nameChars[cursorPos] = 'o';
                                break;
                            case 'o':
                                nameChars[cursorPos] = '6';
                                break;
                            default:
                                nameChars[cursorPos] = 'm';
                                break;
                        }
                        break;
                    case 7:
                        // Keys 7 and 9 carry four letters each, so their cycles are ten characters
                        // long instead of eight.
                        switch (nameChars[cursorPos]) {
                            case '7':
                                nameChars[cursorPos] = 'P';
                                break;
                            case 'P':
                                nameChars[cursorPos] = 'Q';
                                break;
                            case 'Q':
                                nameChars[cursorPos] = 'R';
                                break;
                            case 'R':
                                nameChars[cursorPos] = 'S';
                                break;
                            case 'S':
                                nameChars[cursorPos] = ' ';
                                break;
                            case 'p':
                                nameChars[cursorPos] = 'q';
                                break;
                            case 'q':
                                nameChars[cursorPos] = 'r';
                                break;
                            case 'r':
                                nameChars[cursorPos] = 's';
                                break;
                            case 's':
                                nameChars[cursorPos] = '7';
                                break;
                            default:
                                nameChars[cursorPos] = 'p';
                                break;
                        }
                        break;
                    case 8:
                        switch (nameChars[cursorPos]) {
                            case '8':
                                nameChars[cursorPos] = 'T';
                                break;
                            case 'T':
                                nameChars[cursorPos] = 'U';
                                break;
                            case 'U':
                                nameChars[cursorPos] = 'V';
                                break;
                            case 'V':
                                nameChars[cursorPos] = ' ';
                                break;
                            case 't':
                                nameChars[cursorPos] = 'u';
                                break;
                            case 'u':
                                nameChars[cursorPos] = 'v';
                                break;
                            case 'v':
                                nameChars[cursorPos] = '8';
                                break;
                            default:
                                nameChars[cursorPos] = 't';
                                break;
                        }
                        break;
                    case 9:
                        switch (nameChars[cursorPos]) {
                            case '9':
                                nameChars[cursorPos] = 'W';
                                break;
                            case 'W':
                                nameChars[cursorPos] = 'X';
                                break;
                            case 'X':
                                nameChars[cursorPos] = 'Y';
                                break;
                            case 'Y':
                                nameChars[cursorPos] = 'Z';
                                break;
                            case 'Z':
                                nameChars[cursorPos] = ' ';
                                break;
                            case 'w':
                                nameChars[cursorPos] = 'x';
                                break;
                            case 'x':
                                nameChars[cursorPos] = 'y';
                                break;
                            case 'y':
                                nameChars[cursorPos] = 'z';
                                break;
                            case 'z':
                                nameChars[cursorPos] = '9';
                                break;
                            default:
                                nameChars[cursorPos] = 'w';
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Every digit, 0 included, records itself as lastTapKey and restarts the 1.5 s
                // timeout that updateMultiTap checks.
                lastTapKey = key;
                multiTapPending = true;
                keyTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    final void updateMultiTap() {
        // After 1.5 s without a digit, lastTapKey becomes 11, so the next digit starts a new
        // character.
        if (multiTapPending && System.currentTimeMillis() - keyTime > 1500L) {
            multiTapPending = false;
            lastTapKey = 11;
        }
    }

    /**
     * Only the help text uses key releases, to stop scrolling; during play releases are ignored.
     */
    public final void keyReleased(int keyCode) {
        if (state == 7) {
            return;
        }
        if (state == 12) {
            if (keyCode == -2) {
                scrollingDown = false;
            }
            if (keyCode == -1) {
                scrollingUp = false;
            }
        }
    }

    final void tickClock() {
        System.currentTimeMillis();
    }

    /**
     * Draws a three-row menu: items[0] and items[1] as the heading, and items from 2 on in dim
     * text on grey bars at y 110, 136 and 162. The selected row gets a 25-pixel frame in
     * highlightColor, a black bar and its label redrawn bright. On the main and play menus it also
     * shows that row's icon at the top.
     */
    final void paintMenu(Graphics graphics, int selected, String[] items) {
        graphics.setColor(13793143);
        graphics.fillRect(0, 7, 176, 18);
        graphics.setColor(7152419);
        graphics.fillRect(0, 8, 176, 16);
        drawText(graphics, items[0], GameData.menuX[0], GameData.menuY[0], GameData.menuAnchor[0], 16777215,
                GameData.menuStyle[0]);
        drawText(graphics, items[1], GameData.menuX[1], GameData.menuY[1], GameData.menuAnchor[1], 16777215,
                GameData.menuStyle[1]);
        graphics.setColor(5000268);
        graphics.fillRect(8, screenHeight - 46, screenWidth - 16, 21);
        graphics.fillRect(8, screenHeight - 72, screenWidth - 16, 21);
        graphics.fillRect(8, screenHeight - 98, screenWidth - 16, 21);
        for (int i = 2; i < GameData.menuCount; i++) {
            drawText(graphics, items[i], GameData.menuX[i], GameData.menuY[i], GameData.menuAnchor[i], 7105644,
                    GameData.menuStyle[i]);
        }
        switch (selected) {
            case 0:
                graphics.setColor(highlightColor);
                graphics.fillRect(6, screenHeight - 100, screenWidth - 12, 25);
                graphics.setColor(0);
                graphics.fillRect(8, screenHeight - 98, screenWidth - 16, 21);
                if (state == 1) {
                    graphics.drawImage(introImage, screenWidth / 2, 25, 17);
                    break;
                }
                if (state == 100) {
                    graphics.drawImage(arcadeImage, screenWidth / 2, 29, 17);
                }
                break;
            case 1:
                graphics.setColor(highlightColor);
                graphics.fillRect(6, screenHeight - 74, screenWidth - 12, 25);
                graphics.setColor(0);
                graphics.fillRect(8, screenHeight - 72, screenWidth - 16, 21);
                if (state == 1) {
                    graphics.drawImage(optionsIconImage, screenWidth / 2, 25, 17);
                    break;
                }
                if (state == 100) {
                    graphics.drawImage(enduranceImage, screenWidth / 2, 29, 17);
                }
                break;
            case 2:
                graphics.setColor(highlightColor);
                graphics.fillRect(6, screenHeight - 48, screenWidth - 12, 25);
                graphics.setColor(0);
                graphics.fillRect(8, screenHeight - 46, screenWidth - 16, 21);
                if (state == 1) {
                    graphics.drawImage(helpIconImage, screenWidth / 2, 27, 17);
                    break;
                }
                if (state == 100) {
                    graphics.drawImage(speedImage, screenWidth / 2, 29, 17);
                }
                break;
            default:
                break;
        }
        // The selection frame flashes black, grey and white.
        if (highlightColor == 0) {
            highlightColor = 8947848;
        } else if (highlightColor == 8947848) {
            highlightColor = 16777215;
        } else {
            highlightColor = 0;
        }
        drawText(graphics, items[selected + 2], GameData.menuX[selected + 2], GameData.menuY[selected + 2],
                GameData.menuAnchor[selected + 2], 16777215, GameData.menuStyle[selected + 2]);
        drawSoftKey(graphics, GameData.strings[87], 1, 16777215);
        if (state == 1) {
            drawSoftKey(graphics, GameData.strings[68], 2, 16777215);
            return;
        }
        drawSoftKey(graphics, GameData.strings[62], 2, 16777215);
    }

    /**
     * Sets the colour and, for style codes 0 to 5, the font before drawing: 0 large bold, 1 large,
     * 2 monospace, 3 small, 4 small bold, 5 monospace bold. Any other code keeps the font the
     * Graphics already has.
     */
    final void drawText(Graphics graphics, String s, int x, int y, int anchor, int color, int font) {
        graphics.setColor(color);
        switch (font) {
            case 0:
                graphics.setFont(fontLargeBold);
                break;
            case 1:
                graphics.setFont(fontLarge);
                break;
            case 2:
                graphics.setFont(fontMono);
                break;
            case 3:
                graphics.setFont(fontTiny);
                break;
            case 4:
                graphics.setFont(fontTinyBold);
                break;
            case 5:
                graphics.setFont(fontMonoBold);
                break;
            default:
                break;
        }
        graphics.drawString(s, x, y, anchor);
    }

    /**
     * Draws the text four times in outlineColor, offset one pixel diagonally, then once in color
     * at the exact spot. The result is a one-pixel outline at the cost of five drawString calls.
     */
    final void drawOutlinedText(Graphics graphics, String s, int x, int y, int anchor, int outlineColor, int color,
            int font) {
        drawText(graphics, s, x - 1, y - 1, anchor, outlineColor, font);
        drawText(graphics, s, x - 1, y + 1, anchor, outlineColor, font);
        drawText(graphics, s, x + 1, y - 1, anchor, outlineColor, font);
        drawText(graphics, s, x + 1, y + 1, anchor, outlineColor, font);
        drawText(graphics, s, x, y, anchor, color, font);
    }

    final void fillBox(Graphics graphics, int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    final void drawLine(Graphics graphics, int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(color);
        graphics.drawLine(x1, y1, x2, y2);
    }

    // Side 1 draws the left soft key label, any other value the right one.
    final void drawSoftKey(Graphics graphics, String s, int side, int color) {
        // The left label draws a line along y height - 18 to x 45 with a slant down to x 52, fills
        // a black panel under it, fills the slant with lines fanning from x 44, and centres the
        // text at x 22 in small bold by anchor 33, HCENTER|BOTTOM. The right label mirrors this
        // about the screen width.
        if (side == 1) {
            graphics.setColor(color);
            graphics.drawLine(0, screenHeight - 18, 45, screenHeight - 18);
            graphics.drawLine(45, screenHeight - 18, 52, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, screenHeight - 17, 45, 17);
            for (int x = 51; x > 44; x--) {
                graphics.drawLine(44, screenHeight - 17, x, screenHeight);
            }
            graphics.setColor(color);
            drawText(graphics, s, 22, screenHeight - 2, 33, color, 4);
            return;
        }
        graphics.setColor(color);
        graphics.drawLine(screenWidth, screenHeight - 18, screenWidth - 45, screenHeight - 18);
        graphics.drawLine(screenWidth - 45, screenHeight - 18, screenWidth - 52, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(screenWidth - 44, screenHeight - 17, 45, 17);
        for (int x = 51; x > 44; x--) {
            graphics.drawLine(screenWidth - 44, screenHeight - 17, screenWidth - x, screenHeight);
        }
        graphics.setColor(color);
        drawText(graphics, s, screenWidth - 22, screenHeight - 2, 33, color, 4);
    }

    /**
     * Covers the screen with 8 by 10 tiles of 64 pixels starting at -64 plus the offsets. With
     * offsets from 0 to 63, the first row and column always reach the top-left edge and the grid
     * extends well past 176 by 208. Each call then moves tileX and tileY one pixel, wrapping at
     * 64. On each vertical wrap, tileShift steps by 8 through 0 to 32.
     */
    final void drawTiledBackground(Graphics graphics, Image image, int offsetX, int offsetY, int shift) {
        int x = -64;
        int y = -64;
        for (int row = 0; row < 10; row++) {
            for (int column = 0; column < 8; column++) {
                graphics.drawImage(image, x + offsetX, y + offsetY, 20);
                x += 64;
            }
            x = -64;
            y += 64;
        }
        tileX++;
        tileY++;
        if (tileX == 64) {
            tileX = 0;
        }
        if (tileY == 64) {
            tileY = 0;
            tileShift += 8;
            if (tileShift == 40) {
                tileShift = 0;
            }
        }
    }

    /**
     * Compares the time in milliseconds, seconds * 1000 + millis, against each stored entry from
     * row 0, taking the first row it beats strictly, so the table must run fastest first. A tie
     * does not qualify. For example 9345 ms beats a stored 10 s 0 ms and sets selectedRank to that
     * row.
     */
    final boolean qualifiesSpeedRun(int seconds, int millis) {
        for (int i = 0; i < 5; i++) {
            if (seconds * 1000 + millis < GameData.speedSeconds[i] * 1000 + GameData.speedMillis[i]) {
                selectedRank = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the same row as qualifiesSpeedRun, shifts rows i to 3 down by one and drops row 4,
     * then writes the new entry at i. Names move in titleLabels two slots higher. With i = 1: 3 to
     * 4, 2 to 3, 1 to 2. A time that beats no row changes nothing.
     */
    final void insertSpeedScore(String name, int seconds, int millis) {
        for (int i = 0; i < 5; i++) {
            if (seconds * 1000 + millis < GameData.speedSeconds[i] * 1000 + GameData.speedMillis[i]) {
                for (int j = 3; j >= i; j--) {
                    GameData.speedSeconds[j + 1] = GameData.speedSeconds[j];
                    GameData.speedMillis[j + 1] = GameData.speedMillis[j];
                    GameData.titleLabels[j + 3] = GameData.titleLabels[j + 2];
                }
                GameData.speedSeconds[i] = seconds;
                GameData.speedMillis[i] = millis;
                GameData.titleLabels[i + 2] = name;
                return;
            }
        }
    }

    /**
     * Endurance ranks longer runs higher: the total seconds, minutes * 60 + seconds, must exceed a
     * stored total. 2 min 5 s is 125 s, which beats a stored 2 min 0 s but not another 2 min 5 s.
     */
    final boolean qualifiesEndurance(int minutes, int seconds) {
        for (int i = 0; i < 5; i++) {
            if (minutes * 60 + seconds > GameData.enduroMinutes[i] * 60 + GameData.enduroSeconds[i]) {
                selectedRank = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Same shift as insertSpeedScore, applied to the endurance arrays with the names in rankNames.
     */
    final void insertEnduranceScore(String name, int minutes, int seconds) {
        for (int i = 0; i < 5; i++) {
            if (minutes * 60 + seconds > GameData.enduroMinutes[i] * 60 + GameData.enduroSeconds[i]) {
                for (int j = 3; j >= i; j--) {
                    GameData.enduroMinutes[j + 1] = GameData.enduroMinutes[j];
                    GameData.enduroSeconds[j + 1] = GameData.enduroSeconds[j];
                    GameData.rankNames[j + 3] = GameData.rankNames[j + 2];
                }
                GameData.enduroMinutes[i] = minutes;
                GameData.enduroSeconds[i] = seconds;
                GameData.rankNames[i + 2] = name;
                return;
            }
        }
    }

    /**
     * Higher scores rank first. A score equal to a stored one does not qualify, and the first row
     * beaten sets selectedRank.
     */
    final boolean qualifiesScore(int points) {
        for (int i = 0; i < 5; i++) {
            if (points > GameData.highScores[i]) {
                selectedRank = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Same shift as the other inserts, applied to highScores and levelsReached with the names in
     * characterNames. The level stored is the one in which the game ended.
     */
    final void insertLevelScore(String name, int points, int level) {
        for (int i = 0; i < 5; i++) {
            if (points > GameData.highScores[i]) {
                for (int j = 3; j >= i; j--) {
                    GameData.highScores[j + 1] = GameData.highScores[j];
                    GameData.levelsReached[j + 1] = GameData.levelsReached[j];
                    GameData.characterNames[j + 3] = GameData.characterNames[j + 2];
                }
                GameData.highScores[i] = points;
                GameData.levelsReached[i] = level;
                GameData.characterNames[i + 2] = name;
                return;
            }
        }
    }

    // Records are stored as "name#value@value".
    final void saveScores() {
        // Each store is deleted and reopened so it starts empty, then the three table stores each
        // get five records in table order and the option store one. The value order differs per
        // table: level then score, seconds then minutes, milliseconds then seconds. loadScores
        // reads them back in the same order.
        levelStore.delete();
        levelStore.open();
        enduroStore.delete();
        enduroStore.open();
        speedStore.delete();
        speedStore.open();
        optionStore.delete();
        optionStore.open();
        if (soundOn) {
            optionStore.write("1");
        } else {
            optionStore.write("0");
        }
        for (int i = 2; i < 7; i++) {
            levelStore.write(GameData.characterNames[i] + "#" + GameData.levelsReached[i - 2] + "@"
                    + GameData.highScores[i - 2]);
            enduroStore.write(GameData.rankNames[i] + "#" + GameData.enduroSeconds[i - 2] + "@"
                    + GameData.enduroMinutes[i - 2]);
            speedStore.write(GameData.titleLabels[i] + "#" + GameData.speedMillis[i - 2] + "@"
                    + GameData.speedSeconds[i - 2]);
        }
        levelStore.close();
        enduroStore.close();
        speedStore.close();
        optionStore.close();
    }

    /**
     * Runs at load step 2. An empty level store marks a first run: the GameData defaults are
     * written to all three tables, sound on goes to the options, and the help text will show
     * before play. Otherwise records 0 to 4 of each table are parsed back into GameData, and the
     * sound flag and its menu label are restored. A read or parse error ends the loading silently,
     * and the stores are closed either way.
     */
    final void loadScores() {
        levelStore.open();
        enduroStore.open();
        speedStore.open();
        optionStore.open();
        try {
            if (levelStore.store.getNumRecords() == 0) {
                tutorialNeeded = true;
                for (int i = 2; i < 7; i++) {
                    levelStore.write(GameData.characterNames[i] + "#" + GameData.levelsReached[i - 2] + "@"
                            + GameData.highScores[i - 2]);
                    enduroStore.write(GameData.rankNames[i] + "#" + GameData.enduroSeconds[i - 2] + "@"
                            + GameData.enduroMinutes[i - 2]);
                    speedStore.write(GameData.titleLabels[i] + "#" + GameData.speedMillis[i - 2] + "@"
                            + GameData.speedSeconds[i - 2]);
                }
                optionStore.write("1");
            } else {
                String[] levelRecords = levelStore.readAll();
                String[] enduroRecords = enduroStore.readAll();
                String[] speedRecords = speedStore.readAll();
                for (int i = 0; i < 5; i++) {
                    String levelRecord;
                    // Fields split at the first '#' and the last '@': a name may hold '@', which
                    // key 1 offers, but not '#'.
                    String levelName = (levelRecord = levelRecords[i]).substring(0, levelRecords[i].indexOf("#"));
                    String levelReached = levelRecord.substring(levelRecords[i].indexOf("#") + 1,
                            levelRecords[i].lastIndexOf('@'));
                    String levelScore = levelRecord.substring(levelRecords[i].lastIndexOf('@') + 1);
                    GameData.characterNames[i + 2] = levelName;
                    GameData.levelsReached[i] = Integer.parseInt(levelReached);
                    GameData.highScores[i] = Integer.parseInt(levelScore);
                    String enduroRecord;
                    String enduroName = (enduroRecord = enduroRecords[i]).substring(0, enduroRecords[i].indexOf("#"));
                    String enduroSeconds = enduroRecord.substring(enduroRecords[i].indexOf("#") + 1,
                            enduroRecords[i].lastIndexOf('@'));
                    String enduroMinutes = enduroRecord.substring(enduroRecords[i].lastIndexOf('@') + 1);
                    GameData.rankNames[i + 2] = enduroName;
                    GameData.enduroSeconds[i] = Integer.parseInt(enduroSeconds);
                    GameData.enduroMinutes[i] = Integer.parseInt(enduroMinutes);
                    String speedRecord;
                    String speedName = (speedRecord = speedRecords[i]).substring(0, speedRecords[i].indexOf("#"));
                    String speedMillis = speedRecord.substring(speedRecords[i].indexOf("#") + 1,
                            speedRecords[i].lastIndexOf('@'));
                    String speedSeconds = speedRecord.substring(speedRecords[i].lastIndexOf('@') + 1);
                    GameData.titleLabels[i + 2] = speedName;
                    GameData.speedMillis[i] = Integer.parseInt(speedMillis);
                    GameData.speedSeconds[i] = Integer.parseInt(speedSeconds);
                }
                // Only the first character of the first option record is checked: "1" means sound
                // on, anything else means off.
                if (optionStore.readAll()[0].startsWith("1")) {
                    soundOn = true;
                    GameData.menuFocused[2] = GameData.strings[9];
                } else {
                    soundOn = false;
                    GameData.menuFocused[2] = GameData.strings[86];
                }
            }
        } catch (Exception e) {
        }
        levelStore.close();
        enduroStore.close();
        speedStore.close();
        optionStore.close();
    }
}
