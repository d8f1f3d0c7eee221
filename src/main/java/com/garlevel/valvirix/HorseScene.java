/*
 * Drives the rider sprite that sits on the horse, leaves it along a Trajectory, lands back, and
 * fires trail shots. A static state value selects both how update moves the rider and how paint
 * draws it. Paint, tryLaunch and the landing tests read baseX/baseY, the offset arrays and the
 * bounds box as the last update left them. Input arrives through handleKey and handleTouch, which
 * either launch via tryLaunch or fire via shoot. While GameScreen is frozen the sprites blink, and
 * the blink counters end the freeze.
 */
package com.garlevel.valvirix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import entity.TrailPoint;
import gfx.Animation;
import gfx.Sprite;
import physics.Trajectory;

public final class HorseScene
{
  /**
   * Resting position, recomputed in update from HorseEntity's base and collision rectangle;
   * static, so every instance shares it.
   */
  private static int baseY;
  private Animation runAnim;
  private Animation idleAnim;
  private Animation runAnimAlt;
  private Animation jumpAnim;
  private int                   launchSpeed;
  private int launchStep;
  
  private Animation effectAnim;
  private Trajectory rider;
  /**
   * Filled by getFrameRect from the current body frame; entries 0 and 1 place the overlay frame
   * relative to the origin.
   */
  private int[] anchorOffset = new int[4];
  /**
   * Filled from the overlay frame; shoot adds entries 0 and 1 on top of anchorOffset to place new
   * trail points.
   */
  private int[] drawOffset = new int[4];
  private Animation hitAnim;
  private boolean effectVisible = false;
  private static int effectX, effectY;
 
  public Vector effects;
  private boolean active = false;
  public boolean finished = false;
  /**
   * Static and shared: 0 seated at base, 1 airborne on the trajectory, 2 and 4 playing jumpAnim, 3
   * the pose set once game over is pending, 5 airborne with hitAnim drawn reversed.
   */
  private static int state = 0;
  /**
   * Shoot decrements it, and update makes the scene inactive once it reaches 0.
   */
  public static int ammo;
  
  public static Sprite spriteSheet = new Sprite();
  /**
   * Rows pair a hitAnim frame with an overlay frame; state 5 looks up the current hitAnim frame in
   * column 0, while other states use row 0's overlay frame.
   */
  private int[][] frameTable = {
	{7,33},{8,34},{9,35},{37,36} ,{10,36},{11,33}
	};
 private static int frameIndex;
  private int boundsWidth;
  private int boundsHeight;
  private int boundsX;
  private int boundsY;
  private static int baseX;
  /**
   * Advances once per frozen paint and is shared by drawBlinking and drawAnimBlinking;
   * hitBlinkTimer does the same for the overlay frame.
   */
  public static int blinkTimer = 0;
  public static int hitBlinkTimer = 0;
  /** Screen position of the "shoot" button. */
  public static int                   shootButtonX, shootButtonY;
  
  /**
   * When set, tryLaunch refuses the seated launch and turns a locked launch into state 5 rather
   * than state 1.
   */
  public boolean locked = false; 
  
  public HorseScene()
  {
    // The sheet is static, so each new HorseScene reloads it, and the animations of every instance
    // draw from it.
    spriteSheet.load(Sprite.loadResource("/cowboy.GT"), true);
    runAnim = new Animation(spriteSheet, 9);
    runAnimAlt = new Animation(spriteSheet, 8);
    jumpAnim = new Animation(spriteSheet, 10);
    effectAnim = new Animation (spriteSheet,5);
    idleAnim = new Animation (spriteSheet,4);
    hitAnim = new Animation(spriteSheet,2);
    
  }
  
  public final void reset()
  {
	  state = 0;
	  frameIndex = frameTable[0][1];
	  locked = false;
	  finished = false;
	  
	  effects = new Vector();
	  // During a freeze the active flag and shoot button position survive the reset; otherwise
	  // both are cleared.
	  if (!GameScreen.isFrozen())
	  {
		  active = false;
		  shootButtonX=0;
		  shootButtonY=0;
	  }
	
	      rider = new Trajectory();
	      
	  effectVisible = false;
	  blinkTimer = 0;
	  hitBlinkTimer = 0;
  }
  
