package com.garlevel.valvirix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelScreenTest {

    private static int number(Object target, String name) throws Exception {
        return ((Integer) Emulator.get(target, name)).intValue();
    }

    /** A side ("getWidth" or "getHeight") of one of GameConfig's images. */
    private static int side(String image, String side) throws Exception {
        Object resource = Emulator.get(Emulator.type("com.garlevel.valvirix.GameConfig"), image);
        return ((Integer) Emulator.call(Emulator.call(resource, "getImage"), side)).intValue();
    }

    /**
     * With nine levels unlocked, the level screen opens on the page of level 9 and chooses it;
     * back from the next page by its arrow, the choice is on the page shown; a tap at the top edge
     * of a cell opens that level.
     */
    @Test
    public void levelScreenKeepsTheChoiceOnItsPage() throws Exception {
        Emulator.startToMenu();
        Class config = Emulator.type("com.garlevel.valvirix.GameConfig");
        // Saves "9" under the challenges key before the screen opens, so nine levels count as
        // unlocked.
        Emulator.call(Emulator.type("com.garlevel.util.Util"), "saveRecord", Emulator.get(config, "challengesInfoKey"), "9".getBytes());
        Emulator.openChallenges();
        final Object menu = Emulator.get(Emulator.canvas, "levelSelectMenu");
        Class type = menu.getClass();
        assertEquals(0, number(menu, "page"));
        // Levels are counted from 0, so level 9 is index 8.
        assertEquals(8, number(menu, "selectedLevel"));

        Emulator.key(Emulator.RIGHT);
        assertEquals(1, number(menu, "page"));
        // Left edge of the centred three-column grid: (width - 3 cells - 2 gaps) / 2. For example,
        // with width 320, 90 px cells and 10 px gaps, this is (320 - 270 - 20) / 2 = 15.
        int left = (number(config, "screenWidth") - 3 * side("chWoodImage", "getWidth") - 2 * number(type, "cellSpacing")) / 2;
        int arrowWidth = side("arrowImage", "getWidth"), arrowHeight = side("arrowImage", "getHeight");
        int header = number(type, "headerHeight");
        // Centre of the arrow, which sits midway between the header and the footer in the left
        // margin.
        int arrowY = header + (number(menu, "footerY") - arrowHeight) / 2 + arrowHeight / 2;
        // A landscape point (x, y) is tapped as (240 - y, x).
        Emulator.tap(240 - arrowY, (left - arrowWidth) / 2 + arrowWidth / 2);
        assertEquals(0, number(menu, "page"));
        Emulator.waitFor("the choice on the first page", new Emulator.Check() {
            public boolean done() throws Exception {
                return number(menu, "selectedLevel") == 8;
            }
        });

        // Top of the first cell row: the header, two margins and the height of the mainMenu image.
        // The tap lands 1 px inside that cell's top left corner.
        int top = header + 2 * number(type, "cellMargin") + ((Integer) Emulator.call(Emulator.get(config, "mainMenu"), "getHeight")).intValue();
        Emulator.tap(240 - top - 1, left + 1);
        Emulator.waitState(9);
        // Level index 0, the first cell of page 0.
        assertEquals(0, ((Integer) Emulator.call(Emulator.get(Emulator.gameScreen(), "levelProgress"), "getLevel")).intValue());
    }
}
