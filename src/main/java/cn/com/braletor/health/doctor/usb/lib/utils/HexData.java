package cn.com.braletor.health.doctor.usb.lib.utils;

/**
 * <p>Utility functions used for manipulating hex data</p>
 */
public class HexData {

    private final static String SEPARATOR = " ";
    private final static String HEX_PREFIX = "0x";
    private final static String HEX_CHARS = "0123456789ABCDEF";

    private HexData() {}

    /**
     * Left-pads with zeros to four characters, e.g. "A" becomes "000A" and "1F" becomes "001F"; an
     * empty string or one of four or more characters is returned unchanged.
     */
    public static String padHex(String incomingData) {
        String outgoingData = incomingData;
        if (outgoingData.length() == 1) {
            outgoingData = "000" + outgoingData;
        } else if (outgoingData.length() == 2) {
            outgoingData = "00" + outgoingData;
        } else if (outgoingData.length() == 3) {
            outgoingData = "0" + outgoingData;
        }
        return outgoingData;
    }

    /**
     * <p>Method to get a string-based array of hex data</p>
     * @param data would be the byte-array to be converted to hex-string data
     * @return String would be the string-based array of hex data.
     */
    public static String toHexString(byte[] data) {
        if (data != null) {
            StringBuilder buffer = new StringBuilder(data.length * 2);
            // Each byte becomes "0x", two digits and a space, so {0x0A, 0xFF} gives "0x0A 0xFF "
            // with a trailing space.
            for (int i = 0; i <= data.length - 1; i++) {
                int n;
                // Masking before the shift keeps a negative byte from sign-extending; 0xA5 gives
                // (0xA0 >> 4) = 10, which is 'A'.
                n = (data[i] & 0xF0) >> 4;
                buffer.append(HEX_PREFIX).append(HEX_CHARS.charAt(n));
                n = data[i] & 0x0F;
                buffer.append(HEX_CHARS.charAt(n)).append(SEPARATOR);
            }
            return buffer.toString();
        } else {
            return null;
        }
    }

    /**
     * <p> Method to get a finite byte array given a string </p>
     * @param s would be a string to be converted to bytearray.
     * @return <code>byte[]</code> would be the bytearray from the given string.
     */
    public static byte[] hexToBytes(final String s) {
        final String trimmed = s.trim()    // no leading or trailing whitespace
            .replaceAll("0x", "")          // remove the two-character hex prefix
            .replaceAll("\\s+", "");       // remove all remaining whitespace
        // Expects an even number of hex digits once "0x" and whitespace are stripped, e.g. "0x0A
        // 0xFF" becomes "0AFF" and then two bytes.
        final byte[] bytes = new byte[trimmed.length() / 2];
        for (int i = 0, j = 0; i <= trimmed.length() - 1; i += 2, j++) {
            // parseInt yields 0..255 and the cast wraps values above 127, so "FF" is stored as -1.
            bytes[j] = (byte) Integer.parseInt(trimmed.substring(i, i + 2), 16);
        }
        return bytes;
    }
}
