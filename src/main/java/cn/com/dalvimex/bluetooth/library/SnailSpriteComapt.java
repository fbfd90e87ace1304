package cn.com.dalvimex.bluetooth.library;

import android.bluetooth.BluetoothDevice;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.SnailBluetoothVersion;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTBloodOxygenOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTMBBBloodPressureOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTBloodSugarOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTHemoglobinOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTUrineOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTVitalSignsOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTWNXBiochemicalOption;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;

/**
 * Decisions that depend on the device option.
 */
public final class SnailSpriteComapt {
    private SnailSpriteComapt() {
    }

    public static final class SnailBTScanRequest {
        private SnailBTScanRequest() {
        }

        /**
         * The devices that SnailBTService connects over a classic socket are found by classic
         * discovery.
         */
        public static boolean isClassicBluetooth(SnailBTBaseManager.Options options) {
            SnailBTBaseOption option = options == null ? null : options.option;
            return option instanceof SnailBTMBBBloodPressureOption
                    || option instanceof SnailBTULTBloodSugarOption || option instanceof SnailBTULTUrineOption
                    || option instanceof SnailBTULTHemoglobinOption || option instanceof SnailBTULTVitalSignsOption
                    || option instanceof SnailBTWNXBiochemicalOption || option instanceof SnailBTBloodOxygenOption;
        }

        /** Classic for classic devices, else null: the scan uses the stack it detected. */
        public static SnailBluetoothVersion getSnailBluetoothVersion(SnailBTBaseManager.Options options) {
            return isClassicBluetooth(options) ? SnailBluetoothVersion.BLUETOOTH_CLASSICAL : null;
        }

        /**
         * When the option accepts the found device, fills the device's brand, model, icon and
         * indices from the option and returns true.
         */
        public static boolean generateDevice(SnailBTBaseOption option, BluetoothDevice device, SnailBTDevice snailDevice) {
            if (option == null || !option.onAcceptDevice(device)) {
                return false;
            }
            option.generateDevice(snailDevice);
            return true;
        }
    }
}
