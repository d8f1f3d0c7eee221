/*
 * Scrolls a pit left by GameConfig.pitSpeed each update until it is activated, then waits for the
 * active animation to end before removing its controller from the stage and the collidables. Its
 * collision box is placed above the controller, so the controller's y plus offset marks the box's
 * bottom edge. draw shows the idle animation when the screen state is 0, a fixed HUD frame
 * otherwise, and the active animation once triggered.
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

public final class PitTrap extends TrapBase {

	private Animation activeAnim;
	/**
	 * HUD frame index drawn while inactive and the screen state is not 0.
	 */
	private int frame;
	private Animation idleAnim;
	private boolean active = false;

	public PitTrap() {
		frame = 0;
		System.out.println("******************");
		new Animation(GameScreen.getInstance().hud, 1);
		idleAnim = new Animation(GameScreen.getInstance().hud, 0);
		activeAnim = new Animation(HorseEntity.spriteSet, 7);
	}

	public final void draw(Graphics g, int x, int y) {

		if (!active) {
			if (GameScreen.getState() == 0) {
				idleAnim.paint(g, x, y, 0, true);
			} else {
				GameScreen.getInstance().hud.drawFrame(g, frame, x, y, 0);
			}
		} else {
			// Places the animation half a frame height above the draw y; with height 16 at y 50
			// that is 50 - 16 + 8 = 42, and with an odd height 15 it is 50 - 15 + 7 = 42.
			activeAnim.paint(g, x + (getWidth() >> 1), y - getHeight() + (getHeight() >> 1),
					0, false);
		}
	}

	public final void update(Controller e) {
		if (!active) {
			e.setX(e.getX() - GameConfig.pitSpeed);
			
		} else {
			if (activeAnim.isFinished()) {
				StageManager.getInstance().queueRemoval(e);
				GameScreen.getInstance().collidables.removeElement(e);
				setActive(false);

			}
		}
	}

	public final void setActive(boolean f) {
		active = f;
		if (active) {
			idle = false;
		}
	}

	public final Controller checkCollision(int bx, int by, int bw, int bh, Controller e) {
		// Top is height above the controller's y plus offset; for example, a y of 120 with height
		// 16 gives a box from 104 to 120.
		if (LineGeometry.intersects(e.getX() + e.getOffsetX(),e.getY() + e.getOffsetY() - getHeight(), getWidth(), getHeight(), bx, by, bw, bh)) {
			return e;
		}
		return null;
	}
	public final void reset() {
		activeAnim.reset();
		idleAnim.reset();
		active = false;
	}

	public final int getWidth() {
		return  GameScreen.getInstance().hud.getFrameWidth(idleAnim.getFrame());
	}

	public final int getHeight() {
		return GameScreen.getInstance().hud.getFrameHeight(idleAnim.getFrame());
	}

}
