package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Big-endian reads of resource data; a read past the end gives 0.
 * The reads without a stream argument read the resource ImageLoader.openResource opened.
 */
public final class DataReader {
    /**
     * Must be set before any read without a stream argument.
     */
    public static DataInputStream stream;

    public static byte readByte() {
        try {
            return stream.readByte();
        } catch (IOException e) {
            return 0;
        }
    }

    public static short readShort() {
        return readShort(stream);
    }

    public static boolean readBoolean() {
        return readBoolean(stream);
    }

    public static int readCount(DataInputStream in) {
        // Counts are signed 16 bit, so a stored value over 32767 comes back negative.
        return readShort(in);
    }

    public static short readShort(DataInputStream in) {
        try {
            return in.readShort();
        } catch (IOException e) {
            return 0;
        }
    }

    public static int readInt(DataInputStream in) {
        try {
            return in.readInt();
        } catch (IOException e) {
            return 0;
        }
    }

    public static boolean readBoolean(DataInputStream in) {
        try {
            return in.readBoolean();
        } catch (IOException e) {
            return false;
        }
    }

    public static void close(DataInputStream in) {
        try {
            in.close();
        } catch (Exception e) {
            // a missing resource has no stream to close
        }
    }

    // Skips a one byte field.
    public static void skip(DataInputStream in) {
        try {
            // Skips at most one byte; at the end of the stream nothing happens.
            in.skip(1);
        } catch (IOException e) {
            // nothing left to skip
        }
    }
}
