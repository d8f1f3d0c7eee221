package app.valvirix.core;

import com.garlevel.valvirix.HorseEntity;
import com.garlevel.valvirix.ValviRixCanvas;
import com.garlevel.valvirix.HorseScene;

public final class HelpText {

    private int randomValue;
    private int jumpHeight;
    private int type;
    private String title;
    private String message;

    public HelpText() {
        randomValue = 0;
        jumpHeight = 0;
        type = 0;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int rollRandomValue() {
        // Stores the roll so it can be read back later.
        randomValue = HorseEntity.spriteSet.getFrameWidth(12);
        return randomValue;
    }

    /**
     * Types other than 0, 1 and 2 return the previous jumpHeight unchanged.
     */
    public final int computeJumpHeight() {
        switch (type) {
            case 1:
                jumpHeight = HorseEntity.spriteSet.getFrameHeight(12) + (HorseScene.spriteSheet.getFrameHeight(5) << 1);
                break;

            case 0:
            case 2:
                // For types 0 and 2 the result is always even, because the roll is doubled.
                jumpHeight = HorseEntity.spriteSet.getFrameHeight(12) << 1;
                break;
        }
        return jumpHeight;
    }

    public final int getType() {
        return type;
    }

    /**
     * An unknown type returns the previous title, or null if no title has been set yet.
     */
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
                // The text follows the input mode: key prompts before any touch input, tap prompts
                // afterwards.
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
