/*
 * Plays one sound track at a time through a singleton that owns a background thread. playTrack
 * filters requests by time and priority, stores the chosen index and wakes the thread through the
 * shared lock. run then stops the old player and starts a new one for that index. playerUpdate
 * keeps the playing flag in step with player events. loadTracks must run before playTrack, because
 * priorities are read from the track list.
 */
package app.valvirix.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import com.garlevel.valvirix.GameScreen;
import com.garlevel.valvirix.ValviRixCanvas;

public final class SoundManager implements Runnable, PlayerListener {

    /**
     * Guards the hand-off of currentIndex between playTrack and the playback thread. run holds it
     * for its whole life and releases it only inside wait.
     */
    private static Object lock = new Object();
    private Vector tracks;
    private int currentIndex;
    private boolean muted;
    private Player player;
    private boolean playing;
    private static SoundManager instance;
    /**
     * Static and set to -1 by getInstance, so the first playTrack call always passes the 500 ms
     * check.
     */
    private static long lastPlayTime;
    private boolean threadStarted;

    private SoundManager() {
        tracks = new Vector();
        muted = false;
        player = null;
        playing = false;
        threadStarted = false;
        instance = this;
    }

    public final void toggleMute() {
        muted = !muted;
        ValviRixCanvas.getInstance().mainMenu.setOption(!muted);
        if (muted) {
            stopPlayer();
        }
    }

    public final void run() {
        SoundTrack soundTrack;
        java.io.InputStream inputStream;
        synchronized (lock) {
            while (true) {
                if (tracks.size() != 0 && (soundTrack = (SoundTrack) tracks.elementAt(currentIndex)).isPlayable()) {
                    inputStream = null;
                    try {
                        // Stopping first keeps only one player alive. The new player is built from
                        // the cached bytes when present, and otherwise straight from the
                        // class-path resource.
                        stopPlayer();
                        if (soundTrack.isCached()) {
                            inputStream = new ByteArrayInputStream(soundTrack.getData());
                        } else {
                            inputStream = getClass().getResourceAsStream((new StringBuffer()).append("/").append(soundTrack.fileName).toString());
                        }
                        if (soundTrack.fileName.endsWith("wav")) {
                            player = Manager.createPlayer(inputStream, "audio/x-wav");
                        } else {
                            player = Manager.createPlayer(inputStream, "audio/x-midi");
                        }
                        player.addPlayerListener(this);
                        if (SoundTrack.isLooping(soundTrack)) {
                            // A loop count of -1 repeats the track without end.
                            player.setLoopCount(-1);
                        }
                        player.prefetch();
                        player.start();
                    } catch (Exception exception) {
                        try {
                            player.deallocate();
                        } catch (Exception exception2) {
                            exception2.printStackTrace();
                        }
                    } catch (Error error) {
                        try {
                            player.deallocate();
                        } catch (Exception f) {
                            f.printStackTrace();
                        }
                        System.gc();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }

                }

                // sleep until playTrack requests the next track
                try {
                    lock.wait();
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
            }
        }
    }

    public final void loadTracks() {
        try {
            tracks.addElement(new SoundTrack(this, "Horse_GameBGM.mid", false));
            tracks.addElement(new SoundTrack(this, "HRS_CollideHurdles.mid", false));
            tracks.addElement(new SoundTrack(this, "HRS_FallPatches.mid", false));
            tracks.addElement(new SoundTrack(this, "HRS_GameWon.mid", false));
            tracks.addElement(new SoundTrack(this, "HRS_GameOver.mid", false));
            ((SoundTrack) tracks.elementAt(0)).setLooping(true);
            setPriority(0, 1);
            setPriority(3, 5);
            setPriority(1, 4);
            setPriority(2, 4);
            for (int i = 0; i < tracks.size(); i++) {
                ((SoundTrack) tracks.elementAt(i)).load();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void setPriority(int i, int j) {
        ((SoundTrack) tracks.elementAt(i)).priority = j;
    }

    private int getPriority(int i) {
        return ((SoundTrack) tracks.elementAt(i)).priority;
    }

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
            lastPlayTime = -1L;
        }
        return instance;
    }

    public final boolean isMuted() {
        return muted;
    }

    public final void stopPlayer() {
        // Only a player that is not closed gets stop and close.
        if (player != null && player.getState() != Player.CLOSED) {
            try {
                player.stop();
                player.close();
            } catch (Exception exception) {
                return;
            } finally {
                // playing is cleared even when stop or close throws, because the finally block
                // runs before the early return.
                playing = false;
            }
        }
    }

    public final void playTrack(int trackIndex) {
        // Within 500 ms of the last accepted call, a request whose priority is not above the
        // current track's is dropped. For example, track 1 (priority 4) cuts in on track 0
        // (priority 1), but track 0 asked for 200 ms later is ignored. The time stamp is set
        // before the mute check.
        if (System.currentTimeMillis() - lastPlayTime < 500L && getPriority(currentIndex) >= getPriority(trackIndex)) {
            return;
        }
        lastPlayTime = System.currentTimeMillis();
        synchronized (lock) {
            if (muted) {
                return;
            }
            // Outside that window, a track that is still playing blocks any request of equal or
            // lower priority.
            if (playing && getPriority(currentIndex) >= getPriority(trackIndex)) {
                return;
            }
            currentIndex = trackIndex;
            lock.notifyAll();
            if (!threadStarted) {
                threadStarted = true;
                // The thread is started only once, here. It takes the lock after this block ends,
                // plays currentIndex, then waits for the next notifyAll.
                new Thread(instance).start();
            }

        }
    }

    public final void playerUpdate(Player player1, String s, Object obj) {
        if (s == PlayerListener.STARTED) {
            playing = true;
        }
        if (s == PlayerListener.END_OF_MEDIA || s == PlayerListener.STOPPED || s == PlayerListener.ERROR) {
            playing = false;
        }
        // When a track other than 0 or 3 ends and the game screen state is not 4, the looping
        // track 0 is requested again.
        if (s == PlayerListener.END_OF_MEDIA && currentIndex != 0 && currentIndex != 3 && GameScreen.getState() != 4) {
            getInstance().playTrack(0);
        }
    }
}
