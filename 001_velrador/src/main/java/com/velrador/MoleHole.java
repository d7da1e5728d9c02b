/*
 * Models one hole on the play field at a fixed position as a small state machine: 0 empty, 1
 * rising, 2 fully up, 3 sinking, 4 just struck, 5 a missed strike. popUp starts a mole from state
 * 0, checkTimeout ends its hittable window after popDuration milliseconds, and tryHit resolves a
 * strike. Each tick call moves the animation and its state changes along, and paint draws the
 * frame that tick chose, together with the mallet effect and a flag overlay. Results leave through
 * the hit and miss counts and through bonusAvailable on the shared GameCanvas.
 */
package com.velrador;

import javax.microedition.lcdui.Graphics;

public final class MoleHole {

	GameCanvas canvas;

	int xPos;
	int yPos;

	/**
	 * The cell size sets the vertical mole offsets in paint and drawFront and the size of the
	 * filled rectangles for frames 6 to 8.
	 */
	static int cellWidth = 32;
	static int cellHeight = 20;

	int hitCount = 0;
	int missCount = 0;

	int moleType;
	int state = 0;
	/**
	 * Milliseconds a mole stays hittable after it pops; reset puts this back to 1500 whatever
	 * value the constructor was given.
	 */
	long popDuration = 1500;
	long popStartTime = 0;
	boolean active = false;

	int frame = 0;
	int frameTick = 0;
	int frameDelay = 2;

	/**
	 * Frame numbers that paint understands: 0 empty, 1 to 3 partly up, 4 fully up, 5 struck, 6 a
	 * yellow box. Rising and falling walk frames 1 to 3 in opposite orders.
	 */
	int idleFrame = 0;
	int hideFrame = 4;
	int[] risingFrames = new int[]{1, 2, 3};
	int[] fallingFrames = new int[]{3, 2, 1};
	int hitFrame = 5;
	int missFrame = 6;
	int frameIndex = 0;

	boolean effectActive = false;
	int effectFrame;

	/**
	 * While set, paint overlays continueImage on the mole, and a flagged mole that sinks from
	 * fully up without being struck sets canvas.bonusAvailable.
	 */
	boolean flagged = false;

	public MoleHole(int x, int y, long duration, GameCanvas parentCanvas) {
		xPos = x;
		yPos = y;
		popDuration = duration;
		canvas = parentCanvas;
	}

	/**
	 * Every strike starts the mallet effect, even a miss. Only an active mole in states 1 to 3
	 * counts as a strike on the mole, not one already hit or timed out, and any strike clears the
	 * flag.
	 */
	final boolean tryHit() {
		boolean hitSuccess = false;
		effectActive = true;
		effectFrame = 0;

		if (active && (state == 1 || state == 2 || state == 3)) {
			active = false;
			state = 4;

			// Type 6 scores the other way round: striking it adds a miss, and a strike that finds
			// nothing hittable adds a hit if the hole's last type was 6.
			if (moleType != 6) {
				hitCount++;
			} else {
				missCount++;
			}

			hitSuccess = true;
		} else {
			// A missed strike plays the miss frame, and this also cuts short any sinking animation
			// in progress.
			state = 5;
			if (moleType != 6) {
				missCount++;
			} else {
				hitCount++;
			}
		}

		flagged = false;

		return hitSuccess;
	}

	final void reset() {
		hitCount = 0;
		missCount = 0;
		state = 0;
		active = false;
		frame = 0;
		frameTick = 0;
		frameIndex = 0;
		effectFrame = 0;
		effectActive = false;
		popDuration = 1500;
	}

