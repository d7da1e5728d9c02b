/*
 * Runs a nine-trap reflex game on a 96 × 65 full-screen canvas, with the canvas's own thread
 * driving a frame loop of about 30 ms. On each frame updateState advances whatever the integer
 * state selects (loading, menus, attract screens, play, results, name entry), then paint draws
 * that same state, while keyPressed moves between states on input. Play has three modes: 0 goes up
 * a level when hits outrun misses, 1 lasts until maxMisses misses, and 2 times how fast five traps
 * raised together are hit. Score tables live in static Language arrays; they are read from
 * SaveStore records during loading and written back on the closing screen. Digit keys 1 to 9
 * strike the traps and also drive multi-tap name entry.
 */
package com.velrador;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the canvas itself is the loop thread's body, and the same object is the
 * monitor the frame loop waits on.
 */
final class GameCanvas extends FullCanvas implements Runnable
{

    private final ThwackiT midlet;
    /**
     * Static targets for the confirm screen (state 15): Select there goes to resumeState and the
     * back key returns to menuState. Both are set just before state 15 is entered.
     */
    static int resumeState = 1;
    static int menuState = 1;
    /**
     * The run loop keeps going only while this holds the thread running it. It is volatile so that
     * the loop sees a null or a new thread written by stopGameThread or startGameThread.
     */
    private volatile Thread gameThread = null;
    SplashCanvas introScreen;
    Assets assets;
    Language language;

    SaveStore levelStore;
    SaveStore enduroStore;
    SaveStore speedStore;
    SaveStore optionsStore;
    /**
     * Set by Select on the exit screen (state 13); updateState then moves on to the closing
     * screen.
     */
    boolean exitConfirmed = false;

    int width;
    int height;

    boolean soundOn = true;

    /**
     * Time of the last key press, or of the last idle step taken; updateIdleTimer compares it with
     * idleTimeout.
     */
    long lastInputTime = 0L;

    boolean timerStarted = false;

    /**
     * Milliseconds without input before updateIdleTimer moves an attract or splash screen on. The
     * exit paths lower it to 2,500 so the closing screen quits sooner.
     */
    int idleTimeout = 10000;
    /**
     * confirmStart and confirmPending time a result message in play: the first frame that shows
     * the message sets both, and the state changes once confirmDelay ms have passed.
     */
    long confirmStart = 0L;
    boolean confirmPending = false;

    int confirmDelay = 1500;

    boolean assetsReady = false;

    /**
     * Current screen. Starting at 6000 runs the intro slides first; updateState, paint and
     * keyPressed each switch on this value.
     */
    int state = 6000;

    /**
     * Game mode 0, 1 or 2, chosen on the mode menu (state 100). It also selects the score table
     * shown in state 3 and is stepped through by the attract cycle.
     */
    int mode = 0;
    Font smallFont;
    Font smallBoldFont;
    Font monoFont;
    Font monoBoldFont;
    Font mediumFont;
    Font mediumBoldFont;

    int selectedItem = 0;
    int optionIndex = 0;
    int modeIndex = 0;
    /**
     * Colour of the selected menu frame, stepped by drawMenu on each call through 0, 0x888888 and
     * 0xffffff.
     */
    int highlightColor = 0xff0000;
    /**
     * Characters shown so far of each instruction line in state 6. paint raises them by one per
     * frame and resetCharReveal clears them.
     */
    int line1Revealed = 0;
    int line2Revealed = 0;
    int line3Revealed = 0;
    int line4Revealed = 0;

    /**
     * Set in the constructor; printElapsedTime reports the session length from it.
     */
    long startTime = 0L;
    long elapsedMillis = 0L;
    long elapsedSeconds = 0L;
    long elapsedMinutes = 0L;
    long elapsedHours = 0L;

    /**
     * Bonus-offer countdown of state 14: countdownStart marks when it began and countdownSeconds
     * is the value counting down from 9 that paint shows.
     */
    boolean countdownStarted = false;
    long countdownStart = 0L;
    int countdownSeconds = 0;

    long timerSnapshot = 0L;
    /**
     * Nine traps in a 3 × 3 grid, built by loadNextAsset at step 22; digit key k strikes traps[k -
     * 1].
     */
    MoleHole[] traps;

    /**
     * Gap in pixels around each trap cell; at 0 the cells touch.
     */
    int trapOffset = 0;
    /**
     * Traps raised per minute. spawnTrap waits 60,000 / spawnRate ms between raises, so 30 gives
     * 2,000 ms and 40 gives 1,500 ms.
     */
    int spawnRate = 60;
    long lastSpawnTime = 0L;
    boolean spawnTimerRunning = false;
    /**
     * Milliseconds since the last raise, refreshed by spawnTrap while spawnTimerRunning is set.
     */
    long spawnElapsed;
    /**
     * hitTotal and missTotal are the sums of every trap's hitCount and missCount, rebuilt on each
     * play frame.
     */
    int hitTotal = 0;
    int missTotal = 0;
    int score = 0;
    /**
     * Hits in a row; a key press that tryHit rejects sets it back to 0.
     */
    int comboCount = 0;
    /**
     * Last colour set by updateBarColor, reused to fill the status bar.
     */
    int barColor;
    int level = 1;
    /**
     * Number of traps raised together in mode 2, which is also the hit count that ends the run;
     * trapOrder has room for 5.
     */
    int trapSlots = 5;
    /**
     * When mode 2 raised its traps; the run time and the 30 s limit are measured from here.
     */
    long phaseStart = 0L;
    /**
     * Mode 2 result: whole seconds and the millisecond remainder of the run.
     */
    long resultMillis = 0L;
    long resultSeconds = 0L;
    /**
     * Mode 2's random wait before the traps rise, and the time that wait began.
     */
    long randomPhaseDelay = 0L;
    long randomPhaseStart = 0L;
    /**
     * Starting trap index for each mode 2 slot.
     */
    int[] trapOrder = {0, 0, 0, 0, 0};
    boolean randomPhaseActive = true;
    /**
     * Misses counted in a finished mode 2 run; each one adds a second to the recorded time.
     */
    int resultCount = 0;
    /**
     * Mode 2 run time split into whole seconds and remaining ms. paint refreshes them while the
     * run goes on, so they stop changing once the result message shows.
     */
    int elapsedSecs = 0;
    int elapsedMsRemainder = 0;
    /**
     * When spawnRate last went up in mode 1; a rise comes every 10,000 ms.
     */
    long lastSpeedUpTime = 0L;
    /**
     * Mode 1 start time; the roundElapsed fields hold the final time split into hours, minutes and
     * seconds.
     */
    long roundStart = 0L;
    long roundElapsedMs = 0L;
    long roundElapsedSecs = 0L;
    long roundElapsedMins = 0L;
    long roundElapsedHours = 0L;
    /**
     * True while a mode 1 round runs; paint draws the progress bar only then.
     */
    boolean timedRound = false;
    String timeResultText;
    /**
     * Misses allowed in mode 1.
     */
    int maxMisses = 5;
    /**
     * Mode 1 table times in total seconds divided by 6, the same unit as the mode 1 progress bar,
     * which grows 1 px per 6 s.
     */
    int[] bestTimes;

    Image[] trapBackImages;
    Image[] trapFrontImages;
    Image[] baddyImages;
    Image malletLeftImage;
    Image malletRightImage;
    Image girlImage;
    Image tileImage;
    Image loadingImage;
    Image splashImage;
    Image arrowsImage;
    Image coinImage;

    /**
     * Hold the chosen end of a round while its message shows: game over and level done in mode 0,
     * out of misses in mode 1.
     */
    boolean gameOverPending = false;
    boolean levelDonePending = false;
    boolean outOfLivesPending = false;
    /**
     * Frames spent on the splash screen (state 5000); music starts on the fifth.
     */
    int splashCounter = 0;
    /**
     * True when no saved records were found; choosing a mode then passes through the help screen
     * first.
     */
    boolean firstRun = false;
    /**
     * Name-entry cursor, from 0 to nameLength - 1.
     */
    int cursorPos = 0;
    int nameLength = 12;
    char[] nameChars = {' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '};
    /**
     * Table row a new record will take, set by the qualifies methods and moved by up and down
     * during name entry.
     */
    int selectedRank = 0;
    /**
     * Next step for loadNextAsset, one step per frame in state 0.
     */
    int loadStep = 0;

    int tileOffsetX = 0;
    int tileOffsetY = 0;
    /**
     * Text drawn centred during play (countdown or result) and whether it shows.
     */
    boolean messageVisible = false;
    String messageText;
    /**
     * True during the countdown before play; timedRoundStart marks when it began.
     */
    boolean countdownActive = false;
    long timedRoundStart = 0L;
    /**
     * Offer of a continue after game over in mode 0 (state 14); paint shows a coin in play while
     * it is set.
     */
    boolean bonusAvailable = false;
    Image continueImage;
    /**
     * Spawn count at which mode 0 raises a special trap; a new value is drawn with
     * Assets.randomInRange(10, 40) at each level.
     */
    int randomTarget = 5;
    int spawnCount = 0;
    /**
     * True while the idle attract cycle runs (credits, then the score tables); any key ends it.
     */
    boolean transitionActive = false;
    /**
     * When play was paused; resuming adds the pause length to the trap timers.
     */
    long pauseStart = 0L;
    /**
     * Help-text scroll in pixels, 0 or below, moved by updateScroll while an arrow is held.
     */
    int scrollOffset = 0;
    boolean scrollUpHeld = false;
    boolean scrollDownHeld = false;
    Image[] flagImages;

    /**
     * Set by showNotify; the next key press at least 3,000 ms later restarts the music if sound is
     * on.
     */
    boolean resumeTimerPending = false;
    long resumeTime = 0L;
    /**
     * Selected language, 0 to 4, indexing flagImages and passed to Language.loadLanguage.
     */
    int flagIndex = 0;
    Image tickImage;
    Image crossImage;

    boolean scoresSaved = false;

    /**
     * Set once the language-screen images have loaded, so they are not loaded again.
     */
    boolean imagesLoaded = false;
    /**
     * Advanced by 8 each time the vertical tile scroll wraps, cycling through 0 to 32.
     */
    int tileStripPhase;
    /**
     * True after a finished round; changes the labels and key actions on the score tables.
     */
    boolean showingResults = false;
    /**
     * Seconds played in mode 1 when it was paused, shown on the pause screen.
     */
    long pausedSeconds = 0L;

    // last digit key used for multi-tap name entry (10 = none, 11 = timed out)
    int lastTapKey = 10;

    /**
     * Time of the last multi-tap digit; updateMultiTap ends the tap 1,500 ms later.
     */
    long keyTime = 0L;
    boolean multiTapPending = false;

    /**
     * When the canvas is hidden during play, switches to the pause screen (state 8) the same way
     * the back key does. Modes 0 and 1 record pauseStart so resuming can shift the trap timers,
     * and mode 1 also keeps the seconds played for the pause screen. Mode 2 records no time, since
     * resuming mode 2 restarts the run.
     */
    public final void hideNotify()
    {
        if (state == 7) {
            switch (mode) {
                case 0:
                {
                    state = 8;
                    spawnTimerRunning = false;
                    pauseStart = System.currentTimeMillis();
                    return;
                }
                case 1:
                {
                    pausedSeconds = (System.currentTimeMillis() - roundStart) / 1000;

                    state = 8;
                    spawnTimerRunning = false;
                    pauseStart = System.currentTimeMillis();
                    return;
                }
                case 2:
                    state = 8;
                    return;
            }
        }
    }

    /**
     * Arms the music restart on return to view; keyPressed performs it on the first key press at
     * least 3 s later.
     */
    public final void showNotify()
    {
        if (soundOn && assetsReady) {
            resumeTimerPending = true;
            resumeTime = System.currentTimeMillis();
        }
    }

    /**
     * startTime is taken first, so printElapsedTime measures from construction. The screen size is
     * fixed at 96 × 65 instead of being read from the canvas.
     */
    GameCanvas(ThwackiT midlet)
    {
        resetStartTime();
        this.midlet = midlet;
        width = 96;
        height = 65;
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        monoFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        monoBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        mediumBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // introScreen plays first, as state starts at 6000, and is reused for the closing screen.
        introScreen = new SplashCanvas("");
    }

