/*
 * Draws a fixed rope from HUD frame 13 without moving it. On each update the rope copies that
 * frame's rectangle into offsets, and checkCollision builds its box from the absolute values of
 * that rectangle, placed relative to the controller. Until update runs, offsets hold zeros, which
 * gives a zero-sized box at the controller's position.
 */
package app.hazard;

import com.garlevel.valvirix.GameScreen;

import entity.Controller;
import entity.TrapBase;

import geometry.LineGeometry;

import javax.microedition.lcdui.Graphics;

public final class RopeTrap extends TrapBase {
	/**
	 * Rectangle of frame 13 as used by checkCollision: index 0 and 1 offset x and y, index 2 and 3
	 * give width and height.
	 */
	private int[] offsets;

	public RopeTrap() {

		offsets = new int[4];

	}

	public final void draw(Graphics g, int x, int y) {
		GameScreen.getInstance().hud.drawFrame(g, 13, x, y, 0);
	}

	public final void update(Controller e) {
		// Refreshes the rectangle every update so the next checkCollision uses it.
		GameScreen.getInstance().hud.getFrameRect(13, offsets, 0);
	}

	public final Controller checkCollision(int bx, int by, int bw, int bh,	Controller e) {
		if (LineGeometry.intersects(e.getX() + e.getOffsetX()
				+ Math.abs(offsets[0]), e.getY() + e.getOffsetY()
				+ Math.abs(offsets[1]), Math.abs(offsets[2]), Math.abs(offsets[3]), bx, by, bw, bh)) {
			return e;
		}
		return null;
	}

	public final void reset() {
	}

	
	public final int getWidth() {
		return  GameScreen.getInstance().hud.getFrameWidth( 13);
	}

	public final int getHeight() {
		return GameScreen.getInstance().hud.getFrameHeight( 13);
	}
}
