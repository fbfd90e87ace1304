package com.yolanda.health.qnblesdk.out;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QN (Yolanda) body fat scale SDK (a device SDK no registry serves): not a driver.
 * A stable scale reading: its items by type.
 */
public class QNScaleData {
    private final List<QNScaleItemData> items;

    public QNScaleData(List<QNScaleItemData> items) {
        this.items = new ArrayList<>(items);
    }

    public List<QNScaleItemData> getAllItem() {
        return items;
    }

    /** The value of the item of the given type, or null when the reading has none. */
    public Double getItemValue(int type) {
        for (QNScaleItemData item : items) {
            if (item.getType() == type) {
                return item.getValue();
            }
        }
        return null;
    }
}
