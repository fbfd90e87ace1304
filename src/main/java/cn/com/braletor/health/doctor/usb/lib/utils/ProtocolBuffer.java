/*
 * Splits a stream of received chunks into complete messages, cut either by a byte separator
 * (binary mode) or by a string delimiter (text mode). append adds each chunk to the mode's buffer,
 * moves every finished message, terminator included, onto a FIFO list, and keeps the unterminated
 * rest for the next call. hasMessages and the next*Message methods then drain that list.
 * setSeparator or setDelimiter must be called before the first append in the matching mode.
 */
package cn.com.braletor.health.doctor.usb.lib.utils;

import com.annimon.stream.IntStream;
import com.annimon.stream.function.IntPredicate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProtocolBuffer {

    public static final String MODE_BINARY = "binary";

    public static final String MODE_TEXT = "text";

    private int position = 0;

    private static final int DEFAULT_BUFFER_SIZE = 16384;

    private String mode;
    private byte[] binaryBuffer;
    private StringBuilder textBuffer;
    private List<String> textMessages = new ArrayList<>();
    private List<byte[]> binaryMessages = new ArrayList<>();
    private byte[] separator;
    private String delimiter;
    private byte[] pendingBytes = new byte[0];

    public ProtocolBuffer(String mode) {
        this.mode = mode;
        // Any mode other than MODE_BINARY gets a text buffer, yet append acts only on the exact
        // MODE_TEXT or MODE_BINARY strings, so other mode strings never produce messages.
        if (mode.equals(MODE_BINARY)) {
            binaryBuffer = new byte[DEFAULT_BUFFER_SIZE];
        } else {
            textBuffer = new StringBuilder(DEFAULT_BUFFER_SIZE);
        }
    }

    public ProtocolBuffer(String mode, int bufferSize) {
        this.mode = mode;
        if (mode.equals(MODE_BINARY)) {
            binaryBuffer = new byte[bufferSize];
        } else {
            textBuffer = new StringBuilder(bufferSize);
        }
    }

    private void appendBinary(byte[] data) {
        // The array never grows: a chunk that would end past its size makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(data, 0, binaryBuffer, position, data.length);
        position += data.length;
        int[] indices = IntStream.range(0, position).filter(new SeparatorPredicate()).toArray();
        int start = 0;
        for (int index : indices) {
            // Example with separator 0D 0A and buffer 41 42 0D 0A 43 (position 5): the match at
            // index 2 yields 41 42 0D 0A, and start becomes 4.
            byte[] message = Arrays.copyOfRange(binaryBuffer, start, index + separator.length);
            binaryMessages.add(message);
            start = index + separator.length;
        }
        if (start < binaryBuffer.length && start > 0) {
            // keep only the unterminated tail that follows the last separator
            int remaining = Math.max(position - start, 0);
            byte[] rest = Arrays.copyOfRange(binaryBuffer, start, binaryBuffer.length);
            position = 0;
            // Continuing the example, 43 moves to index 0 and position becomes 1. When nothing
            // matched, start is 0 and the buffer is left to keep growing.
            System.arraycopy(rest, 0, binaryBuffer, 0, remaining);
            position += remaining;
        }
    }

    public synchronized void append(final byte[] data) {
        if (data.length == 0) {
            return;
        }
        if (mode.equals(MODE_TEXT)) {
            try {
                byte[] bytes = new byte[pendingBytes.length + data.length];
                System.arraycopy(pendingBytes, 0, bytes, 0, pendingBytes.length);
                System.arraycopy(data, 0, bytes, pendingBytes.length, data.length);
                // Decodes only the prefix that ends on a whole UTF-8 character, so a character
                // split across two chunks waits in pendingBytes.
                int complete = completeLength(bytes);
                pendingBytes = Arrays.copyOfRange(bytes, complete, bytes.length);
                String newData = new String(bytes, 0, complete, "UTF-8");
                textBuffer.append(newData);
                String source = textBuffer.toString();
                int start = 0;
                int index = source.indexOf(delimiter);
                while (index >= 0) {
                    // Messages keep their delimiter: with delimiter "\n" and buffered text
                    // "a\nb\nc", this emits "a\n" and "b\n" and leaves "c" buffered.
                    String message = source.substring(start, index + delimiter.length());
                    textMessages.add(message);
                    start = index + delimiter.length();
                    source = textBuffer.toString();
                    index = source.indexOf(delimiter, start);
                }
                if (start > 0) {
                    String rest = source.substring(start, source.length());
                    textBuffer.setLength(0);
                    textBuffer.append(rest);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (mode.equals(MODE_BINARY)) {
            appendBinary(data);
        }
    }

    /**
     * Looks back at most three bytes: an ASCII byte means the end is complete, continuation bytes
     * keep the scan going, and a lead byte sets the needed length 2, 3 or 4. Example: an ending E4
     * B8 skips B8, finds E4 needing 3 bytes with only 2 present, and returns E4's index.
     */
    private static int completeLength(byte[] bytes) {
        for (int i = bytes.length - 1; i >= 0 && i >= bytes.length - 3; i--) {
            int b = bytes[i] & 0xFF;
            if (b < 0x80) {
                return bytes.length;
            }
            if (b >= 0xC0) {
                int need = b >= 0xF0 ? 4 : (b >= 0xE0 ? 3 : 2);
                return bytes.length - i < need ? i : bytes.length;
            }
        }
        return bytes.length;
    }

    public boolean hasMessages() {
        if (mode.equals(MODE_TEXT)) {
            return textMessages.size() > 0;
        } else {
            return binaryMessages.size() > 0;
        }
    }

    public byte[] nextBinaryMessage() {
        if (binaryMessages.size() > 0) {
            return binaryMessages.remove(0);
        }
        return null;
    }

    public String nextTextMessage() {
        if (textMessages.size() > 0) {
            return textMessages.remove(0);
        }
        return null;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setSeparator(byte[] separator) {
        this.separator = separator;
    }

    /**
     * Matches the buffer positions at which the separator sequence starts.
     */
    private class SeparatorPredicate implements IntPredicate {

        @Override
        public boolean test(int i) {
            // Checking the bound against position first keeps a separator whose tail has not
            // arrived yet from matching or reading stale bytes.
            if (i + separator.length <= position && binaryBuffer[i] == separator[0]) {
                for (int ns = 1; ns <= separator.length - 1; ns++) {
                    if (binaryBuffer[i + ns] != separator[ns]) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }
}
