package com.garlevel.valvirix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Helper class, used to scroll background images for parallax effect.
 */
public final class ScrollingImage
{
  /** This image. */
  private Image image;
  /** X position to draw at. */
  private int offsetX;
  /**
   * X of the second copy, which trails the first so the layer wraps seamlessly.
   */
  private int secondX = 0;
  /** Y position to draw at. */
  private int drawY;
  
  private int scrollStep;
  
  
  /**
   * Constructor.
   * 
   * @param img
   *        image to use for scrolling
   * @param yPos
   *        y position to draw at
   */
  public ScrollingImage(Image img, int yPos, int step)
  {
    image = img;
    drawY = yPos;
    secondX = image.getWidth();
    scrollStep = step;
  }
  
  
  /**
   * Draws this scrolling image.
   * 
   * @param g
   *        the Graphics object to draw on
   */
  public final void paint(Graphics g)
  { g.setClip(0, drawY, GameConfig.screenWidth, image.getHeight());
    g.drawImage(image, offsetX, drawY, Graphics.TOP | Graphics.LEFT);
    // At offset 0 one copy covers the view, so the second draw is skipped.
    if(offsetX!=0)
    g.drawImage(image, secondX, drawY, Graphics.TOP | Graphics.LEFT);
    // Restores the full clip for later drawing.
    g.setClip(0, 0,  GameConfig.screenWidth,  GameConfig.screenHeight);
  }
  
  
  /**
   * Scrolls the background.
   */
  public final void scroll()
  {
    // Scrolls faster than the game speed by scrollStep; a larger step gives a nearer-looking
    // layer.
    offsetX -= GameScreen.getSpeed() + scrollStep;
    secondX -= GameScreen.getSpeed() + scrollStep;
    // A copy fully off the left edge is moved to one screen width after the other. This is
    // seamless only when the image is as wide as the screen.
    if(offsetX<= -image.getWidth())
    	offsetX = secondX +  GameConfig.screenWidth;
    if(secondX<= -image.getWidth())
    	secondX = offsetX +  GameConfig.screenWidth;
  }
}
