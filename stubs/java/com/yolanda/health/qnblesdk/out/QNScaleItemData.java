package com.yolanda.health.qnblesdk.out;

/**
 * Stand-in for the QN (Yolanda) body fat scale SDK (a device SDK no registry serves): not a driver.
 * One measured item (weight, BMI, body fat rate, ...) of a scale reading, by item type.
 */
public class QNScaleItemData {
    private final int type;
    private final double value;

    public QNScaleItemData(int type, double value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }
}
