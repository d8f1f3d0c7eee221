package entity;

/** A moving point: a shot or a timed trap's trail. */
public final class TrailPoint {
    /**
     * y is fixed after construction; only x can move.
     */
    private int x;
    private int y;

    public TrailPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }
}