  public final void stopAnimations()
  {
	  runAnim.reset();
	  jumpAnim.reset();
	  runAnimAlt.reset();
	  idleAnim.reset();
	  hitAnim.reset();
  }
  
  public final int getOriginX()
  {
    
    // States 1 and 5 follow the trajectory, except that X stays on baseX while GameScreen is in
    // state 2; getOriginY has no such exception.
    return (GameScreen.getState() != 2 && (state == 1 || state ==5)) ? rider.getX()  : baseX;
  }
  
  private int getOriginY()
  {
    return (state == 1 || state == 5) ? rider.getY() : baseY;
  }
  
  
  /** @return the state */
  public static int getState()
  {
    return state;
  }
  
  /**
   * @param st the state to set
   */
  public static void setState(int st)
  {
    state = st;
    // Entering state 0 rewinds the jump and run animations of GameScreen's player scene, so the
    // next flight starts them from their first frame.
    if(st==0){
        GameScreen.getInstance().player.jumpAnim.reset();
        GameScreen.getInstance().player.runAnimAlt.reset();
        GameScreen.getInstance().player.runAnim.reset();
    }
  }
  
  /**
   * The bounds box is the animation's current frame size, placed at the origin plus the
   * animation's own offset.
   */
  private void applyAnimBounds(Animation anim)
  {
	    boundsWidth  = anim.getWidth();
	    boundsHeight = anim.getHeight();
	    boundsX = getOriginX() + anim.getX();
	    boundsY = getOriginY() + anim.getY();
  }
  
  private void applyFrameBounds(int frame)
  {
	    boundsWidth  = spriteSheet.getFrameWidth(frame);
	    boundsHeight = spriteSheet.getFrameHeight(frame);
	    boundsX = getOriginX() + spriteSheet.getFrameOffsetX(frame);
	    boundsY = getOriginY() + spriteSheet.getFrameOffsetY(frame);
  }
  
  public final int getBoundsWidth()
  {
    return boundsWidth;
  }
  
  
  public final int getBoundsHeight()
  {
    return boundsHeight;
  }
  
  
  public final int getBoundsX()
  {
    return boundsX;
  }
  
  
  public final int getBoundsY()
  {
    return boundsY;
  }
  
  /**
   * While frozen, each call advances blinkTimer and draws only on even counts, so calls 2, 4 and
   * so on up to 20 show the frame; the 21st call draws nothing, resets the counter and ends the
   * freeze for the whole screen.
   */
  private static void drawBlinking(Graphics g, int frame, int x, int y) {
	    if (GameScreen.isFrozen()) {
	        blinkTimer++;
	        if (blinkTimer <= 20) {
	            if (blinkTimer % 2 == 0) {
	                spriteSheet.drawFrame(g, frame, x, y, 0);
	            }
	        }
	    

	        if (blinkTimer > 20) {
	            blinkTimer = 0;
	            GameScreen.setFrozen(false);
	            
	        }
	    } else {
	        // Normal drawing when not frozen
	        spriteSheet.drawFrame(g, frame, x, y, 0);
	    }
	}
  
  /**
   * Same blinking rule for an animation, on the same blinkTimer; paint calls just one of the two
   * per pass, so the count rises by one each paint.
   */
  private static void drawAnimBlinking(Graphics g, Animation anim, int x, int y, boolean rev) {
	    if (GameScreen.isFrozen()) {
	        blinkTimer++;
	        if (blinkTimer <= 20) {
	            if (blinkTimer % 2 == 0) {
	                anim.paint(g, x, y, 0, rev);
	            }
	        }
	        if (blinkTimer > 20) {
	            blinkTimer = 0;
	            GameScreen.setFrozen(false);
	        }
	    } else {
	        // Normal drawing when not frozen
	    	anim.paint(g, x, y, 0, rev);
	    }
	}
  
