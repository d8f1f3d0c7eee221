/*
 * Tests that a loaded menu turns key presses into events. Each test loads the same menu resource
 * at a fixed size, attaches a listener that appends the source's state to a shared vector for
 * every event of kind 0, presses keys, and compares the states recorded in order. The two tests
 * differ in the touched flag passed to load and in the keys they press.
 */
package menuex;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.Test;

import events.Event;
import events.EventListener;

public class MenuLoaderTest {

    /**
     * Holds states in event order. JUnit makes a new instance for each test method, so the vector
     * starts empty in every test.
     */
    private final Vector states = new Vector();

    private Menu load(boolean touched) throws Exception {
        Menu menu = MenuLoader.load(Files.readAllBytes(Paths.get("src/main/resources/facebook.menuex")), 240, 320, 320, 240, touched);
        menu.setListener(new EventListener() {
            public void onEvent(Event event) {
                if (event.getKind() == 0) {
                    states.addElement(Integer.valueOf(event.getSource().getState()));
                }
            }
        });
        return menu;
    }

    /** Fire activates the focused button; the arrows move the focus. */
    @Test
    public void likeMenuScalesAndFiresItsButtons() throws Exception {
        Menu menu = load(false);
        menu.keyPressed(0, 8);
        menu.keyPressed(0, 5);
        menu.keyPressed(0, 8);
        assertEquals("like opens the page, then cancel records a like", "[3, 2]", states.toString());
    }

    /** After a touch no button has the focus until an arrow is pressed. */
    @Test
    public void touchedMenuStartsWithoutFocus() throws Exception {
        Menu menu = load(true);
        menu.keyPressed(0, 8);
        assertEquals(0, states.size());
        menu.keyPressed(0, 6);
        menu.keyPressed(0, 8);
        assertEquals("[3]", states.toString());
    }
}
