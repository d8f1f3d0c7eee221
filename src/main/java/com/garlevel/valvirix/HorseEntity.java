/*
 * Drives the player's horse as one lazily created instance whose position, state and blink counter
 * live in statics shared with GameScreen and HorseScene. reset places it on the ground at
 * horseStartX and groundY with a fresh Trajectory. In state 0 the position comes from that
 * trajectory, state 1 runs the ground animation, state 2 plays the other animation once until
 * finished, and state 3 sinks until it leaves the screen. Each tick, update refreshes the three
 * collision rects and the cached bounds before paint draws the matching frame, blinking while the
 * screen is frozen. Fire keys and taps reach tryJump, which relaunches the horse or, high in a
 * jump, launches the rider.
 */
package com.garlevel.valvirix;

import com.garlevel.util.Util;
import gfx.Animation;
import gfx.Sprite;
import javax.microedition.lcdui.Graphics;
import physics.Trajectory;

/**
 * Represents the player's horse.
 */
public final class HorseEntity {

    /**
     * One sheet serves both animations and every direct frame draw; the constructor loads it from
     * /horse.GT.
     */
    public static Sprite spriteSet = new Sprite();

    /**
     * Animation 0 of the sheet, drawn mirrored while on the ground; secondarySprite is animation
     * 5, which state 2 plays until it ends.
     */
    private Animation horseSprite;
    private Animation secondarySprite;

    public int[] collisionRect;
    public int[] secondRect;
    public int[] hurdleRect;

    /**
     * This ground position is used by states 1 to 3. In state 0 the getters read the trajectory
     * instead, so these fields change only on reset, landing, sinking and setBaseX.
     */
    private static int baseX;
    private static int baseY;
    private static int state = 1;

    /**
     * Null until reset creates it. update's game-over check and the state 0 getters call it, so
     * reset has to run before the first update.
     */
    private Trajectory race = null;

    /**
     * Set by the rider launch in tryJump and cleared only on landing, which limits each jump to
     * one rider launch.
     */
    private boolean jumpStarted = false;
    /**
     * Raised together with jumpStarted; within this class only setPendingRelease lowers it.
     */
    private boolean pendingRelease = false;

    /**
     * Set when the state 2 animation ends, after which paint draws nothing for the horse; reset
     * and setState(1) clear it.
     */
    public boolean finished = false;

    /**
     * Blink counter shared by both draw helpers. It counts paint calls while frozen and returns to
     * 0 after 20.
     */
    public static int animFrame = 0;

    /**
     * update sets this on the tick the trajectory turns from rising to falling. paint clears it
     * after drawing frame 12 once.
     */
    public static boolean atApex = false;

    private static HorseEntity instance = null;

    private int width;
    private int height;
    private int spriteX;
    private int spriteY;

    /**
     * Rects 0, 1 and 2 of the frame now shown, each x, y, w, h: the body box that the stage and
     * the rider test against, a second box, and the box that the fire hurdles test against.
     */
    private HorseEntity() {
        collisionRect = new int[4];
        secondRect = new int[4];
        hurdleRect = new int[4];
        spriteSet.load(Sprite.loadResource("/horse.GT"), true);
        secondarySprite = new Animation(spriteSet, 5);
        horseSprite = new Animation(spriteSet, 0);
    }

    /**
     * The first call builds the instance, and the constructor loads the sprite sheet, so resource
     * loading happens on that first call.
     */
    public static HorseEntity getInstance() {
        if (instance == null) {
            instance = new HorseEntity();
        }
        return instance;
    }

    public final void reset() {
        finished = false;
        HorseEntity.baseX = GameConfig.horseStartX;
        HorseEntity.baseY = GameConfig.groundY;
        animFrame = 0;
        race = new Trajectory();
        state = 1;
    }

    public final void updateSprites() {
        horseSprite.update();
        secondarySprite.update();
    }

    public static void setBaseX(int newBaseX) {
        HorseEntity.baseX = newBaseX;
    }

    public static int getState() {
        return state;
    }

    /**
     * Only entering state 1 clears finished; other states leave it as it was.
     */
    public static void setState(int newState) {
        state = newState;
        if (newState == 1) {
            getInstance().finished = false;
        }
    }

