package physics;

/**
 * A thrown body: launched from a point with a speed and an angle in degrees (90 is straight up,
 * 135 up and to the left), then pulled down by gravity. Screen y grows downward. Each update moves
 * the clock on by the step, in milliseconds, so a larger step plays the same arc faster.
 */
public final class Trajectory {
    /** Gravity in pixels per second squared. */
    private static final int GRAVITY = 560;
    /** A launch speed of 1 is 4 pixels per second. */
    private static final int SPEED_SCALE = 4;

    private int startX;
    private int startY;
    private int velocityX;
    private int velocityY;
    private int time;
    private int step = 80;
    private int x;
    private int y;

    public final void launch(int x, int y, int speed, int angle) {
        double radians = Math.toRadians(angle);
        startX = this.x = x;
        startY = this.y = y;
        // The result is truncated to int. At 90 degrees cos is a tiny non-zero value, which
        // truncates to 0. A positive velocityY means upward.
        velocityX = (int) (SPEED_SCALE * speed * Math.cos(radians));
        velocityY = (int) (SPEED_SCALE * speed * Math.sin(radians));
        time = 0;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final void update() {
        time += step;
        x = startX + velocityX * time / 1000;
        // This is y0 - vy*t + g*t²/2 with t in ms. Dividing by 1000 before the second multiply
        // keeps 560*t*t from overflowing int. At t = 1000 the drop term is 280.
        y = startY - velocityY * time / 1000 + GRAVITY * time / 1000 * time / 2000;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    /** True once the body has passed the top of its arc. */
    public final boolean isDescending() {
        // True once gravity's speed g*t exceeds the launch's upward speed.
        return GRAVITY * time / 1000 > velocityY;
    }

    /** Milliseconds since the launch. */
    public final int getTime() {
        return time;
    }

    /** Milliseconds from the launch until the body is back at its start height. */
    public final int getTotalTime() {
        // At speed 50 and angle 90, velocityY = 200, so 2000 * 200 / 560 = 714 ms.
        return 2000 * velocityY / GRAVITY;
    }
}
