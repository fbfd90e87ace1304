/*
 * Plain holder for one device state log entry: the device entity id, current and last state, a
 * record id with its start time and planned duration, a user id, igniting and lead-off flags and a
 * timestamp. toString prints every field together with id.
 */
package app.entity;

public class DeviceStateLogEntity extends BaseEntity {
    public long deviceEntityId;
    public int currentState;
    public int lastState;
    public String recordId;
    public long recordStartTime;
    public int plannedDuration;
    public String userId;

    public boolean igniting;
    public boolean leadOff;
    public long timestamp;

    @Override
    public String toString() {
        return "DeviceStateLogEntity{" +
                "id=" + id +
                ", deviceEntityId='" + deviceEntityId + '\'' +
                ", currentState=" + currentState +
                ", lastState=" + lastState +
                ", recordId='" + recordId + '\'' +
                ", recordStartTime=" + recordStartTime +
                ", plannedDuration=" + plannedDuration +
                ", userId='" + userId + '\'' +
                ", igniting=" + igniting +
                ", leadOff=" + leadOff +
                ", timestamp=" + timestamp +
                '}';
    }
}
