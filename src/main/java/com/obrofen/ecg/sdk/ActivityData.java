package com.obrofen.ecg.sdk;

/**
 * One activity entry of the device: its type and two values.
 */
public class ActivityData {
    public final int type;
    public final int value1;
    public final int value2;

    public ActivityData(int type, int value1, int value2) {
        this.type = type;
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public String toString() {
        return "ActivityData{type=" + type + ", value1=" + value1 + ", value2=" + value2 + "}";
    }
}
