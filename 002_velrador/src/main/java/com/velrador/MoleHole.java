/*
 * Drives one pop-up hole as a small state machine: 0 idle, 1 rising, 2 up, 3 descending, 4 hit and
 * 5 missed. activate starts a pop-up, checkTimeout and whack end it, and advance steps the
 * animation once per tick and chooses the frame that draw renders. Scoring is reversed for kind 6:
 * whacking it adds to misses, while letting it time out adds to hits. It shares state with
 * GameScreen, reading subState and state, setting bonusPending and drawing that screen's images.
 */
package com.velrador;

import javax.microedition.lcdui.Graphics;

public final class MoleHole {

	GameScreen game; 
	int posX;
	int posY;
	/**
	 * Pixel size of the hole square. Body offsets come from it: 52 for the bottom frame, 26 for
	 * halfway and 13 for top.
	 */
	int cellSize = 52;
	int hits = 0;
	int misses = 0;

	int kind;
	int state = 0;
	/**
	 * Milliseconds a pop-up may stay before timing out. reset restores 1500 whatever value the
	 * constructor was given.
	 */
	long timeout = 1500L;
	long startTime = 0L;
	boolean timing = false;

	int frame = 0;
	int step = 0;
	int repeats = 2;
	int idleFrame = 0;
	int pauseFrame = 4;
	/**
	 * Frame numbers that draw understands, stepped through by index.
	 */
	int[] upFrames = {1, 2, 3};
	int[] downFrames = {3, 2, 1};
	int hitFrame = 5;
	int missFrame = 6;
	int index = 0;

	boolean flashing = false;
	int flashFrame;
	/**
	 * When set, draw overlays the front image, and startDescent turns it into
	 * GameScreen.bonusPending.
	 */
	boolean hitPending = false;

	public MoleHole(int posX, int posY, long timeout, GameScreen screen) {
		this.posX = posX;
		this.posY = posY;
		this.timeout = timeout;
		game = screen;
	}

	/**
	 * Hitting a pop-up that is still timing scores and returns true; anything else, a pop-up that
	 * was already hit or timed out included, counts as a miss. Either way the mallet flash restarts
	 * from its first frame.
	 */
	final boolean whack() {
		flashing = true;
		flashFrame = 0;
		if (timing && (state == 1 || state == 2 || state == 3)) {
			timing = false;
			state = 4;
			// Kind 6 reverses the tally, so a successful hit on it counts as a miss.
			if (kind != 6) hits++;
			else misses++;
			hitPending = false;
			return true;
		} else {
			// Taken from any state outside 1 to 3 or once timing has stopped, and it replaces
			// whatever animation was running with the miss frame.
			state = 5;
			if (kind != 6) misses++;
			else hits++;
			hitPending = false;
			return false;
		}
	}

	final void reset() {
		hits = 0;
		misses = 0;
		state = 0;
		frame = 0;
		step = 0;
		index = 0;
		flashFrame = 0;
		flashing = false;
		timeout = 1500L;
		timing = false;
	}

	/**
	 * Works only from idle and returns false otherwise. In subState 0 the girl flag forces kind 6,
	 * and every other path draws a random kind. startTime starts the timeout clock.
	 */
	final boolean activate(boolean girl) {
		if (state == 0) {
			if (game.subState == 0) {
				if (girl) kind = 6;
				else kind = Assets.randomInRange(0, 6);
			} else if (game.subState == 1) kind = Assets.randomInRange(0, 6);
			else kind = Assets.randomInRange(0, 6);
			Assets.debugPrint(kind + "");
			timing = true;
			startTime = System.currentTimeMillis();
			state = 1;
			return true;
		}
		return false;
	}
	
	/**
	 * Has no effect outside state 2. Any pending hit is handed to GameScreen as a bonus and then
	 * cleared.
	 */
	final void startDescent() {
		if (state == 2) {
			state = 3;
			if (hitPending) game.bonusPending = true;
			hitPending = false;
		}
	}

