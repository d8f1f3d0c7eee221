/*
 * Draws a trap that stays where it is, using frames from the HUD sprite set; update is empty, so
 * it never moves by itself. Any call to setActive switches the trap on whatever flag is passed,
 * and only reset switches it off and sets idle again. checkCollision returns the controller if the
 * idle frame's box at its position overlaps either the given box or the horse's rectangle.
 */
package app.hazard;

import gfx.Animation;

import com.garlevel.valvirix.GameScreen;
import com.garlevel.valvirix.HorseEntity;

import entity.Controller;
import entity.TrapBase;

import geometry.LineGeometry;

import javax.microedition.lcdui.Graphics;

public final class FireTrap extends TrapBase {
	private Animation activeAnim = null;
	private Animation idleAnim;
	private boolean active = false;

	public FireTrap() {
		activeAnim = new Animation(GameScreen.getInstance().hud, 4);
		idleAnim = new Animation(GameScreen.getInstance().hud, 3);
	}

	public final void draw(Graphics g, int x, int y) {

		// Runs before the active test, so each time the active animation ends it is rewound and
		// the idle flag is cleared, which makes it loop for as long as the trap is active.
		if (activeAnim.isFinished()) {
			activeAnim.reset();
			setIdle(false);
		}
		if (activeAnim != null && active) {
			activeAnim.paint(g, x, y, 0, false);
			return;
		} else if( GameScreen.getState() == 0){
			idleAnim.paint(g, x, y, 0, true);
		}
	}

	public final void update(Controller e) {
	}

	public final void setActive(boolean flag) {
		active = true;
		idle = false;
	}

	public final void reset() {
		active = false;
		idleAnim.reset();
		activeAnim.reset();
		idle = true;
	}

	public final Controller checkCollision(int bx, int by, int bw, int bh,
			Controller e) {
		// Hits either the given box or the horse's segment rectangle taken from hurdleRect. Abs
		// is applied to each offset.
		if (LineGeometry.intersects(e.getX() + e.getOffsetX(), e.getY()
				+ e.getOffsetY(), getWidth(), getHeight(), bx, by, bw,
				bh)
				|| LineGeometry.intersects(e.getX() + e.getOffsetX(), e.getY()
						+ e.getOffsetY(), getWidth(), getHeight(),
						HorseEntity.getInstance().getBaseX() + Math.abs(HorseEntity.getInstance().hurdleRect[0]),
						HorseEntity.getInstance().getBaseY() - Math.abs(HorseEntity.getInstance().hurdleRect[1]),
						Math.abs(HorseEntity.getInstance().hurdleRect[2]),
						Math.abs(HorseEntity.getInstance().hurdleRect[3]))) {
			return e;
		}
		return null;
	}
	
	public final int getWidth() {
		// Width and height come from the idle frame even while the active animation plays, and
		// checkCollision sizes its box with them.
		return  GameScreen.getInstance().hud.getFrameWidth(idleAnim.getFrame());
	}

	public final int getHeight() {
		return GameScreen.getInstance().hud.getFrameHeight(idleAnim.getFrame());
	}
}
