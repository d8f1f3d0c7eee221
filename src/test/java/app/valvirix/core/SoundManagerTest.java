package app.valvirix.core;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class SoundManagerTest {

    private static int current(SoundManager sound) throws Exception {
        Field f = SoundManager.class.getDeclaredField("currentIndex");
        f.setAccessible(true);
        return f.getInt(sound);
    }

    /**
     * Within 500 ms of a request, an effect of lower or equal priority is dropped, and one of
     * higher priority takes over.
     */
    @Test
    public void lowerPriorityEffectsWaitTheirTurn() throws Exception {
        // A shared singleton, so its state carries into any later test in the same JVM.
        SoundManager sound = SoundManager.getInstance();
        sound.loadTracks();
        sound.playTrack(1);
        assertEquals(1, current(sound));
        sound.playTrack(2);
        assertEquals("same priority", 1, current(sound));
        sound.playTrack(3);
        assertEquals("game won outranks a fall", 3, current(sound));
        // Waits a little over the 500 ms window so track 0 is not dropped.
        Thread.sleep(550);
        sound.playTrack(0);
        assertEquals(0, current(sound));
    }
}
