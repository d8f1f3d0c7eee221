/*
 * Paints a white screen-sized background, then up to three ScrollingImage layers in array order,
 * so later slots draw over earlier ones; update scrolls each non-null layer once per call.
 */
package com.garlevel.valvirix;

import javax.microedition.lcdui.Graphics;

public final class BackgroundLayers
{
  public ScrollingImage[] layers = new ScrollingImage[3];
  private ScrollingImage layer;
  
  
  public final void paint(Graphics g)
  {
	  g.setColor(0xFFFFFF);
      g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	  
    for (int i = 0; i < layers.length; i++) {
    	layer = layers[i];
    	if (layer != null) layer.paint(g);
    }
  }
  
  public final void update()
  {
	  for (int i = 0; i < layers.length; i++) {
	    	layer = layers[i];
	    	if (layer != null) layer.scroll();
	    }
  }
}
