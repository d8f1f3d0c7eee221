package events;

/**
 * Receives the events fired by a menu.
 */
public interface EventListener {

    /**
     * getSource().getState() gives the action number of the item.
     */
    void onEvent(Event event);
}
