package NorleNix.sensor;

/**
 * Versions a USB recorder reports.
 */
public class DeviceInfo2 {
    public String hardwareVersion;
    public String firmwareVersion;
    public String softwareVersion;
    public String softdeviceVersion;
    public String bootloaderVersion;
}
