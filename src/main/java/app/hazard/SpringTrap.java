/*
 * Plays an idle spring animation and, when it reaches frame 3, launches a Jumper from a point
 * derived from that frame's rectangle and the controller's screen position. update keeps advancing
 * the jumper while it is above the screen height or the idle animation has finished, and draw
 * paints it before the trap. After activation, removal waits for the active animation to finish
 * and for any jumper to fall past the screen height. Only then is the controller queued for
 * removal, dropped from the collidables and the trap deactivated.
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

import app.valvirix.core.Jumper;
import motion.MotionSet;

import stage.StageManager;

public final class SpringTrap extends TrapBase {

	private Animation activeAnim;
	private Animation idleAnim;
	private int[] offsets;
	/**
	 * Launch point in screen space, with the stage position already taken off, given to the
	 * Jumper.
	 */
	private int originY;
	private int originX;
	private Jumper jumper;
	private boolean triggered;

	private boolean active;

	public SpringTrap() {
		offsets = new int[4];
		new MotionSet();
		triggered = false;

		active = false;
		active = false;

		activeAnim = new Animation(HorseEntity.spriteSet, 7);
		idleAnim = new Animation(GameConfig.animationSet, 0);

	}

	public final void draw(Graphics g, int x, int y) {
		if (triggered) {
			// The jumper is painted first, so the trap is drawn over it.
			jumper.draw(g, GameConfig.trailSpeed);
		}

		if (!active) {
			idleAnim.paint(g, x, y, 0, false);
		} else {
			// Offsets by the full frame width and half its height; a 20x16 frame at (100, 50)
			// draws at (120, 58).
			activeAnim.paint(g, x + getWidth() , y + (getHeight() >> 1),
					0, false);

		}
	}

	public final void update(Controller e) {
		// Triggers only once per instance, because reset never clears triggered or jumper.
		if (idleAnim.getFrame() == 3 && !triggered) {// 3 is the spring trap sprite frame index.
			triggered = true;
			GameConfig.animationSet.getFrameRect(3, offsets, 0);
			originY = e.getY() + e.getOffsetY() - Math.abs(offsets[1]);
			// For example, controller x 300 with offset 0, stage position 200 and offsets[0] of -5
			// gives 300 - 200 - 5 = 95.
			originX = e.getX() + e.getOffsetX() - StageManager.getInstance().getPosition() - Math.abs(offsets[0]);
			jumper = new Jumper(originX, originY, GameConfig.animationSet);

		} else if (idleAnim.isFinished() || jumper != null && jumper.getPosY() < GameConfig.screenHeight) {

			if (jumper != null) {
				jumper.update();
			}

		}
		if (activeAnim.isFinished() && active) {

			// With no jumper, removal happens as soon as the active animation ends; otherwise it
			// waits until the jumper is below the screen height.
			if (jumper != null && jumper.getPosY() > GameConfig.screenHeight || jumper == null) {
				StageManager.getInstance().queueRemoval(e);
				GameScreen.getInstance().collidables.removeElement(e);
				setActive(false);
			}
		}
	}

	public final void setActive(boolean flag) {
		active = flag;
		if (active) {
			idle = false;
		}
	}

	public final Controller checkCollision(int hx, int hy, int aw, int ah, Controller e)
	{
		if (LineGeometry.intersects(e.getX() + e.getOffsetX(), e.getY()
				+ e.getOffsetY(), getWidth(), getHeight(), hx, hy, aw,
				ah)) {
			return e;
		}
		return null;
	}
	
	/**
	 * Leaves active as it was, so a trap reset while active replays its active animation from the
	 * start.
	 */
	public final void reset() {
		idleAnim.reset();
		activeAnim.reset();
	}

	public final int getHeight() {
		return GameConfig.animationSet.getFrameHeight(idleAnim.getFrame());
	}

	public final int getWidth() {
		return GameConfig.animationSet.getFrameWidth(idleAnim.getFrame());
	}

}
