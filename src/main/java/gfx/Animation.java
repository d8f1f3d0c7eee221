package gfx;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of a Sprite. Each step shows a frame for a number of ticks; a looping
 * animation starts over after its last step, and a one-shot one stays on its last step.
 */
public class Animation {

    private Sprite sprite;
    private int index;
    private int step;
    private int tick;
    private boolean finished;

    public Animation(Sprite sprite, int index) {
        this.sprite = sprite;
        this.index = index;
    }

    /**
     * Draws the current frame at (x, y), then advances one tick. Mirrored overrides the transform.
     */
    public void paint(Graphics g, int x, int y, int transform, boolean mirrored) {
        // Drawing happens before update, so the frame shown is the one from before this tick.
        sprite.drawFrame(g, getFrame(), x, y,
                mirrored ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : transform);
        update();
    }

    public void update() {
        if (finished) {
            return;
        }
        tick++;
        // A step of 0 ticks behaves like 1, because tick is already at least 1 here.
        if (tick >= sprite.getStepTicks(index, step)) {
            tick = 0;
            // Steps run in order, and the last one either wraps to 0 or sets finished.
            if (step + 1 < sprite.getStepCount(index)) {
                step++;
            } else if (sprite.isLooping(index)) {
                step = 0;
            } else {
                // a one-shot animation keeps showing its last frame
                finished = true;
            }
        }
    }

    /**
     * True once a one-shot animation has run out; never true for a looping one.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Needed before replaying a finished one-shot animation, since update does nothing once
     * finished is set.
     */
    public void reset() {
        step = 0;
        tick = 0;
        finished = false;
    }

    /**
     * The sprite frame index shown now.
     */
    public int getFrame() {
        return sprite.getStepFrame(index, step);
    }

    /**
     * These give the offset and size of the current frame, not of the animation as a whole.
     */
    public int getX() {
        return sprite.getFrameOffsetX(getFrame());
    }

    public int getY() {
        return sprite.getFrameOffsetY(getFrame());
    }

    public int getWidth() {
        return sprite.getFrameWidth(getFrame());
    }

    public int getHeight() {
        return sprite.getFrameHeight(getFrame());
    }
}
