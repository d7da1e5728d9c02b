/*
 * Shows a splash screen: a centred logo, plus a second image revealed through a 40-pixel window
 * that slides from the right edge leftwards. animate is called repeatedly to move slideX and set
 * finished, and paint picks its drawing mode from the current slideX. Once the window passes
 * leftEdge, two 1-pixel lines spread outward below the band.
 */
package com.velrador;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends FullCanvas {
  
  /**
   * Initialised while the canvas is being constructed, so these reflect the size the canvas
   * reports at that moment.
   */
  private int width = getWidth();
  private int height = getHeight();
  private int centerX = width >> 1;
  private int centerY = height >> 1;
  private int rightEdge;
  private int leftEdge;
  private int logoTop;

  private int trailHeight;
  
  private Image logoImage;
  private Image slideImage;
  
  private static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  static {
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  }

  private int slideX;
  boolean finished = false;
  
  static String website = "publisher.example/game";
  static boolean showCredits = false;

  public SplashCanvas(String msg) {
    // Starts just past the right edge of the screen.
    slideX = width;

    try {
      logoImage = Image.createImage("/images/mf" + 0);
      slideImage = Image.createImage("/images/mf" + 1);
    } catch (Exception e) {}

    // The top 35 rows are the band drawn at logoTop, and the rest is trail height: a 50-pixel-tall
    // image gives 15. If the image load failed, slideImage is null and this line throws.
    trailHeight = slideImage.getHeight() - 35;

    // Centres the 35-pixel band vertically.
    logoTop = centerY - 17;
    leftEdge = centerX - (slideImage.getWidth() >> 1);
    rightEdge = leftEdge + slideImage.getWidth()- 10;
  }

  /**
   * With a width of 176, slideX drops by 6 from 176 and passes -88 after 45 calls, about 3.6
   * seconds. The next call waits 2 seconds and sets finished.
   */
  public final void animate() {
    if (slideX >= -centerX) {
      try { 
        Thread.sleep(80L);
      } catch (InterruptedException e) {}
      slideX -= 6;
    } else {
      try {
        Thread.sleep(2000L);
      } catch (InterruptedException e) {}
      finished = true;
    }
  }
  
  public final void paint(Graphics graphics) {
    graphics.setColor(0);
    graphics.fillRect(0, 0, width, height);
    graphics.drawImage(logoImage, centerX, centerY, 3);
    if (showCredits) {
      graphics.setColor(0xffffff);
      graphics.setFont(smallFont);
      graphics.drawString(website, centerX, height - 4, Graphics.BOTTOM|Graphics.HCENTER);
      graphics.drawString("\u00A92005 Sample Studio Ltd.", centerX, 4, Graphics.TOP|Graphics.HCENTER);
    }

    graphics.setClip(0, logoTop, width, 35);
    
    // To the right of the moving window, the centred image shows from slideX + 38 up to rightEdge.
    // Inside the 40-pixel window, the image is drawn left-aligned at slideX.
    if (slideX >= leftEdge) {
      graphics.clipRect(slideX + 40 - 2, logoTop, rightEdge - (slideX + 40) + 2, 35);
      graphics.drawImage(slideImage, centerX, logoTop, 17);
      graphics.setClip(0, logoTop, width, 35);
      graphics.clipRect(slideX, logoTop, 40, 35);
      graphics.drawImage(slideImage, slideX, logoTop, 20);
    } else if (slideX == Integer.MIN_VALUE) {
      graphics.drawImage(slideImage, centerX, logoTop, 17);
    } else {
      // leftEdge - slideX grows as the slide goes on, so the two lines at centerX minus and plus
      // that distance spread apart until it reaches centerX. After that, the clip is widened to
      // show the full image height.
      if (leftEdge - slideX < centerX) {
        graphics.drawImage(slideImage, centerX, logoTop, 17);
        if (trailHeight == 0) {
          slideX -= centerX;
        } else {
          graphics.setColor(0xffffff);
          graphics.setClip(centerX - (leftEdge - slideX), logoTop + 35, 1 + (leftEdge - slideX << 1), trailHeight);
          graphics.fillRect(centerX - (leftEdge - slideX), logoTop + 35, 1, trailHeight);
          graphics.fillRect(centerX + (leftEdge - slideX), logoTop + 35, 1, trailHeight);
          graphics.drawImage(slideImage, centerX, logoTop, 17);
        }
      } else {
        graphics.setClip(0, logoTop, width, 35 + trailHeight);
        graphics.drawImage(slideImage, centerX, logoTop, 17);
      }
    }
  }
  
}
