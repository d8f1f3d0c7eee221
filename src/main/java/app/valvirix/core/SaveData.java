package app.valvirix.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Settings record; level is -1 when none has been chosen.
 */
public final class SaveData {

    private boolean soundEnabled;
    private boolean musicEnabled;
    private boolean vibrationEnabled;
    private int level;
    private boolean tutorialShown;

    public SaveData() {
        soundEnabled = false;
        musicEnabled = false;
        vibrationEnabled = false;
        level = -1;
        tutorialShown = false;
    }

    public SaveData(boolean soundState, boolean musicState, boolean vibrationState, int selectedLevel, boolean tutorialState) {
        // Every field is reset to its default before the arguments are applied, so the arguments
        // always win.
        soundEnabled = false;
        musicEnabled = false;
        vibrationEnabled = false;
        level = -1;
        tutorialShown = false;
        musicEnabled = musicState;
        soundEnabled = soundState;
        vibrationEnabled = vibrationState;
        level = selectedLevel;
        tutorialShown = tutorialState;
    }

    public final boolean isSoundEnabled() {
        return soundEnabled;
    }

    public final void setSoundEnabled(boolean flag) {
        soundEnabled = flag;
    }

    public final boolean isMusicEnabled() {
        return musicEnabled;
    }

    public final void setMusicEnabled(boolean flag) {
        musicEnabled = flag;
    }

    public final boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public final void setVibrationEnabled(boolean flag) {
        vibrationEnabled = flag;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int i) {
        level = i;
    }

    public final void setTutorialShown(boolean flag) {
        tutorialShown = flag;
    }

    public final boolean isTutorialShown() {
        return tutorialShown;
    }

    /**
     * Writes music, sound, vibration, level, tutorial in that fixed order, with music before sound
     * even though the fields are declared the other way round. fromBytes must read them in the
     * same order, and adding a field means changing both methods together.
     */
    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        Boolean Boolean = new Boolean(musicEnabled);
        storage.Serializer.write(Boolean, bytearrayoutputstream);
        Boolean Boolean1 = new Boolean(soundEnabled);
        storage.Serializer.write(Boolean1, bytearrayoutputstream);
        Boolean Boolean2 = new Boolean(vibrationEnabled);
        storage.Serializer.write(Boolean2, bytearrayoutputstream);
        Integer Integer = new Integer(level);
        storage.Serializer.write(Integer, bytearrayoutputstream);
        Boolean Boolean3 = new Boolean(tutorialShown);
        storage.Serializer.write(Boolean3, bytearrayoutputstream);
        byte abyte0[];
        return abyte0 = bytearrayoutputstream.toByteArray();
    }

    public final void fromBytes(byte abyte0[]) throws IOException {
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
        // Auto-unboxing each value means a null from the serializer throws NullPointerException,
        // and a value of the wrong type throws ClassCastException.
        musicEnabled = (Boolean) storage.Serializer.read(bytearrayinputstream, null);
        soundEnabled = (Boolean) storage.Serializer.read(bytearrayinputstream, null);
        vibrationEnabled = (Boolean) storage.Serializer.read(bytearrayinputstream, null);
        level = (Integer) storage.Serializer.read(bytearrayinputstream, null);
        tutorialShown = (Boolean) storage.Serializer.read(bytearrayinputstream, null);
    }
}