    final void loadNextAsset()
    {
        // Each call does the work of one step and advances loadStep, so loading spreads over 26
        // frames and the loading screen repaints between steps. Steps 21 and 23 have no case and
        // only advance.
        switch (loadStep)
        {
        // Assets and Language come first because every later image loads through assets and
        // loadRecords writes into the Language tables.
        case 0:
            assets = new Assets(true);
            language = new Language(this, width, height);
            Language.loadLanguage(flagIndex);
            break;

        // The stores must exist before step 2 calls loadRecords.
        case 1:
            levelStore = new SaveStore("thLevel");
            enduroStore = new SaveStore("thEnduro");
            speedStore = new SaveStore("thSpeed");
            optionsStore = new SaveStore("options");
            break;
        // The image arrays are sized here and filled one image per later step; loadRecords runs
        // now so the saved tables and sound setting replace the defaults before any menu shows.
        case 2:
            trapBackImages = new Image[4];
            trapFrontImages = new Image[4];
            baddyImages = new Image[6];
            loadRecords();
            tileImage = assets.loadImage("/images/tile.png");
            break;
        case 3:
            trapBackImages[0] = assets.loadImage("/images/trapback000.png");
            splashImage = assets.loadImage("/images/splash.png");
            break;
        case 4:
            trapBackImages[1] = assets.loadImage("/images/trapback001.png");
            Language.helpLines[17] = "v" + midlet.getAppProperty("MIDlet-Version");
            break;
        case 5:
            trapBackImages[2] = assets.loadImage("/images/trapback002.png");
            continueImage = assets.loadImage("/images/continue.png");
            assets.clearCache();
            break;
        case 6:
            trapBackImages[3] = assets.loadImage("/images/trapback003.png");
            break;
        case 7:
            trapFrontImages[0] = assets.loadImage("/images/trapfront000.png");
            break;

        case 8:
            trapFrontImages[1] = assets.loadImage("/images/trapfront001.png");
            break;

        case 9:
            trapFrontImages[2] = assets.loadImage("/images/trapfront002.png");
            break;
        case 10:
            trapFrontImages[3] = assets.loadImage("/images/trapfront003.png");
            break;
        case 11:
            malletLeftImage = assets.loadImage("/images/malletleft.png");
            break;

        case 12:
            malletRightImage = assets.loadImage("/images/malletright.png");
            break;

        case 13:
            coinImage = assets.loadImage("/images/sbarcoin.png");
            break;

        case 14:
            baddyImages[0] = assets.loadImage("/images/baddy1ok.png");
            break;
        case 15:
            baddyImages[1] = assets.loadImage("/images/baddy2ok.png");
            break;
        case 16:
            baddyImages[2] = assets.loadImage("/images/baddy3ok.png");
            break;
        case 17:
            girlImage = assets.loadImage("/images/girlyok.png");
            break;
        case 18:
            baddyImages[3] = assets.loadImage("/images/baddy4ok.png");
            break;
        case 19:
            baddyImages[4] = assets.loadImage("/images/baddy5ok.png");
            break;
        case 20:
            baddyImages[5] = assets.loadImage("/images/baddy6ok.png");
            break;

        case 22:
            // The cell in row r and column c goes to index r × 3 + c, at x = c × cellWidth + (c +
            // 1) × trapOffset and likewise for y; with trapOffset 0, traps[4] sits at (cellWidth,
            // cellHeight). Row-major order makes keys 1 to 3 the top row and 5 the centre. Each
            // trap gets 1,500 and a reference back to this canvas.
            traps = new MoleHole[9];
            traps[0] = new MoleHole(    trapOffset,
                                        trapOffset,
                                        1500, this);
            traps[1] = new MoleHole(    MoleHole.cellWidth + trapOffset + trapOffset,
                                        trapOffset,
                                        1500, this);
            traps[2] = new MoleHole(    MoleHole.cellWidth + MoleHole.cellWidth + trapOffset + trapOffset + trapOffset,
                                        trapOffset,
                                        1500, this);
            traps[3] = new MoleHole(    trapOffset,
                                        MoleHole.cellHeight + trapOffset + trapOffset,
                                        1500, this);
            traps[4] = new MoleHole(    MoleHole.cellWidth + trapOffset + trapOffset,
                                        MoleHole.cellHeight + trapOffset + trapOffset,
                                        1500, this);
            traps[5] = new MoleHole(    MoleHole.cellWidth + MoleHole.cellWidth + trapOffset + trapOffset + trapOffset,
                                        MoleHole.cellHeight + trapOffset + trapOffset,
                                        1500, this);
            traps[6] = new MoleHole(    trapOffset,
                                        MoleHole.cellHeight + MoleHole.cellHeight + trapOffset + trapOffset + trapOffset,
                                        1500, this);
            traps[7] = new MoleHole(    MoleHole.cellWidth + trapOffset + trapOffset,
                                        MoleHole.cellHeight + MoleHole.cellHeight + trapOffset + trapOffset + trapOffset,
                                        1500, this);
            traps[8] = new MoleHole(    MoleHole.cellWidth + MoleHole.cellWidth + trapOffset + trapOffset + trapOffset,
                                        MoleHole.cellHeight + MoleHole.cellHeight + trapOffset + trapOffset + trapOffset,
                                        1500, this);
            break;
        case 24:
            System.gc();
            break;

        case 25:
            // Last step: updateState sees assetsReady in the same frame and moves to the splash
            // screen.
            assetsReady = true;
            break;
        }
        loadStep++;
    }

    /**
     * Draws the language screen (state 39): the flag for flagIndex centred 10 px above mid-screen,
     * the tick at bottom left, the cross at bottom right, and the arrows strip along the bottom
     * when it has loaded.
     */
    final void drawBackdrop(Graphics g)
    {
        g.drawImage(flagImages[flagIndex], width / 2, (height / 2) - 10, Graphics.HCENTER|Graphics.VCENTER);
        g.drawImage(tickImage, 0+3, this.height-3, Graphics.BOTTOM|Graphics.LEFT);
        g.drawImage(crossImage, this.width-3, this.height-3, Graphics.BOTTOM|Graphics.RIGHT);
        if(arrowsImage != null) {
            g.drawImage(arrowsImage, this.width>>1, this.height-2, Graphics.BOTTOM|Graphics.HCENTER);
        }
    }

    /**
     * Clears everything one round builds up: the traps, the hit and miss sums, the combo and the
     * mode 1 and mode 2 timing, and puts maxMisses and trapSlots back to 5. score, level,
     * spawnRate and mode are left to the caller. updateState runs this on every main-menu frame.
     */
    final void resetRound()
    {
        for (int i = 0; i < 9; i++) {
            traps[i].reset();
        }

        missTotal = 0;
        hitTotal = 0;
        comboCount = 0;
        lastSpeedUpTime = 0L;
        roundStart = 0L;
        roundElapsedMs = 0L;
        roundElapsedSecs = 0L;
        roundElapsedMins = 0L;
        roundElapsedHours = 0L;
        timedRound = false;
        maxMisses = 5;
        trapSlots = 5;
        phaseStart = 0L;
        resultMillis = 0L;
        resultSeconds = 0L;
        randomPhaseDelay = 0L;
        randomPhaseStart = 0L;
        randomPhaseActive = true;
        resultCount = 0;
        elapsedSecs = 0;
        elapsedMsRemainder = 0;
    }

