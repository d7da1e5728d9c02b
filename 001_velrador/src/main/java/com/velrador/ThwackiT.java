/*
 * Runs the game as a MIDlet: startApp shows the GameCanvas and starts its game thread, pausing or
 * destroying stops that thread, and quit ends the app.
 */
package com.velrador;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ThwackiT extends MIDlet {

	private final GameCanvas canvas = new GameCanvas(this);

	public final void startApp() {
		Display.getDisplay(this).setCurrent(canvas);
		canvas.startGameThread();
	}

	public final void pauseApp() {
		canvas.stopGameThread();
	}

	public final void destroyApp(boolean arg0) {
		canvas.stopGameThread();
	}

	final void quit() {
		destroyApp(false);
		notifyDestroyed();
	}

}
