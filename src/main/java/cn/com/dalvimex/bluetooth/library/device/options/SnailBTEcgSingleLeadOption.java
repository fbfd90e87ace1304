/*
 * Accepts names containing "PC80B" unless they also contain "BLE" or "ble", and labels matches
 * with KRK_ECG_PC80B. It also exposes the GATT service, write and notify characteristic UUIDs and
 * the configuration descriptor used to talk to the device. generateDevice sets four fields itself
 * and does not call the base version.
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

public class SnailBTEcgSingleLeadOption extends SnailBTBaseOption {

    public final SupportDeviceType type = SupportDeviceType.KRK_ECG_PC80B;

    /**
     * Each entry is matched as a substring after the BLE exclusion below.
     */
    public final Set<String> acceptDevices = new HashSet<>(Arrays.asList("PC80B"));

    /**
     * The standard Client Characteristic Configuration descriptor, written to enable notifications
     * on uuid_read_cha.
     */
    public static final UUID UUID_CLIENT_CHARACTER_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Static and non-final, so a reassignment affects every user of this option.
     */
    public static UUID uuid_service = UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
    public static UUID uuid_write_cha = UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb");
    public static UUID uuid_read_cha = UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb");

    @Override
    public int connectTimeout() {
        return 60000;
    }

    @Override
    public int scanPeriod() {
        return 30000;
    }

    /**
     * Skips the base generateDevice and sets only the code, brand, model and icon.
     */
    @Override
    public void generateDevice(SnailBTDevice device) {
        device.setHealthIndexCode(type.getHealthIndexCode());
        device.setBrand(type.getName());
        device.setModel(type.getModel());
        device.setIconResId(type.getIconResId());
    }

    /**
     * Empty or null names return false straight away.
     */
    @Override
    public boolean onAcceptDevice(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }

        // The exclusion is checked before any accept entry, so "PC80B-BLE" is rejected while
        // "PC80B" is accepted. Only these two spellings are excluded, so "PC80B-Ble" still passes.
        if (deviceName.contains("BLE") || deviceName.contains("ble")) {
            return false;
        }

        // Returns true on the first entry the name contains, which is case-sensitive.
        for (String accept : acceptDevices) {
            if (deviceName.contains(accept)) {
                return true;
            }
        }
        return false;
    }
}