  public final void paint(Graphics g)
  {
	  
	  // The shoot button is drawn only while the scene is active and the canvas reports touch
	  // input.
	  if(active && ValviRixCanvas.touched)	  
	  {
		  g.drawImage(GameConfig.shootButtonImage.getImage(), shootButtonX, shootButtonY, 0);
	  }

    switch (state)
    {
      case 0:
    	  drawBlinking(g, 1, getOriginX(), getOriginY());
          break;
      case 1:
      // Rising uses runAnim and falling uses runAnimAlt; update picks the same pair for
      // anchorOffset and bounds.
      if(!rider.isDescending())
      {
        drawAnimBlinking(g, runAnim, getOriginX(), getOriginY(), false);
        break;
      }
      else
      {
          drawAnimBlinking(g, runAnimAlt, getOriginX(), getOriginY(), false);
          break;
      }
      case 2:
        drawAnimBlinking(g, jumpAnim, getOriginX(), getOriginY(), false); 
        break;
      case 3:
      // Update sets finished on its first pass in state 3, so this fixed frame appears only on
      // paints before that pass.
      if(!finished)
       { drawBlinking(g, 7, getOriginX(), getOriginY()); }
       break;
      case 4:
    	  drawAnimBlinking(g, jumpAnim, getOriginX(), getOriginY(), false); 
    	  break;
    	  
      case 5:
    	  drawAnimBlinking(g, hitAnim, getOriginX(), getOriginY(), true);
    	 
    	  break;
    }
    
   
    // The overlay is skipped in states 3 and 4 and blinks on its own counter, so either it or the
    // body can end the freeze.
    if(active && state!=3 && state!=4){
    	if (GameScreen.isFrozen())
    	{
            hitBlinkTimer++;
            if (hitBlinkTimer <= 20) {
                if (hitBlinkTimer % 2 == 0) {
                    spriteSheet.drawFrame(g, frameIndex, getOriginX() +  anchorOffset[0], getOriginY() + anchorOffset[1], 0);
                }
            }
            if (hitBlinkTimer > 20) {
                hitBlinkTimer = 0;
                GameScreen.setFrozen(false);
                
            }
        	
        } else {
            // Normal drawing when not frozen
        	
        	 spriteSheet.drawFrame(g, frameIndex, getOriginX() +  anchorOffset[0], getOriginY() + anchorOffset[1], 0);
        }
    	
    	
    }
    
   
  
    // draw shield only during running or jumping
    if (GameScreen.getInstance().isShielded()&& (state == 1 || state == 2||state ==5)) {
        g.setColor(0xE653);
        // A circle of diameter boundsHeight centred on the bounds: with boundsX 10, width 20 and
        // height 30, cx is 10 + 10 - 15 = 5, so it spans x 5 to 35 around centre 20.
        int cx = boundsX + (boundsWidth>>1) - (boundsHeight>>1);
        int cy = boundsY;
        int r  = boundsHeight;
        g.drawArc(cx,cy, r, boundsHeight,0,360 );
    }

    if(effects!=null && !effects.isEmpty())
    for (int i = effects.size() - 1; i >= 0; i--) {
    	
    	 // For each trail point, effectAnim is painted while visible and unfinished, and frame 24
    	 // is drawn at the point's position.
    	 if(!effectAnim.isFinished())
	     if(effectVisible)
	    	 effectAnim.paint(g, getOriginX() +  anchorOffset[0] +drawOffset[0],  effectY, 0, false);
    TrailPoint fp = (TrailPoint) effects.elementAt(i);
    spriteSheet.drawFrame(g, 24, fp.getX(), fp.getY(), 0);
}
  
  }
  
