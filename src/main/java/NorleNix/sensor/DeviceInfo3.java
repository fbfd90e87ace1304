/*
 * Holds a device's name, serial and id, and converts name and serial to and from a 24-byte record
 * of type/length/value entries. parse reads entries from a given offset and overwrites only the
 * fields whose tags it finds, so absent fields keep their previous values. toBytes writes the
 * serial first, then as much of the name as fits, and uses encodeSerial to pack the serial string
 * into an 8-byte value.
 */
package NorleNix.sensor;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DeviceInfo3 {
    public static final int RECORD_SIZE = 24;

    public static final int TAG_TEXT = 1;
    public static final int TAG_SERIAL = 2;
    public static final int TAG_TEXT_MARKED = 3;

    public static final int SERIAL_LEN = 8; // in byte
    public String name = "";
    public String serial = "";
    public String id = "";

    public DeviceInfo3() {
    }

    /**
     * Pads id to ten digits, so 42 becomes "0000000042"; serial stays empty.
     */
    public DeviceInfo3(String name, int id) {
        this.name = name;
        this.id = String.format("%010d", id);
    }

    // replace null text with '' empty text
    public DeviceInfo3(String name, String serial, String id) {
        if (name != null) {
            this.name = name;
        }
        if (serial != null) {
            this.serial = serial;
        }
        if (id != null) {
            this.id = id;
        }
    }

    public DeviceInfo3(byte[] bytes, int pos) {
        parse(bytes, pos);
    }

    /**
     * Parses id as decimal; the no-argument constructor leaves id empty, and Integer.valueOf
     * throws NumberFormatException for that.
     */
    public int getId() {
        return Integer.valueOf(id);
    }

    public void parse(byte[] bytes, int pos) {
        // Entries are read only within RECORD_SIZE bytes after pos, or up to the array end if that
        // is shorter; the loop stops once fewer than two bytes (type and length) remain.
        int len = pos + RECORD_SIZE;
        if (len > bytes.length) {
            len = bytes.length;
        }
        // walk the type/length/value entries of the record
        while (true) {
            if (pos + 1 >= len) {
                return;
            }
            int type = bytes[pos] & 0xFF;
            int length = bytes[pos + 1] & 0xFF;
            // A zero length, a length over 21, or a value running past the array ends parsing and
            // keeps the fields already set.
            if (length == 0 || length > 21 || (pos + 2 + length) > bytes.length) {
                return;
            }
            switch (type) {
                case TAG_TEXT:
                    try {
                        String text = new String(bytes, pos + 2, length, "utf-8");
                        name = text;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pos += 2 + length;
                    break;
                case TAG_TEXT_MARKED:
                    try {
                        String text = new String(bytes, pos + 2, length, "utf-8");
                        name = text;
                        // toBytes writes this tag when it had to shorten the name, so the '*'
                        // marks a cut name.
                        name += '*';
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pos += 2 + length;
                    break;
                case TAG_SERIAL: {
                    if (length != SERIAL_LEN) {
                        return;
                    }
                    // ByteBuffer reads big-endian by default; the serial's leading digits sit in
                    // the upper 60 bits and its last character in the low 4 bits.
                    ByteBuffer buf = ByteBuffer.wrap(bytes);
                    ((Buffer) buf).position(pos + 2);
                    long number = buf.getLong();
                    // Example: value 1972 gives 1972 >> 4 = 123, formatted as "00000000000000123";
                    // the low nibble 4 then appends "4", while a nibble above 9 appends "X".
                    String str = String.format("%017d", (number >> 4) & 0x0fffffffffffffffL);
                    number = number & 0x0f;
                    if (number > 9) {
                        str += "X";
                    } else {
                        str += Integer.toHexString((int) number);
                    }
                    serial = str;
                    pos += 2 + SERIAL_LEN;
                    break;
                }
                default:
                    // An unknown tag skips one byte, not the whole entry, so the next byte is read
                    // as a new type.
                    pos += 1;
                    break;
            }
        }
    }

    public byte[] toBytes() {
        // Unused bytes stay zero, and parse stops at a zero length byte, so the padding ends the
        // record.
        byte[] data = new byte[RECORD_SIZE];
        ByteBuffer buf = ByteBuffer.wrap(data);
        if (serial.compareTo("") != 0) {
            buf.put((byte) TAG_SERIAL);
            buf.put((byte) SERIAL_LEN);
            buf.putLong(encodeSerial());
        }
        if (name.compareTo("") != 0) {
            // With a serial, 10 bytes are used and 12 remain for the name; without one, 22 would
            // remain but the cap of 21 applies.
            int freeSpace = Math.min(RECORD_SIZE - buf.position() - 2, 21);
            if (freeSpace >= 3) {
                char[] chars = name.toCharArray();
                String sub = name;
                // Drops trailing chars until the default-charset byte length fits, and the first
                // pass rebuilds the full string. E.g. a 26-letter ASCII name with 21 free bytes is
                // cut to 21 letters.
                for (int i = chars.length; sub.getBytes().length > freeSpace; --i) {
                    sub = String.valueOf(chars, 0, i);
                }
                if (name.getBytes().length > sub.getBytes().length) {
                    buf.put((byte) TAG_TEXT_MARKED);
                } else {
                    buf.put((byte) TAG_TEXT);
                }
                buf.put((byte) sub.getBytes().length);
                buf.put(sub.getBytes());
            }
        }
        return data;
    }

    /**
     * Packs all but the last character as a decimal number shifted left 4 bits and the last
     * character as a digit in the low nibble, using 0x0A when it is not a digit, as with "X". E.g.
     * "000000000000001234" gives 123 << 4 | 4 = 1972. A non-numeric prefix makes Long.valueOf
     * throw. An empty serial makes substring throw, and toBytes calls this only for a non-empty
     * one.
     */
    public long encodeSerial() {
        String numStr = serial.substring(0, serial.length() - 1);
        long encoded = Long.valueOf(numStr) << 4;

        String lastNum = serial.substring(serial.length() - 1);
        int intVal = 0;
        try {
            intVal = Integer.valueOf(lastNum);
            if (intVal > 9) {
                intVal = 0x0A;
            }
        } catch (NumberFormatException e) {
            intVal = 0x0A;
        }
        encoded = encoded | intVal;

        return encoded;
    }
}
