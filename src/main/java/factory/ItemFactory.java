package factory;

import app.hazard.DropTrap;
import app.hazard.FireTrap;
import app.hazard.PitTrap;
import app.hazard.RopeTrap;
import app.hazard.SpikeTrap;
import app.hazard.SpringTrap;
import app.hazard.TimedTrap;

import entity.GroupData;
import entity.ItemData;
import stage.StageManager;
import world.ImageShape;
import world.RectangleShape;

/**
 * Makes the data of a level item from its type. Image types: 0, 2, 24, 37 and 40 are ground
 * pictures drawn before the rest, 3 are hurdles and pickups, and 35 is the level's end, which a
 * free run leaves out.
 */
public final class ItemFactory {

    /** New data for the type, or null for a type that refers to a prototype. */
    public static ItemData create(int type) {
        // These types all share ImageShape and differ only in how the rest of the game treats
        // them, as listed above.
        switch (type) {
            case 0:
            case 2:
            case 3:
            case 24:
            case 35:
            case 37:
            case 40:
                return new ImageShape();
            case 1:
                return new RectangleShape();
            case 4:
                return new GroupData();
            case 5:
                return new PitTrap();
            case 6:
                return new SpikeTrap();
            case 7:
                return new FireTrap();
            case 8:
                return new RopeTrap();
            case 9:
                return new DropTrap();
            case 10:
                return new TimedTrap();
            case 11:
                return new SpringTrap();
            // Null is not an error here: Controller.load turns it into a ReferenceData, so any
            // unlisted number is read as a reference.
            default:
                return null;
        }
    }

    /** The loaded prototype whose type is linkId, shared by every item that refers to it. */
    public static ItemData lookup(int linkId) {
        return StageManager.getInstance().findPrototype(linkId);
    }
}
