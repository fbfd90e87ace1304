package cn.com.dalvimex.bluetooth.library.util;

import java.io.ByteArrayOutputStream;

/**
 * Hex text helpers and the AiKang glucose meter's check: a frame is text, then 0x06, then the
 * CRC-16 (Modbus) of the text as decimal digits, then CR.
 */
public final class Util {
    private static final byte ACK = 0x06;
    private static final byte CR = 0x0D;
    private static final byte FRAME_START = '&';

    private Util() {
    }

    /** Upper-case hex, two digits a byte, no separators. */
    public static StringBuilder byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb;
    }

    /** Hex text (given as its ASCII bytes) to the bytes it spells. */
    public static byte[] hex2byte(byte[] hex) {
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(new String(hex, 2 * i, 2), 16);
        }
        return out;
    }

    /** Hex text to the characters its bytes spell, one char a byte. */
    public static String hexStr2Str(String hex) {
        StringBuilder sb = new StringBuilder();
        for (byte b : hex2byte(hex.getBytes())) {
            sb.append((char) (b & 0xFF));
        }
        return sb.toString();
    }

    static int crc16(byte[] data, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /**
     * The frame for text: the head spelled in hexHead (the text and 0x06), the text's CRC in
     * decimal digits, and CR.
     */
    public static byte[] getGenerateData(byte[] text, String hexHead) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = hex2byte(hexHead.getBytes());
        out.write(head, 0, head.length);
        byte[] digits = String.valueOf(crc16(text, 0, text.length)).getBytes();
        out.write(digits, 0, digits.length);
        out.write(CR);
        return out.toByteArray();
    }

    /**
     * Checks the last frame in the received hex text: the CRC of the text from its '&' up to 0x06
     * must equal the digits between 0x06 and CR.
     */
    public static boolean isCRCValid(String hex) {
        byte[] data = hex2byte(hex.getBytes());
        int end = data.length;
        while (end > 0 && data[end - 1] != CR) {
            end--;
        }
        int ack = end - 1;
        while (ack >= 0 && data[ack] != ACK) {
            ack--;
        }
        int start = ack;
        while (start > 0 && data[start] != FRAME_START) {
            start--;
        }
        if (ack < 0 || end - 1 <= ack + 1 || data[start] != FRAME_START) {
            return false;
        }
        try {
            return Integer.parseInt(new String(data, ack + 1, end - 2 - ack)) == crc16(data, start, ack);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