	/**
	 * For example, with a 1500 ms timeout, this fires on the first call more than 1500 ms after
	 * activate. Hits and misses are only counted while game.state is 7.
	 */
	final void checkTimeout() {
		if (timing && System.currentTimeMillis() - startTime > timeout) {
			timing = false;
			startDescent();
			if (game.state == 7) {
				if (kind != 6) misses++;
				else hits++;
			}
		}
	}

	/**
	 * One animation tick. step is cleared whenever the animation moves on, so with repeats 2 each
	 * frame shows for three ticks: rising takes 9 ticks. State 2 only ends through startDescent.
	 */
	final void advance() {
		switch (state) {
			case 0: frame = idleFrame; break;
			case 1: {
				frame = upFrames[index];
				if (step >= repeats) {
					if (index < upFrames.length - 1) { index++; step = 0; }
					else { index = 0; step = 0; state = 2; } 
				} else step++;
				break;
			}
			case 2: frame = pauseFrame; break;
			case 3: {
				frame = downFrames[index];
				if (step >= repeats) {
					if  (index < downFrames.length - 1) { index++; step = 0; }
					else { index = 0; step = 0; state = 0; } 
				} else step++;
				break;
			}			
			case 4: {
				frame = hitFrame;
				// Holds the hit frame for three ticks and then drops into the descent.
				if (step >= repeats) { step = 0; state = 3; } else step++;
				break;
			}			
			case 5: {
				frame = missFrame;
				// Holds the miss frame for three ticks and then returns straight to idle, with no
				// descent.
				if (step >= repeats) { step = 0; state = 0; } else step++;
				break;
			}			
		}
	}

	/**
	 * Anchor 20 is TOP|LEFT. Each pop-up frame draws in layers: the back of the trap, the body,
	 * the front of the trap, and a hand for kinds 0, 1, 3 and 5.
	 */
	final void draw(Graphics g) {
		switch (frame) {
			case 0: {//closed
				g.drawImage(game.trapBackImages[0], posX, posY, 20);
				g.drawImage(game.trapFrontImages[0], posX, posY, 20);
				break;
			}
			case 1: {//bottom
				g.drawImage(game.trapBackImages[1], posX, posY, 20);
				drawBody(g, posX, posY + cellSize, 20);
				g.drawImage(game.trapFrontImages[1], posX, posY, 20);
				if (kind == 0 || kind == 1 || kind == 3 || kind == 5) g.drawImage(game.baddyHandImages[kind], posX + cellSize / 2, posY + cellSize, Graphics.BOTTOM|Graphics.HCENTER);
				break;
			}
			case 2: {//halfway
				g.drawImage(game.trapBackImages[2], posX, posY, 20);
				drawBody(g, posX, posY + cellSize / 2, 20);
				g.drawImage(game.trapFrontImages[2], posX, posY, 20);
				if (kind == 0 || kind == 1 || kind == 3 || kind == 5) g.drawImage(game.baddyHandImages[kind], posX + cellSize / 2, posY + cellSize, Graphics.BOTTOM|Graphics.HCENTER);
				break;
			}
			case 3: {//top
				g.drawImage(game.trapBackImages[3], posX, posY, 20);
				drawBody(g, posX, posY + cellSize / 4, 20);
				g.drawImage(game.trapFrontImages[3], posX, posY, 20);
				if (kind == 0 || kind == 1 || kind == 3 || kind == 5) g.drawImage(game.baddyHandImages[kind], posX + cellSize / 2, posY + cellSize, Graphics.BOTTOM|Graphics.HCENTER);
				break;
			}
			case 4: {//fully up
				g.drawImage(game.trapBackImages[3], posX, posY, 20);
				// Bottom-anchored, so the body's lower edge sits on the hole's lower edge.
				drawBody(g, posX, posY + cellSize, Graphics.BOTTOM|Graphics.LEFT);
				g.drawImage(game.trapFrontImages[3], posX, posY, 20);
				if (kind == 0 || kind == 1 || kind == 3 || kind == 5) g.drawImage(game.baddyHandImages[kind], posX + cellSize / 2, posY + cellSize, Graphics.BOTTOM|Graphics.HCENTER);
				break;
			}
			case 5: {//hit
				g.drawImage(game.trapBackImages[3], posX, posY, 20);
				drawBodyAlt(g, posX, posY + cellSize, Graphics.BOTTOM|Graphics.LEFT);
				g.drawImage(game.trapFrontImages[3], posX, posY, 20);
				if (kind == 0 || kind == 1 || kind == 3 || kind == 5) g.drawImage(game.baddyHandImages[kind], posX + cellSize / 2, posY + cellSize, Graphics.BOTTOM|Graphics.HCENTER);
				break;
			}
			case 6: {//miss
				g.setColor(0xffff00);
				g.fillRect(posX, posY, cellSize, cellSize);
				break;
			}
			
			case 7: {
				g.setColor(0xffff00);
				g.fillRect(posX, posY, cellSize, cellSize);
				break;
			}
			
			case 8: {
				g.setColor(0x0000ff);
				g.fillRect(posX, posY, cellSize, cellSize);
				break;
			}
			
		}
		
		if (flashing) {
			// The clip is a 65 by 57 window onto a strip of 65-pixel cells. flashFrame / 2 picks
			// the cell, so each cell shows for two draws: flashFrame 5 shifts the strip left by
			// 130. posX below 88 picks the left-hand image.
			g.setClip(posX - 8, posY - 2, 65, 57);
			if (posX < 88) g.drawImage(game.malletLeftImage, posX - 8 - flashFrame / 2 * 65, posY - 2, 20);
			else g.drawImage(game.malletRightImage, posX - 8 - flashFrame / 2 * 65, posY - 2, 20);
			g.setClip(0, 0, 176, 208);
			flashFrame++;
			// Eight draws, four cells, end the flash.
			if (flashFrame == 8) {
				flashFrame = 0;
				flashing = false;
			}
		}
		
		if (hitPending) drawFront(g);
	}
	
