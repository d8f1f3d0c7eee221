package world;

import com.garlevel.util.ImageResource;

import entity.ElementData;
import geometry.LineGeometry;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A stage item drawn as a named image ("h1", "speed_icon", "end", ...) from its top-left corner.
 * The image is the one GameScreen loaded under that name. Level layout after the collidable byte:
 * u8 name length, then the name.
 */
public final class ImageShape extends ElementData {
    private String name;

    public final void load(InputStream in) throws IOException {
        // The common header is read first; the field order must match the level data.
        super.load(in);
        // The length is one byte, so a name has at most 255 characters.
        byte[] chars = new byte[LineGeometry.readInt(in, 1)];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (byte) LineGeometry.readInt(in, 1);
        }
        // Decoded with the platform's default encoding.
        name = new String(chars);
    }

    public String getName() {
        return name;
    }

    public final void draw(Graphics g, int x, int y) {
        // Looked up on every call. With no image under the name, nothing is drawn and the size is
        // 0 by 0.
        Image image = ImageResource.find(name);
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final int getWidth() {
        Image image = ImageResource.find(name);
        return image == null ? 0 : image.getWidth();
    }

    public final int getHeight() {
        Image image = ImageResource.find(name);
        return image == null ? 0 : image.getHeight();
    }
}