  public final void update()
  {

	 // With lives at -1 or above and GameScreen not in state 2, X is the horse base X plus
	 // |collisionRect[0]|. In state 2, half of getSpeed() is added, e.g. speed 8 adds 4. Otherwise
	 // the rider drifts 2 left per update while idleAnim's frame is below 12.
	 if(GameScreen.lives>-1 && GameScreen.getState()!=2)
    	baseX = HorseEntity.getInstance().getBaseX()+Math.abs(HorseEntity.getInstance().collisionRect[0]);
	 
    	else if(GameScreen.getState()==2)
    		baseX = (GameScreen.getSpeed()>>1)+HorseEntity.getInstance().getBaseX()+Math.abs(HorseEntity.getInstance().collisionRect[0]);
    	 else if(idleAnim.getFrame()<12){ baseX=getOriginX()-2;}
    
    	// Going inactive through setActive hides the overlay and parks the shoot button at -1,-1.
    	if(ammo==0 && active)
    	{
    		setActive(false);
    	}
    switch (state)
    {
      case 0:
    	  
    	  frameIndex = frameTable[0][1];
    	  jumpAnim.reset();
    	  // Seated Y is the horse base Y minus |collisionRect[1]| plus |collisionRect[3]|; states
    	  // 3 and 4 and both landing paths use the same formula.
    	  baseY = HorseEntity.getInstance().getBaseY()-Math.abs(HorseEntity.getInstance().collisionRect[1])+Math.abs(HorseEntity.getInstance().collisionRect[3]);
    	  spriteSheet.getFrameRect(1, anchorOffset, 0);
    	  spriteSheet.getFrameRect(frameIndex, drawOffset, 0);
      
      break;
      case 1:
    	  
        frameIndex = frameTable[0][1];
        // The trajectory moves before checkHitGround, which tests the bounds computed at the end
        // of the previous update.
        rider.update();
        
       checkHitGround();
        
        if(active){
        	if(!rider.isDescending())
        	{
        		spriteSheet.getFrameRect(runAnim.getFrame(), anchorOffset, 0);
            }
        else{
        		spriteSheet.getFrameRect(runAnimAlt.getFrame(), anchorOffset, 0);
            }
        }
        spriteSheet.getFrameRect(frameIndex, drawOffset, 0);
        break;
      case 2:
    	  frameIndex = frameTable[0][1];
          if(active){
        	        	  spriteSheet.getFrameRect(jumpAnim.getFrame(), anchorOffset, 0);
          }
          spriteSheet.getFrameRect(frameIndex, drawOffset, 0);
          if(state==2)
          {
            // State 2 ends when jumpAnim finishes or when the point at origin X and the bounds
            // bottom falls inside the horse's collision box.
            boolean landed = jumpAnim.isFinished() || com.garlevel.util.Util.isInRect(
                    	 HorseEntity.getInstance().getX() + Math.abs(HorseEntity.getInstance().collisionRect[0]),
                    	 HorseEntity.getInstance().getBaseY()-Math.abs(HorseEntity.getInstance().collisionRect[1]),
                         Math.abs(HorseEntity.getInstance().collisionRect[2]),
                         Math.abs(HorseEntity.getInstance().collisionRect[3]),
                         getOriginX(), boundsY + boundsHeight
                );
              if (landed) setState(0);
          }
          
        break;
      case 3:
    	  frameIndex = frameTable[0][1];
    	  baseY = HorseEntity.getInstance().getBaseY()-Math.abs(HorseEntity.getInstance().collisionRect[1])+Math.abs(HorseEntity.getInstance().collisionRect[3]);
    	  finished = true;
            if(active){
          	  spriteSheet.getFrameRect(7, anchorOffset, 0);
            }
            spriteSheet.getFrameRect(frameIndex, drawOffset, 0);
        break;
      case 4:
    	  baseY = HorseEntity.getInstance().getBaseY()-Math.abs(HorseEntity.getInstance().collisionRect[1])+Math.abs(HorseEntity.getInstance().collisionRect[3]);
    	  if(active){
        	        	  spriteSheet.getFrameRect(jumpAnim.getFrame(), anchorOffset, 0);
          }
          spriteSheet.getFrameRect(frameIndex, drawOffset, 0);
        break;
      case 5:
    	  
    	rider.update();
    	 // While descending in state 5, touching the horse box or dropping below the horse's top
    	 // snaps the rider to seated Y and hands over to state 2.
    	 if(rider.isDescending()){
    	                if(com.garlevel.util.Util.isInRect(
             	 HorseEntity.getInstance().getX(),
             	 HorseEntity.getInstance().getY(),
             	 HorseEntity.getInstance().getWidth(),
             	 HorseEntity.getInstance().getHeight(),
              boundsX, boundsY + boundsHeight) || boundsY+boundsHeight  >HorseEntity.getInstance().getY()){
    		 baseY = HorseEntity.getInstance().getBaseY()-Math.abs(HorseEntity.getInstance().collisionRect[1])+Math.abs(HorseEntity.getInstance().collisionRect[3]);
    		 setState(2);
    		  
    	   
           }  
        }
    	// If no row matches the hitAnim frame, frameIndex keeps its previous value.
    	for (int i = 0; i < frameTable.length; i++) {
			if(frameTable[i][0] == hitAnim.getFrame())
				frameIndex= frameTable[i][1];
					
		}
    	if(active){
    		spriteSheet.getFrameRect(hitAnim.getFrame(), anchorOffset, 0);
            }
          
          spriteSheet.getFrameRect(frameIndex, drawOffset, 0);
        break;
    }
    
    // A pending game over switches to state 3 unless the trajectory is descending outside state 0,
    // so a falling rider finishes the fall first.
    if (GameScreen.isGameOverPending() && (!rider.isDescending() ||state==0)&& state!=3) {
        setState(3);
    }
    
    if(effects!=null && !effects.isEmpty())
   	 for (int i = effects.size() - 1; i >= 0; i--) {
   		 TrailPoint fp = (TrailPoint) effects.elementAt(i);
   	     // Points are moved right by shotSpeed each tick and dropped past the screen edge. The
   	     // extra i-- after a removal skips the next element for one tick.
   	     if(fp.getX()>GameConfig.screenWidth){ effects.removeElementAt(i);i--;}
   	     else{  fp.setX(fp.getX()+GameConfig.shotSpeed);
   	              effects.setElementAt(fp, i);
   	           }  
   	                // EffectAnim is rewound and hidden once finished; this is checked once for
   	                // each remaining point.
   	                if (effectAnim.isFinished()) {
   	                effectAnim.reset();
   	                effectVisible = false;
   	            }
    }
        
    	
    // Bounds are computed last, from the state after this update's transitions.
    switch (state)
    {
      case 0:
    	
    	  applyFrameBounds(1);
        break;
      case 1:
    	  		if (!rider.isDescending())
    	  			applyAnimBounds(runAnim);
    	  		else
    	  			applyAnimBounds(runAnimAlt);
    	  		break;
      case 2:
    	  applyAnimBounds(jumpAnim);
        break;
      case 3:
    	  // With the horse finished or lives below 0, the bounds follow idleAnim; otherwise they
    	  // follow the fixed frame 7.
    	  if(HorseEntity.getInstance().finished || GameScreen.lives<0 )
    		  applyAnimBounds(idleAnim);
    	  else applyFrameBounds(7);
        break;
      case 4:
    	  applyAnimBounds(jumpAnim);
        break;
      case 5:
    	  applyAnimBounds(hitAnim);
        break;
    }
    
     
    
  }

/**
   * Handles hardware key presses.
   * @param keyCode key pressed
   */
  public final void handleKey(int keyCode)
  {
    boolean jump = com.garlevel.util.Util.isJumpKey(keyCode);
    
    if(jump)
    {
    	tryLaunch();    	
    }
    else if(com.garlevel.util.Util.isRightKey(keyCode))
      {	
    	 effectAnim.reset(); 
    	shoot();
    }
  }

