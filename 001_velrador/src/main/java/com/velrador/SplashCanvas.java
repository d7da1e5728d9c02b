/*
 * Shows a startup splash: a centred background image plus a logo revealed by a sliding animation.
 * Each advanceSlide call moves slideX 4 pixels left after an 80 ms pause; once slideX has passed
 * -centerX, the call holds for two seconds and sets done. paint works out each frame from slideX
 * alone, in three phases. First a 17-pixel strip of the logo is uncovered as slideX sweeps in from
 * the right edge, then the lower part opens outward from the centre between two white lines, and
 * finally the whole logo shows.
 */
package com.velrador;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends FullCanvas {

	private int width = this.getWidth();
	private int height = this.getHeight();
	private int centerX = width >> 1;
	private int centerY = height >> 1;
	private int logoRight;
	private int logoLeft;
	private int logoTop;
	private int bottomHeight;

	private Image background;
	private Image logo;

	private static final Font font = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static final Font bigFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static final Font boldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	private int slideX = width;

	boolean done = false;

	static String siteText = "games.example/play";
	static boolean showCopyright = false;

	public SplashCanvas(String title) {

		try {
			background = Image.createImage("/images/mf0");
			logo = Image.createImage("/images/mf1");
		} catch (Exception e) {
		}
		// bottomHeight is the logo height below its 17-pixel top strip, less 8 more pixels;
		// logoTop places the strip 8 pixels above the centre line.
		bottomHeight = logo.getHeight() - 17 - 8;
		logoTop = centerY - 8;
		logoLeft = centerX - (logo.getWidth() >> 1);
		logoRight = logoLeft + logo.getWidth() - 8;
	}

	public final void advanceSlide() {

		// With a 96-pixel width, centerX is 48 and slideX runs 96, 92, ... down to -52. That is 37
		// moves of about 80 ms each, then the hold, and the sleeps block the calling thread.
		if (slideX >= -centerX) {
			try {
				Thread.sleep(80);
			} catch (InterruptedException ie) {
			}

			slideX -= 4;
		} else {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {
			}
			done = true;
		}
	}
	
	public final void paint(Graphics g) {

		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);

		g.drawImage(background, centerX, centerY, 3);

		if (showCopyright) {
			g.setColor(0xFFFFFF);
			g.setFont(font);
			g.drawString(siteText, centerX, height - 4, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawString("\u00A92005 Example Group,", centerX, 2, Graphics.HCENTER | Graphics.TOP);
			g.drawString("Inc.", centerX, 12, Graphics.HCENTER | Graphics.TOP);
		}

		g.setClip(0, logoTop, width, 17);

		// First phase: the logo shows to the right of slideX + 17, and its leftmost 19 pixels are
		// drawn at slideX, so that slice slides in and uncovers the rest.
		if (slideX >= logoLeft) {
			g.clipRect(slideX + 17, logoTop, logoRight - (slideX + 17), 17);
			g.drawImage(logo, centerX, logoTop, Graphics.TOP | Graphics.HCENTER);

			g.setClip(0, logoTop, width, 17);
			g.clipRect(slideX, logoTop, 19, 17);
			g.drawImage(logo, slideX, logoTop, Graphics.TOP | Graphics.LEFT);

		} else {

			if (slideX == Integer.MIN_VALUE) {
				g.drawImage(logo, centerX, logoTop, Graphics.TOP | Graphics.HCENTER);

			} else {
				// d = logoLeft - slideX grows by 4 per step. The opening below the strip is 1 + 2d
				// pixels wide, centred, with white lines at its edges, until d reaches centerX.
				if (logoLeft - slideX < centerX) {

					g.drawImage(logo, centerX, logoTop, Graphics.TOP | Graphics.HCENTER);

					// A 25-pixel-tall logo leaves nothing below to open, so slideX jumps ahead by
					// centerX and the next paint takes the final branch.
					if (bottomHeight == 0) {
						slideX -= centerX;
						return;
					}

					g.setColor(0xFFFFFF);

					g.setClip(centerX - (logoLeft - slideX), logoTop + 17,
							1 + (logoLeft - slideX << 1), bottomHeight);

					g.fillRect(centerX - (logoLeft - slideX), logoTop + 17, 1,
							bottomHeight);
					g.fillRect(centerX + (logoLeft - slideX), logoTop + 17, 1,
							bottomHeight);
					g.drawImage(logo, centerX, logoTop, Graphics.TOP | Graphics.HCENTER);

				} else {

					g.setClip(0, logoTop, width, 17 + bottomHeight);
					g.drawImage(logo, centerX, logoTop, Graphics.TOP | Graphics.HCENTER);
				}
			}
		}
	}
}
