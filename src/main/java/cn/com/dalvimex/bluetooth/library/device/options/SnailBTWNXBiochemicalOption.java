/*
 * Exposes one UUID string for this device type and inherits everything else.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;

public class SnailBTWNXBiochemicalOption extends SnailBTBaseOption {

    /**
     * Stored as a String, not a java.util.UUID, so callers must parse it before use.
     */
    public static final String UUID = "00001101-0000-1000-8000-00805F9B34FB";

}
