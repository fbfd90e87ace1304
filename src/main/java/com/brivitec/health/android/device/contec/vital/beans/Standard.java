/*
 * Three reference standards; MeasureResult chooses one by position in values(), not by code.
 */
package com.brivitec.health.android.device.contec.vital.beans;

public enum Standard {
    ECCS(1),
    KNUDSON(2),
    USA(3);
    public int code;

    private Standard(int code) {
        this.code = code;
    }
}
