/*
 * Plain final holder for one device: its device id, address, model, name and serial number, then
 * interval, state, lead-off flag, battery level, a private state, the record and user ids, and the
 * lastUpdated time. Every field is public and mutable, and toString prints all of them together
 * with id.
 */
package app.entity;

public final class KnownDeviceEntity extends BaseEntity {
    public String  deviceId;
    public String address;
    public String model; //型号
    public String name;
    public String serialNo;

    public int interval;
    public int state;
    public boolean leadOff;
    public int batteryLevel;
    public int privateState;

    public String recordId;
    public String userId; // 用户编号

    public long lastUpdated; // 上次更新时间


    @Override
    public String toString() {
        return "KnownDeviceEntity{" +
                "id=" + id +
                ", deviceId='" + deviceId + '\'' +
                ", address='" + address + '\'' +
                ", model='" + model + '\'' +
                ", name='" + name + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", interval=" + interval +
                ", state=" + state +
                ", leadOff=" + leadOff +
                ", batteryLevel=" + batteryLevel +
                ", privateState=" + privateState +
                ", recordId='" + recordId + '\'' +
                ", userId='" + userId + '\'' +
                ", lastUpdated=" + lastUpdated +
                '}';
    }
}
