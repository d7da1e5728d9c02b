package com.velrador;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Loads the game's images and plays its background tune, which loops until it is stopped. Failures
 * are swallowed: an image that cannot be read is null, and the game goes on without music.
 */
final class Assets {

	static boolean debug;

	private static final Random random = new Random();

	Player music;

	Assets(boolean debug) {
		Assets.debug = debug;
	}

	final Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			return null;
		}
	}

	final void clearCache() {
		System.gc();
	}

	final void playMusic() {
		try {
			if (music == null) {
				InputStream tune = getClass().getResourceAsStream("/music/tune.mid");
				music = Manager.createPlayer(tune, "audio/midi");
				music.setLoopCount(-1);
			}
			music.start();
		} catch (Exception e) {
		}
	}

	final void stopMusic() {
		try {
			if (music != null) {
				music.stop();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A whole number from lo to hi, both included.
	 */
	static final int randomInRange(int lo, int hi) {
		return lo + random.nextInt(hi - lo + 1);
	}

	static final void debugPrint(String text) {
		if (debug) {
			System.out.println(text);
		}
	}
}
