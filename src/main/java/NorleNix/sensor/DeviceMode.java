/*
 * The device's two modes, each with a readable label in name.
 */
package NorleNix.sensor;

public enum DeviceMode {
    DEVICE_MODE_NORMAL("Normal Mode"),
    DEVICE_MODE_SHIP("Ship Mode");
    
    public final String name;

    DeviceMode(String name) {
        this.name = name;
    }
}
