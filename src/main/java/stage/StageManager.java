/*
 * Streams a level's items from packed binary data into a live set of controllers, which are
 * brought in as the view's right edge reaches them and dropped once they pass its left edge. load
 * or loadWithTriggers reads the prototypes and the level data and preloads the first item through
 * advance. Each frame, update activates whatever has come into view, runs each item's data, checks
 * collisions against the hit rectangle, and then applies the deferred additions and removals in
 * flushPending. draw depth-sorts the live items and paints them shifted by the scroll position. In
 * trigger mode, finishing one chunk appends a randomly chosen chunk right after the last live
 * item.
 */
package stage;

import com.garlevel.valvirix.GameScreen;
import com.garlevel.util.RandomUtil;

import entity.Controller;
import entity.ElementData;
import entity.GroupData;
import entity.ItemData;
import entity.ReferenceData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class StageManager
{
    /**
     * Lazily created shared instance; draw also reads the scroll position through it.
     */
    private static StageManager instance;
    /**
     * Item data decoded from the stream header, searched by type in findPrototype.
     */
    private Vector prototypes;
    /**
     * Live controllers. They are updated, collision-checked and drawn each frame, and taken out
     * when they scroll past the left edge.
     */
    private Vector items;
    /** Items waiting to be moved into {@link #items} at the end of an update. */
    private Vector pendingItems;
    /**
     * Drained in flushPending after the frame's iteration, so removals never shift indices while
     * update or refresh is looping over items.
     */
    private Vector pendingRemovals;
    /**
     * Bytes of the current level or chunk, from which advance reads one item per call.
     */
    private ByteArrayInputStream levelStream;
    /**
     * Next item read from the stream but not yet live; null once the stream holds no more items.
     */
    private Controller currentItem;
    /**
     * Items declared at the start of the current level or chunk.
     */
    private int itemCount;
    /**
     * Items read so far from the current stream; compared with itemCount both in advance and in
     * the level-over check.
     */
    private int loadedCount;
    private static boolean active;
    private GameScreen listener;
    /**
     * Horizontal scroll position from the latest update or refresh, used by draw to shift items on
     * screen.
     */
    private int position;
    /**
     * Rebuilt on every draw call; it only orders painting and keeps no state between frames.
     */
    private Vector drawQueue;
    private Vector frontItems;
    private Vector levelChunks;
    /**
     * X added to each item read by advance, so a chunk is placed after the content before it.
     */
    private int baseOffset;
    /**
     * Set by loadWithTriggers and cleared by load; it controls skipping of triggerType items and
     * chunk chaining.
     */
    private boolean triggerMode;
    private int triggerType;
    /**
     * Set by advance when a trigger-mode chunk runs out, and consumed by the next update.
     */
    private boolean pendingTrigger;

    public static StageManager getInstance() {
        if (instance == null) {
            instance = new StageManager();
        }
        return instance;
    }

    /** Queues a controller to be removed after the current update, or disabled if it has a parent. */
    public final void queueRemoval(Controller controller) {
        this.pendingRemovals.addElement(controller);
    }

    public final void setListener(GameScreen listener) {
        this.listener = listener;
    }

    public final int getPosition() {
        return this.position;
    }

    /**
     * Items with a larger getY come first in the queue, so they are painted earlier and lie
     * underneath. Example: queue Ys [30, 20, 10] with a new Y of 15; mid 1 holds 20 and 15 < 20,
     * so insertPos becomes 2; one slot remains, and since 10 < 15 the item goes in at 2, giving
     * [30, 20, 15, 10].
     */
    public final void draw(Graphics graphics) {
        this.drawQueue.removeAllElements();
        this.frontItems.removeAllElements();
        final int size = this.items.size();
        for (int i = 0; i < size; ++i) {
            final Controller controller;
            final ItemData controllerData = (controller = (Controller)this.items.elementAt(i)).getData();
            // types listed in GameConfig.frontTypes are put ahead of the sorted items and drawn first
            boolean inFront = false;
            for (int j = 0; j < com.garlevel.valvirix.GameConfig.frontTypes.length; ++j) {
                if (com.garlevel.valvirix.GameConfig.frontTypes[j] == controllerData.getType()) {
                    inFront = true;
                    break;
                }
            }
            if (!inFront) {
                // binary search for the insert position, keeping the queue ordered by getY()
                int insertIndex = 0;
                int n = this.drawQueue.size();
                int insertPos = 0;
                for (;;) {
                    if (insertPos >= n) { insertIndex = n; break; }
                    final int mid = insertPos + n >> 1;
                    final int depth = ((Controller)this.drawQueue.elementAt(mid)).getY();
                    final int zOrder = controller.getY();
                    if (zOrder == depth) { insertIndex = mid; break; }
                    if (n - insertPos <= 1) { insertIndex = ((Controller)this.drawQueue.elementAt(insertPos)).getY() < zOrder ? insertPos : n; break; }
                    if (zOrder < depth) insertPos = mid + 1; else n = mid;
                }
                final int insertAt = insertIndex;
                this.drawQueue.insertElementAt(controller, insertAt);
            }
            else {
                this.frontItems.addElement(controller);
            }
        }
        // Each front item is inserted at index 0, so front items end up in the reverse of their
        // order in items.
        for (int k = 0; k < this.frontItems.size(); ++k) {
            this.drawQueue.insertElementAt(this.frontItems.elementAt(k), 0);
        }
        for (int m = this.drawQueue.size(), l = 0; l < m; ++l) {
            final Controller controllerr;
            final StageManager stage = getInstance();
            // Every item is shifted left by the scroll position, which turns stage coordinates
            // into screen coordinates.
            final int offset = -stage.position;
            (controllerr = (Controller)this.drawQueue.elementAt(l)).setOffsetX(offset);
            controllerr.setOffsetY(0);
            if (controllerr.getData().isDrawable() && controllerr.isVisible()) {
                controllerr.paint(graphics);
            }
        }
    }

    /**
     * Makes a preloaded item live. Reference data is replaced, on the item and on a group's
     * children, with the data found by link id, keeping the original collidable flag. The group is
     * then laid out and reset, and the listener is told to track it. Data of type 25 is switched
     * inactive.
     */
    private void activate(final Controller controller) {
        if (controller.getData() instanceof GroupData) {
            controller.setX(((GroupData)controller.getData()).getStartX());
        }
        // The item is added before its data is swapped, so a reference whose lookup fails stays
        // live with its ReferenceData.
        this.items.addElement(controller);
        ItemData linked;
        if (controller.getData() instanceof ReferenceData && (linked = factory.ItemFactory.lookup(((ElementData)controller.getData()).getLinkId())) != null) {
            linked.collidable = controller.getData().collidable;
            controller.setData(linked);
        }
        if (controller.getData() instanceof GroupData) {
            final Vector vec;
            final GroupData colony;
            for (int order = (vec = (colony = (GroupData)controller.getData()).getChildren()).size(), i = 0; i < order; ++i) {
                final Controller child;
                if ((child = (Controller)vec.elementAt(i)).getData() instanceof ReferenceData && (linked = factory.ItemFactory.lookup(((ElementData)child.getData()).getLinkId())) != null) {
                    linked.collidable = child.getData().collidable;
                    child.setData(linked);
                }
            }
            colony.layoutChildren();
            colony.computeBounds();
            ((GroupData)controller.getData()).resetChildren();
        }
        else if (controller.getData() instanceof ElementData) {
            ((ElementData)controller.getData()).reset();
        }
        controller.setCollided(false);
        if (this.listener != null) {
            this.listener.trackObstacle(controller);
        }
        final ItemData data;
        if ((data = controller.getData()) instanceof GroupData) {
            final GroupData group;
            for (int n = (group = (GroupData)data).getChildren().size(), j = 0; j < n; ++j) {
                final Controller controllerr;
                if ((controllerr = (Controller)group.getChildren().elementAt(j)).getData().getType() == 25) {
                    controllerr.getData().setActive(false);
                }
            }
            return;
        }
        if (data.getType() == 25) {
            data.setActive(false);
        }
    }

    /**
     * Only viewX, viewWidth and the hit rectangle are used; 0 is passed on to updateItem in place
     * of viewY.
     */
    public final void update(final int viewX, final int viewY, final int viewWidth, final int viewHeight, final int hitX, final int hitY, final int hitWidth, final int hitHeight) {
        this.position = viewX;
        if (this.pendingTrigger) {
            // The new chunk starts at the right edge of the last live item. Example: x 900 and
            // width 60 give baseOffset 960, which advance adds to every item of the new chunk.
            final Controller controller = (Controller)this.items.elementAt(this.items.size() - 1);
            this.pendingTrigger = false;
            final int chunkEnd = controller.getX() + controller.getData().getWidth();
            // loadChunk does not reset loadedCount, so it is zeroed here first; without this,
            // advance would see the new chunk as already read.
            this.loadedCount = 0;
            this.baseOffset = chunkEnd;
            this.loadChunk(RandomUtil.nextInt(0, this.levelChunks.size() - 1));
        }
        if (StageManager.active) {
            // Several items can enter in one frame: activation continues while each newly read
            // item's left edge is within viewX + viewWidth.
            if (this.currentItem != null && isInView(viewX, viewWidth, this.currentItem)) {
                this.activate(this.currentItem);
                for (boolean b = this.advance(); b && isInView(viewX, viewWidth, this.currentItem); b = this.advance()) {
                    this.activate(this.currentItem);
                }
            }
            for (int i = 0; i < this.items.size(); ++i) {
                final Controller controller2 = (Controller)this.items.elementAt(i);
                if (controller2.getData() != null) {
                    controller2.getData().update(controller2);
                }
                controller2.setOffsetX(0);
                controller2.setOffsetY(0);
                // A negative result means the item was removed from items, so the index steps back
                // to visit the element that moved into its slot.
                if (this.updateItem(controller2, viewX, 0, viewWidth, viewHeight, hitX, hitY, hitWidth, hitHeight) < 0) {
                    --i;
                }
            }
        }
        this.flushPending();
    }

    /**
     * Additions are applied before removals, so an item queued for both in the same frame ends up
     * removed.
     */
    private void flushPending() {
        while (this.pendingItems.size() > 0) {
            final Controller controller = (Controller)this.pendingItems.elementAt(0);
            this.items.addElement(controller);
            this.pendingItems.removeElementAt(0);
        }
        while (this.pendingRemovals.size() > 0) {
            final Controller controller = (Controller)this.pendingRemovals.elementAt(0);
            // A child of a group is only disabled, because it is reached through its group and not
            // through items.
            if (controller.getParent() != null) {
                controller.setEnabled(false);
            }
            else {
                this.items.removeElement(controller);
            }
            this.pendingRemovals.removeElementAt(0);
        }
    }

    /**
     * Re-runs edge removal and collision for the live items without activating new items, updating
     * item data or handling triggers.
     */
    public final void refresh(final int viewX, final int viewY, final int viewWidth, final int viewHeight, final int hitX, final int hitY, final int hitWidth, final int hitHeight) {
        this.position = viewX;
        for (int i = 0; i < this.items.size(); ++i) {
            final Controller controller;
            (controller = (Controller)this.items.elementAt(i)).setOffsetX(0);
            controller.setOffsetY(0);
            if (this.updateItem(controller, viewX, 0, viewWidth, viewHeight, hitX, hitY, hitWidth, hitHeight) < 0) {
                --i;
            }
        }
        this.flushPending();
    }

    /**
     * Returns -1 when the item was removed from items, and 1 otherwise. A group's children are
     * positioned relative to the group and recursed into, and the first child returning -1 stops
     * the group and is passed up.
     */
    private int updateItem(final Controller controller, final int stageX, final int viewY, final int viewWidth, final int viewHeight, final int hitX, final int hitY, final int hitWidth, final int hitHeight) {
        if (controller.getData() instanceof GroupData && isPastLeftEdge(stageX, controller)) {
            for (int i = 0; i < this.items.size(); ++i) {
                if (this.items.elementAt(i).equals(controller)) {
                    this.items.removeElementAt(i);
                }
            }
            if (this.listener != null) {
                this.listener.releaseObstacle(controller);
            }
            // The stage counts as finished once the last item has been read from the stream and
            // has entered, and nothing is left live.
            if (this.loadedCount >= this.itemCount && this.currentItem == null && this.items.size() == 0) {
                this.listener.onLevelOver();
            }
            return -1;
        }
        if (controller.getData() instanceof GroupData) {
            final GroupData colony;
            for (int childCount = (colony = (GroupData)controller.getData()).getChildren().size(), j = 0; j < childCount; ++j) {
                final Controller controller2 = (Controller)colony.getChildren().elementAt(j);
                if (controller.getData() instanceof GroupData) {
                    // Children store positions relative to the group, so the group's own x and y
                    // become their offsets before their edge and collision tests.
                    controller2.setOffsetX(controller.getX());
                    controller2.setOffsetY(controller.getY());
                }
                if (this.updateItem(controller2, stageX, viewY, viewWidth, viewHeight, hitX, hitY, hitWidth, hitHeight) < 0) {
                    return -1;
                }
            }
        }
        else {
            if (isPastLeftEdge(stageX, controller)) {
                // A child past the edge stays with its group, which is removed as a whole once the
                // group itself passes the edge.
                if (controller.getParent() != null) {
                    return 1;
                }
                for (int k = 0; k < this.items.size(); ++k) {
                    if (this.items.elementAt(k).equals(controller)) {
                        this.items.removeElementAt(k);
                    }
                }
                controller.setCollided(false);
                if (controller.getData() instanceof GroupData) {
                    ((GroupData)controller.getData()).resetChildren();
                }
                if (this.listener != null) {
                    this.listener.releaseObstacle(controller);
                }
                if (this.loadedCount >= this.itemCount && this.currentItem == null && this.items.size() == 0) {
                    this.listener.onLevelOver();
                }
                return -1;
            }
            if (hitWidth > 0 && hitHeight > 0 && controller.getData().collidable) {
                Controller controller3;
                // The hit rectangle is given in view coordinates, and adding stageX moves it into
                // stage coordinates. The isCollided flag reports each target to collectPickup at
                // most once until activate or removal clears it.
                if ((controller3 = controller.getData().checkCollision(hitX + stageX, hitY, hitWidth, hitHeight, controller)) != null && !controller3.isCollided()) {
                    if (this.listener != null) {
                        controller3.setCollided(true);
                        this.listener.collectPickup(controller3);
                    }
                }
            }
        }
        return 1;
    }

    /**
     * True once the right edge, x + width + offsetX, lies left of viewX. Example: x 100, width 40
     * and offset 0 give 140, which is past the edge for viewX 141 but not for 140.
     */
    private static boolean isPastLeftEdge(final int viewX, final Controller controller) {
        if (controller.getX() + controller.getData().getWidth() + controller.getOffsetX() < viewX) {
            return true;
        }
        return false;
    }

    /**
     * True once the left edge, x + offsetX, is at or left of viewX + viewW. Example: x 300 enters
     * when viewX is 100 and viewW is 200.
     */
    private static boolean isInView(final int viewX, final int viewW, final Controller controller) {
        if (controller.getX() + controller.getOffsetX() <= viewX + viewW) {
            return true;
        }
        return false;
    }

    /**
     * The stream holds a prototype count, then a type and its data for each prototype, then a
     * table of blob sizes followed by the blobs. Only the blob at levelIndex is kept, and
     * levelIndex must be below the table length. The stream is closed once the first item has been
     * preloaded.
     */
    public final void load(final int levelIndex, final InputStream inputStream) throws IOException {
        this.pendingTrigger = false;
        this.triggerMode = false;
        this.baseOffset = 0;
        this.prototypes.removeAllElements();
        this.items.removeAllElements();
        final int loadedCount = 0;
        this.loadedCount = loadedCount;
        this.itemCount = loadedCount;
        for (int count = geometry.LineGeometry.readInt(inputStream, 2), i = 0; i < count; ++i) {
            final int type = geometry.LineGeometry.readInt(inputStream, 1);
            ItemData controllerData = factory.ItemFactory.create(type);
            // A type that ItemFactory cannot create is read as ReferenceData, so its data is still
            // consumed and the following prototypes stay aligned.
            if (controllerData == null) {
                controllerData = new ReferenceData();
            }
            if (controllerData instanceof ElementData) {
                ((ElementData)controllerData).setType(type);
            }
            controllerData.load(inputStream);
            this.prototypes.addElement(controllerData);
        }
        final int[] array = new int[geometry.LineGeometry.readInt(inputStream, 2)];
        for (int l = 0; l < array.length; ++l) {
            array[l] = geometry.LineGeometry.readInt(inputStream, 4);
        }
        for (int i = 0; i < levelIndex; ++i) {
            // Skips the earlier levels' blobs in full, however few bytes one skip call passes.
            new DataInputStream(inputStream).skipBytes(array[i]);
        }
        final byte[] array2;
        new DataInputStream(inputStream).readFully(array2 = new byte[array[levelIndex]]);
        this.levelStream = new ByteArrayInputStream(array2);
        // Each blob starts with its own item count, followed by the items that advance reads.
        this.itemCount = geometry.LineGeometry.readInt(this.levelStream, 2);
        this.advance();
        inputStream.close();
        System.gc();
    }

    /**
     * The stream has the same layout as for load, but every blob is kept as a chunk. Chunk 0 is
     * used first, and later chunks are picked at random when each one runs out.
     */
    public final void loadWithTriggers(final InputStream inputStream, final int triggerType) throws IOException {
        this.pendingTrigger = false;
        this.triggerMode = true;
        this.baseOffset = 0;
        this.triggerType = triggerType;
        this.prototypes.removeAllElements();
        this.levelChunks.removeAllElements();
        this.items.removeAllElements();
        final int loadedCount = 0;
        this.loadedCount = loadedCount;
        this.itemCount = loadedCount;
        for (int count = geometry.LineGeometry.readInt(inputStream, 2), i = 0; i < count; ++i) {
            final int type = geometry.LineGeometry.readInt(inputStream, 1);
            ItemData controllerData = factory.ItemFactory.create(type);
            if (controllerData == null) {
                controllerData = new ReferenceData();
            }
            if (controllerData instanceof ElementData) {
                ((ElementData)controllerData).setType(type);
            }
            controllerData.load(inputStream);
            this.prototypes.addElement(controllerData);
        }
        final int[] array = new int[geometry.LineGeometry.readInt(inputStream, 2)];
        for (int l = 0; l < array.length; ++l) {
            array[l] = geometry.LineGeometry.readInt(inputStream, 4);
        }
        for (int i = 0; i < array.length; ++i) {
            final byte[] array2;
            new DataInputStream(inputStream).readFully(array2 = new byte[array[i]]);
            this.levelChunks.addElement(array2);
        }
        this.loadChunk(0);
        inputStream.close();
        System.gc();
    }

    /**
     * Errors are printed and swallowed, so a bad chunk leaves the old stream or count in place
     * instead of stopping the game loop.
     */
    private void loadChunk(final int index) {
        try {
            this.levelStream = new ByteArrayInputStream((byte[])this.levelChunks.elementAt(index));
            this.itemCount = geometry.LineGeometry.readInt(this.levelStream, 2);
            this.advance();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the next item into currentItem and returns true, or returns false with currentItem set
     * to null once itemCount items have been read. Every X read is shifted by baseOffset.
     */
    private boolean advance() {
        try {
            if (this.loadedCount < this.itemCount) {
                ++this.loadedCount;
                (this.currentItem = new Controller()).load(this.levelStream);
                if (this.currentItem.getData() instanceof GroupData) {
                    ((GroupData)this.currentItem.getData()).layoutChildren();
                    ((GroupData)this.currentItem.getData()).computeBounds();
                }
                this.currentItem.setX(this.currentItem.getX() + this.baseOffset);
                // Items of triggerType are read and thrown away, but they still count toward
                // loadedCount, so the recursion ends at the chunk's end.
                if (this.triggerMode && this.currentItem.getData().getType() == this.triggerType) {
                    return this.advance();
                }
                return true;
            }
            this.currentItem = null;
            // Chaining the next chunk waits for the next update, where the last live item's right
            // edge is known.
            if (this.triggerMode) {
                this.pendingTrigger = true;
            }
            return false;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Linear scan that returns the first prototype of the given type, or null when none matches.
     */
    public final ItemData findPrototype(final int type) {
        for (int i = 0; i < this.prototypes.size(); ++i) {
            final ItemData data;
            if ((data = (ItemData)this.prototypes.elementAt(i)).getType() == type) {
                return data;
            }
        }
        return null;
    }

    static {
        StageManager.instance = null;
        // Nothing in this class changes active, so update always processes items.
        StageManager.active = true;
    }

    public StageManager() {
        this.prototypes = new Vector();
        this.items = new Vector();
        this.pendingItems = new Vector();
        this.pendingRemovals = new Vector();
        this.itemCount = 0;
        this.loadedCount = 0;
        this.drawQueue = new Vector();
        this.frontItems = new Vector();
        this.levelChunks = new Vector();
        this.triggerMode = false;
        this.pendingTrigger = false;
    }
}
