package storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads Boolean and Integer values, each as a one-byte tag and its value.
 */
public final class Serializer {
    private static final int BOOLEAN = 1;
    private static final int INTEGER = 2;

    public static void write(Object value, OutputStream out) throws IOException {
        // The caller's stream is wrapped, not closed; flush pushes the bytes through.
        DataOutputStream data = new DataOutputStream(out);
        if (value instanceof Boolean) {
            data.writeByte(BOOLEAN);
            data.writeBoolean(((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            data.writeByte(INTEGER);
            data.writeInt(((Integer) value).intValue());
        } else {
            // null lands here too, since instanceof is false for null.
            throw new IOException("cannot write " + value);
        }
        data.flush();
    }

    /**
     * Reads the next value; the second argument is not used. An unknown tag throws IOException.
     */
    public static Object read(InputStream in, Object unused) throws IOException {
        DataInputStream data = new DataInputStream(in);
        // End of stream throws EOFException here. readByte is signed, but tags 1 and 2 compare the
        // same.
        int tag = data.readByte();
        if (tag == BOOLEAN) {
            return new Boolean(data.readBoolean());
        }
        if (tag == INTEGER) {
            return new Integer(data.readInt());
        }
        throw new IOException("unknown tag " + tag);
    }
}
