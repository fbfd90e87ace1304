package ixlavik.cpcl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Packs raster data for the printer's compressed image command.
 */
final class GZIPFrame {
    private GZIPFrame() {
    }

    /** The first length bytes of data, gzip-compressed. */
    static byte[] codec(byte[] data, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data, 0, length);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
