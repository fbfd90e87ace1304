/*
 * Names containing "HC-08" are matched to HTD_THERMOMETER_8808e, and matches get their four
 * display fields set without the base generateDevice. One GATT characteristic serves both writing
 * and reading. Timeouts are left to the base class.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import android.text.TextUtils;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SnailBTHTD8808eOption extends SnailBTBaseOption {

    /**
     * Shared mutable statics read by whatever code opens the GATT connection.
     */
    public static UUID uuid_service = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static UUID uuid_write_cha = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Same UUID as uuid_write_cha, so writes and reads use one characteristic.
     */
    public static UUID uuid_read_cha = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    public final SupportDeviceType type = SupportDeviceType.HTD_THERMOMETER_8808e;

    /**
     * Matched as substrings, so "HC-08-A1" is accepted.
     */
    public final Set<String> acceptDevices = new HashSet<>(Arrays.asList("HC-08"));

    /**
     * The base generateDevice is not called, so any fields it would fill stay unset here.
     */
    @Override
    public void generateDevice(SnailBTDevice device) {
        device.setHealthIndexCode(type.getHealthIndexCode());
        device.setBrand(type.getName());
        device.setModel(type.getModel());
        device.setIconResId(type.getIconResId());
    }

    /**
     * Null or empty names are rejected before any contains call.
     */
    @Override
    public boolean onAcceptDevice(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }

        // Case-sensitive: "hc-08" does not match.
        for (String accept : acceptDevices) {
            if (deviceName.contains(accept)) {
                return true;
            }
        }
        return false;
    }
}
