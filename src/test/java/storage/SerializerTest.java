/*
 * Checks the byte form of saved data. A level record written by SaveData.toBytes is read back by
 * fromBytes with every field unchanged. Serializer throws IOException both for input whose first
 * byte is an unknown tag and for a value whose type it does not handle.
 */
package storage;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import app.valvirix.core.SaveData;

public class SerializerTest {

    /** A level record comes back as it was written, in SaveData's field order. */
    @Test
    public void levelRecordRoundTrips() throws IOException {
        SaveData saved = new SaveData(true, false, true, 345, true);
        SaveData read = new SaveData();
        read.fromBytes(saved.toBytes());
        assertEquals(true, read.hasTrophy());
        assertEquals(false, read.hasCoin());
        assertEquals(true, read.hasHeart());
        assertEquals(345, read.getBestScore());
        assertEquals(true, read.isCompleted());
    }

    @Test(expected = IOException.class)
    public void unknownTagIsRefused() throws IOException {
        // The first byte, 9, is the tag the reader rejects, and the test only needs the
        // IOException that follows.
        Serializer.read(new ByteArrayInputStream(new byte[] {9, 0}), null);
    }

    @Test(expected = IOException.class)
    public void otherTypesAreRefused() throws IOException {
        // A String is the unhandled type here, and the output stream is never examined.
        Serializer.write("text", new ByteArrayOutputStream());
    }
}
