/*
 * Maps a measurement type code read from the device to one of five constants, with codes 0 to 4.
 */
package com.brivitec.health.android.device.contec.vital.beans;

public enum MeatureType {
    ALL(0),
    FVC(1),
    VC(2),
    MVV(3),
    MV(4);
    public int code;

    private MeatureType(int code) {
        this.code = code;
    }

    /**
     * Linear search over values(); the byte is sign-extended for comparison, so only raw bytes 0
     * to 4 match, and any other byte returns null rather than throwing.
     */
    public static MeatureType fromCode(byte code) {
        for (MeatureType meatureType : MeatureType.values()) {
            if (meatureType.code == code) {
                return meatureType;
            }
        }
        return null;
    }
}
