package app.menu;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelSelectMenuTest {

    private static int get(LevelSelectMenu menu, String name) throws Exception {
        // Reads private fields by name, so renaming them breaks this test.
        Field f = LevelSelectMenu.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(menu);
    }

    /**
     * Nine levels a page, three a row: Right past the last column opens the next page, Left past
     * the first goes back to the previous page's last cell, and stops at the very first level;
     * Fire on a locked level opens nothing.
     */
    @Test
    public void arrowsPageThroughTheLevels() throws Exception {
        LevelSelectMenu menu = new LevelSelectMenu(null, "Back", "OK", "Challenges");
        // From level 0, two Rights reach the last column at 2. The third goes to the next page's
        // first cell, level 9.
        menu.handleKey(Canvas.RIGHT);
        menu.handleKey(Canvas.RIGHT);
        menu.handleKey(Canvas.RIGHT);
        assertEquals(1, get(menu, "page"));
        assertEquals(9, get(menu, "selectedLevel"));
        menu.handleKey(Canvas.FIRE);
        // The selection stays put after Fire.
        assertEquals("locked", 9, get(menu, "selectedLevel"));
        menu.handleKey(Canvas.LEFT);
        assertEquals(0, get(menu, "page"));
        assertEquals(8, get(menu, "selectedLevel"));
        // Up twice goes 8 to 5 to 2. Then Left goes 2 to 1 to 0, and the third Left stays at 0.
        menu.handleKey(Canvas.UP);
        menu.handleKey(Canvas.UP);
        menu.handleKey(Canvas.LEFT);
        menu.handleKey(Canvas.LEFT);
        menu.handleKey(Canvas.LEFT);
        assertEquals(0, get(menu, "page"));
        assertEquals(0, get(menu, "selectedLevel"));
    }
}
