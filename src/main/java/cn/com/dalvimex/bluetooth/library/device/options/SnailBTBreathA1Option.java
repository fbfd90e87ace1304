/*
 * Picks up devices whose name contains "B" and fills their health index code, brand, icon and
 * model. The model is built by formatting the device's existing model string with its name. Unlike
 * most options here, generateDevice does not call the base implementation.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import android.text.TextUtils;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SnailBTBreathA1Option extends SnailBTBaseOption {

    /**
     * Supplies the health index code, brand and icon. The model is not taken from here.
     */
    public final SupportDeviceType type = SupportDeviceType.BREATH;

    /**
     * A mutable set. Entries added later widen the match, because onAcceptDevice tests each entry
     * as a substring.
     */
    public final Set<String> acceptDevices = new HashSet<>(Collections.singletonList("B"));

    @Override
    public int connectTimeout() {
        return 60000;
    }

    @Override
    public int scanPeriod() {
        return 30000;
    }

    @Override
    public void generateDevice(SnailBTDevice device) {
        device.setHealthIndexCode(type.getHealthIndexCode());
        device.setBrand(type.getName());
        // The device's current model string is the format pattern and its name is the argument.
        // For example, model "A1-%s" with name "B77" gives "A1-B77". A pattern with no specifier
        // stays as it is, because String.format ignores extra arguments.
        device.setModel(String.format(device.getModel(), device.getmDeviceName()));
        device.setIconResId(type.getIconResId());
    }

    @Override
    public boolean onAcceptDevice(String deviceName) {
        // Null and "" are rejected before the loop, so contains is never called on null.
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        // Accepts on the first entry found anywhere in the name, case-sensitive. "AB12" matches
        // "B", while "ab12" does not.
        for (String accept : acceptDevices) {
            if (deviceName.contains(accept)) {
                return true;
            }
        }
        return false;
    }
}
