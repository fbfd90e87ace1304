/*
 * Holds Bluetooth LE UUID constants: standard GATT services and the client configuration
 * descriptor, a serial service with its write and notify characteristics, and a second service
 * whose UUIDs are parsed from strings on every getter call.
 */
package serial.jni.util;

import java.util.UUID;

public class BleUuids2 {
    /**
     * These three, like clientConfigUuid, are 16-bit assigned numbers placed on the Bluetooth base
     * UUID.
     */
    public static final UUID genericAccessUuid = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID genericAttributeUuid = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    public static final UUID deviceInfoUuid = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    /**
     * Mutable static field shared across the app; nothing in this class sets it.
     */
    public static String address = "";

    public static final UUID serialServiceUuid = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    public static final UUID serialWriteUuid = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");
    public static final UUID serialNotifyUuid = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");

    /**
     * The descriptor a client writes to turn on notifications or indications for a characteristic.
     */
    public static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final static String mainServiceUuidString = "0000fff0-0000-1000-8000-00805f9b34fb";
    private final static String notifyCharUuidString = "0000fff1-0000-1000-8000-00805f9b34fb";
    private final static String writeCharUuidString = "0000fff2-0000-1000-8000-00805f9b34fb";

    /**
     * Each call parses and returns a new UUID object, so callers must compare with equals rather
     * than ==.
     */
    public static UUID getServiceUuid() {
        return UUID.fromString(mainServiceUuidString);
    }

    public static UUID getNotifyCharUuid() {
        return UUID.fromString(notifyCharUuidString);
    }

    public static UUID getWriteCharUuid() {
        return UUID.fromString(writeCharUuidString);
    }
}
