/*
 * Scrolls a spike hazard left by GameConfig.spikeSpeed on every update, with no active state and
 * no removal of its own. draw plays the idle animation when the screen state is 0 and a fixed HUD
 * frame otherwise. checkCollision returns the controller when a box the size of the idle frame,
 * placed above the controller's y, overlaps the given box.
 */
package app.hazard;

import gfx.Animation;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.GameScreen;

import entity.Controller;
import entity.TrapBase;

import geometry.LineGeometry;

import javax.microedition.lcdui.Graphics;

public final class SpikeTrap extends TrapBase {

	/**
	 * HUD frame drawn instead of the animation when the screen state is not 0.
	 */
	private int frame = 7;
	private Animation idleAnim;

	public SpikeTrap() {
		idleAnim = new Animation(GameScreen.getInstance().hud, 2);
	}

	public final void draw(Graphics g, int x, int y) {
		if (GameScreen.getState() == 0) {
			idleAnim.paint(g, x, y, 0, true);
		} else {
			GameScreen.getInstance().hud.drawFrame(g, frame, x, y, 0);
		}
	}

	public final void update(Controller e) {
		// Scrolls left by spikeSpeed each update.
		e.setX(e.getX() - GameConfig.spikeSpeed);
	}

	public final void reset() {
		idleAnim.reset();
	}

	public final int getHeight() {
		return GameScreen.getInstance().hud.getFrameHeight(idleAnim.getFrame());
	}
	
	public final int getWidth() {
		return GameScreen.getInstance().hud.getFrameWidth(idleAnim.getFrame());
	}

	public final Controller checkCollision(int hx, int hy, int aw, int ah, Controller e) {
		// The controller's y plus offset is the box's bottom edge; for example, y 100 with height
		// 12 spans 88 to 100.
		if (LineGeometry.intersects(e.getX() + e.getOffsetX(), e.getY() + e.getOffsetY() - getHeight(), getWidth(), getHeight(), hx, hy, aw, ah)) {
			return e;
		}
		return null;
	}
}
