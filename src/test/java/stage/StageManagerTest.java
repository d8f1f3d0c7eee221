/*
 * Tests StageManager's level loading and item streaming against a level file built in memory,
 * reading its private fields through reflection. levels() writes the file, newStage() installs a
 * new manager as the shared instance, and view() moves the view along x so that items enter and
 * leave. The tests cover three cases: one level loaded by index, a free run whose chained chunks
 * are fixed by a stubbed random generator, and loads from a whole stream compared with loads from
 * a stream that yields three bytes per call.
 */
package stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import entity.Controller;
import entity.GroupData;
import world.ImageShape;

public class StageManagerTest {

    /**
     * Writes the fields every item begins with: a type byte, x and y as shorts, and a final byte
     * that is always 1 here. rectangle and image append their own fields after it.
     */
    private static void item(DataOutputStream out, int type, int x, int y) throws IOException {
        out.writeByte(type);
        out.writeShort(x);
        out.writeShort(y);
        out.writeByte(1);
    }

    /**
     * A gap of type 1 at y 200, followed by the shorts 50 and 10. The tests rely on 50 being its
     * width, so a gap at 100 ends at 150.
     */
    private static void rectangle(DataOutputStream out, int x) throws IOException {
        item(out, 1, x, 200);
        out.writeShort(50);
        out.writeShort(10);
    }

    /**
     * The name goes out as a one-byte length followed by writeBytes, which keeps only the low byte
     * of each char, so names must be short single-byte text.
     */
    private static void image(DataOutputStream out, int type, int x, String name) throws IOException {
        item(out, type, x, 90);
        out.writeByte(name.length());
        out.writeBytes(name);
    }

    /**
     * One prototype (a path image of type 0), then two levels: a gap alone, and a gap, a
     * reference to the path, the end (type 35) and a group of two gaps.
     */
    private static ByteArrayInputStream levels() throws IOException {
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(first);
        // Each level body starts with its item count as a short, and that count must match the
        // items written after it: 1 here, 4 in the second level.
        out.writeShort(1);
        rectangle(out, 100);
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        out = new DataOutputStream(second);
        out.writeShort(4);
        rectangle(out, 100);
        // Type 99 is followed by a byte that indexes the prototype list, and 0 picks the path_0
        // image written in the header.
        item(out, 99, 400, 205);
        out.writeByte(0);
        image(out, 35, 600, "end");
        item(out, 4, 900, 100);
        // The assertions bear out 5 as the space between children and 2 as their count. The
        // children sit at 0 and 50+5=55, and the group's width is 50+5+50=105.
        out.writeByte(5);
        out.writeByte(2);
        rectangle(out, 0);
        rectangle(out, 0);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        out = new DataOutputStream(file);
        // The header holds the prototype count and the one prototype (type 0, a 0 byte, then its
        // length-prefixed name). Next come the level count and each level's size as an int, in
        // level order, before the bodies.
        out.writeShort(1);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(6);
        out.writeBytes("path_0");
        out.writeShort(2);
        out.writeInt(first.size());
        out.writeInt(second.size());
        out.write(first.toByteArray());
        out.write(second.toByteArray());
        return new ByteArrayInputStream(file.toByteArray());
    }

    private static Object field(StageManager stage, String name) throws Exception {
        Field f = StageManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(stage);
    }

