package gfx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite sheet read from a ".GT" resource: one or two images, a list of frames (each a region of
 * the image with an offset and up to three rects) and a list of animations over those frames.
 * <p>
 * .GT format, big-endian (as read by DataInputStream):
 * <pre>
 * u8  imageCount                  1 or 2; image k is palette k
 *     per image: s32 length, then length bytes of PNG
 * u16 frameCount
 *     per frame: s16 sx, sy, w, h  source region in the image
 *                s16 ox, oy        where the region's top-left is drawn, relative to the anchor
 *                u8  rectCount     0..3
 *                per rect: s16 x, y, w, h  relative to the anchor, like ox/oy
 * u16 animCount
 *     per animation: u8 loop       1 = loops forever, 0 = plays once
 *                    u8 stepCount
 *                    per step: u8 frameIndex, u8 ticks (update ticks the step lasts, at least 1)
 * </pre>
 * Fonts carry two images (palette 0 and palette 1 colours); other sheets carry one, and palette 1
 * then uses image 0.
 */
public class Sprite {

    private Image[] images;
    private int palette;
    // per frame: sx, sy, w, h, ox, oy
    private int[][] frames;
    // per frame: x, y, w, h for each of its rects
    private int[][] rects;
    private boolean[] loops;
    private int[][] stepFrames;
    private int[][] stepTicks;

    public Sprite() {
    }

    /**
     * Reads a .GT sheet. With withImages false only the frame and animation data is read and the
     * PNG bytes are skipped.
     */
    public void load(byte[] data, boolean withImages) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The array is sized by the count even when images are skipped, and the skipped
            // entries stay null.
            int n = in.readUnsignedByte();
            images = new Image[n];
            for (int i = 0; i < n; i++) {
                // PNG bytes are always read, so the stream stays in step with the frame data
                // whether or not images are made.
                int len = in.readInt();
                byte[] png = new byte[len];
                in.readFully(png);
                if (withImages) {
                    images[i] = Image.createImage(png, 0, len);
                }
            }
            n = in.readUnsignedShort();
            // Each frame row holds sx, sy, w, h, ox, oy in file order.
            frames = new int[n][6];
            rects = new int[n][];
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < 6; j++) {
                    frames[i][j] = in.readShort();
                }
                // Each rect is four shorts, so the array length is four times the rect count.
                rects[i] = new int[in.readUnsignedByte() * 4];
                for (int j = 0; j < rects[i].length; j++) {
                    rects[i][j] = in.readShort();
                }
            }
            n = in.readUnsignedShort();
            loops = new boolean[n];
            stepFrames = new int[n][];
            stepTicks = new int[n][];
            for (int i = 0; i < n; i++) {
                // Only exactly 1 loops; any other value plays once.
                loops[i] = in.readUnsignedByte() == 1;
                int steps = in.readUnsignedByte();
                stepFrames[i] = new int[steps];
                stepTicks[i] = new int[steps];
                for (int j = 0; j < steps; j++) {
                    stepFrames[i][j] = in.readUnsignedByte();
                    stepTicks[i][j] = in.readUnsignedByte();
                }
            }
            // A truncated file is only printed. Tables built so far stay, and the later ones
            // remain null.
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * All bytes of a resource, or null (after printing the error) when it can not be read.
     */
    public static byte[] loadResource(String name) {
        try {
            // The name resolves against the String class, so it must start with '/' to be found
            // from the root of the jar.
            InputStream in = "".getClass().getResourceAsStream(name);
            if (in == null) {
                throw new IOException("resource not found: " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the frame's region of the current palette image with its top-left at (x+ox, y+oy).
     * The transform (a game.Sprite TRANS_* value) is applied to the region in the same box.
     */
    public void drawFrame(Graphics g, int frame, int x, int y, int transform) {
        // A palette past the last image falls back to image 0, so palette 1 on a one-image sheet
        // draws image 0.
        Image img = images[palette < images.length ? palette : 0];
        // Null when the sheet was loaded without images; nothing is drawn then.
        if (img == null) {
            return;
        }
        int[] f = frames[frame];
        // With a transform, the turned region's top-left still lands at (x+ox, y+oy); the offset
        // itself is not mirrored.
        g.drawRegion(img, f[0], f[1], f[2], f[3], transform, x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
    }

    public int getFrameWidth(int f) {
        return frames[f][2];
    }

    public int getFrameHeight(int f) {
        return frames[f][3];
    }

    public int getFrameOffsetX(int f) {
        return frames[f][4];
    }

    public int getFrameOffsetY(int f) {
        return frames[f][5];
    }

    /**
     * Puts rect k of frame f in out[0..3] (x, y, w, h). A frame without that rect gives its own box.
     */
    public void getFrameRect(int f, int[] out, int k) {
        int[] r = rects[f];
        // A k beyond the frame's rect count, such as k 2 on a frame with one rect, falls back to
        // the frame box.
        if (r.length > k * 4) {
            System.arraycopy(r, k * 4, out, 0, 4);
        } else {
            // The fallback keeps the rect layout: x and y come from the offset, w and h from the
            // region size.
            out[0] = frames[f][4];
            out[1] = frames[f][5];
            out[2] = frames[f][2];
            out[3] = frames[f][3];
        }
    }

    /**
     * Selects image 0 or 1. A sheet with one image draws it for both palettes.
     */
    public void setPalette(int p) {
        palette = p;
    }

    // Animation data, read by Animation.

    int getStepCount(int anim) {
        return stepFrames[anim].length;
    }

    int getStepFrame(int anim, int step) {
        return stepFrames[anim][step];
    }

    int getStepTicks(int anim, int step) {
        return stepTicks[anim][step];
    }

    boolean isLooping(int anim) {
        return loops[anim];
    }
}
