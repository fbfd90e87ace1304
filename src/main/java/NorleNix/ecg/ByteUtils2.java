/*
 * Static helpers that turn ints, longs, floats, shorts and UUIDs into bytes and back in either
 * byte order, plus hex text, parsing and formatting, a recursive file walk and message digests.
 * Nothing holds state beyond the constants. Each array method works at a caller-given offset and
 * relies on Java's bounds checks, so the caller must leave room. The UUID methods pair up as
 * inverses: writeUuidBE and uuidToBytesBE with uuidFromBytesBE, and writeUuidLE and uuidToBytesLE
 * with uuidFromBytesLE.
 */
package NorleNix.ecg;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class ByteUtils2 {
    // Seconds from the Unix epoch to 2000-01-01T00:00:00Z.
    public static final long Y2K_EPOCH_SECONDS = 946684800L;
    /**
     * Lowercase digits indexed by a nibble value, so toHex yields text such as "0a" and never
     * "0A".
     */
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * The four bytes are reversed before DataInputStream reads them big-endian, so bytes[offset]
     * becomes the least significant byte of the IEEE 754 bits; offset+3 must lie inside the array.
     */
    public static float readFloatLE(byte[] bytes, int offset) throws IOException {
        ByteArrayInputStream input = new ByteArrayInputStream(new byte[]{bytes[(offset + 3)], bytes[(offset + 2)], bytes[(offset + 1)], bytes[offset]});
        DataInputStream dataInputStream = new DataInputStream(input);
        float f = dataInputStream.readFloat();
        dataInputStream.close();
        return f;
    }

    /**
     * The byte at offset+length-1 is taken as most significant and bytes[offset] as least. That
     * top byte keeps its sign when widened, so the result is sign-extended: {0xFE, 0xFF} with
     * length 2 gives -2, and {0x34, 0x12} gives 0x1234. With length over 4, the earliest bytes are
     * shifted out of the int.
     */
    public static int readSignedIntBE(byte[] bytes, int offset, int length) {
        int i = length + offset;
        int j = bytes[(i - 1)];
        for (int k = i - 2; k >= offset; k--) {
            j <<= 8;
            j |= bytes[k] & 0xFF;
        }
        return j;
    }

    public static long readSignedLongBE(byte[] bytes, int offset, int length) {
        int i = length + offset;
        long l = bytes[(i - 1)];
        for (int j = i - 2; j >= offset; j--) {
            l <<= 8;
            l |= bytes[j] & 0xFF;
        }
        return l;
    }

    /**
     * Masking with 0xF after the shift drops the sign bits a negative byte gains when widened, so
     * 0xA5 gives "a5"; length 0 gives an empty string.
     */
    public static String toHex(byte[] bytes, int offset, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            byte b = bytes[offset];
            builder.append(HEX_DIGITS[(b >>> 4 & 0xF)]);
            builder.append(HEX_DIGITS[(b & 0xF)]);
            offset++;
        }
        return builder.toString();
    }

    public static String toHexString(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * Needs 16 bytes: bytes 0–7 form the most significant long and 8–15 the least, first byte
     * highest, the same order as the UUID's text form.
     */
    public static UUID uuidFromBytesBE(byte[] bytes) {
        long mostSigBits = 0L;
        long leastSigBits = 0L;
        for (int i = 0; i < 8; i++) {
            mostSigBits <<= 8;
            mostSigBits |= bytes[i] & 0xFF;
            leastSigBits <<= 8;
            leastSigBits |= bytes[(i + 8)] & 0xFF;
        }
        return new UUID(mostSigBits, leastSigBits);
    }

    public static UUID uuidFromBytesBEAt(byte[] bytes, int offset) {
        long mostSigBits = 0L;
        long leastSigBits = 0L;
        for (int i = offset; i < offset + 8; i++) {
            mostSigBits <<= 8;
            mostSigBits |= bytes[i] & 0xFF;
            leastSigBits <<= 8;
            leastSigBits |= bytes[(i + 8)] & 0xFF;
        }
        return new UUID(mostSigBits, leastSigBits);
    }

    public static void writeIntBE(int value, byte[] bytes, int offset) {
        int i = value;
        int j = offset + 3;
        for (int k = 0; k < 4; k++) {
            bytes[j] = ((byte) (i & 0xFF));
            i >>= 8;
            j--;
        }
    }

    public static void writeIntLE(int value, byte[] bytes, int offset) {
        bytes[offset] = ((byte) (value & 0xFF));
        bytes[(offset + 1)] = ((byte) (value >> 8 & 0xFF));
        bytes[(offset + 2)] = ((byte) (value >> 16 & 0xFF));
        bytes[(offset + 3)] = ((byte) (value >> 24 & 0xFF));
    }

    public static void writeIntLEBytes(int value, byte[] bytes, int offset) {
        int i = value;
        int j = offset;
        for (int k = 0; k < 4; k++) {
            bytes[j] = ((byte) (i & 0xFF));
            i >>= 8;
            j++;
        }
    }

    /**
     * Writes the low length bytes, least significant first. After four shifts the arithmetic >>
     * leaves 0 or -1, so any bytes past the fourth are 0x00 for non-negative values and 0xFF for
     * negative ones.
     */
    public static void writeIntLEWithLength(int value, byte[] bytes, int offset, int length) {
        int i = value;
        int j = offset;
        for (int k = 0; k < length; k++) {
            bytes[j] = ((byte) (i & 0xFF));
            i >>= 8;
            j++;
        }
    }

    public static void writeLongBE(long value, byte[] bytes, int offset) {
        long l = value;
        int i = offset + 7;
        for (int j = 0; j < 8; j++) {
            bytes[i] = ((byte) (0xFF & l));
            l >>= 8;
            i--;
        }
    }

    public static void writeLongLE(long value, byte[] bytes, int offset) {
        long l = value;
        int i = offset;
        for (int j = 0; j < 8; j++) {
            bytes[i] = ((byte) (0xFF & l));
            l >>= 8;
            i++;
        }
    }

    /**
     * Two cursors walk back from offset+7 and offset+15 together, writing each long big-endian
     * into its 8-byte half.
     */
    public static void writeUuidBE(UUID uuid, byte[] bytes, int offset) {
        long mostSigBits = uuid.getMostSignificantBits();
        long leastSigBits = uuid.getLeastSignificantBits();
        int i = offset + 7;
        int j = offset + 8 + 7;
        for (int k = 7; k >= 0; k--) {
            bytes[i] = ((byte) (mostSigBits & 0xFF));
            mostSigBits >>= 8;
            bytes[j] = ((byte) (0xFF & leastSigBits));
            leastSigBits >>= 8;
            i--;
            j--;
        }
    }

    /**
     * Produces the 16-byte big-endian form reversed: the least significant long goes low byte
     * first into the first half, then the most significant long into the second half.
     */
    public static void writeUuidLE(UUID uuid, byte[] bytes, int offset) {
        long mostSigBits = uuid.getMostSignificantBits();
        long leastSigBits = uuid.getLeastSignificantBits();
        int i = offset;
        int j = offset + 8;
        for (int k = 0; k < 8; k++) {
            bytes[i] = ((byte) (leastSigBits & 0xFF));
            leastSigBits >>= 8;
            bytes[j] = ((byte) (0xFF & mostSigBits));
            mostSigBits >>= 8;
            j++;
            i++;
        }
    }

    public static void writeShortLE(short value, byte[] bytes, int offset) {
        bytes[offset] = ((byte) (value & 0xFF));
        bytes[(offset + 1)] = ((byte) (value >> 8 & 0xFF));
    }

    /**
     * Starts from zero and takes the byte at offset+length-1 as most significant, with no sign
     * extension: up to 3 bytes always give a non-negative value, while a fourth byte with its top
     * bit set gives a negative int. {0x10, 0x27, 0x00} with length 3 gives 10000.
     */
    public static int readUnsignedIntBE(byte[] bytes, int offset, int length) {
        int i = 0;
        for (int j = length + offset - 1; j >= offset; j--) {
            i <<= 8;
            i |= bytes[j] & 0xFF;
        }
        return i;
    }

    public static long readUnsignedLongBE(byte[] bytes, int offset, int length) {
        long l = 0L;
        for (int i = length + offset - 1; i >= offset; i--) {
            l <<= 8;
            l |= bytes[i] & 0xFF;
        }
        return l;
    }

    public static byte[] intToBytesBE(int value) {
        byte[] result = new byte[4];
        writeIntBE(value, result, 0);
        return result;
    }

    public static byte[] intToBytesLE(int value) {
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            result[i] = ((byte) (value & 0xFF));
            value >>= 8;
        }
        return result;
    }

    public static byte[] longToBytesBE(long value) {
        byte[] result = new byte[8];
        writeLongBE(value, result, 0);
        return result;
    }

    public static byte[] longToBytesLE(long value) {
        byte[] result = new byte[8];
        writeLongLE(value, result, 0);
        return result;
    }

    public static byte[] uuidToBytesBE(UUID uuid) {
        long mostSigBits = uuid.getMostSignificantBits();
        long leastSigBits = uuid.getLeastSignificantBits();
        byte[] result = new byte[16];
        for (int i = 7; i >= 0; i--) {
            result[i] = ((byte) (mostSigBits & 0xFF));
            mostSigBits >>= 8;
            result[(i + 8)] = ((byte) (0xFF & leastSigBits));
            leastSigBits >>= 8;
        }
        return result;
    }

    public static byte[] uuidToBytesLE(UUID uuid) {
        byte[] result = new byte[16];
        writeUuidLE(uuid, result, 0);
        return result;
    }

    public static UUID uuidFromBytesLE(byte[] bytes) {
        long mostSigBits = 0L;
        long leastSigBits = 0L;
        for (int i = 7; i >= 0; i--) {
            leastSigBits <<= 8;
            leastSigBits |= bytes[i] & 0xFF;
            mostSigBits <<= 8;
            mostSigBits |= bytes[(i + 8)] & 0xFF;
        }
        return new UUID(mostSigBits, leastSigBits);
    }

    public static UUID uuidFromBytesLEAt(byte[] bytes, int offset) {
        long mostSigBits = 0L;
        long leastSigBits = 0L;
        for (int i = offset + 7; i >= offset; i--) {
            leastSigBits <<= 8;
            leastSigBits |= bytes[i] & 0xFF;
            mostSigBits <<= 8;
            mostSigBits |= bytes[(i + 8)] & 0xFF;
        }
        return new UUID(mostSigBits, leastSigBits);
    }

    /** A record id: its start time in epoch milliseconds as decimal digits, or a recorder's (RecordMeta.recordId) in hex. */
    public static final Pattern RECORD_ID_PATTERN = Pattern.compile("[0-9a-f]+");

    /**
     * The id is startTime in decimal, e.g. 1234 gives "1234", which matches RECORD_ID_PATTERN for
     * non-negative times.
     */
    public static String makeRecordId(String userId, long startTime) {
        return Long.toString(startTime);
    }

    /**
     * Surrounding whitespace is trimmed first. Null, empty or non-numeric text, and values outside
     * the long range, all give 0, so 0 also stands for a failed parse.
     */
    public static long parseLong(String s) {
        try {
            return s == null ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The text field is 16 bytes, ended early by a 0 byte. */
    public static CharSequence readText(byte[] bytes, int offset) {
        StringBuilder sb = new StringBuilder();
        // Each byte is read as unsigned and mapped straight to the char with that code, with no
        // charset decoding. The loop also stops at the array's end, and the builder itself is
        // returned.
        for (int i = offset; i < offset + 16 && i < bytes.length && bytes[i] != 0; i++) {
            sb.append((char) (bytes[i] & 0xFF));
        }
        return sb;
    }

    /**
     * Returns the smallest power of two not below n or 16: n=20 has highestOneBit 16, which is
     * below 20, so 32; n=16 gives 16; n=5 gives 16. For n above 2^30 the doubling overflows to a
     * negative value.
     */
    public static int roundUpCapacity(int n) {
        int c = Integer.highestOneBit(Math.max(n, 16));
        return c < n ? c << 1 : c;
    }

    public static String[] makePlaceholders(String placeholder, int count) {
        String[] a = new String[count];
        java.util.Arrays.fill(a, placeholder);
        return a;
    }

    public interface FileVisitor {
        void visit(File file);
    }

    /** Visits every plain file under dir, depth first. */
    public static void forEachFile(File dir, FileVisitor visitor) {
        // listFiles returns null when dir is not a directory or cannot be read, so such a dir
        // visits nothing. Directories are descended into but never passed to the visitor.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                forEachFile(f, visitor);
            } else {
                visitor.visit(f);
            }
        }
    }

    /**
     * Math.round rounds halves up, so 2.5 gives 3, -2.5 gives -2 and NaN gives 0.
     */
    public static int round(float v) {
        return Math.round(v);
    }

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe; the time
     * is shown in the JVM's default time zone.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** m:ss of a time span. */
    public static String formatMillis(long millis) {
        // Integer division truncates, so 125999 ms gives 125 s and "2:05". Minutes are not folded
        // into hours, and negative spans yield negative parts.
        long s = millis / 1000;
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** Writes v with the given decimals right-aligned at the end of chars; returns its length. */
    public static int formatDecimal(char[] chars, float v, int decimals) {
        // Formatter rounds to the given decimals: v=3.14159 with decimals 2 gives "3.14", which is
        // copied into the last 4 chars, and 4 is returned. Earlier chars stay as they were, and a
        // string longer than chars throws.
        String s = String.format(Locale.US, "%." + decimals + "f", v);
        s.getChars(0, s.length(), chars, chars.length - s.length());
        return s.length();
    }

    public static int formatFloat(char[] chars, float v, int decimals) {
        return formatDecimal(chars, v, decimals);
    }

    public static byte[] md5(byte[] data) {
        return digest("MD5", data);
    }

    /** Digest of the text a cloud access token is made from. */
    public static byte[] tokenDigest(String text) {
        return digest("SHA-256", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Digest of the sorted request parameters that sign a cloud request. */
    public static byte[] signDigest(String text) {
        return digest("MD5", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * MD5 and SHA-256 are required on every Java platform, so the checked exception is rethrown
     * unchecked rather than passed on to callers.
     */
    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return java.security.MessageDigest.getInstance(algorithm).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
