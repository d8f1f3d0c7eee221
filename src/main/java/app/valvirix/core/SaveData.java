package app.valvirix.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A challenge level's record: its best score (-1 before the first), whether it has been
 * completed, and its three achievements: coin (80% of the fire hurdles), heart (no life lost) and
 * trophy (every trophy).
 */
public final class SaveData {

    private boolean trophy;
    private boolean coin;
    private boolean heart;
    private int bestScore;
    private boolean completed;

    public SaveData() {
        trophy = false;
        coin = false;
        heart = false;
        bestScore = -1;
        completed = false;
    }

    public SaveData(boolean trophyState, boolean coinState, boolean heartState, int score, boolean completedState) {
        // Every field is reset to its default before the arguments are applied, so the arguments
        // always win.
        trophy = false;
        coin = false;
        heart = false;
        bestScore = -1;
        completed = false;
        coin = coinState;
        trophy = trophyState;
        heart = heartState;
        bestScore = score;
        completed = completedState;
    }

    public final boolean hasTrophy() {
        return trophy;
    }

    public final void setTrophy(boolean flag) {
        trophy = flag;
    }

    public final boolean hasCoin() {
        return coin;
    }

    public final void setCoin(boolean flag) {
        coin = flag;
    }

    public final boolean hasHeart() {
        return heart;
    }

    public final void setHeart(boolean flag) {
        heart = flag;
    }

    public final int getBestScore() {
        return bestScore;
    }

    public final void setBestScore(int i) {
        bestScore = i;
    }

    public final void setCompleted(boolean flag) {
        completed = flag;
    }

    public final boolean isCompleted() {
        return completed;
    }

    /**
     * Writes coin, trophy, heart, best score, completed in that fixed order, with coin before
     * trophy even though the fields are declared the other way round. fromBytes must read them in
     * the same order, and adding a field means changing both methods together.
     */
    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        storage.Serializer.write(new Boolean(coin), out);
        storage.Serializer.write(new Boolean(trophy), out);
        storage.Serializer.write(new Boolean(heart), out);
        storage.Serializer.write(new Integer(bestScore), out);
        storage.Serializer.write(new Boolean(completed), out);
        return out.toByteArray();
    }

    public final void fromBytes(byte[] bytes) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // Auto-unboxing each value means a null from the serializer throws NullPointerException,
        // and a value of the wrong type throws ClassCastException.
        coin = (Boolean) storage.Serializer.read(in, null);
        trophy = (Boolean) storage.Serializer.read(in, null);
        heart = (Boolean) storage.Serializer.read(in, null);
        bestScore = (Integer) storage.Serializer.read(in, null);
        completed = (Boolean) storage.Serializer.read(in, null);
    }
}
