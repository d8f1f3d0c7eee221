package entity;

/**
 * Base of the hazards; idle is true until a hazard is set off.
 */
public abstract class TrapBase extends ElementData {
    /**
     * Starts idle, so a new hazard does nothing until it is set off.
     */
    protected boolean idle = true;

    public final void setIdle(boolean idle) {
        this.idle = idle;
    }
}
