package com.brivitec.health.android.device.zhenhai.htd8808e.beans;

/**
 * One temperature reading, in degrees Celsius.
 */
public class BodyTemp {
    public float temperature;

    @Override
    public String toString() {
        return "BodyTemp{\"temperature\":" + temperature + "}";
    }
}
