package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's resources. A resource id is (pack << 10) | entry; each resource is the jar file /res/<id>.
 * Images stay in a cache until clearCache.
 */
public final class ImageLoader {
    private static final Hashtable cache = new Hashtable();

    private ImageLoader() {
    }

    public static InputStream stream(int id) {
        return ImageLoader.class.getResourceAsStream("/res/" + id);
    }

    public static byte[] readResource(int id) {
        InputStream in = stream(id);
        if (in == null) {
            System.out.println("missing resource " + id);
            return null;
        }
        try {
            byte[] data = new byte[4096];
            int length = 0;
            // The loop ends when read returns 0 or -1.
            for (int read; (read = in.read(data, length, data.length - length)) > 0; ) {
                length += read;
                // The buffer doubles once it is full, from 4096 to 8192, so the next read always
                // has room; a read of length 0 would end the loop early.
                if (length == data.length) {
                    byte[] bigger = new byte[data.length << 1];
                    System.arraycopy(data, 0, bigger, 0, length);
                    data = bigger;
                }
            }
            in.close();
            byte[] result = new byte[length];
            System.arraycopy(data, 0, result, 0, length);
            return result;
        } catch (IOException e) {
            System.out.println("resource " + id + ": " + e);
            return null;
        }
    }

    public static Image createImage(int id, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return Image.createImage(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            System.out.println("image " + id + ": " + e);
            return null;
        }
    }

    public static Image loadImage(int id) {
        Integer key = new Integer(id);
        Image image = (Image) cache.get(key);
        if (image == null) {
            byte[] data = readResource(id);
            // The bytes pass through BaseCanvas.decode before they become an image.
            BaseCanvas.decode(data);
            image = createImage(id, data);
            // A failed image is not cached, so the next call reads the resource again.
            if (image != null) {
                cache.put(key, image);
            }
        }
        return image;
    }

    // The image of resource `id`, or of `data` when the bytes are already at hand.
    public static Image loadFrom(int id, byte[] data) {
        // Bytes at hand bypass the cache.
        return data == null ? loadImage(id) : createImage(id, data);
    }

    public static void clearCache() {
        cache.clear();
    }

    // A glyph table: a short count, ten shorts a glyph (see Glyph.setFromArray), then the id of the glyphs' image.
    public static Glyph[] loadTiles(int id) {
        DataInputStream in = open(id);
        int count = DataReader.readShort(in);
        Glyph[] tiles = new Glyph[count];
        short[] values = new short[10];
        for (int i = 0; i < count; i++) {
            for (int v = 0; v < values.length; v++) {
                values[v] = DataReader.readShort(in);
            }
            tiles[i] = new Glyph();
            tiles[i].setFromArray(values);
        }
        // Masked to 0xFFFF so an id above 32767 stays positive.
        Glyph.loadImages(tiles, DataReader.readShort(in) & 0xFFFF, null);
        DataReader.close(in);
        return tiles;
    }

    public static DataInputStream open(int id) {
        return new DataInputStream(stream(id));
    }

    // Opens a resource for DataReader's reads without a stream argument.
    public static void openResource(int id) {
        DataReader.stream = open(id);
    }
}
