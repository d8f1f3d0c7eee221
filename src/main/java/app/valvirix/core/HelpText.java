/*
 * Supplies the title, message and box size for one of three help topics chosen by type: 0 for the
 * horse jump, 1 for the hero jump and 2 for the shoot action. Callers set the type first and then
 * read the getters. Each getter recomputes its value from the current type and stores it in a
 * field. An unknown type therefore returns whatever the last valid type left behind, or null for
 * the strings if none was ever set.
 */
package app.valvirix.core;

import com.garlevel.valvirix.HorseEntity;
import com.garlevel.valvirix.ValviRixCanvas;
import com.garlevel.valvirix.HorseScene;

public final class HelpText {

    private int textX;
    private int height;
    /**
     * Starts at 0, so a new instance describes the horse jump until setType is called.
     */
    private int type;
    private String title;
    private String message;

    public HelpText() {
        textX = 0;
        height = 0;
        type = 0;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * The text starts right of the horse picture drawn at the left of the box.
     */
    public final int getTextX() {
        textX = HorseEntity.spriteSet.getFrameWidth(12);
        return textX;
    }

    /**
     * The box height fits the pictures of the topic; types other than 0, 1 and 2 return the
     * previous height unchanged.
     */
    public final int getHeight() {
        switch (type) {
            case 1:
                // Type 1 stacks frame 12 of the horse sprites on top of two copies of frame 5 of
                // the scene sheet.
                height = HorseEntity.spriteSet.getFrameHeight(12) + (HorseScene.spriteSheet.getFrameHeight(5) << 1);
                break;

            case 0:
            case 2:
                // For types 0 and 2 the result is always even, because the frame height is doubled.
                height = HorseEntity.spriteSet.getFrameHeight(12) << 1;
                break;
        }
        return height;
    }

    public final int getType() {
        return type;
    }

    public final String getTitle() {
        switch (type) {
            default:
                break;

            case 0:
                title = " Horse Jump help";
                break;

            case 1:
                title = " Hero Jump help";
                break;

            case 2:
                title = " Shoot help";
                break;
        }
        return title;
    }

    public final String getMessage() {
        switch (type) {
            default:
                break;

            case 0:
                // The wording follows ValviRixCanvas.touched at the moment of the call, so the
                // same type can show key or tap instructions depending on when it is read.
                if (!ValviRixCanvas.touched) {
                    message = "  Press Fire to Jump.\n Avoid crashing with the object, Jump over it. ";
                } else {
                    message = "  Tap to Jump.\n Avoid crashing with the object, Jump over it. ";
                }
                break;

            case 1:
                if (!ValviRixCanvas.touched) {
                    message = " Press Fire again to jump the character from horse.";
                } else {
                    message = " Tap again to jump the character from horse.";
                }
                break;

            case 2:
                if (!ValviRixCanvas.touched) {
                    message = " Press Right key to Shoot. ";
                } else {
                    message = " Tap Shoot Icon use your pistol. ";
                }
                break;
        }
        return message;
    }
}
