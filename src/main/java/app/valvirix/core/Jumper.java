/*
 * Moves one flying obstacle along a Trajectory, turns each step's direction into a heading in
 * degrees and shows the frame whose listed angle is closest. Each update also tests a segment
 * across the frame against the player's and the horse's bounds. A hit takes a life, freezes the
 * game screen and stops draw from painting.
 */
package app.valvirix.core;

import com.garlevel.valvirix.GameConfig;
import com.garlevel.valvirix.GameScreen;
import com.garlevel.valvirix.HorseEntity;
import gfx.Sprite;
import physics.Trajectory;
import geometry.LineGeometry;

import javax.microedition.lcdui.Graphics;

public final class Jumper {

    private int[] frameIds = {5, 6, 7, 8, 9};
    /**
     * Entry i is the heading in degrees that selects frameIds[i].
     */
    private int[] lanePositions = {224, 202, 180, 158, 136};
    private int[] hitboxOffsetsX;
    private int[] hitboxOffsetsY;
    private Trajectory animation;
    private int previousX;
    private int previousY;
    private int posX;
    private int posY;
    private int laneIndex;
    /**
     * Static, so one crash hides every Jumper, and each new Jumper clears it for all.
     */
    private static boolean crashed;
    private Sprite painter;

    public Jumper(int startX, int startY, Sprite sprite) {
        hitboxOffsetsX = new int[4];
        hitboxOffsetsY = new int[4];
        animation = new Trajectory();
        previousX = -1;
        crashed = false;
        posX = startX;
        posY = startY;
        animation.launch(posX, posY, GameConfig.jumperSpeed, 135);
        if (GameScreen.isSpeedBoost()) {
            animation.setStep(GameConfig.boostedJumperStep);
        } else {
            animation.setStep(GameConfig.jumperStep);
        }
        laneIndex = 0;
        painter = sprite;
        GameConfig.animationSet.getFrameRect(frameIds[laneIndex], hitboxOffsetsX, 0);
        GameConfig.animationSet.getFrameRect(frameIds[laneIndex], hitboxOffsetsY, 1);
    }

    public final void draw(Graphics graphics, int scrollOffset) {
        if (!crashed) {
            painter.drawFrame(graphics, frameIds[laneIndex], posX - scrollOffset, posY, 0);
        }
    }

    public final void update() {
        // previousX is -1 from the constructor, so the first move keeps frame 0 instead of
        // computing a heading.
        boolean firstUpdate = previousX == -1;
        previousX = posX;
        previousY = posY;
        animation.update();
        if (firstUpdate) {
            laneIndex = 0;
        } else {
            int dx = previousX;
            int dy = previousY;
            int nextX = animation.getX();
            int nextY = animation.getY();
            int ddx = nextX - dx;
            int ddy = 0;
            // A purely vertical step would divide by zero below, so it gets 90 degrees whether it
            // goes up or down.
            if (ddx == 0) {
                ddy = 90;
            } else {
                // fixed-point atan2 approximation, converted to degrees
                int baseAngle = 0;
                int angle;
                int magnitude = Math.abs(nextY - dy);
                // Worked numbers: ddx 10 with no vertical change gives angle 0 and heading 0. ddx
                // 10 with a vertical change of 10 gives 12873 and heading 44, or 315 when nextY is
                // smaller. ddx -10 with no vertical change gives 51492 and heading 179.
                if (ddx >= 0) {
                    baseAngle = 12873;
                    angle = baseAngle - ((12873 * (ddx - magnitude)) / (ddx + magnitude));
                } else {
                    baseAngle = 38619;
                    angle = baseAngle - ((12873 * (ddx + magnitude)) / (magnitude - ddx));
                }
                if (nextY < dy) {
                    angle = -angle;
                }
                ddy = (57 * angle) >> 14;
                if (ddy < 0) {
                    ddy += 360;
                }
            }
            // The closest angle wins and ties keep the earlier index: 179 picks 180 (frame 7), 44
            // picks 136 (frame 9) and 315 picks 224 (frame 5).
            int targetLane = ddy;
            int bestDiff = Integer.MAX_VALUE;
            int bestLane = -1;
            for (int i = 0; i < lanePositions.length; i++) {
                if (bestDiff > Math.abs(lanePositions[i] - targetLane)) {
                    bestDiff = Math.abs(lanePositions[i] - targetLane);
                    bestLane = i;
                }
            }
            laneIndex = bestLane;
        }
        posX = animation.getX();
        posY = animation.getY();
        GameConfig.animationSet.getFrameRect(frameIds[laneIndex], hitboxOffsetsX, 0);
        GameConfig.animationSet.getFrameRect(frameIds[laneIndex], hitboxOffsetsY, 1);
        if (!crashed) {
            int hitboxLeft = posX - GameConfig.animationSet.getFrameWidth(frameIds[laneIndex]);
            int hitboxTop = animation.getY() + hitboxOffsetsX[1];
            int hitboxRight = animation.getX();
            int hitboxBottom = posY + hitboxOffsetsY[1];
            // The segment runs from (posX minus the frame width, y plus hitboxOffsetsX[1]) to (x,
            // posY plus hitboxOffsetsY[1]).
            boolean hitPlayer = intersects(hitboxLeft, hitboxTop, hitboxRight, hitboxBottom, GameScreen.getInstance().player.getBoundsX(), GameScreen.getInstance().player.getBoundsY(), GameScreen.getInstance().player.getBoundsWidth(), GameScreen.getInstance().player.getBoundsHeight()) || intersects(hitboxLeft, hitboxTop, hitboxRight, hitboxBottom, HorseEntity.getInstance().getX(), HorseEntity.getInstance().getY(), HorseEntity.getInstance().getWidth(), HorseEntity.getInstance().getHeight());
            // A hit costs a life only while lives is not negative, the player is unshielded and
            // the horse state is not 2.
            if (hitPlayer && GameScreen.lives >= 0 && !GameScreen.getInstance().isShielded() && HorseEntity.getState() != 2) {
                GameScreen.lives--;
                GameScreen.setFrozen(true);
                crashed = true;
            }
        }
    }

    public final int getPosY() {
        return posY;
    }

    /**
     * Rejects the segment from (x0, y0) to (x1, y1) when it lies wholly beside, above or below the
     * box, or when its line puts all four corners on the same nonzero side. A corner lying on the
     * line counts as touching.
     */
    private static boolean intersects(int x0, int y0, int x1, int y1, int boxX, int boxY, int boxW, int boxH) {
        int minX = boxX;
        int maxX = boxX + boxW;
        int minY = boxY;
        int maxY = boxY + boxH;
        if (x0 > maxX && x1 > maxX) {
            return false;
        }
        if (x0 < minX && x1 < minX) {
            return false;
        }
        if (y0 > maxY && y1 > maxY) {
            return false;
        }
        if (y0 < minY && y1 < minY) {
            return false;
        }
        int sign0 = LineGeometry.side(x0, y0, x1, y1, minX, minY);
        int sign1 = LineGeometry.side(x0, y0, x1, y1, maxX, minY);
        int sign2 = LineGeometry.side(x0, y0, x1, y1, minX, maxY);
        int sign3 = LineGeometry.side(x0, y0, x1, y1, maxX, maxY);
        if ((sign0 < 0 && sign1 < 0 && sign2 < 0 && sign3 < 0) || (sign0 > 0 && sign1 > 0 && sign2 > 0 && sign3 > 0)) {
            return false;
        }
        return true;
    }
}
