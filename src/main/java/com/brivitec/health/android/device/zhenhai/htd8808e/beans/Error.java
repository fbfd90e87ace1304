package com.brivitec.health.android.device.zhenhai.htd8808e.beans;

/**
 * A report the thermometer sent instead of a temperature, as the text it sent.
 */
public class Error {
    public String message;

    @Override
    public String toString() {
        return "Error{\"message\":\"" + message + "\"}";
    }
}