	/**
	 * Returns false and changes nothing unless the hole is empty (state 0). forceGirl matters only
	 * in canvas mode 0, where it picks type 6; otherwise the type comes from
	 * Assets.randomInRange(0, 6).
	 */
	final boolean popUp(boolean forceGirl) {

		if (state == 0) {
			if (canvas.mode == 0) {
				if (forceGirl) {
					moleType = 6;
				} else {
					moleType = Assets.randomInRange(0, 6);
				}
			} else if (canvas.mode == 1) {
				moleType = Assets.randomInRange(0, 6);
			} else {
				moleType = Assets.randomInRange(0, 6);
			}
			Assets.debugPrint("" + moleType);

			active = true;
			// checkTimeout counts the window from this moment, not from when the mole is fully up.
			popStartTime = System.currentTimeMillis();
			state = 1;

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Acts only on a mole that is fully up (state 2); in any other state it does nothing, and the
	 * flag is left as it was.
	 */
	final void startRetreat() {
		if (state == 2) {
			state = 3;

			if (flagged) {
				canvas.bonusAvailable = true;
			}
			flagged = false;
		}
	}

	/**
	 * A mole still rising when its time runs out only loses active, because startRetreat acts only
	 * from state 2. Misses are counted only while canvas.state is 7, and letting a type-6 mole go
	 * counts as a hit.
	 */
	final void checkTimeout() {
		if (active && System.currentTimeMillis() - popStartTime > popDuration) {
			active = false;
			startRetreat();

			if (canvas.state == 7) {
				if (moleType != 6) {
					missCount++;
				} else {
					hitCount++;
				}
			}
		}
	}

	/**
	 * Advances one animation step per call. With frameDelay 2, frameTick runs 0, 1, 2 before the
	 * sequence moves on, and starts again at 0 on each move.
	 */
	final void tick() {
		switch (state) {
			case 0:
				frame = idleFrame;
				break;
			// Rising takes nine calls, three per frame, and the ninth call moves to state 2.
			case 1:
				frame = risingFrames[frameIndex];
				if (frameTick >= frameDelay) {
					if (frameIndex < risingFrames.length - 1) {
						frameIndex++;
						frameTick = 0;
					} else {
						frameIndex = 0;
						frameTick = 0;
						state = 2;
					}
				} else {
					frameTick++;
				}
				break;
			case 2:
				frame = hideFrame;
				break;
			case 3:
				frame = fallingFrames[frameIndex];
				if (frameTick >= frameDelay) {
					if (frameIndex < fallingFrames.length - 1) {
						frameIndex++;
						frameTick = 0;
					} else {
						frameIndex = 0;
						frameTick = 0;
						state = 0;
					}
				} else {
					frameTick++;
				}
				break;
			// A strike shows hitFrame for up to three calls and then sinks through the falling
			// frames; a miss shows missFrame and goes straight back to empty. It can be fewer than
			// three because tryHit does not reset frameTick.
			case 4:
				frame = hitFrame;
				if (frameTick >= frameDelay) {
					frameTick = 0;
					state = 3;
				} else {
					frameTick++;
				} 
				break;
			case 5:
				frame = missFrame;
				if (frameTick >= frameDelay) {
					frameTick = 0;
					state = 0;
				} else {
					frameTick++;
				} 
				break;
		}
	}

	/**
	 * Each frame draws in layers (back trap image, then the mole, then the front image), so the
	 * front image covers part of the mole. In frames 1 to 3 the mole's top sits cellHeight,
	 * cellHeight / 2 and cellHeight / 4 below yPos, which is 20, 10 and 5 pixels for the default
	 * cell.
	 */
	final void paint(Graphics g) {
		switch (frame) {
			case 0:
				g.drawImage(canvas.trapBackImages[0], xPos, yPos, 20);
				g.drawImage(canvas.trapFrontImages[0], xPos, yPos, 20);
				break;

			case 1:
				g.drawImage(canvas.trapBackImages[1], xPos, yPos, 20);
				drawMole(g, xPos, yPos + cellHeight, 20);
				g.drawImage(canvas.trapFrontImages[1], xPos, yPos, 20);
				break;
			case 2:
				g.drawImage(canvas.trapBackImages[2], xPos, yPos, 20);
				drawMole(g, xPos, yPos + cellHeight / 2, 20);
				g.drawImage(canvas.trapFrontImages[2], xPos, yPos, 20);
				break;
			case 3:
				g.drawImage(canvas.trapBackImages[3], xPos, yPos, 20);
				drawMole(g, xPos, yPos + cellHeight / 4, 20);
				g.drawImage(canvas.trapFrontImages[3], xPos, yPos, 20);
				break;
			case 4:
				g.drawImage(canvas.trapBackImages[3], xPos, yPos, 20);
				// The mole's bottom edge sits on the cell's lower line.
				drawMole(g, xPos, yPos + cellHeight, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(canvas.trapFrontImages[3], xPos, yPos, 20);
				break;
			case 5:
				g.drawImage(canvas.trapBackImages[3], xPos, yPos, 20);
				drawMoleBack(g, xPos, yPos + cellHeight, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(canvas.trapFrontImages[3], xPos, yPos, 20);
				break;
			case 6:
				g.setColor(0xFFFF00);
				g.fillRect(xPos, yPos, cellWidth, cellHeight);
				break;
			case 7:
				g.setColor(0xFFFF00);
				g.fillRect(xPos, yPos, cellWidth, cellHeight);
				break;
			case 8:
				g.setColor(0x0000FF);
				g.fillRect(xPos, yPos, cellWidth, cellHeight);
				break;
		}

		if (effectActive) {
			// The clip is a 40 by 42 window around the cell, and the mallet image is offset in
			// steps of 40 pixels. effectFrame / 2 picks the step, so the eight effect frames show
			// steps 0 to 3 twice each; for example, effectFrame 5 shifts the image by 2 * 40 = 80
			// pixels.
			g.setClip(xPos - 4, yPos - 8, 40, 42);
			// Holes left of x 48 use the left mallet image and the rest use the right one.
			if (xPos < 48) {
				g.drawImage(canvas.malletLeftImage, xPos - 4 - effectFrame / 2 * 40, yPos - 8, 20);
			} else {
				g.drawImage(canvas.malletRightImage, xPos - 4 - effectFrame / 2 * 40, yPos - 8, 20);
			}
			g.setClip(0, 0, 96, 65);

			// The effect advances once per paint rather than per tick, so it lasts eight paints.
			effectFrame++;
			if (effectFrame == 8) {
				effectFrame = 0;
				effectActive = false;
			}
		}

		if (flagged) {
			drawFront(g);
		}
	}

	/**
	 * Types 0 to 5 index baddyImages, type 6 uses girlImage, and any other type draws nothing.
	 */
	final void drawMole(Graphics g, int x, int y, int anchor) {
		switch (moleType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				g.drawImage(canvas.baddyImages[moleType], x, y, anchor);
				return;
			case 6:
				g.drawImage(canvas.girlImage, x, y, anchor);
				return;
		}
	}

	final void drawMoleBack(Graphics g, int x, int y, int anchor) {
		switch (moleType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				g.drawImage(canvas.baddyImages[moleType], x, y, anchor);
				return;
			case 6:
				g.drawImage(canvas.girlImage, x, y, anchor);
				return;
		}
	}

	/**
	 * Draws the overlay at the same offset and anchor that paint uses for the mole in frames 1 to
	 * 5, so it follows the mole up and down.
	 */
	final void drawFront(Graphics g) {
		switch (frame) {
			case 1:
				g.drawImage(canvas.continueImage, xPos, yPos + cellHeight, 20);
				break;
			case 2:
				g.drawImage(canvas.continueImage, xPos, yPos + cellHeight / 2, 20);
				break;
			case 3:
				g.drawImage(canvas.continueImage, xPos, yPos + cellHeight / 4, 20);
				break;
			case 4:
			case 5:
				g.drawImage(canvas.continueImage, xPos, yPos + cellHeight, Graphics.BOTTOM | Graphics.LEFT);
				break;
		}
	}
}
