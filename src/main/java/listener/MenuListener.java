package listener;

/**
 * Receives a screen's commands: a row chosen with a key, a soft key (0 left, 1 right) and a row
 * chosen by pointer.
 */
public interface MenuListener {
    void onSelect(int index);

    void onSoftKey(int key);

    void onPointerSelect(int index);
}
