/*
 * Builds a sprite sheet in memory with DataOutputStream, holding three frames and two animations.
 * It checks that Animation steps, wraps or stops over that sheet, and that Sprite falls back to
 * the frame box when a frame has no rect.
 */
package gfx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class AnimationTest {

    /** A sheet of three 10x20 frames drawn up from the anchor; frame 0 has one rect. */
    private static Sprite sheet() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeInt(0);
        out.writeShort(3);
        for (int f = 0; f < 3; f++) {
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(10);
            out.writeShort(20);
            // This short is f, so each frame's x offset equals its index, which lets getX tell
            // frames apart.
            out.writeShort(f);
            out.writeShort(-20);
            // A rect count follows; only frame 0 gets one, at 2, -18 with size 6 by 4.
            out.writeByte(f == 0 ? 1 : 0);
            if (f == 0) {
                out.writeShort(2);
                out.writeShort(-18);
                out.writeShort(6);
                out.writeShort(4);
            }
        }
        out.writeShort(2);
        out.write(new byte[] {1, 2, 0, 1, 1, 2});
        out.write(new byte[] {0, 2, 1, 1, 2, 1});
        Sprite sprite = new Sprite();
        sprite.load(bytes.toByteArray(), false);
        return sprite;
    }

    @Test
    public void loopingAnimationWrapsAndNeverFinishes() throws IOException {
        Animation run = new Animation(sheet(), 0);
        int[] frames = new int[4];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = run.getFrame();
            run.update();
        }
        assertArrayEquals(new int[] {0, 1, 1, 0}, frames);
        assertFalse(run.isFinished());
    }

    @Test
    public void oneShotStopsOnItsLastFrameUntilReset() throws IOException {
        Animation hit = new Animation(sheet(), 1);
        hit.update();
        hit.update();
        hit.update();
        assertTrue(hit.isFinished());
        assertEquals(2, hit.getFrame());
        // getX gives the current frame's x, which is 2 for frame 2 in this sheet.
        assertEquals(2, hit.getX());
        hit.reset();
        assertFalse(hit.isFinished());
        // reset goes back to the first frame of animation 1, which is frame 1.
        assertEquals(1, hit.getFrame());
    }

    @Test
    public void missingRectFallsBackToTheFrameBox() throws IOException {
        Sprite sprite = sheet();
        int[] rect = new int[4];
        sprite.getFrameRect(0, rect, 0);
        assertArrayEquals(new int[] {2, -18, 6, 4}, rect);
        sprite.getFrameRect(1, rect, 0);
        // Frame 1 has no rect, so its rect is built from its own x, y offsets of 1, -20 and its 10
        // by 20 size.
        assertArrayEquals(new int[] {1, -20, 10, 20}, rect);
    }
}
