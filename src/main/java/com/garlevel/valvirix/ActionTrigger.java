/*
 * Tracks whether an action is enabled for a Controller target; enabling it switches the target
 * off, and deactivate clears the flag, resets the close animation and queues the target for stage
 * removal.
 */
package com.garlevel.valvirix;

import stage.StageManager;
import entity.Controller;
import gfx.Animation;

public final class ActionTrigger
{
  private boolean enabled = false;
  Controller target;
  Animation closeAnim;
  
  /**
   * Constructor.
   */
  public ActionTrigger()
  {
	  closeAnim = new Animation(GameScreen.getInstance().hud,5);
  }

  public final boolean isEnabled()
  {
    return enabled;
  }


  public final void setEnabled(boolean b)
  {
    enabled = b;
    if(b)
    target.setEnabled(false);
  }

  public final void deactivate()
  { 
	  setEnabled(false);
	 
	  closeAnim.reset();
	 StageManager.getInstance().queueRemoval(target);
  }
}