   public final void handleTouch(int x, int y)
   {
	   
	   if(active)
	   {
		   // The hit area starts half the button size up and left of shootButtonX/Y and is twice
		   // its size. For example, a 40 by 40 image at (20, 280) covers 80 pixels from x 0 and
		   // from y 260.
		   if (com.garlevel.util.Util.isInRect(
				   shootButtonX - (GameConfig.shootButtonImage.getImage().getWidth() >> 1),
				   shootButtonY - (GameConfig.shootButtonImage.getImage().getHeight() >> 1),
				   GameConfig.shootButtonImage.getImage().getWidth() << 1,
				   GameConfig.shootButtonImage.getImage().getHeight() << 1,
				   x, y))
		   {
	    effectAnim.reset(); 
	   shoot();
	    return;
	    } 
	   }  
    // Any other touch, including one while inactive, attempts a launch and sets the hit flash even
    // if the launch is refused.
    tryLaunch();
    GameScreen.setHitFlash(true);
    
   }
   
 public final void tryLaunch()
 {
    
    

    // The normal launch needs the horse in state 0 with a pending release and a seated rider. It
    // starts at the bounds corner with the values from setLaunchSpeed and setLaunchStep and
    // consumes the pending release. A lock returns with nothing done.
    if (HorseEntity.getState() == 0 && HorseEntity.getInstance().isPendingRelease() && state==0) {
   	if(GameScreen.getInstance().getLocked() || locked)
		   return;	
        rider.launch(boundsX, boundsY,launchSpeed, 90);
        rider.setStep(launchStep);
        setState(1);
        HorseEntity.getInstance().setPendingRelease(false);
        return;
    }
    else if(GameScreen.getInstance().getLocked() || locked)
    	if (HorseEntity.getState() == 1 && state==0) {
    		rider.setStep(GameConfig.riderJumpStep);
    		if(!locked)
    		{
                rider.launch(boundsX, boundsY,GameConfig.groundRiderJumpSpeed, 90);
                setState(1);
                return;
    		}    		
    		{
    			rider.launch(getOriginX(), getOriginY(),GameConfig.groundRiderJumpSpeed, 90);
    	        setState(5);
    		}
          
        }
    
	
 }
  
  
  public final boolean isActive() {
	return active;
}

/**
 * Activating puts the shoot button half its width from the left edge, with its top one image
 * height above the screen bottom.
 */
public final void setActive(boolean active) {
	this.active = active;
	if (active) {
	    shootButtonX = GameConfig.shootButtonImage.getImage().getWidth() >> 1;
	    shootButtonY = GameConfig.screenHeight
	                 - GameConfig.shootButtonImage.getImage().getHeight();
	} else {
	    shootButtonX = -1;
	    shootButtonY = -1;
	}
}

private void shoot() {
	// The new point starts at origin plus anchorOffset plus drawOffset, and effectY keeps that
	// height for painting effectAnim.
	if(active && ammo>=1){
		effectVisible = true;
		effectX = getOriginX() + anchorOffset[0] + drawOffset[0];
	    effectY = getOriginY() +anchorOffset[1] + drawOffset[1];
	    effects.addElement(new TrailPoint(effectX, effectY));
	    
	    ammo--;
		    
	}
	
}

public final void checkHitGround() {	
	// Only the way down is tested, so a rider rising through the horse box stays airborne.
	if (state != 1 && state !=5) return;
	// lands back on the horse once falling onto it or below its top
	if (rider.isDescending()){
        if(!com.garlevel.util.Util.isInRect(
	             	 HorseEntity.getInstance().getX(),
	             	 HorseEntity.getInstance().getY(),
	             	 HorseEntity.getInstance().getWidth(),
	             	 HorseEntity.getInstance().getHeight(),
	        
	              boundsX, boundsY + boundsHeight) && boundsY+boundsHeight  <=HorseEntity.getInstance().getY()){
	    	return;
	    	
		       }
	    
		   baseY = HorseEntity.getInstance().getBaseY()-Math.abs(HorseEntity.getInstance().collisionRect[1])+Math.abs(HorseEntity.getInstance().collisionRect[3]);
		        setState(0);
	}
}

/**
 * Only the normal launch in tryLaunch uses this value; locked launches take GameConfig's ground
 * jump values.
 */
public final void setLaunchSpeed(int s) {
    launchSpeed = s;
}
public final void setLaunchStep(int a) {
    launchStep = a;
}
}
