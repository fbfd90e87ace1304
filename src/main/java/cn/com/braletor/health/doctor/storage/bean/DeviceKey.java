/*
 * Identifies a device as a user id plus a device index, written to and read from a ByteBufWrapper
 * as two ints. equals and hashCode both use both fields, so the class can key hash collections.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.network.service.ISerialize;

public class DeviceKey implements ISerialize {
    /**
     * 8 equals the byte count of the two 32-bit ints that serialize writes.
     */
    public static final int MIN_LENGTH = 8;

    private long userId;
    private int deviceIndex;

    @Override
    public void deserialize(ByteBufWrapper reader) throws Exception {
        // The readInt values widen into the long field, so a round trip keeps userId only while it
        // fits in an int.
        userId = reader.readInt();
        deviceIndex = reader.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceKey)) {
            return false;
        }
        DeviceKey deviceKey = (DeviceKey) o;
        return !(userId != deviceKey.userId || deviceIndex != deviceKey.deviceIndex);
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int and mixes in deviceIndex; userId 5 with index 2 gives 5*31+2
        // = 157.
        return (int) (userId ^ (userId >>> 32)) * 31 + deviceIndex;
    }

    @Override
    public void serialize(ByteBufWrapper writer) throws Exception {
        // userId is written as a 32-bit value
        writer.writeInt((int) userId);
        writer.writeInt(deviceIndex);
    }

    public void setDeviceIndex(int aDeviceIndex) {
        deviceIndex = aDeviceIndex;
    }

    public void setUserId(long aUserId) {
        userId = aUserId;
    }

    public DeviceKey(long aUserId, int aDeviceIndex) {
        userId = aUserId;
        deviceIndex = aDeviceIndex;
    }

    @Override
    public String toString() {
        // The leading empty string makes this string concatenation rather than numeric addition.
        // There is no separator, so userId 12 and index 3 give "123".
        return "" + userId + deviceIndex;
    }

    public DeviceKey() {
    }
}