    /**
     * Starts a new loop thread; an earlier thread sees it is no longer gameThread and exits after
     * its current frame.
     */
    final synchronized void startGameThread()
    {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Stops the loop after the frame in progress; a wait already under way is not interrupted, so
     * the stop can take up to 30 ms.
     */
    final synchronized void stopGameThread()
    {
        gameThread = null;
    }

    /**
     * One frame: idle timer, state logic, clock read, multi-tap timeout and help scroll, then
     * repaint with serviceRepaints so that painting finishes before the frame time is measured.
     * The loop ends when gameThread changes or a wait is interrupted.
     */
    public final void run()
    {
        Thread me = Thread.currentThread();
        try
        {
            while(me == gameThread)
            {
                long c = System.currentTimeMillis();
                updateIdleTimer();
                updateState();
                sampleClock();
                updateMultiTap();
                updateScroll();

                repaint();
                serviceRepaints();

                // keep roughly 30 ms per frame
                long d = System.currentTimeMillis() - c;
                // If the update and paint took 12 ms, the thread waits 18 ms. wait needs this
                // object's monitor, hence the synchronized block. A frame of 30 ms or more only
                // yields.
                if (d < 30L)
                    synchronized(this)
                    {
                        wait(30L - d);
                    }
                else
                    Thread.yield();
            }
            return;
        }
        catch(InterruptedException _ex) { }
    }

    /**
     * Per-frame logic for the current state; many states react only to keys and do nothing here.
     */
    final void updateState()
    {
        switch(state)
        {
        case 0:
            loadNextAsset();
            // Refreshing lastInputTime on each loading frame keeps the idle timer from firing
            // during loading.
            lastInputTime = System.currentTimeMillis();
            if (assetsReady) {
                state = 5000;
                return;
            }
            break;
        case 1:
            // Runs on every frame while the main menu shows, so each round starts from cleared
            // counters.
            resetRound();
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
            // Countdown before play. secondsLeft is 3 minus whole seconds since timedRoundStart:
            // at 1,200 ms it is 2 and shows "2..", from 3,000 to 3,999 ms it is 0 and shows
            // loadedStrings[56], and from 4,000 ms it is -1, which hides the message and starts a
            // mode 1 or mode 2 round. Mode 0 needs no start call. The traps are not ticked until
            // the countdown is over.
            if (countdownActive) {
                messageVisible = true;
                int secondsLeft = 3 - (int) ((System.currentTimeMillis() - timedRoundStart) / 1000L);
                if (secondsLeft > 0) {
                    messageText = "" + secondsLeft;
                    for (int i = 0; i < secondsLeft; i++) {
                        messageText = messageText + ".";
                    }
                } else if (secondsLeft == 0) {
                    messageText = Language.loadedStrings[56];
                } else {
                    messageVisible = false;
                    countdownActive = false;
                    if (mode == 1) {
                        startTimedRound();
                    } else if (mode == 2) {
                        startSpeedRound();
                    }
                }
                return;
            }
            // hitTotal and missTotal are rebuilt from the traps on every frame, so resetting the
            // traps is what clears them.
            hitTotal = 0;
            missTotal = 0;
            for (int i = 0; i < 9; i++) {
                traps[i].checkTimeout();
                traps[i].tick();
                hitTotal += traps[i].hitCount;
                missTotal += traps[i].missCount;
            }
            switch(mode)
            {
            case 0:
                // Mode 0 ends once hitTotal and missTotal drift 20 apart. Twenty more in missTotal
                // ends the game; twenty more in hitTotal finishes the level (state 10). The
                // pending flags hold the chosen branch while the message shows, because the
                // counts are rebuilt every frame and could drift back.
                if (missTotal - hitTotal <= 19 && !gameOverPending)
                {
                    if (hitTotal - missTotal < 20 && !levelDonePending)
                    {
                        // When spawnCount reaches randomTarget the next raise is special.
                        // spawnCount rises only on a raise, so it stays equal until that raise
                        // happens and then passes the target, giving one special trap per level.
                        if(spawnCount == randomTarget)
                        {
                            spawnTrap(true);
                            break;
                        }
                        spawnTrap(false);
                        break;
                    }
                    messageVisible = true;
                    levelDonePending = true;
                    messageText = Language.loadedStrings[58];
                    if(!confirmPending)
                    {
                        confirmPending = true;
                        confirmStart = System.currentTimeMillis();
                        break;
                    }
                    if (System.currentTimeMillis() - confirmStart > confirmDelay)
                    {
                        messageVisible = false;
                        levelDonePending = false;
                        confirmPending = false;
                        state = 10;
                        spawnTimerRunning = false;
                        // The level bonus needs comboCount to be exactly 20 when the level ends;
                        // at level 3 it adds 300.
                        if(comboCount == 20) {
                            score += level * 100;
                        }
                    }
                    break;
                }
                messageVisible = true;
                gameOverPending = true;
                messageText = Language.loadedStrings[57];

                if(!confirmPending)
                {
                    confirmPending = true;
                    confirmStart = System.currentTimeMillis();
                    break;
                }
                if(System.currentTimeMillis() - confirmStart > confirmDelay)
                {
                    confirmPending = false;
                    messageVisible = false;
                    gameOverPending = false;
                    // After the game ends: a high score goes to name entry (11); otherwise a
                    // pending bonus offer goes to state 14; otherwise the game-over screen (9).
                    // showingResults is set on every finished round whatever its result, and tells
                    // the score tables which labels and keys to use.
                    if(qualifiesForScoreRecord(score))
                    {
                        showingResults = true;
                        state = 11;
                        break;
                    }
                    if(bonusAvailable)
                    {
                        bonusAvailable = false;
                        state = 14;
                        break;
                    }
                    state = 9;
                    showingResults = true;
                }
                break;

            case 1:
                // Every 10,000 ms mode 1 adds one raise per minute: 30 becomes 31, shortening the
                // gap from 2,000 to 1,935 ms.
                if ((System.currentTimeMillis() - lastSpeedUpTime) > 10000L) {
                    lastSpeedUpTime = System.currentTimeMillis();
                    spawnRate += 1;
                }

                // Mode 1 ends after maxMisses misses. The pips drawn in the status bar show
                // maxMisses - missTotal.
                if(missTotal < maxMisses && !outOfLivesPending)
                {
                    spawnTrap(false);
                    break;
                }
                messageVisible = true;
                outOfLivesPending = true;
                messageText = Language.loadedStrings[57];

                if(!confirmPending)
                {
                    confirmPending = true;
                    confirmStart = System.currentTimeMillis();
                    break;
                }
                if(System.currentTimeMillis() - confirmStart > confirmDelay)
                {
                    messageVisible = false;
                    outOfLivesPending = false;
                    confirmPending = false;
                    timedRound = false;
                    // Splits the run time: 754,000 ms gives 754 s, 12 min and 0 h, then 34 s and
                    // 12 min once the larger units are taken out. Hours are neither shown nor
                    // recorded.
                    roundElapsedMs=System.currentTimeMillis() - roundStart;
                    roundElapsedSecs=roundElapsedMs / 1000;
                    roundElapsedMins=roundElapsedSecs / 60;
                    roundElapsedHours=roundElapsedMins / 60;
                    roundElapsedSecs-=roundElapsedMins * 60;
                    roundElapsedMins-=roundElapsedHours * 60;
                    timeResultText = "" + roundElapsedMins + Language.loadedStrings[59] + " " + roundElapsedSecs + Language.loadedStrings[60];

                    // A time that beats a mode 1 table row sets selectedRank and goes to name
                    // entry; otherwise the game-over screen.
                    if (qualifiesForEnduroRecord((int) roundElapsedMins, (int) roundElapsedSecs)) {
                        showingResults = true;
                        state = 11;
                    } else {
                        showingResults = true;
                        state = 9;
                    }
                    spawnTimerRunning = false;
                }
                break;

            case 2:
                // Mode 2 first waits the random delay set in startSpeedRound (0 to 10,000 ms)
                // with no traps up, then raises them all together.
                if(randomPhaseActive)
                {
                    if(System.currentTimeMillis() - randomPhaseStart > randomPhaseDelay)
                    {
                        scheduleRandomTraps();
                        randomPhaseActive = false;
                    }
                    break;
                }
                // Hitting all trapSlots raised traps ends the run.
                if(hitTotal == trapSlots)
                {
                    messageVisible = true;
                    messageText = Language.loadedStrings[61];

                    if(!confirmPending)
                    {
                        confirmPending = true;
                        confirmStart = System.currentTimeMillis();
                        break;
                    }
                    if(System.currentTimeMillis() - confirmStart > confirmDelay)
                    {
                        confirmPending = false;
                        messageVisible = false;
                        // elapsedSecs and elapsedMsRemainder stopped updating once the message
                        // appeared, so they hold the time at about the last hit. Each miss adds a
                        // second before the table check: 4 s 250 ms with 2 misses is checked as 6
                        // s 250 ms.
                        resultMillis = elapsedMsRemainder;
                        resultSeconds = elapsedSecs;
                        resultCount = missTotal;
                        if (qualifiesForSpeedRecord(((int) resultSeconds + resultCount), (int) resultMillis)) {
                            showingResults = true;
                            state = 11;
                            break;
                        }
                        showingResults = true;
                        state = 9;
                    }
                    break;
                }
                // 30,000 ms after the raise the run ends at 30 s, with no table check.
                if(System.currentTimeMillis() - phaseStart > 30000L) {
                    resultSeconds = 30;
                    resultMillis = 0;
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
            // Waits on the exit screen until Select sets exitConfirmed.
            if(!exitConfirmed) {
                return;
            }
            // Moves to the closing screen with a 2,500 ms idle timeout, after which
            // updateIdleTimer quits.
            SplashCanvas.showCopyright = true;
            state = 16;
            idleTimeout = 2500;
            return;
        case 14:
            // Bonus-offer countdown: the first frame only records the start. countdownSeconds is 9
            // minus whole seconds elapsed, so at 3,500 ms it shows 6; after 9,000 ms the offer
            // lapses and the main menu returns.
            if (!countdownStarted) {
                countdownStarted = true;
                countdownStart = System.currentTimeMillis();
                return;
            }
            countdownSeconds = 9 - (int) ((System.currentTimeMillis() - countdownStart) / 1000);
            if (System.currentTimeMillis() - countdownStart > 9000) {
                countdownStarted = false;
                state = 1;
            }
            break;
        case 15:
            return;
        case 16:
            // Records are saved once on entering the closing screen; scoresSaved stops a second
            // save on later frames.
            if (!scoresSaved) {
                saveRecords();
                printElapsedTime();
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
            // Counts splash frames; music starts on the fifth frame when sound is on, about 150 ms
            // in at 30 ms per frame.
            splashCounter++;
            if(splashCounter == 5 && soundOn) {
                assets.playMusic();
                return;
            }
            break;
        case 6000:
            // Steps the intro slides each frame. When they finish, the language screen's images
            // load once and the state moves to 39; an exception during the load is swallowed and
            // leaves imagesLoaded false.
            introScreen.advanceSlide();
            if(introScreen.done) {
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
                        arrowsImage = Image.createImage("/images/arrows.png");
                        imagesLoaded = true;
                    }
                    catch(Exception e){}
                }
                state = 39;
                return;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Starts the next mode 0 level at the given rate. The caller has already added 10 to
     * spawnRate, so level 2 runs at 40 raises a minute, one every 1,500 ms. Traps, sums, combo and
     * spawn count are cleared and a new special-trap target is drawn, while score carries over.
     */
    final void startNextLevel(int p_spawnRate)
    {
        hitTotal = 0;
        missTotal = 0;
        spawnRate = p_spawnRate;
        for(int i = 0; i < traps.length; i++)
        {
            traps[i].reset();
        }
        level++;
        comboCount = 0;
        spawnCount = 0;
        bonusAvailable = false;
        randomTarget = Assets.randomInRange(10, 40);
        System.gc();
    }

    /**
     * Called when the mode 1 countdown ends. Clears score, combo and traps, sets the rate to 30
     * and starts both the speed-up clock and the round clock. bestTimes turns each table time into
     * seconds / 6: 2 min 30 s is 150 s, stored as 25.
     */
    final void startTimedRound()
    {
        bestTimes = new int[5];
        for (int i = 0; i < 5; i++) {
            bestTimes[i] = ((Language.enduroMinutes[i] * 60) + Language.enduroSeconds[i]) / 6;
        }
        lastSpeedUpTime = System.currentTimeMillis();
        spawnRate = 30;

        score = 0;
        comboCount = 0;
        for (int i = 0; i < 9; i++) {
            traps[i].reset();
        }
        timedRound = true;
        roundStart = System.currentTimeMillis();
    }

    /**
     * Called when the mode 2 countdown ends. Traps get a 30,000 ms pop duration so raised traps
     * last out the 30 s limit. trapOrder takes a random start index per slot, with repeats
     * allowed, and the wait before the raise is drawn from 0 to 10,000 ms. The raise itself
     * happens in updateState through scheduleRandomTraps.
     */
    final void startSpeedRound()
    {
        score = 0;
        elapsedSecs = 0;
        elapsedMsRemainder = 0;
        randomTarget = 30;
        randomPhaseActive = true;
        for (int i = 0; i < 9; i++) {
            traps[i].reset();
            traps[i].popDuration = 30000L;
        }
        for(int i2 = 0; i2 < trapSlots; i2++)
        {
            trapOrder[i2] = Assets.randomInRange(0, 8);
        }

        randomPhaseDelay = Assets.randomInRange(0, 10000);
        randomPhaseStart = System.currentTimeMillis();
    }

    /**
     * Draws the current state. The white fill first clears what the previous frame left.
     */
    public final void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);

        switch(state)
        {
        case 0:
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, width, height);
            // loadingImage comes from the intro step, so it is drawn from the second loading frame
            // on.
            if(loadStep > 0) {
                g.drawImage(loadingImage, width/2, 2, Graphics.TOP|Graphics.HCENTER);
            }
            drawTextWithFont(g, "TM & \u00a9", width/2, height-13, Graphics.BOTTOM|Graphics.HCENTER, 0, 2);
            drawTextWithFont(g, "Example Pictures", width/2, height-1, Graphics.BOTTOM|Graphics.HCENTER, 0, 2);
            return;
        }
        case 1:
        {
            drawTiledBackground(g, tileImage, tileOffsetX, tileOffsetY, tileStripPhase);
            drawMenu(g, selectedItem, Language.menuLabels);
            return;
        }
        case 2:
        {
            drawGameBackground(g);
            g.setColor(0xffffff);
            g.fillRect(1, 1, width - 2, 52);
            g.setColor(0);
            g.fillRect(2, 2, width - 4, 50);
            // Credits screen: title rows from index 1, each with its own position, anchor, colour
            // and style.
            for (int i = 1; i < Language.titleCount; i++) {
                drawTextWithFont(g, Language.titleLabels[i], Language.titleX[i], Language.titleY[i], Language.titleAnchor[i], Language.titleColor[i], Language.titleStyle[i]);
            }
            // During the attract cycle no soft label is drawn; when the screen is opened from
            // options, the right label shows.
            if (!transitionActive) {
                drawSideLabel(g, Language.loadedStrings[62], 2, 0, 0xffffff);
                return;
            }
            break;
        }
        case 3:
        {
            drawTiledBackground(g, tileImage, tileOffsetX, tileOffsetY, tileStripPhase);
            g.setColor(0xffffff);
            g.fillRect(1, 1, width - 2, 52);
            g.setColor(0);
            g.fillRect(2, 2, width - 4, 50);
            // Score table for the current mode: names come from the mode's label array from row 2,
            // and the values are right-aligned at width - 4 on the same rows. Mode 0 shows score
            // and level, mode 1 minutes and seconds, mode 2 seconds and milliseconds.
            switch (mode)
            {
            case 0:
                drawTextWithFont(g, Language.rowLabels[0], Language.menuX[0], Language.menuY[0], Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);
                for (int i = 2; i < Language.rowCount; i++) {
                    drawTextWithFont(g, Language.rowLabels[i], Language.rowX[i], Language.rowY[i], Language.rowAnchor[i], Language.rowColor[i], Language.rowStyle[i]);
                }
                for (int i = 0; i < 5; i++) {
                    drawTextWithFont(g, "" + Language.prizeScores[i] + " (" + Language.levelsReached[i] + ")", width - 4, Language.rowY[i + 2], Graphics.TOP|Graphics.RIGHT, Language.rowColor[i + 2], Language.rowStyle[i + 2]);
                }
                break;
            case 1:
                drawTextWithFont(g, Language.rowNames[0], Language.menuX[0], Language.menuY[0], Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);
                for (int i = 2; i < Language.rowCount; i++) {
                    drawTextWithFont(g, Language.rowNames[i], Language.rowX[i], Language.rowY[i], Language.rowAnchor[i], Language.rowColor[i], Language.rowStyle[i]);
                }
                for (int i = 0; i < 5; i++) {
                    drawTextWithFont(g, "" + Language.enduroMinutes[i] + Language.loadedStrings[59] + " " + Language.enduroSeconds[i] + Language.loadedStrings[60], width - 4, Language.rowY[i + 2], Graphics.TOP|Graphics.RIGHT, Language.rowColor[i + 2], Language.rowStyle[i + 2]);
                }
                break;
            case 2:
                drawTextWithFont(g, Language.rowAltNames[0], Language.menuX[0], Language.menuY[0], Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);
                for (int i = 2; i < Language.rowCount; i++) {
                    drawTextWithFont(g, Language.rowAltNames[i], Language.rowX[i], Language.rowY[i], Language.rowAnchor[i], Language.rowColor[i], Language.rowStyle[i]);
                }
                for (int i = 0; i < 5; i++) {
                    drawTextWithFont(g, "" + Language.speedSeconds[i] + "." + Language.speedMillis[i] + "s", width - 4, Language.rowY[i + 2], Graphics.TOP|Graphics.RIGHT, Language.rowColor[i + 2], Language.rowStyle[i + 2]);
                }
                break;
            default:
                break;
            }
            // showingResults selects other soft labels, matching the different key actions for
            // state 3 in keyPressed.
            if (!transitionActive) {
                if (showingResults) {
                    drawSideLabel(g, Language.loadedStrings[1], 1, 0, 0xffffff);
                    drawSideLabel(g, Language.loadedStrings[73], 2, 0, 0xffffff);
                    return;
                }
                drawSideLabel(g, Language.loadedStrings[90], 1, 0, 0xffffff);
                drawSideLabel(g, Language.loadedStrings[62], 2, 0, 0xffffff);
                g.drawImage(arrowsImage, width / 2, height, Graphics.BOTTOM|Graphics.HCENTER);
                return;
            }
            break;
        }
        case 4:
        {
            drawTiledBackground(g, tileImage, tileOffsetX, tileOffsetY, tileStripPhase);
            if (!transitionActive) {
                drawSideLabel(g, Language.loadedStrings[62], 2, 0, 0xffffff);
                return;
            }
            break;
        }
        case 5:
        {
            drawTextWithFont(g, "Redefine Keys", width / 2, height / 2, Graphics.TOP|Graphics.HCENTER, 0xff0000, 1);
            return;
        }
        case 6:
        {
            drawGameBackground(g);

            // Instruction screen for the current mode: tableNames[mode] holds the header and four
            // lines, placed from tableColumns[mode] and tableRows[mode] in 10 px steps. Anchor 20
            // is TOP | LEFT.
            drawTextWithFont(g, Language.tableNames[mode][0], Language.menuX[0], Language.menuY[0], Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);
            g.setColor(0xffffff);
            g.fillRect(1, 1, width - 2, 52);
            g.setColor(0);
            g.fillRect(2, 2, width - 4, 50);
            drawTextWithFont(g, String.valueOf(Language.tableNames[mode][1].substring(0, line1Revealed)), Language.tableColumns[mode], Language.tableRows[mode], 20, 0xffffff, 2);

            // reveal the instruction lines one character per frame
            if(line1Revealed < Language.tableNames[mode][1].length()) {
                line1Revealed++;
            }
            else
            {
                drawTextWithFont(g, String.valueOf(Language.tableNames[mode][2].substring(0, line2Revealed)), Language.tableColumns[mode], Language.tableRows[mode] + 10, 20, 0xffffff, 2);

                if(line2Revealed < Language.tableNames[mode][2].length())
                {
                    line2Revealed++;
                }
                else
                {
                    drawTextWithFont(g, String.valueOf(Language.tableNames[mode][3].substring(0, line3Revealed)), Language.tableColumns[mode], Language.tableRows[mode] + 20, 20,0xffffff, 2);

                    if(line3Revealed < Language.tableNames[mode][3].length())
                        line3Revealed++;
                    else
                    {
                        drawTextWithFont(g, String.valueOf(Language.tableNames[mode][4].substring(0, line4Revealed)), Language.tableColumns[mode], Language.tableRows[mode] + 30, 20, 0xffffff, 2);

                        if(line4Revealed < Language.tableNames[mode][4].length())
                            line4Revealed++;
                    }
                }
            }

            drawSideLabel(g, Language.loadedStrings[1], 1, 0, 0xffffff);
            drawSideLabel(g, Language.loadedStrings[62], 2, 0, 0xffffff);
            return;
        }
        case 7:
        {
            // Play screen: black field, the nine traps, any countdown or result message, then the
            // mode's status bar in the bottom 5 px.
            fillRectColor(g, 0, 0, width, height, 0);

            for(int i = 0; i < 9; i++)
            {
                traps[i].paint(g);
            }

            if(messageVisible)
            {
                drawShadowedText(g, messageText, width / 2, height / 2, Graphics.BOTTOM|Graphics.HCENTER, 0, 0xffff00, 0);
            }

            switch(mode)
            {
            case 0:
            {
                // Bar level is 20 minus the lead of hits over misses, clamped to 0 to 40: 8 hits
                // and 3 misses give 15, drawn 30 px wide. It empties when the level is won and
                // fills to 80 px when the game is lost.
                int barLevel = 20 - ((hitTotal - missTotal));
                if(barLevel > 40)
                {
                    barLevel = 40;
                }
                else if(barLevel < 0)
                {
                    barLevel = 0;
                }

                updateBarColor(g, barLevel);
                fillRectColor(g, 0, height-5, width, 5, 0);
                // The tan 16 px box at the right end marks the limit: a full bar of 80 px meets
                // it.
                fillRectColor(g, 80, height-5, 16, 5, 0xD28E63);
                fillRectColor(g, 0, height-5, barLevel * 2, 5, barColor);
                if(bonusAvailable){
                    g.drawImage(coinImage, width, height, Graphics.BOTTOM|Graphics.RIGHT);
                }
                break;
            }

            case 1:
            {
                // Seconds since roundStart; the blue bar grows one pixel per 6 s, so 2 minutes
                // draws 20 px.
                int seconds = (int) ((System.currentTimeMillis() - roundStart) / 1000L);
                int barLevel = seconds / 6;

                fillRectColor(g, 0, height-5, width, 5, 0);

                if(timedRound)
                {
                    fillRectColor(g, 2, height-5, barLevel, 5, 0x0055ff);
                }
                fillRectColor(g, 80, height - 5, 16, 5, 0xD28E63);

                g.setColor(0);
                // One 2 × 3 pip per miss left, 3 px apart from x = 81; with maxMisses 5 and 2
                // misses, 3 pips show.
                for (int i = 0; i < maxMisses - missTotal; i++)
                {
                    g.fillRect(81 + (3 * i), height - 4, 2, 3);
                }
                break;
            }
            case 2:
            {
                if(!randomPhaseActive && !messageVisible)
                {
                    // The mode 2 run timer lives here: while the traps are up and no message
                    // shows, each paint updates resultMillis and its split, so 6,375 ms gives
                    // elapsedSecs 6 and elapsedMsRemainder 375.
                    resultMillis = System.currentTimeMillis() - phaseStart;
                    elapsedSecs = ((int) resultMillis) / 1000;
                    elapsedMsRemainder = ((int) (resultMillis)) - (elapsedSecs * 1000);
                }
                // 10 px and 10 colour levels per hit: 5 hits give a 50 px bar coloured for level
                // 50.
                updateBarColor(g, 10 * hitTotal);

                fillRectColor(g, 0, height-5, width, 5, 0);
                fillRectColor(g, 80, height-5, 16, 5, 0xD28E63);
                fillRectColor(g, 0, height-5, 10 * hitTotal, 5, barColor);
                break;
            }
            default:
                break;
            }
            return;
        }
        case 8:
        {
            // Pause screen: a header band, then per mode the bar and score (0), seconds played and
            // lives left (1), or the best table time (2).
            drawGameBackground(g);

            g.setColor(0xD27777);
            g.fillRect(0, 1, width, 12);
            g.setColor(0x6D2323);
            g.fillRect(0, 2, width, 10);

            if(mode != 2) {
                drawTextWithFont(g, Language.loadedStrings[64], Language.menuX[0], 3, Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);
            }
            else
            {
                drawTextWithFont(g, Language.loadedStrings[88], Language.menuX[0], 3, Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);
            }

            switch(mode)
            {
            case 0:
            {
                int barLevel = 20 - (hitTotal - missTotal);
                updateBarColor(g, barLevel);
                fillRectColor(g, 6, 38, 82, 12, 0);
                fillRectColor(g, 7, 39, barLevel * 2, 10, barColor);
                drawShadowedText(g, (Language.loadedStrings[65] + " " + score), width / 2, 20, Graphics.TOP|Graphics.HCENTER, 0, 0xffff00, 1);
                drawSideLabel(g, Language.loadedStrings[1], 1, 0, 0xffffff);
                break;
            }
            case 1:
            {
                drawShadowedText(g, (Language.loadedStrings[66] + " " + pausedSeconds + Language.loadedStrings[60]), width / 2, 20, Graphics.TOP|Graphics.HCENTER, 0, 0xffff00, 1);
                // Lives left are counted from 5, the maxMisses value resetRound sets.
                drawShadowedText(g, (Language.loadedStrings[74] + " " + (5 - missTotal)), width / 2, 38, Graphics.TOP|Graphics.HCENTER, 0, 0xffff00, 1);
                drawSideLabel(g, Language.loadedStrings[1], 1, 0, 0xffffff);
                break;
            }
            case 2:
            {
                drawShadowedText(g, (Language.loadedStrings[67] + " " + Language.speedSeconds[0] + "." + Language.speedMillis[0] + Language.loadedStrings[60]), width / 2, 28, Graphics.TOP|Graphics.HCENTER, 0, 0xffff00, 1);
                drawSideLabel(g, Language.loadedStrings[88], 1, 0, 0xffffff);
                break;
            }
            default:
                break;
            }
            drawSideLabel(g, Language.loadedStrings[91], 2, 0, 0xffffff);
            return;
        }
        case 9:
        {
            // Game-over summary for the round just ended.
            drawGameBackground(g);

            drawTextWithFont(g, Language.loadedStrings[69], Language.menuX[0], 3, Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);

            switch(mode)
            {
            case 0:
                drawShadowedText(g, Language.loadedStrings[70] + " " + level, width / 2, 23, Graphics.BOTTOM|Graphics.HCENTER, 0, 0xffff00, 4);
                break;

            case 1:
                drawShadowedText(g, Language.loadedStrings[66] + " " + timeResultText, width / 2, 23, Graphics.BOTTOM|Graphics.HCENTER, 0, 0xffff00, 4);
                break;

            case 2:
                // Mode 2: a clean run shows its time; with misses it shows the miss count with the
                // singular or plural string, then the time with one second added per miss.
                if(resultCount == 0){
                    drawShadowedText(g, Language.loadedStrings[66] + " " + ((int) resultSeconds) + "." + ((int) resultMillis) + Language.loadedStrings[60], width / 2, 20, Graphics.TOP|Graphics.HCENTER, 0, 0xffff00, 4);
                    break;
                }
                if(resultCount == 1){
                    drawShadowedText(g, resultCount + " " + Language.loadedStrings[71], width / 2, 20, Graphics.TOP|Graphics.HCENTER, 0, 0xffff00, 4);
                } else {
                    drawShadowedText(g, resultCount + " " + Language.loadedStrings[72], width / 2, 20, Graphics.TOP|Graphics.HCENTER, 0, 0xffff00, 4);
                }
                drawShadowedText(g, (Language.loadedStrings[66] + " " + (((int) resultSeconds) + resultCount) + "." + ((int) resultMillis) + Language.loadedStrings[60]), width / 2, 40, Graphics.TOP|Graphics.HCENTER, 0, 0xffff00, 4);
                break;
            default:
                break;
            }
            drawSideLabel(g, Language.loadedStrings[73], 1, 0, 0xffffff);
            return;
        }
        case 10:
        {
            drawGameBackground(g);

            g.setColor(0xD27777);
            g.fillRect(0, 1, width, 12);
            g.setColor(0x6D2323);
            g.fillRect(0, 2, width, 10);

            // Level-complete screen, used in mode 0: score and the offer to go on to level + 1.
            drawTextWithFont(g, Language.loadedStrings[75], Language.menuX[0], 3, Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);

            switch(mode)
            {
            case 0:
                drawShadowedText(g, Language.loadedStrings[65] + " " + score, width / 2, 16, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff, 0);
                drawShadowedText(g, Language.loadedStrings[77], width / 2, 30, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff, 0);
                drawShadowedText(g, Language.loadedStrings[70] + " " + (level + 1) + "?", width / 2, 43, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff, 0);
                break;
            default:
                break;
            }
            drawSideLabel(g, Language.loadedStrings[1], 1, 0, 0xffffff);
            drawSideLabel(g, Language.loadedStrings[91], 2, 0, 0xffffff);
            return;
        }
        case 11:
        {
            drawGameBackground(g);

            g.setColor(0xffffff);
            g.fillRect(1, 1, width - 2, 52);
            g.setColor(0);
            g.fillRect(2, 2, width - 4, 50);

            // Name entry: the 12 characters are drawn in monoFont (style 2), so monoFont's
            // substringWidth gives the cursor's pixel offset.
            drawShadowedText(g, Language.loadedStrings[78], width / 2, 5, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff, 1);

            String text = "";
            for(int i = 0; i < nameLength; i++)
            {
                text += String.valueOf(nameChars[i]);
            }
            drawShadowedText(g, text, 5, 35, Graphics.BOTTOM|Graphics.LEFT, 0, 0xffffff, 2);
            // Width of the characters before the cursor: with the cursor at 3 it is the width of
            // the first three.
            int charPos = monoFont.substringWidth(text, 0, cursorPos);

            // underline the character under the cursor
            drawLineColor(g, 5 + charPos, 37, 5 + charPos + (monoFont.charWidth(nameChars[cursorPos]) - 3), 37, 0xffffff);

            drawSideLabel(g, Language.loadedStrings[79], 1, 0, 0xffffff);
            drawSideLabel(g, Language.loadedStrings[80], 2, 0, 0xffffff);
            return;
        }
        case 12:
        {
            drawGameBackground(g);

            drawTextWithFont(g, Language.loadedStrings[36], Language.menuX[0], Language.menuY[0], Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);
            g.setColor(0xffffff);
            g.fillRect(1, 1, width - 2, 52);
            g.setColor(0);
            g.fillRect(2, 2, width - 4, 50);

            // Clips to the black box so that scrolled lines do not spill over the frame and
            // labels; the full clip is restored afterwards.
            g.setClip(2, 2, width - 4, 50);
            // Help lines from index 1, 12 px apart, shifted up by scrollOffset; helpLines[0] is
            // not drawn.
            for(int i = 0; i < Language.helpLineCount - 1; i++){
                drawTextWithFont(g, Language.helpLines[i + 1], width / 2, 3 + (i * 12) + scrollOffset, Graphics.TOP|Graphics.HCENTER, 0xffffff, 3);
            }
            g.setClip(0, 0, width, height);

            // The left label shows only on first run, when Select here leads on to the
            // instructions.
            if(firstRun){
                drawSideLabel(g, Language.loadedStrings[1], 1, 0, 0xffffff);
            }
            drawSideLabel(g, Language.loadedStrings[62], 2, 0, 0xffffff);
            g.drawImage(arrowsImage, width / 2, this.height-2, Graphics.BOTTOM|Graphics.HCENTER);
            return;
        }
        case 13:
        {
            // The exit prompt and the back-to-menu prompt (15) share this screen.
            drawPauseScreen(g);
            return;
        }
        case 14:
        {
            drawGameBackground(g);
            g.setColor(0xffffff);
            g.fillRect(1, 1, width - 2, 52);
            g.setColor(0);
            g.fillRect(2, 2, width - 4, 50);
            drawTextWithFont(g, Language.loadedStrings[81], Language.menuX[0], 16, Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);
            drawShadowedText(g, "" + countdownSeconds, width / 2, 32, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff, 0);
            drawSideLabel(g, Language.loadedStrings[82], 1, 0, 0xffffff);
            drawSideLabel(g, Language.loadedStrings[83], 2, 0, 0xffffff);
            break;
        }
        case 15:
        {
            drawPauseScreen(g);
            return;
        }
        case 16:
        {
            // Closing screen reuses introScreen; SplashCanvas.showCopyright was set before
            // entering this state.
            introScreen.paint(g);
            return;
        }
        case 39:
        {
            drawBackdrop(g);
            return;
        }
        case 100:
        {
            drawTiledBackground(g, tileImage, tileOffsetX, tileOffsetY, tileStripPhase);
            drawMenu(g, modeIndex, Language.menuAltLabels);
            return;
        }
        case 1000:
        {
            drawTiledBackground(g, tileImage, tileOffsetX, tileOffsetY, tileStripPhase);
            drawMenu(g, optionIndex, Language.menuHints);
            return;
        }
        case 5000:
        {
            g.drawImage(splashImage, 0, 0, Graphics.TOP|Graphics.LEFT);
            return;
        }
        case 6000:
        {
            introScreen.paint(g);
            return;
        }
        default:
            break;
        }
    }

    final void drawGameBackground(Graphics g)
    {
        drawTiledBackground(g, tileImage, tileOffsetX, tileOffsetY, tileStripPhase);
    }

    /**
     * Shared screen for the exit prompt (13) and the back-to-menu prompt (15): header band,
     * message and both soft labels.
     */
    final void drawPauseScreen(Graphics g)
    {
        drawGameBackground(g);

        g.setColor(0xD27777);
        g.fillRect(0, 1, width, 12);
        g.setColor(0x6D2323);
        g.fillRect(0, 2, width, 10);

        drawTextWithFont(g, Language.loadedStrings[84], Language.menuX[0], 3, Language.menuAnchor[0], 0xffffff, Language.menuStyle[0]);

        drawShadowedText(g, Language.loadedStrings[85], width / 2, 24, Graphics.TOP|Graphics.HCENTER, 0, 0xffffff, 0);

        drawSideLabel(g, Language.loadedStrings[82], 1, 0, 0xffffff);
        drawSideLabel(g, Language.loadedStrings[83], 2, 0, 0xffffff);
    }

    /**
     * Idle steps. The first call only starts the timer. Each timeout resets lastInputTime, so the
     * next step waits a full idleTimeout again: at 10,000 ms the main menu goes to credits after
     * 10 s, then through the three score tables, then back to the menu 10 s after the third.
     */
    final void updateIdleTimer()
    {
        if(!timerStarted){
            timerStarted = true;
            lastInputTime = System.currentTimeMillis();
            return;
        }

        if (System.currentTimeMillis() - lastInputTime > idleTimeout) {
            lastInputTime = System.currentTimeMillis();
            switch(state) {

            // The main menu starts the attract cycle.
            case 1:
                state = 2;
                transitionActive = true;
                return;
            case 2:
                // Only while the cycle runs; credits opened from options stay on screen.
                if(transitionActive) {
                    state = 3;
                    mode = 0;
                    return;
                }
                break;
            case 3:
                if(transitionActive) {
                    // Next table; after mode 2 the cycle returns to the menu.
                    mode++;
                    if(mode == 3)
                    {
                        mode = 0;
                        state = 1;
                        transitionActive = false;
                        return;
                    }
                }
                break;
            case 4:
                return;
            case 16:
                // On the closing screen, where key presses do not refresh the timer, this quits
                // 2,500 ms after entry.
                midlet.quit();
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

    final void resetStartTime()
    {
        startTime = System.currentTimeMillis();
    }

    /**
     * Prints the session length since startTime as h:m:s without zero padding: 3,725,000 ms is
     * 3,725 s, 62 min and 1 h, printed as 1:2:5.
     */
    final void printElapsedTime()
    {
        elapsedMillis = System.currentTimeMillis() - startTime;
        elapsedSeconds = elapsedMillis / 1000;
        elapsedMinutes = elapsedSeconds / 60;
        elapsedHours = elapsedMinutes / 60;
        elapsedSeconds -= elapsedMinutes * 60;
        elapsedMinutes -= elapsedHours * 60;

        System.out.println("" + elapsedHours + ":" + elapsedMinutes + ":" + elapsedSeconds);
    }

    /**
     * Raises trapSlots traps at once for mode 2, starting from the positions chosen in
     * startSpeedRound. Repeated positions are resolved by probing forward to the next trap that
     * accepts. trapSlots must not exceed the number of traps able to pop, or the probe never ends.
     */
    final void scheduleRandomTraps()
    {
        int l;
        for(int i = 0; i < trapSlots; i++)
        {
            l = trapOrder[i];
            // if the trap is busy, try the next one, wrapping to the first
            while(!traps[l].popUp(false))
            {
                if(l < 8)
                {
                    l++;
                }
                else
                {
                    l = 0;
                }
            }
            // The trap for slot i gets moleType i, so the five raised traps get types 0 to 4.
            traps[l].moleType = i;
        }

        // The run clock starts at the raise, not at the end of the countdown.
        phaseStart = System.currentTimeMillis();
    }

    /**
     * Raises one trap once the spawn interval has passed. The first call after spawnTimerRunning
     * was cleared (start of play, pause, level end) only restarts the interval, so a resume does
     * not raise at once. The target is random, probing forward with wrap-around until a trap
     * accepts; at least one trap has to be able to accept.
     */
    final void spawnTrap(boolean specialTrap)
    {
        if(!spawnTimerRunning)
        {
            lastSpawnTime = System.currentTimeMillis();
            spawnTimerRunning = true;
            return;
        }
        spawnElapsed = System.currentTimeMillis() - lastSpawnTime;

        // Integer division: rate 30 gives 2,000 ms, 31 gives 1,935 and 40 gives 1,500.
        if(spawnElapsed > (60 * 1000) / spawnRate)
        {
            int l = Assets.randomInRange(0, 8);

            while(!traps[l].popUp(specialTrap))
            {
                if (l < 8)
                {
                    l++;
                }
                else
                {
                    l = 0;
                }
            }
            // Marks the trap that accepted the special raise, which may not be the random pick.
            if(specialTrap) {
                traps[l].flagged = true;
            }

            spawnCount++;
            lastSpawnTime = System.currentTimeMillis();
        }
    }

    /**
     * Green-to-red ramp: red rises 10 per level up to level 25 while green stays 255, then green
     * falls 10 per level. Level 10 gives (105, 255, 0), level 30 gives (255, 205, 0), and from 51
     * up green is clamped at 0. Blue stays 0. The colour is read back with getColor into barColor
     * for the fill that follows.
     */
    final void updateBarColor(Graphics g, int barLevel)
    {
        int r = 0;
        int v = 0;
        int b = 0;

        if(barLevel > 25)
        {
            r = 255;
        }
        else
        {
            r = (barLevel) * 10 + 5;
        }
        if(barLevel <= 25)
        {
            v = 255;
        }
        else
        {
            v = (50 - barLevel) * 10 + 5;
        }

        if(r < 0)
        {
            r = 0;
        }
        if(v < 0)
        {
            v = 0;
        }

        g.setColor(r, v, b);
        barColor = g.getColor();
    }

    /**
     * Restarts the instruction reveal from empty; called around entering or leaving the
     * instruction screen.
     */
    final void resetCharReveal()
    {
        line1Revealed = 0;
        line2Revealed = 0;
        line3Revealed = 0;
        line4Revealed = 0;
    }

    /**
     * While an arrow is held, the help text moves 10 px per frame, between 0 and -(helpLineCount ×
     * 10). The down arrow sets scrollUpHeld and the up arrow sets scrollDownHeld.
     */
    final void updateScroll()
    {
        if(scrollDownHeld && scrollOffset < 0) {
            scrollOffset += 10;
        }
        if(scrollUpHeld && scrollOffset > -(Language.helpLineCount * 10)){
            scrollOffset -= 10;
        }
    }

    /**
     * Input dispatch: the key code picks a group and the state picks the action within it.
     * Negative codes are the directional and soft keys; 48 to 57 are the digit keys 0 to 9.
     */
    public final void keyPressed(int keyCode)
    {
        // The closing screen does not count input for idle timing, so its quit countdown still
        // runs out.
        if (state != 16) {
            lastInputTime = System.currentTimeMillis();
        }

        // The music restart after showNotify waits for the first key press at least 3 s later.
        if(resumeTimerPending && System.currentTimeMillis() > resumeTime + 3000L) {
            if(soundOn){
                assets.playMusic();
            }
            resumeTimerPending = false;
        }

        // Any key during the attract cycle returns to the main menu and is used up.
        if(transitionActive) {
            transitionActive = false;
            state = 1;
            return;
        }
        switch (keyCode)
        {
        // Key -7 goes back: to a menu, to the pause screen, or into a confirm screen.
        case -7:
            switch(state)
            {
            // Main menu to the exit prompt.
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
                // Pauses play as hideNotify does, but not while the countdown or a result message
                // shows.
                switch(mode)
                {
                case 0:
                    if (!messageVisible) {
                        state = 8;
                        spawnTimerRunning = false;
                        pauseStart = System.currentTimeMillis();
                    }
                    return;
                case 1:
                    if (!messageVisible) {
                        pausedSeconds = (System.currentTimeMillis() - roundStart) / 1000L;
                        state = 8;
                        spawnTimerRunning = false;
                        pauseStart = System.currentTimeMillis();
                    }
                    return;
                case 2:
                    if (!messageVisible) {
                        state = 8;
                    }
                    return;
                default:
                    return;
                }
            // From the pause screen, asks before leaving: Select on the prompt goes to the menu
            // (resumeState 1) and back returns here (menuState 8).
            case 8:
                state = 15;
                resumeState = 1;
                menuState = 8;
                break;
            case 9:
                state = 1;
                break;
            // Same prompt from the level-complete screen, with back returning to it.
            case 10:
                state = 15;
                resumeState = 1;
                menuState = 10;
                break;
            // Blanks the character at the cursor and steps back one place; lastTapKey 10 makes the
            // next digit edit in place rather than move on.
            case 11:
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
                state = menuState;
                break;
            // Nothing has been loaded yet on the language screen and the stores do not exist, so
            // scoresSaved is set here to skip saveRecords on the closing screen.
            case 39:
                scoresSaved = true;
                SplashCanvas.showCopyright = true;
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

        // -6 and -5 both select.
        case -6:
        case -5:
            switch(state)
            {
            case 1:
                // Menu items: 0 mode choice, 1 options, 2 help; help opened from here clears
                // firstRun.
                if (selectedItem == 0) {
                    state = 100;
                    break;
                }
                if (selectedItem == 1) {
                    state = 1000;
                    break;
                }
                firstRun = false;
                state = 12;
                scrollOffset = 0;
                break;
            case 3:
                // After a finished round Select replays: counters cleared, back to the
                // instructions for the same mode. While only browsing, it opens the confirm prompt
                // with both targets set to the tables.
                if (showingResults) {
                    showingResults = false;
                    resetRound();
                    state = 6;
                    break;
                }
                state = 15;
                resumeState = 3;
                menuState = 3;
                break;
            // Play starts behind the 4-second countdown. spawnRate 30 means one trap every 2,000
            // ms. For mode 2, the 1,500 ms pop duration is replaced with 30,000 ms by
            // startSpeedRound when the countdown ends.
            case 6:
                state = 7;
                level = 1;
                spawnRate = 30;
                for(int i = 0; i < 9; i++)
                {
                    traps[i].popDuration = 1500L;
                }
                resetCharReveal();
                score = 0;
                timedRoundStart = System.currentTimeMillis();
                countdownActive = true;
                break;
            case 8:
                switch(mode)
                {
                case 0:
                    // Resume: each raised trap's popStartTime moves forward by the pause length. A
                    // trap raised at 1,000 ms, paused at 1,800 ms and resumed at 5,800 ms gets
                    // 5,000, so on resume it still has only 800 ms gone.
                    state = 7;
                    for (int i = 0; i < 9; i++)
                    {
                        if(traps[i].active)
                            traps[i].popStartTime = traps[i].popStartTime + (System.currentTimeMillis() - pauseStart);
                    }
                    break;
                case 1:
                    // Mode 1 shifts its round clock the same way, so paused time does not count.
                    roundStart += System.currentTimeMillis() - pauseStart;
                    for (int i = 0; i < 9; i++)
                    {
                        if(traps[i].active)
                            traps[i].popStartTime = traps[i].popStartTime + (System.currentTimeMillis() - pauseStart);
                    }
                    state = 7;
                    break;
                case 2:
                    // Mode 2 cannot resume; it restarts from the instructions with a fresh
                    // countdown.
                    resetCharReveal();
                    score = 0;
                    timedRoundStart = System.currentTimeMillis();
                    countdownActive = true;
                    resetRound();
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
                switch(mode)
                {
                case 0:
                    // Each level adds 10 raises a minute.
                    spawnRate += 10;
                    startNextLevel(spawnRate);
                    timedRoundStart = System.currentTimeMillis();
                    countdownActive = true;
                    state = 7;
                    break;
                default:
                    break;
                }
                break;
            case 11:
            {
                // Builds the name from all 12 characters, trailing spaces included, and inserts it
                // into the current mode's table; the row replaced is the one the qualifies check
                // chose.
                String s = "";
                for(int i = 0; i < nameLength; i++)
                {
                    s += String.valueOf(nameChars[i]);
                }

                switch(mode) {
                case 0:
                    insertScoreRecord(s, score, level);
                    break;

                case 1:
                    insertEnduroRecord(s, (int) roundElapsedMins, (int) roundElapsedSecs);
                    break;

                case 2:
                    insertSpeedRecord(s, ((int) resultSeconds) + resultCount, (int) resultMillis);
                    break;
                default:
                    break;
                }

                // A pending bonus offer comes before the tables.
                if(bonusAvailable)
                {
                    bonusAvailable = false;
                    state = 14;
                    break;
                }
                state = 3;
                break;
            }
            case 12:
                // Select leads on to the instructions only on first run.
                if (firstRun) {
                    firstRun = false;
                    state = 6;
                }
                break;
            case 13:
                exitConfirmed = true;
                break;
            case 14:
                // Bonus accepted: mode 0 goes on at the same level and rate, with traps, sums,
                // combo and score cleared and a new special-trap target, behind a fresh countdown.
                hitTotal = 0;
                missTotal = 0;
                for(int i = 0; i < 9; i++)
                {
                    traps[i].reset();
                }
                comboCount = 0;
                spawnCount = 0;
                bonusAvailable = false;
                randomTarget = Assets.randomInRange(10, 40);
                score = 0;
                state = 7;
                timedRoundStart = System.currentTimeMillis();
                countdownActive = true;
                break;
            case 15:
                // Confirmed: going to the menu clears the round, and going to the tables calls
                // language.restoreDefaults.
                state = resumeState;
                if (resumeState == 1) {
                    resetRound();
                    break;
                }
                if (resumeState == 3) {
                    language.restoreDefaults();
                }
                break;
            case 39:
                // Language chosen: start loading.
                state = 0;
                break;
            case 100:
                // Mode choice. Modes 0 and 1 set rate 30 and 1,500 ms pops; mode 2 gets its
                // durations from startSpeedRound. On first run the help screen comes before the
                // instructions.
                switch(modeIndex)
                {
                case 0:
                    mode = 0;
                    spawnRate = 30;
                    for(int i = 0; i < 9; i++)
                    {
                        traps[i].popDuration = 1500L;
                    }
                    resetCharReveal();
                    if(firstRun) {
                        state = 12;
                        scrollOffset = 0;
                        break;
                    }
                    state = 6;
                    break;
                case 1:
                    mode = 1;
                    spawnRate = 30;
                    for(int i = 0; i < 9; i++)
                    {
                        traps[i].popDuration = 1500L;
                    }
                    resetCharReveal();
                    if(firstRun) {
                        state = 12;
                        scrollOffset = 0;
                        break;
                    }
                    state = 6;
                    break;
                case 2:
                    mode = 2;
                    resetCharReveal();
                    if(firstRun) {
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
                // Options: 0 toggles sound, the music and its menu label; 1 opens the score tables
                // for browsing from mode 0; 2 opens the credits outside the attract cycle.
                if (optionIndex == 0) {
                    soundOn = !soundOn;
                    if (soundOn) {
                        assets.playMusic();
                        Language.menuHints[2] = Language.loadedStrings[9];
                        break;
                    }
                    assets.stopMusic();
                    Language.menuHints[2] = Language.loadedStrings[86];
                    break;
                }
                if (optionIndex == 1) {
                    mode = 0;
                    state = 3;
                    break;
                }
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
            switch(state)
            {
            case 11:
                // Moves the cursor right, at most to the last of the 12 places.
                if (cursorPos < nameLength - 1) {
                    cursorPos++;
                    lastTapKey = 10;
                }
                break;
            default:
                break;
            }
            return;

        case -3:
            switch(state)
            {
            case 11:
                if (cursorPos > 0) {
                    cursorPos--;
                    lastTapKey = 10;
                }
                break;
            default:
                break;
            }
            return;

        case -2:
            switch(state)
            {
            case 1:
                if (selectedItem < 2) {
                    selectedItem++;
                }
                break;
            case 3:
                if (!transitionActive) {
                    mode--;
                    if (mode == -1) {
                        mode = 2;
                    }
                }
                break;
            // Down in name entry moves the target row down one and loads that row's name into the
            // edit buffer, for modes 0 and 1.
            case 11:
                if (selectedRank < 4) {
                    selectedRank++;
                    switch(mode)
                    {
                    case 0:
                        nameChars = Language.rowLabels[selectedRank + 2].toCharArray();
                        break;
                    case 1:
                        nameChars = Language.rowNames[selectedRank + 2].toCharArray();
                        break;
                    default:
                        break;
                    }
                }
                break;
            case 12:
                scrollUpHeld = true;
                break;
            case 39:
                // The language choice cycles over the five flags, wrapping at either end.
                if (flagIndex < 4) {
                    flagIndex++;
                    break;
                }
                flagIndex = 0;
                break;
            case 100:
                if (modeIndex < 2) {
                    modeIndex++;
                }
                break;
            case 1000:
                if (optionIndex < 2) {
                    optionIndex++;
                }
                break;
            default:
                break;
            }
            return;

        case -1:
            switch(state)
            {
            case 1:
                if (selectedItem > 0) {
                    selectedItem--;
                }
                break;
            case 3:
                if (!transitionActive) {
                    mode++;
                    if (mode == 3) {
                        mode = 0;
                    }
                }
                break;
            case 11:
                if (selectedRank > 0) {
                    selectedRank--;
                    switch(mode)
                    {
                    case 0:
                        nameChars = Language.rowLabels[selectedRank + 2].toCharArray();
                        break;
                    case 1:
                        nameChars = Language.rowNames[selectedRank + 2].toCharArray();
                        break;
                    default:
                        break;
                    }
                }
                break;
            case 12:
                scrollDownHeld = true;
                break;
            case 39:
                if (flagIndex > 0) {
                    flagIndex--;
                    break;
                }
                flagIndex = 4;
                break;
            case 100:
                if (modeIndex > 0) {
                    modeIndex--;
                }
                break;
            case 1000:
                if (optionIndex > 0) {
                    optionIndex--;
                }
                break;
            default:
                break;
            }
            return;

        // Digit 0 is kept out of play, where handleDigitKey would index traps[-1].
        case 48:
            if (state != 7) {
                handleDigitKey(0);
            }
            break;
        case 49:
            handleDigitKey(1);
            return;
        case 50:
            handleDigitKey(2);
            return;
        case 51:
            handleDigitKey(3);
            return;
        case 52:
            handleDigitKey(4);
            return;
        case 53:
            // Outside play and name entry, 5 acts as Select.
            if (state != 7 && state != 11) {
                keyPressed(-6);
                return;
            }
            handleDigitKey(5);
            return;
        case 54:
            handleDigitKey(6);
            return;
        case 55:
            handleDigitKey(7);
            return;
        case 56:
            handleDigitKey(8);
            return;
        case 57:
            handleDigitKey(9);
            return;
        default:
            break;
        }
    }

    /**
     * Handles a digit in play or name entry; other states ignore it.
     */
    final void handleDigitKey(int key)
    {
        switch(state)
        {
        case 7:
            // In play, key k strikes traps[k - 1]. Strikes are ignored while a result message is
            // timing out.
            if (!confirmPending && mode != 3) {
                if (traps[key - 1].tryHit()) {
                    comboCount++;
                    switch(mode)
                    {
                    case 0:
                        // Mode 0 scoring: level points per hit, plus comboCount - 4 from the fifth
                        // hit in a row on. At level 2 the seventh hit in a row scores 2 + 3 = 5.
                        score += level;
                        if (comboCount >= 5) {
                            score += comboCount - 4;
                        }
                        break;
                    default:
                        break;
                    }
                    return;
                }
                // A press that tryHit rejects breaks the combo.
                comboCount = 0;
                return;
            }
            break;
        // Multi-tap: a different nonzero key moves to the next place while a tap is still counted.
        // After a timeout lastTapKey is 11, so even the same key moves on; after a cursor move or
        // an erase it is 10, so the key edits in place.
        case 11:
            // a different digit key moves on to the next character
            if (cursorPos < nameLength - 1 && key != lastTapKey && lastTapKey != 10 && key != 0) {
                cursorPos++;
            }
            switch(key)
            {
            // 0 only advances the cursor.
            case 0:
                if (cursorPos < nameLength - 1) {
                    cursorPos++;
                }
                break;
            case 1:
                // Each key cycles lower-case letters, its digit, upper-case letters, then space,
                // and any other character starts the cycle: key 2 goes a, b, c, 2, A, B, C, space,
                // a. Key 1 cycles . , - ? ! @ : and space.
                switch(nameChars[cursorPos])
                {
                case '!': nameChars[cursorPos] = '@'; break;
                case ',': nameChars[cursorPos] = '-'; break;
                case '-': nameChars[cursorPos] = '?'; break;
                case '.': nameChars[cursorPos] = ','; break;
                case ':': nameChars[cursorPos] = ' '; break;
                case '?': nameChars[cursorPos] = '!'; break;
                case '@': nameChars[cursorPos] = ':'; break;
                default: nameChars[cursorPos] = '.'; break;
                }
                break;
            case 2:
                switch(nameChars[cursorPos])
                {
                case '2': nameChars[cursorPos] = 'A'; break;
                case 'A': nameChars[cursorPos] = 'B'; break;
                case 'B': nameChars[cursorPos] = 'C'; break;
                case 'C': nameChars[cursorPos] = ' '; break;
                case 'a': nameChars[cursorPos] = 'b'; break;
                case 'b': nameChars[cursorPos] = 'c'; break;
                case 'c': nameChars[cursorPos] = '2'; break;
                default: nameChars[cursorPos] = 'a'; break;
                }
                break;
            case 3:
                switch(nameChars[cursorPos])
                {
                case '3': nameChars[cursorPos] = 'D'; break;
                case 'D': nameChars[cursorPos] = 'E'; break;
                case 'E': nameChars[cursorPos] = 'F'; break;
                case 'F': nameChars[cursorPos] = ' '; break;
                case 'd': nameChars[cursorPos] = 'e'; break;
                case 'e': nameChars[cursorPos] = 'f'; break;
                case 'f': nameChars[cursorPos] = '3'; break;
                default: nameChars[cursorPos] = 'd'; break;
                }
                break;
            case 4:
                switch(nameChars[cursorPos])
                {
                case '4': nameChars[cursorPos] = 'G'; break;
                case 'G': nameChars[cursorPos] = 'H'; break;
                case 'H': nameChars[cursorPos] = 'I'; break;
                case 'I': nameChars[cursorPos] = ' '; break;
                case 'g': nameChars[cursorPos] = 'h'; break;
                case 'h': nameChars[cursorPos] = 'i'; break;
                case 'i': nameChars[cursorPos] = '4'; break;
                default: nameChars[cursorPos] = 'g'; break;
                }
                break;
            case 5:
                switch(nameChars[cursorPos])
                {
                case '5': nameChars[cursorPos] = 'J'; break;
                case 'J': nameChars[cursorPos] = 'K'; break;
                case 'K': nameChars[cursorPos] = 'L'; break;
                case 'L': nameChars[cursorPos] = ' '; break;
                case 'j': nameChars[cursorPos] = 'k'; break;
                case 'k': nameChars[cursorPos] = 'l'; break;
                case 'l': nameChars[cursorPos] = '5'; break;
                default: nameChars[cursorPos] = 'j'; break;
                }
                break;
            case 6:
                switch(nameChars[cursorPos])
                {
                case '6': nameChars[cursorPos] = 'M'; break;
                case 'M': nameChars[cursorPos] = 'N'; break;
                case 'N': nameChars[cursorPos] = 'O'; break;
                case 'O': nameChars[cursorPos] = ' '; break;
                case 'm': nameChars[cursorPos] = 'n'; break;
                case 'n': nameChars[cursorPos] = 'o'; break;
                case 'o': nameChars[cursorPos] = '6'; break;
                default: nameChars[cursorPos] = 'm'; break;
                }
                break;
            // Keys 7 and 9 cycle four letters each.
            case 7:
                switch(nameChars[cursorPos])
                {
                case '7': nameChars[cursorPos] = 'P'; break;
                case 'P': nameChars[cursorPos] = 'Q'; break;
                case 'Q': nameChars[cursorPos] = 'R'; break;
                case 'R': nameChars[cursorPos] = 'S'; break;
                case 'S': nameChars[cursorPos] = ' '; break;
                case 'p': nameChars[cursorPos] = 'q'; break;
                case 'q': nameChars[cursorPos] = 'r'; break;
                case 'r': nameChars[cursorPos] = 's'; break;
                case 's': nameChars[cursorPos] = '7'; break;
                default: nameChars[cursorPos] = 'p'; break;
                }
                break;
            case 8:
                switch(nameChars[cursorPos])
                {
                case '8': nameChars[cursorPos] = 'T'; break;
                case 'T': nameChars[cursorPos] = 'U'; break;
                case 'U': nameChars[cursorPos] = 'V'; break;
                case 'V': nameChars[cursorPos] = ' '; break;
                case 't': nameChars[cursorPos] = 'u'; break;
                case 'u': nameChars[cursorPos] = 'v'; break;
                case 'v': nameChars[cursorPos] = '8'; break;
                default: nameChars[cursorPos] = 't'; break;
                }
                break;
            case 9:
                switch(nameChars[cursorPos])
                {
                case '9': nameChars[cursorPos] = 'W'; break;
                case 'W': nameChars[cursorPos] = 'X'; break;
                case 'X': nameChars[cursorPos] = 'Y'; break;
                case 'Y': nameChars[cursorPos] = 'Z'; break;
                case 'Z': nameChars[cursorPos] = ' '; break;
                case 'w': nameChars[cursorPos] = 'x'; break;
                case 'x': nameChars[cursorPos] = 'y'; break;
                case 'y': nameChars[cursorPos] = 'z'; break;
                case 'z': nameChars[cursorPos] = '9'; break;
                default: nameChars[cursorPos] = 'w'; break;
                }
                break;
            default:
                break;
            }
            // Records the key and opens the 1,500 ms tap window.
            lastTapKey = key;
            multiTapPending = true;
            keyTime = System.currentTimeMillis();
            break;
        default:
            break;
        }
    }

    /**
     * Ends a multi-tap after 1,500 ms without a digit by setting lastTapKey to 11, which makes the
     * next digit move to a new place.
     */
    final void updateMultiTap()
    {
        if (multiTapPending && System.currentTimeMillis() - keyTime > 1500L) {
            multiTapPending = false;
            lastTapKey = 11;
        }
    }

    /**
     * Releasing an arrow on the help screen stops scrolling; releases during play are ignored.
     */
    public final void keyReleased(int keyCode)
    {
        if(state == 7) {
            return;
        }

        if (state == 12) {
            if (keyCode == -2) {
                scrollUpHeld = false;
            }
            if (keyCode == -1) {
                scrollDownHeld = false;
            }
        }
    }

    /**
     * Reads the clock; the result is not kept and nothing else changes.
     */
    final void sampleClock()
    {
        System.currentTimeMillis();
    }

    /**
     * Draws a three-item menu: dark 15 px bars at y 2, 19 and 36, labels from index 2 in grey,
     * then the selected bar framed in highlightColor with its label redrawn in white. The frame
     * colour changes on every call, so it flashes over three frames, about 90 ms per colour.
     */
    final void drawMenu(Graphics g, int selectedIndex, String[] labels)
    {
        g.setColor(0x4c4c4c);
        g.fillRect(2, 2, width - 4, 15);
        g.fillRect(2, 19, width - 4, 15);
        g.fillRect(2, 36, width - 4, 15);

        for (int i = 2; i < Language.languageCount; i++) {
            drawTextWithFont(g, labels[i], Language.menuX[i], Language.menuY[i], Language.menuAnchor[i], 0x6c6c6c, Language.menuStyle[i]);
        }

        switch(selectedIndex)
        {
        case 0:
            g.setColor(highlightColor);
            g.fillRect(0, 0, width, 18);
            g.setColor(0);
            g.fillRect(2, 2, width - 4, 15);
            if(state == 100) {
            }
            break;

        case 1:
            g.setColor(highlightColor);
            g.fillRect(0, 17, width, 18);
            g.setColor(0);
            g.fillRect(2, 19, width - 4, 15);
            if(state == 100) {
            }
            break;

        case 2:
            g.setColor(highlightColor);
            g.fillRect(0, 34, width, 18);
            g.setColor(0);
            g.fillRect(2, 36, width - 4, 15);
            break;
        default:
            break;
        }
        // cycle the highlight colour every frame
        if(highlightColor == 0) {
            highlightColor = 0x888888;
        } else if(highlightColor == 0x888888) {
            highlightColor = 0xffffff;
        } else {
            highlightColor = 0;
        }
        drawTextWithFont(g, labels[2 + selectedIndex], Language.menuX[2 + selectedIndex], Language.menuY[2 + selectedIndex], Language.menuAnchor[2 + selectedIndex], 0xffffff, Language.menuStyle[2 + selectedIndex]);
        drawSideLabel(g, Language.loadedStrings[87], 1, 0, 0xffffff);
        // The main menu gets its own right label; the mode and options menus share the one used on
        // other screens.
        if(state == 1) {
            drawSideLabel(g, Language.loadedStrings[68], 2, 0, 0xffffff);
            return;
        }
        drawSideLabel(g, Language.loadedStrings[62], 2, 0, 0xffffff);
    }

    /**
     * fontSize picks the font: 0 medium bold, 1 medium, 2 small monospace, 3 small, 4 small bold,
     * 5 medium monospace bold. Any other value keeps the font set last.
     */
    final void drawTextWithFont(Graphics g, String text, int x, int y, int anchor, int colour, int fontSize)
    {
        g.setColor(colour);
        switch(fontSize)
        {
        case 0:
            g.setFont(mediumBoldFont);
            break;
        case 1:
            g.setFont(mediumFont);
            break;
        case 2:
            g.setFont(monoFont);
            break;
        case 3:
            g.setFont(smallFont);
            break;
        case 4:
            g.setFont(smallBoldFont);
            break;
        case 5:
            g.setFont(monoBoldFont);
            break;
        default:
            break;
        }
        g.drawString(text, x, y, anchor);
    }

    /**
     * Outlines text: four copies in colour offset one pixel diagonally, then the text in colour2
     * on top.
     */
    final void drawShadowedText(Graphics g, String s, int x, int y, int anchor, int colour, int colour2, int fontSize)
    {
        drawTextWithFont(g, s, x  -  1, y  -  1, anchor, colour, fontSize);
        drawTextWithFont(g, s, x  -  1, y  +  1, anchor, colour, fontSize);
        drawTextWithFont(g, s, x  +  1, y  -  1, anchor, colour, fontSize);
        drawTextWithFont(g, s, x  +  1, y  +  1, anchor, colour, fontSize);
        drawTextWithFont(g, s, x, y, anchor, colour2, fontSize);
    }

    final void fillRectColor(Graphics g, int x, int y, int width, int height, int colour)
    {
        g.setColor(colour);
        g.fillRect(x, y, width, height);
    }

    final void drawLineColor(Graphics g, int x0, int y0, int x1, int y1, int colour)
    {
        g.setColor(colour);
        g.drawLine(x0, y0, x1, y1);
    }

    /**
     * Soft-key label box: side 1 draws a 43 px box at the bottom left with text centred at x 20;
     * any other side draws it at the bottom right, centred at width - 20. A line in colour frames
     * the box's inner edge and top.
     */
    final void drawSideLabel(Graphics g, String text, int side, int pad, int colour)
    {
        if(side == 1)
        {
            g.setColor(colour);
            g.drawLine(0, height-11, 43, height-11);
            g.drawLine(43, height-10, 43, height);
            g.setColor(0);
            g.fillRect(0, height-10, 43, 15);
            g.setColor(colour);
            drawTextWithFont(g, text, 20, height-1, Graphics.BOTTOM|Graphics.HCENTER, colour, 4);
            return;
        }
        g.setColor(colour);
        g.drawLine(width, height-11, width-43, height-11);
        g.drawLine(width-43, height-11, width-43, height);
        g.setColor(0);
        g.fillRect(width - 42, height - 10, 43, 10);
        g.setColor(colour);
        drawTextWithFont(g, text, width-20, height-1, Graphics.BOTTOM|Graphics.HCENTER, colour, 4);
    }

    /**
     * Covers the screen with the tile in an 8 × 10 grid of 64 px steps starting at -64 and shifted
     * by the offsets, then moves tileOffsetX and tileOffsetY on by 1 so the next frame scrolls
     * diagonally. Wrapping at 64, the grid step, keeps the scroll seamless. Callers pass the same
     * fields this method advances. Anchor 20 is TOP | LEFT.
     */
    final void drawTiledBackground(Graphics g, Image img, int xOffset, int yOffset, int mapOffset)
    {
        int imgOffsetX = -64;
        int imgOffsetY = -64;

        for(int y = 0; y < 10; y++)
        {
            for(int x = 0; x < 8; x++)
            {
                g.drawImage(img, imgOffsetX  +  xOffset, imgOffsetY  +  yOffset, 20);
                imgOffsetX += 64;
            }
            imgOffsetX = -64;
            imgOffsetY += 64;
        }
        tileOffsetX++;
        tileOffsetY++;

        if (tileOffsetX == 64)
        {
            tileOffsetX = 0;
        }
        if (tileOffsetY == 64)
        {
            tileOffsetY = 0;
            tileStripPhase += 8;
            // tileStripPhase steps through 0, 8, 16, 24, 32, then back to 0.
            if(tileStripPhase == 5 * 8)
            {
                tileStripPhase = 0;
            }
        }
    }

    /**
     * Lower is better. Times compare as total milliseconds, with seconds in speedSeconds and
     * milliseconds in speedMillis, so 6 s 375 ms is 6,375. The first row beaten gives the rank, and
     * a tie does not qualify. insertSpeedRecord uses the same test, so the row chosen here is the
     * row that gets replaced.
     */
    final boolean qualifiesForSpeedRecord(int p_seconds, int p_millis)
    {
        for(int i = 0; i < 5; i++)
        {
            if((p_seconds * 1000) + p_millis < (Language.speedSeconds[i] * 1000) + Language.speedMillis[i])
            {
                selectedRank = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts at the first row the time beats, moving lower rows down one and dropping the fifth.
     * Inserting at row 1 moves row 3 to 4, row 2 to 3 and row 1 to 2, then writes row 1. Names sit
     * two places further on in rowAltNames. If no row is beaten nothing changes.
     */
    final void insertSpeedRecord(String p_name, int p_seconds, int p_millis)
    {
        for(int i = 0; i < 5; i++)
        {
            if((p_seconds * 1000) + p_millis < (Language.speedSeconds[i] * 1000) + Language.speedMillis[i])
            {
                // 5 - 2 is index 3, the last row that can still move down.
                for(int j = 5 - 2; j >= i; j--)
                {
                    Language.speedSeconds[j + 1] = Language.speedSeconds[j];
                    Language.speedMillis[j + 1] = Language.speedMillis[j];
                    Language.rowAltNames[j+3] = Language.rowAltNames[j+2];
                }
                Language.speedSeconds[i] = p_seconds;
                Language.speedMillis[i] = p_millis;
                Language.rowAltNames[i+2] = p_name;
                return;
            }
        }
    }

    /**
     * Higher is better. The time compares as total seconds, with minutes in enduroMinutes and
     * seconds in enduroSeconds, so 2 min 5 s is 125.
     */
    final boolean qualifiesForEnduroRecord(int p_minutes, int p_seconds)
    {
        for(int i = 0; i < 5; i++)
        {
            if((p_minutes * 60) + p_seconds > (Language.enduroMinutes[i] * 60) + Language.enduroSeconds[i])
            {
                selectedRank = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Same shifting insert as the speed table, comparing total seconds, higher first; names sit
     * two places further on in rowNames.
     */
    final void insertEnduroRecord(String p_name, int p_minutes, int p_seconds)
    {
        for(int i = 0; i < 5; i++)
        {
            if((p_minutes * 60) + p_seconds > (Language.enduroMinutes[i] * 60) + Language.enduroSeconds[i])
            {
                for(int j = 5 - 2; j >= i; j--)
                {
                    Language.enduroMinutes[j + 1] = Language.enduroMinutes[j];
                    Language.enduroSeconds[j + 1] = Language.enduroSeconds[j];
                    Language.rowNames[j+3] = Language.rowNames[j+2];
                }
                Language.enduroMinutes[i] = p_minutes;
                Language.enduroSeconds[i] = p_seconds;
                Language.rowNames[i+2] = p_name;
                return;
            }
        }
    }

    /**
     * Higher is better, and a tie does not qualify. levelsReached holds the level reached alongside
     * each score.
     */
    final boolean qualifiesForScoreRecord(int p_score)
    {
        for(int i = 0; i < 5; i++)
        {
            if(p_score > Language.prizeScores[i])
            {
                selectedRank = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Same shifting insert for the level table, keeping levelsReached and the names in rowLabels
     * in step with prizeScores.
     */
    final void insertScoreRecord(String p_name, int p_score, int p_level)
    {
        for(int i = 0; i < 5; i++)
        {
            if(p_score > Language.prizeScores[i])
            {
                for(int j = 5 - 2; j >= i; j--)
                {
                    Language.prizeScores[j + 1] = Language.prizeScores[j];
                    Language.levelsReached[j+1] = Language.levelsReached[j];
                    Language.rowLabels[j+3] = Language.rowLabels[j+2];
                }
                Language.prizeScores[i] = p_score;
                Language.levelsReached[i] = p_level;
                Language.rowLabels[i+2] = p_name;
                return;
            }
        }
    }

    /**
     * Rewrites all four stores: deleting and reopening leaves each empty, so the writes below
     * become its only records. The options store gets one record, "1" for sound on and "0" for
     * off.
     */
    final void saveRecords()
    {
        levelStore.delete();
        levelStore.open();
        enduroStore.delete();
        enduroStore.open();
        speedStore.delete();
        speedStore.open();
        optionsStore.delete();
        optionsStore.open();

        if(soundOn) {
            optionsStore.write("1");
        } else {
            optionsStore.write("0");
        }

        // each record is stored as name#value@value
        for(int i = 2; i < 7; i++)
        {
            // Level then score for the level table; the enduro table stores seconds before minutes
            // and the speed table milliseconds before seconds, and loadRecords reads them back in
            // that order.
            levelStore.write(Language.rowLabels[i] + "#" + Language.levelsReached[i - 2] + "@" + Language.prizeScores[i - 2]);
            enduroStore.write(Language.rowNames[i] + "#" + Language.enduroSeconds[i - 2] + "@" + Language.enduroMinutes[i - 2]);
            speedStore.write(Language.rowAltNames[i] + "#" + Language.speedMillis[i - 2] + "@" + Language.speedSeconds[i - 2]);
        }
        levelStore.close();
        enduroStore.close();
        speedStore.close();
        optionsStore.close();
    }

    /**
     * Fills the tables and the sound setting from the stores during loading. With no level
     * records, the defaults already in Language are written out instead and firstRun is set.
     */
    final void loadRecords()
    {
        levelStore.open();
        enduroStore.open();
        speedStore.open();
        optionsStore.open();
        try
        {
            String r;
            String playerName;
            String numMissStr;
            String numHitsStr;
            String timeNow;
            String timeNowStr;

            // An empty level store is taken as a first run.
            if(levelStore.store.getNumRecords() == 0)
            {
                firstRun = true;

                for(int i = 2; i < 7; i++)
                {
                    levelStore.write(Language.rowLabels[i] + "#" + Language.levelsReached[i - 2] + "@" + Language.prizeScores[i - 2]);
                    enduroStore.write(Language.rowNames[i]  +  "#"  +  Language.enduroSeconds[i - 2]  +  "@"  +  Language.enduroMinutes[i - 2]);
                    speedStore.write(Language.rowAltNames[i]  +  "#"  + Language.speedMillis[i-2] + "@" + Language.speedSeconds[i-2]);
                }
                optionsStore.write("1");
            }
            else
            {
                // Reads the first five records of each store and splits each one at its first '#'
                // and its last '@', since a name may hold '@'. A failure, such as a missing record
                // or a number that does not parse, stops reading and keeps any defaults not yet
                // replaced. The stores are closed either way.
                String[] levelData = levelStore.readAll();
                String[] enduroData = enduroStore.readAll();
                String[] speedData = speedStore.readAll();

                for(int i = 0; i < 5; i++)
                {
                    r = levelData[i];
                    // A record name#3@1200 gives the name, level 3 and score 1200.
                    playerName = r.substring(0, levelData[i].indexOf("#"));
                    numHitsStr = r.substring(levelData[i].indexOf("#")+1,levelData[i].lastIndexOf('@'));
                    timeNow = r.substring(levelData[i].lastIndexOf('@')+1);
                    Language.rowLabels[i + 2] = playerName;
                    Language.levelsReached[i] = Integer.parseInt(numHitsStr);
                    Language.prizeScores[i] = Integer.parseInt(timeNow);

                    r = enduroData[i];
                    playerName = r.substring(0, enduroData[i].indexOf("#"));
                    numMissStr = r.substring(enduroData[i].indexOf("#")+1,enduroData[i].lastIndexOf('@'));
                    timeNowStr = r.substring(enduroData[i].lastIndexOf('@')+1);
                    Language.rowNames[i+2] = playerName;
                    Language.enduroSeconds[i] = Integer.parseInt(numMissStr);
                    Language.enduroMinutes[i] = Integer.parseInt(timeNowStr);

                    r = speedData[i];
                    playerName = r.substring(0, speedData[i].indexOf("#"));
                    numHitsStr = r.substring(speedData[i].indexOf("#")+1,speedData[i].lastIndexOf('@'));
                    timeNow = r.substring(speedData[i].lastIndexOf('@')+1);
                    Language.rowAltNames[i+2] = playerName;
                    Language.speedMillis[i] = Integer.parseInt(numHitsStr);

                    Language.speedSeconds[i] = Integer.parseInt(timeNow);
                }
                String[] optionsData = optionsStore.readAll();
                // Sound is on only when the options record starts with "1"; the menu label follows
                // the setting.
                if(optionsData[0].startsWith("1")) {
                    soundOn = true;
                    Language.menuHints[2] = Language.loadedStrings[9];
                } else {
                    soundOn = false;
                    Language.menuHints[2] = Language.loadedStrings[86];
                }
            }
        }
        catch(Exception _ex)
        {
        }

        levelStore.close();
        enduroStore.close();
        speedStore.close();
        optionsStore.close();
    }
}