    /** A stage that ItemFactory.lookup finds through getInstance. */
    private static StageManager newStage() throws Exception {
        StageManager stage = new StageManager();
        // Setting the static field replaces any manager left over from an earlier test.
        Field instance = StageManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, stage);
        return stage;
    }

    private static void view(StageManager stage, int x) {
        // The view's left edge is x and its right edge is x+320, the width passed here; the
        // remaining arguments stay 0.
        stage.update(x, 0, 320, 240, 0, 0, 0, 0);
    }

    /** Items enter as they reach the view's right edge and leave past its left edge. */
    @Test
    public void challengeLevelStreamsItsItems() throws Exception {
        StageManager stage = newStage();
        // Index 1 loads the second level, the one with four items.
        stage.load(1, levels());
        Vector items = (Vector) field(stage, "items");
        // At x 0 the right edge is 320, so only the gap at 100 has entered and the path at 400
        // waits.
        view(stage, 0);
        assertEquals(1, items.size());
        // At 200 the gap's right edge, 150, is left of the view, while the path at 400 is inside
        // the right edge at 520.
        view(stage, 200);
        assertEquals("the gap has left, the path entered", 1, items.size());
        Controller path = (Controller) items.elementAt(0);
        assertEquals("path_0", ((ImageShape) path.getData()).getName());
        // The right edge at 620 reaches the end at 600, which is listed after the path that is
        // still in view.
        view(stage, 300);
        assertEquals("end", ((Controller) items.elementAt(1)).getData().getName());
        // The group at 900 enters with the right edge at 920. Child x values are relative to the
        // group, since the second child reads 55 rather than 955.
        view(stage, 600);
        Controller group = (Controller) items.lastElement();
        Vector children = ((GroupData) group.getData()).getChildren();
        assertEquals(55, ((Controller) children.elementAt(1)).getX());
        assertEquals(105, group.getData().getWidth());
        assertTrue(((Controller) children.elementAt(0)).getParent() == group);
    }

    /** A free run leaves out the end and lays the next chunk after the last item's right edge. */
    @Test
    public void freeRunChainsChunks() throws Exception {
        StageManager stage = newStage();
        // Replaces RandomUtil's shared generator so that the no-argument nextInt always returns 1,
        // which fixes the chain of chunks.
        Field random = com.garlevel.util.RandomUtil.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(null, new java.util.Random() {
            public int nextInt() {
                return 1;
            }
        });
        // 35 is the end item's type, which the free run leaves out.
        stage.loadWithTriggers(levels(), 35);
        view(stage, 0);
        view(stage, 10);
        Controller next = (Controller) ((Vector) field(stage, "items")).lastElement();
        // The chunk before ends at 150, the single gap's right edge. Both levels begin with a gap
        // at 100, so the next item lands at 150+100.
        assertEquals(150 + 100, next.getX());
        view(stage, 450);
        // currentItem is the next item waiting to enter, as the load test shows with the first
        // item at 100. Here it is the group, not the end.
        assertTrue("the end is passed over", ((Controller) field(stage, "currentItem")).getData() instanceof GroupData);
    }

    /** Passes at most three bytes a read or skip call, as a compressed resource may. */
    private static InputStream trickle(InputStream in) {
        return new FilterInputStream(in) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 3));
            }

            public long skip(long n) throws IOException {
                return super.skip(Math.min(n, 3));
            }
        };
    }

    /** A level and the free run's chunks load whole from a stream that hands out a few bytes a call. */
    @Test
    public void levelsLoadFromAStreamReadInPieces() throws Exception {
        StageManager stage = newStage();
        stage.load(1, trickle(levels()));
        // itemCount is the loaded level's count, 4 for the second level, and currentItem starts at
        // its first item, the gap at 100.
        assertEquals(4, field(stage, "itemCount"));
        assertEquals(100, ((Controller) field(stage, "currentItem")).getX());

        stage.loadWithTriggers(levels(), 35);
        // Copied because the next load may refill the same vector, and the loop would then compare
        // one list with itself.
        Vector whole = (Vector) ((Vector) field(stage, "levelChunks")).clone();
        stage.loadWithTriggers(trickle(levels()), 35);
        Vector pieces = (Vector) field(stage, "levelChunks");
        // Compares the chunk arrays by content, pairing them by index over the whole-stream list's
        // size.
        for (int i = 0; i < whole.size(); i++) {
            assertTrue(Arrays.equals((byte[]) whole.elementAt(i), (byte[]) pieces.elementAt(i)));
        }
    }
}
