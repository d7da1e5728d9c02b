/*
 * MIDlet entry point: startApp shows the single GameScreen and starts its thread each time the app
 * becomes active, while pauseApp and destroyApp stop that thread.
 */
package com.velrador;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ThwackiT extends MIDlet {

	private final GameScreen game = new GameScreen(this);
	public static Display display = null;

	public final void startApp() {
		
		display = Display.getDisplay(this);
		display.setCurrent(game);
		game.startThread();
	}
	
	public final void pauseApp() {
		game.stopThread();
	}
	
	public final void destroyApp(boolean unconditional) {
		game.stopThread();
	}
	
	final void exit() {
		destroyApp(false); 
		notifyDestroyed(); 
	}
	
}
