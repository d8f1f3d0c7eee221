package events;

import menuex.MenuItem;

/**
 * Something that happened in a menu. Kind 0 means the source item was activated.
 */
public final class Event {

    /**
     * Only 0, meaning the source was activated, has a meaning given here.
     */
    private int kind;
    private MenuItem source;

    public Event(int kind, MenuItem source) {
        this.kind = kind;
        this.source = source;
    }

    public final int getKind() {
        return kind;
    }

    /**
     * The item that fired the event; its getState() is the action number from the layout.
     */
    public final MenuItem getSource() {
        return source;
    }
}