    public final int getBaseX() {
        if (state == 0) {
            return race.getX();
        }
        return HorseEntity.baseX;
    }

    public final int getBaseY() {
        if (state == 0) {
            return race.getY();
        }
        return HorseEntity.baseY;
    }

    /**
     * In state 0 this picks frame 11 while rising or 13 while falling and ignores apex frame 12.
     * Every other state, including 2 and 3, reports the current ground animation frame.
     */
    public final int getFrameWidth() {
        switch (state) {
            case 0:
                if (!race.isDescending()) {
                    return spriteSet.getFrameWidth(11);
                }
                return spriteSet.getFrameWidth(13);
            case 1:
                return spriteSet.getFrameWidth(horseSprite.getFrame());
            default:
                return spriteSet.getFrameWidth(horseSprite.getFrame());
        }
    }

    public final int getFrameHeight() {
        switch (state) {
            case 0:
                if (!race.isDescending()) {
                    return spriteSet.getFrameHeight(11);
                }
                return spriteSet.getFrameHeight(13);
            case 1:
                return spriteSet.getFrameHeight(horseSprite.getFrame());
            default:
                return spriteSet.getFrameHeight(horseSprite.getFrame());
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getX() {
        return spriteX;
    }

    public final int getY() {
        return spriteY;
    }

    /**
     * Caches bounds for getX, getY, getWidth and getHeight; paint's shield circle reads them, so
     * update has to run before paint.
     */
    private void updatePositionFromSprite(Animation animation) {
        width = animation.getWidth();
        height = animation.getHeight();
        spriteX = getBaseX() + animation.getX();
        spriteY = getBaseY() + animation.getY();
    }

    private void updatePositionFromFrame(int frame) {
        width = spriteSet.getFrameWidth(frame);
        height = spriteSet.getFrameHeight(frame);
        spriteX = getBaseX() + spriteSet.getFrameOffsetX(frame);
        spriteY = getBaseY() + spriteSet.getFrameOffsetY(frame);
    }

    // While frozen, the frame is drawn only on every second tick for 20 ticks.
    private static void drawBlinking(Graphics graphics, int frame, int drawX, int drawY) {
        // Trace: the counter reaches 1 on the first frozen paint, so the frame appears on paints
        // 2, 4, ... 20 and is skipped on odd ones. Paint 21 ends the freeze and draws nothing.
        if (GameScreen.isFrozen()) {
            animFrame++;
            if (animFrame <= 20 && animFrame % 2 == 0) {
                spriteSet.drawFrame(graphics, frame, drawX, drawY, 0);
            }
            if (animFrame > 20) {
                GameScreen.setFrozen(false);
                animFrame = 0;
            }
            return;
        }
        spriteSet.drawFrame(graphics, frame, drawX, drawY, 0);
    }

    /**
     * Follows the same blink rule for an animation. mirrored is passed through: true for the
     * ground animation and false for the state 2 one.
     */
    private static void drawBlinkingSprite(Graphics graphics, Animation animation, int drawX, int drawY, boolean mirrored) {
        if (GameScreen.isFrozen()) {
            animFrame++;
            if (animFrame <= 20 && animFrame % 2 == 0) {
                animation.paint(graphics, drawX, drawY, 0, mirrored);
            }
            if (animFrame > 20) {
                animFrame = 0;
                GameScreen.setFrozen(false);
            }
            return;
        }
        animation.paint(graphics, drawX, drawY, 0, mirrored);
    }

    /**
     * In the airborne state frame 12 replaces the usual frame for one paint only, because atApex
     * is cleared here.
     */
    public final void paint(Graphics graphics) {
        switch (state) {
            case 0:
                if (atApex) {
                    drawBlinking(graphics, 12, getBaseX(), getBaseY());
                    // Each tutorial hint is shown at most once, at the top of a jump. The start
                    // hint shows once the hazard hint has been seen and no level progress is
                    // active. The finish hint shows in level 0 of an active progress. Either one
                    // switches GameScreen to state 5 with dialog type 1.
                    if (GameScreen.hazardHintShown && !GameScreen.startHintShown && !GameScreen.getInstance().levelProgress.isActive()) {
                        GameScreen.startHintShown = true;
                        GameScreen.getInstance().setState(5);
                        GameScreen.getInstance().dialog.setType(1);
                    } else if (GameScreen.hazardHintLevelZero && !GameScreen.finishHintShown && GameScreen.getInstance().levelProgress.isActive()
                            && GameScreen.getInstance().levelProgress.getLevel() == 0) {
                        GameScreen.finishHintShown = true;
                        GameScreen.getInstance().setState(5);
                        GameScreen.getInstance().dialog.setType(1);
                    }
                    atApex = false;
                    break;
                }
                if (!race.isDescending()) {
                    drawBlinking(graphics, 11, getBaseX(), getBaseY());
                    break;
                }
                drawBlinking(graphics, 13, getBaseX(), getBaseY());
                break;
            case 1:
                drawBlinkingSprite(graphics, horseSprite, getBaseX(), getBaseY(), true);
                break;
            case 2:
                if (!finished) {
                    drawBlinkingSprite(graphics, secondarySprite, getBaseX(), getBaseY(), false);
                }
                break;
            case 3:
                drawBlinking(graphics, 30, getBaseX(), getBaseY());
                break;
        }

        // The circle's diameter is the cached width, and its centre sits at the sprite's vertical
        // middle. With width 40, height 30 and spriteY 100, the top is 100 + 15 - 20 = 95, so the
        // centre is at 115.
        if (GameScreen.getInstance().isShielded()) {
            graphics.setColor(58963);
            graphics.drawArc(spriteX, spriteY + (height >> 1) - (width >> 1), width, width, 0, 360);
        }
    }

    /**
     * Runs three passes in order: refresh the rects and move, switch to state 2 on pending game
     * over, then cache the bounds for the frame that paint will draw.
     */
    public final void update() {
        switch (state) {
            case 0:
                if (race != null) {
                    if (!race.isDescending()) {
                        // The rects are taken before the trajectory advances, from the frame that
                        // matches the direction at the start of the tick.
                        spriteSet.getFrameRect(11, collisionRect, 0);
                        spriteSet.getFrameRect(11, secondRect, 1);
                        spriteSet.getFrameRect(11, hurdleRect, 2);
                    } else {
                        spriteSet.getFrameRect(13, collisionRect, 0);
                        spriteSet.getFrameRect(13, secondRect, 1);
                        spriteSet.getFrameRect(13, hurdleRect, 2);
                    }
                    boolean rising = !race.isDescending();
                    race.update();
                    // The apex frame is shown for one paint as the jump turns to fall.
                    atApex = rising && race.isDescending();
                    // Landing: once the trajectory's y passes groundY, the base snaps to the
                    // ground, the rider launch is re-armed and the horse returns to state 1.
                    if (getBaseY() > GameConfig.groundY) {
                        HorseEntity.baseY = GameConfig.groundY;
                        jumpStarted = false;
                        setState(1);
                    }
                }
                break;
            case 1:
                // In other screen states the rects keep their previous values.
                if (GameScreen.getState() == 0 || (GameScreen.getState() == 2 && HorseScene.getState() == 0)) {
                    spriteSet.getFrameRect(horseSprite.getFrame(), collisionRect, 0);
                    spriteSet.getFrameRect(horseSprite.getFrame(), secondRect, 1);
                    spriteSet.getFrameRect(horseSprite.getFrame(), hurdleRect, 2);
                }
                break;
            case 2:
                spriteSet.getFrameRect(secondarySprite.getFrame(), collisionRect, 0);
                if (secondarySprite.isFinished()) {
                    finished = true;
                }
                break;
            case 3:
                spriteSet.getFrameRect(30, collisionRect, 0);
                // Sinks by itemSpacing each update, 16 pixels at reference size. It hands over to
                // GameScreen state 4 once y exceeds the screen height plus twice getFrameHeight,
                // which in this state measures the ground animation frame.
                HorseEntity.baseY = getBaseY() + GameConfig.itemSpacing;
                if (getBaseY() > GameConfig.screenHeight + (getFrameHeight() << 1)) {
                    GameScreen.getInstance().setState(4);
                }
                break;
        }

        // A falling horse in state 0 is not switched here. It lands, becomes state 1 and switches
        // on the next update. The inner check avoids calling setState(2) again while already in
        // state 2.
        if (GameScreen.isGameOverPending() && (!race.isDescending() || state == 1)) {
            if (state != 2) {
                setState(2);
            }
        }

        // The frame chosen here matches the one paint draws, including 12 at the apex, so the
        // shield circle fits the drawn frame.
        switch (state) {
            case 0:
                if (atApex) {
                    updatePositionFromFrame(12);
                    return;
                }
                if (!race.isDescending()) {
                    updatePositionFromFrame(11);
                    return;
                }
                updatePositionFromFrame(13);
                return;
            case 1:
                // GameScreen state 3 uses frame 4; other screen states leave the cached bounds
                // unchanged.
                if (GameScreen.getState() == 0 || GameScreen.getState() == 2) {
                    updatePositionFromSprite(horseSprite);
                    return;
                }
                if (GameScreen.getState() == 3) {
                    updatePositionFromFrame(4);
                    return;
                }
                break;
            case 2:
                if (!finished) {
                    updatePositionFromSprite(secondarySprite);
                    return;
                }
                break;
            case 3:
                updatePositionFromFrame(30);
                break;
        }
    }

    public final void onKeyEvent(int keyCode) {
        if (Util.isFireKey(keyCode)) {
            tryJump();
        }
    }

    public final void onPointerPressed(int x, int y) {
        // Any tap jumps while the rider has no gun (no shoot button); with the gun, only taps
        // outside an area twice the shoot button's size, anchored half a button up and left of
        // the shoot button's position, as HorseScene.handleTouch shoots on the ones inside.
        if (!GameScreen.getInstance().player.isActive()
                || !Util.isInRect(
                        HorseScene.shootButtonX - (GameConfig.shootButtonImage.getImage().getWidth() >> 1),
                        HorseScene.shootButtonY - (GameConfig.shootButtonImage.getImage().getHeight() >> 1),
                        GameConfig.shootButtonImage.getImage().getWidth() << 1,
                        GameConfig.shootButtonImage.getImage().getHeight() << 1,
                        x, y)
                && GameScreen.getInstance().player.isActive()) {
            tryJump();
            // Only taps set the hit flash; the fire key path does not.
            GameScreen.setHitFlash(true);
        }
    }

    /**
     * Mid-air and above riderJumpMaxY, one player launch is allowed per jump; late in the arc (from
     * three quarters of the time) or while descending it uses the smaller speed.
     */
    private void tryJump() {
        // The rider launch needs the horse in flight, no launch yet this jump, and y above
        // riderJumpMaxY, which is 190 at reference size.
        if (state == 0 && !jumpStarted && getBaseY() < GameConfig.riderJumpMaxY) {
            jumpStarted = true;
            pendingRelease = true;
            // Example: with a total time of 20 the threshold is 20 * 3 / 4 = 15, so from time 15
            // on the late speed is used.
            if (race.isDescending() || race.getTime() >= race.getTotalTime() * 3 / 4) {
                GameScreen.getInstance().player.setLaunchSpeed(GameConfig.lateRiderJumpSpeed);
                GameScreen.getInstance().player.setLaunchStep(GameConfig.riderJumpStep);
            } else {
                GameScreen.getInstance().player.setLaunchSpeed(GameConfig.riderJumpSpeed);
                GameScreen.getInstance().player.setLaunchStep(GameConfig.riderJumpStep);
            }
            GameScreen.getInstance().player.tryLaunch();
            return;
        }
        // The horse jumps from the ground, or whenever y is past rejumpMinY. Near landing, the new
        // jump restarts the trajectory from the current position.
        if (state == 1 || getBaseY() > GameConfig.rejumpMinY) {
            race.launch(getBaseX(), getBaseY(), GameConfig.jumpSpeed, 90);
            // The step is chosen from the boost state at launch time and stays fixed for the rest
            // of that jump.
            if (!GameScreen.isSpeedBoost()) {
                race.setStep(GameConfig.jumpStep);
            } else {
                race.setStep(GameConfig.boostedJumpStep);
            }
            setState(0);
        }
    }

    public final boolean isPendingRelease() {
        return pendingRelease;
    }

    public final void setPendingRelease(boolean value) {
        pendingRelease = value;
    }
}
