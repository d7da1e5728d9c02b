package com.velrador;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts ThwackiT in MicroEmulator's headless emulator, record stores in memory, and plays it: the
 * game thread is stopped and each frame runs the same steps as GameScreen.run, so that a test sees
 * every frame. Keys are sent with the codes the emulator sends.
 */
final class GameDriver {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, BACK = -7;

	final MIDlet midlet;
	final GameScreen canvas;
	private final Graphics screen;

	/** Starts the MIDlet with the record stores of an earlier start, or with empty ones. */
	GameDriver(RecordStoreManager stores) throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "176", "208",
				"--propertiesjad", "ThwackiT.jad", "com.velrador.ThwackiT"});
		if (stores != null) {
			((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(stores);
		}
		midlet = MIDletBridge.getCurrentMIDlet();
		while (Display.getDisplay(midlet).getCurrent() == null) {
			Thread.sleep(10);
		}
		canvas = (GameScreen) Display.getDisplay(midlet).getCurrent();
		canvas.stopThread();
		Thread.sleep(300);
		screen = Image.createImage(176, 208).getGraphics();
	}

	void frame() {
		canvas.updateDemoTimer();
		canvas.updateState();
		canvas.tickClock();
		canvas.updateMultiTap();
		canvas.updateScroll();
		canvas.paint(screen);
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** Each key is pressed and released, and a frame follows it. */
	void press(int... keys) {
		for (int key : keys) {
			canvas.keyPressed(key);
			canvas.keyReleased(key);
			frame();
		}
	}

	void pressDigit(int digit) {
		press('0' + digit);
	}

	/** Runs frames until the state is reached, at most the given number. */
	void until(int state, int most) {
		for (int i = 0; i < most && canvas.state != state; i++) {
			frame();
		}
	}

	void toLanguageScreen() {
		canvas.introScreen.finished = true;
		frame();
	}

	void toMenu() {
		toLanguageScreen();
		press(SELECT);
		until(5000, 40);
		frames(5);
		press(SELECT);
	}

	/** From the main menu into play of a mode, past the help of a first start and the countdown. */
	void startMode(int mode) {
		press(SELECT);
		for (int i = 0; i < mode; i++) {
			press(DOWN);
		}
		press(SELECT);
		if (canvas.state == 12) {
			press(SELECT);
		}
		press(SELECT);
		canvas.gameStart -= 4001;
		frame();
		frame();
	}

	/** Waits out the spawn interval; returns the hole that a mole rose in, or -1. */
	int spawn() {
		boolean[] up = new boolean[9];
		for (int i = 0; i < 9; i++) {
			up[i] = canvas.traps[i].timing;
		}
		canvas.lastSpawnTime -= 60000;
		frame();
		for (int i = 0; i < 9; i++) {
			if (canvas.traps[i].timing && !up[i]) {
				return i;
			}
		}
		return -1;
	}

	/** Spawns until a mole other than the girl rises and returns its hole; a girl is let go. */
	int spawnMole() {
		for (int i = 0; i < 100; i++) {
			int hole = spawn();
			if (hole >= 0 && canvas.traps[hole].kind != 6) {
				return hole;
			}
			if (hole >= 0) {
				letGo(hole);
			}
		}
		return -1;
	}

	/** The mole rises (three frames of three ticks), stays up past its time and goes down unhit. */
	void letGo(int hole) {
		frames(9);
		canvas.traps[hole].startTime -= 1501;
		frame();
	}

	/** A hole with no mole in it, where a strike counts as a miss: the girl was not the last there. */
	int emptyHole() {
		for (int i = 0; i < 9; i++) {
			MoleHole trap = canvas.traps[i];
			if (!trap.timing && trap.state == 0 && trap.kind != 6) {
				return i;
			}
		}
		return -1;
	}

	/** Waits out the message shown when a round ends. */
	void confirm() {
		frame();
		canvas.warningStart -= 1501;
		frame();
	}

	/** Endurance ended after 2 min 5 s: the time ranks fourth, so the name entry opens. */
	void toNameEntry() {
		toMenu();
		startMode(1);
		canvas.matchStart -= 125000;
		int hole = emptyHole();
		for (int i = 0; i < 5; i++) {
			pressDigit(hole + 1);
		}
		confirm();
	}
}
