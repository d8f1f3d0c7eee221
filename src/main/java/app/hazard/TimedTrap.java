package app.hazard;

import gfx.Animation;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.GameScreen;
import com.garlevel.valvirix.HorseEntity;
import geometry.LineGeometry;

import entity.Controller;
import entity.TrailPoint;
import entity.TrapBase;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import stage.StageManager;

/**
 * Obstacle that stays in place until activated, and that can launch a trail which slides left and
 * costs the player one life on contact.
 */
public final class TimedTrap extends TrapBase {

	private TrailPoint trail;
	private boolean spawnPending; 
	private boolean active;
	private boolean hitRegistered;
	private Animation activeAnim;
	private Animation idleAnim;
	private int[] offsets = new int[4];
	private int[] tmpOffsets = new int[4];
	private int frame = 31;
	private int overlayFrame = 10;

	public TimedTrap() {
		new Vector();
		trail = null;
		spawnPending = false;
		active = false;
		hitRegistered = false;

		activeAnim = new Animation(HorseEntity.spriteSet, 7);
		idleAnim = new Animation(HorseEntity.spriteSet, 8);
		hitRegistered = false;
	}

	public final void setSpawnPending(boolean pending) {
		this.spawnPending = pending;
	}

	public final void setActive(boolean isActive) {
		active = isActive;
		if (isActive) {
			idle = false;
		}
	}

	public final void draw(Graphics g, int x, int y) {
		if (!active) {
			if (GameScreen.getState() == 0) {
				idleAnim.paint(g, x, y, 0, true);
			} else {
				HorseEntity.spriteSet.drawFrame(g, frame, x, y, 0);
			}
			GameConfig.animationSet.drawFrame(g, overlayFrame, x
					+ Math.abs(offsets[0]), y + Math.abs(offsets[1])
					+ Math.abs(offsets[3]), 0);
		} else {
			activeAnim.paint(g, x + (getWidth() >> 1), y + (getHeight() >> 1), 0,
					false);
		}
		if (GameScreen.lives > -1 && trail != null)
			GameConfig.animationSet.drawFrame(g, 16, trail.getX(), trail.getY(), 0);
	}

	public final void update(Controller e) {
		HorseEntity.spriteSet.getFrameRect(idleAnim.getFrame(), offsets, 0);

		// Only moves the controller by timedTrapDrift each update; the trail's position is fixed when
		// it spawns.
		if (!active) {// while inactive the trap moves with the scrolling of the stage
			e.setX(e.getX() + GameConfig.timedTrapDrift);

			// check if the spawn flag is set and generate the trail
			if (spawnPending) {
				GameConfig.animationSet.getFrameRect(14, tmpOffsets, 0);
				// The trail spawns at the trap's offset position minus the stage scroll, so it is
				// placed in screen space rather than stage space.
				int xPos = e.getX() + e.getOffsetX()
						- StageManager.getInstance().getPosition();
				int yPos = e.getY() + e.getOffsetY();
				trail = new TrailPoint(xPos, yPos);
				// Cleared right away so that only one trail spawns for each time the flag is set.
				spawnPending = false;
			}
		} else {
			// Disposing of the object from collidable and visible listing
			int px = trail.getX();
			
			// The trap is released only once its trail has reached the screen's left edge and the
			// active animation has finished. This assumes a trail already exists while the trap is
			// active.
			if (px <= 0 && activeAnim.isFinished()) {

				GameScreen.getInstance().setLocked(false);
				StageManager.getInstance().queueRemoval(e);
				
				GameScreen.getInstance().collidables.removeElement(e);
				setActive(false);

			}
		}

		// move the trail and check for collision
		if (trail != null) {
			int px = trail.getX();
			// Once the trail reaches x <= 0 it stops moving and no further hit checks are made.
			if (px > 0) {
				px -= (GameConfig.trailSpeed);
				trail.setX(px);
				if (LineGeometry.intersects(GameScreen.getInstance().player.getBoundsX(), GameScreen.getInstance().player.getBoundsY(), 
						GameScreen.getInstance().player.getBoundsWidth(), GameScreen.getInstance().player.getBoundsHeight(),
						trail.getX(), trail.getY(), GameConfig.animationSet.getFrameWidth(16), 
						GameConfig.animationSet.getFrameHeight(16))
						&& !hitRegistered) {
					if (GameScreen.lives >= 0
							&& !GameScreen.getInstance().isShielded() && HorseEntity.getState() != 2) {
						GameScreen.lives--;
						GameScreen.setFrozen(true);
						hitRegistered = true;
					}

				}

			}
			// Unlocks the screen once the trail's right edge has passed the player's anchor.
			if ((px + GameConfig.animationSet.getFrameWidth(16)) < GameScreen
					.getInstance().player.getOriginX()) {
				GameScreen.getInstance().setLocked(false);

			}

		}
	}

	public final int getHeight() {
		return HorseEntity.spriteSet.getFrameHeight(idleAnim.getFrame());
	}

	public final int getWidth() {
		return HorseEntity.spriteSet.getFrameWidth(idleAnim.getFrame());
	}

	/**
	 * hitRegistered and spawnPending are left untouched by reset.
	 */
	public final void reset() {
		active = false;
		trail = null;
	}

}
