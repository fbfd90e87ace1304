package cn.com.braletor.health.doctor.util;

/**
 * Turns raw device bytes into text for the logs.
 */
public class ConvertUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The bytes as upper-case hex pairs separated by spaces, e.g. {0x0A, (byte) 0xFF} gives "0A FF". */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
