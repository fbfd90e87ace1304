package com.brivitec.health.android.device.utils;

/**
 * CRC-8 with polynomial x^8 + x^5 + x^4 + 1 (0x31, processed reflected as 0x8C), initial value 0.
 */
public class CRC8 {
    public byte calculate(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return (byte) crc;
    }
}
