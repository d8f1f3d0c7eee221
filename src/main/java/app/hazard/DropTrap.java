/*
 * Scrolls a hazard left by a fixed speed each update while inactive, and caches a collision
 * rectangle from its idle animation that checkCollision tests against the player's bounds. Once
 * activated, draw plays a second animation centred on the trap. When that animation finishes,
 * update unlocks the screen, queues the controller for removal, drops it from the collidables and
 * deactivates the trap. checkCollision reads the rectangle that update wrote, so it is all zero
 * until update has run once.
 */
package app.hazard;

import gfx.Animation;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.GameScreen;
import com.garlevel.valvirix.HorseEntity;

import entity.Controller;
import entity.TrapBase;

import geometry.LineGeometry;

import javax.microedition.lcdui.Graphics;

import stage.StageManager;

public final class DropTrap extends TrapBase {
	private Animation activeAnim;
	private Animation idleAnim;
	/**
	 * Sprite frame from GameConfig.animationSet that draw uses in place of the idle animation
	 * whenever the screen state is not 0.
	 */
	private int frame = 18;
	private boolean active = false;
	private int boundX;
	private int boundY;
	private int boundW;
	private int boundH;

	public DropTrap() {
		idleAnim = new Animation(GameConfig.animationSet, 4);
		activeAnim = new Animation(HorseEntity.spriteSet, 7);
	}

	public final void setActive(boolean g) {
		active = g;
		if (active) {
			// Only activation clears the inherited idle flag; deactivating leaves it false.
			idle = false;
		}
	}

	public final void draw(Graphics g, int x, int y) {
		if (!active) {
			if (GameScreen.getState() == 0) {
				idleAnim.paint(g, x, y, 0, true);
			} else {
				GameConfig.animationSet.drawFrame(g, frame, x, y, 0);
			}
		} else {
			// Shifts by half the current idle frame size; for example, a 20x16 frame drawn at
			// (100, 50) plays the animation at (110, 58).
			activeAnim.paint(g, x + (getWidth() >> 1), y + (getHeight() >> 1), 0,
					false);

		}
	}

	public final void update(Controller e) {
		if (!active)
		{
			e.setX(e.getX() - GameConfig.dropTrapSpeed);
			// collision bounds taken from the current animation frame
			boundW = idleAnim.getWidth();
			boundH = idleAnim.getHeight();
			// The box sits at the controller's x without the stage position, so checkCollision
			// adds the stage position to the player's x to bring both into one space.
			boundX = idleAnim.getX() + e.getX();
			boundY = idleAnim.getY() + e.getY() + e.getOffsetY();
		} else {

			if (activeAnim.isFinished()) {

				GameScreen.getInstance().setLocked(false);
				// The controller is queued for removal and taken out of the collidables, so it
				// stops being tested before it disappears.
				StageManager.getInstance().queueRemoval(e);
				GameScreen.getInstance().collidables.removeElement(e);
				setActive(false);
			}
		}
	}

	public final void reset() {
		activeAnim.reset();
		idleAnim.reset();
		active = false;
	}

	public final Controller checkCollision(int hx, int hy, int aw, int ah,
			Controller e) {
		// Tests the player's bounds rather than the box passed in, and returns the controller on
		// overlap.
		if (LineGeometry.intersects(boundX, boundY, boundW, boundH, 
				GameScreen.getInstance().player.getBoundsX() + StageManager.getInstance().getPosition(),
				GameScreen.getInstance().player.getBoundsY(), 
				GameScreen.getInstance().player.getBoundsWidth(),
				GameScreen.getInstance().player.getBoundsHeight())) {
			return e;
		}
		return null;
	}

	public final int getWidth() {
		return GameConfig.animationSet.getFrameWidth(idleAnim.getFrame());

	}

	public final int getHeight() {
		return GameConfig.animationSet.getFrameHeight(idleAnim.getFrame());
	}
}
