/*
 * Accepts devices whose name contains "BTM" and sets their health index code, brand, model and
 * icon from ECG_RENCARE_ePCECG_12 without calling the base generateDevice. It keeps the base
 * timeouts and the base BluetoothDevice check.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SnailBTECGRencareOption extends SnailBTBaseOption {

    /**
     * All four device fields set in generateDevice come from this one enum constant.
     */
    public final SupportDeviceType type = SupportDeviceType.ECG_RENCARE_ePCECG_12;

    /**
     * Substring patterns. One entry here means any name containing "BTM" is accepted.
     */
    public final Set<String> acceptDevices = new HashSet<>(Arrays.asList("BTM"));

    /**
     * Does not call super, so only these four fields are set by this option.
     */
    @Override
    public void generateDevice(SnailBTDevice device) {
        device.setHealthIndexCode(type.getHealthIndexCode());
        device.setBrand(type.getName());
        device.setModel(type.getModel());
        device.setIconResId(type.getIconResId());
    }

    /**
     * Only forwards to the base, so device-level acceptance behaves exactly as in
     * SnailBTBaseOption.
     */
    @Override
    public boolean onAcceptDevice(BluetoothDevice device) {
        return super.onAcceptDevice(device);
    }

    @Override
    public boolean onAcceptDevice(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        // Case-sensitive substring test. "XBTM-01" is accepted, and "btm-01" is rejected.
        for (String accept : acceptDevices) {
            if (deviceName.contains(accept)) {
                return true;
            }
        }
        return false;
    }
}
