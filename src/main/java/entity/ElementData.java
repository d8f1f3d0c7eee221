package entity;

/**
 * A single stage element, as opposed to a group; its type is the one read from the level data.
 */
public abstract class ElementData extends ItemData {
    /**
     * Set only by subclasses that read one, such as ReferenceData; otherwise it stays 0.
     */
    protected int linkId;

    public final void setType(int type) {
        this.type = type;
    }

    public final int getLinkId() {
        return linkId;
    }

    /** Called each time the element enters the stage. */
    public void reset() {
    }
}
