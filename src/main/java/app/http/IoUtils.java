/*
 * Static byte and stream helpers for the HTTP code: a byte-pattern search, a root-cause lookup on
 * exceptions, URL parsing that throws unchecked, and reads that either fill an array exactly or
 * collect a whole stream.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class IoUtils {
    public static final int BUFFER_SIZE = 2048;

    /**
     * A brute-force search in which limit stops where the pattern no longer fits; for pattern {1,
     * 2} in {0, 1, 2} from 0, limit is 2 and the result is 1. Returns -1 when there is no match,
     * and pattern must be non-empty.
     */
    public static int indexOf(byte[] pattern, byte[] data, int start) {
        for (int i = start , limit = data.length - pattern.length + 1; i < limit; i++) {
            if (data[i] == pattern[0]) {
                boolean match = true;
                for (int j = 1; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static Throwable rootCause(Throwable e) {
        while (true) {
            Throwable cause = e.getCause();
            // Stops at an exception with no cause or at one that names itself as its cause.
            if (cause == null || e == cause) return e;
            e = cause;
        }
    }

    public static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            // The checked exception is wrapped so that callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static void readFully(InputStream in, byte[] bytes) throws IOException {
        int count = bytes.length, read, offset = 0;
        // read may return fewer bytes than asked, so the loop runs until the array is full or the
        // stream ends.
        while (count > 0 && (read = in.read(bytes, offset, count)) != -1) {
            offset += read;
            count -= read;
        }
        // A stream that ends before the array is full is an error rather than a short result.
        if (count > 0) throw new EOFException("Unexpected end of stream");
    }

    /**
     * Reads in 2048-byte chunks until end of stream; in is left open for the caller.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
            // afterwards.
            out.close();
        }
        return out.toByteArray();
    }
}