	/**
	 * Kinds 0 to 5 index baddyOkImages and kind 6 draws girlImage. Any other kind draws nothing.
	 */
	final void drawBody(Graphics g, int x, int y, int anchor) {
		switch (kind) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5: {//baddy
				g.drawImage(game.baddyOkImages[kind], x, y, anchor);
				break;
			}
			case 6: {//girl
				g.drawImage(game.girlImage, x, y, anchor);
				break;
			}
		}
	}
	
	/**
	 * Called for the hit frame, and uses the same image lookup by kind as drawBody.
	 */
	final void drawBodyAlt(Graphics g, int x, int y, int anchor) {
		switch (kind) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5: {//baddy
				g.drawImage(game.baddyOkImages[kind], x, y, anchor);
				break;
			}
			case 6: {//girl
				g.drawImage(game.girlImage, x, y, anchor);
				break;
			}
		}
	}

	/**
	 * Places continueImage at the same offset as the body for frames 1 to 5. Other frames draw
	 * nothing.
	 */
	final void drawFront(Graphics g) {
		switch (frame) {
			case 1: {//bottom
				g.drawImage(game.continueImage, posX, posY + cellSize, 20);
				break;
			}
			case 2: {//halfway
				g.drawImage(game.continueImage, posX, posY + cellSize / 2, 20);
				break;
			}
			case 3: {//top
				g.drawImage(game.continueImage, posX, posY + cellSize / 4, 20);
				break;
			}
			case 4: {//fully up
				g.drawImage(game.continueImage, posX, posY + cellSize, Graphics.BOTTOM|Graphics.LEFT);
				break;
			}
			case 5: {//hit
				g.drawImage(game.continueImage, posX, posY + cellSize, Graphics.BOTTOM|Graphics.LEFT);
				break;
			}
		}
	}

}
