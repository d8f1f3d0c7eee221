/*
 * Holds one track's file name, priority, looping flag and optionally its bytes. SoundManager reads
 * these to choose and build its player.
 */
package app.valvirix.core;

import java.io.IOException;
import java.io.InputStream;

final class SoundTrack {

    String fileName;
    /**
     * A default priority of 1 applies to tracks not given one in SoundManager.loadTracks.
     */
    int priority = 1;
    private boolean cached = false;
    private boolean playable = true;
    private byte[] data;
    private boolean looping = false;

    public SoundTrack(SoundManager soundmanager, String s, boolean flag) {
        fileName = s;
        cached = false;
    }

    public final void setLooping(boolean flag) {
        looping = flag;
    }

    /**
     * Reads the whole resource into memory only for a track marked both cached and playable. Other
     * tracks are streamed when played.
     */
    public final void load() throws IOException {
        if(cached && playable) {
            InputStream inputstream = "".getClass().getResourceAsStream((new StringBuffer()).append("/").append(fileName).toString());
            data = new byte[inputstream.available()];
            inputstream.read(data);
            inputstream.close();
        }
    }

    public final boolean isPlayable() {
        return playable;
    }

    public final byte[] getData() {
        return data;
    }

    public final boolean isCached() {
        return cached;
    }

    static boolean isLooping(SoundTrack track) {
        return track.looping;
    }
}
