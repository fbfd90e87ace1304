/*
 * Plain holder pairing a device entity id with a battery level and a timestamp; toString prints
 * these fields together with id.
 */
package app.entity;

public class DeviceBatteryLogEntity extends BaseEntity {
    public long deviceEntityId;
    public int batteryLevel;
    public long timestamp;

    @Override
    public String toString() {
        return "DeviceBatteryLogEntity{" +
                "id=" + id +
                ", deviceEntityId=" + deviceEntityId +
                ", batteryLevel=" + batteryLevel +
                ", timestamp=" + timestamp +
                '}';
    }
}
