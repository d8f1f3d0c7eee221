/*
 * Holds a level index and an active flag. advance and notifyLevel act only while the next index
 * stays below 30, so at level 29 canAdvance is false, advance leaves the level unchanged and
 * notifyLevel saves nothing.
 */
package app.valvirix.core;

import app.menu.LevelSelectMenu;

public final class LevelCounter {

    private boolean active = false;
    private int level = 0;

    public final void notifyLevel() {
        if (level + 1 < 30) {
            LevelSelectMenu.saveUnlockedLevels(level + 1);
        }
    }

    public final boolean canAdvance() {
        if (level + 1 < 30) {
            return true;
        }
        return false;
    }

    public final void advance() {
        if (level + 1 < 30) {
            level++;
        }
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean flag) {
        active = flag;
    }

    public final void setLevel(int i) {
        level = i;
    }

    public final int getLevel() {
        return level;
    }
}
