/*
 * Supplies the GATT service, separate write and read characteristics, and the client configuration
 * descriptor UUID for one oximeter, plus connect and scan durations.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;

import java.util.UUID;

public class SnailBTBloodOxygenOption extends SnailBTBaseOption {
    /**
     * This is the standard Client Characteristic Configuration descriptor, which is written to
     * turn on notifications for uuid_read_cha.
     */
    public static final UUID UUID_CLIENT_CHARACTER_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Mutable static fields, shared by every instance and by any class that reads them.
     */
    public static UUID uuid_service = UUID.fromString("0000FFB0-0000-1000-8000-00805f9b34fb");
    public static UUID uuid_write_cha = UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb");
    public static UUID uuid_read_cha = UUID.fromString("0000FFB1-0000-1000-8000-00805f9b34fb");

    @Override
    public int connectTimeout() {
        return 60000;
    }

    @Override
    public int scanPeriod() {
        return 30000;
    }

}
