/*
 * Value object naming a GATT characteristic by service and characteristic UUID, optionally
 * narrowed to one descriptor. equals and hashCode cover all three UUIDs and treat two nulls as
 * equal, so a characteristic and one of its descriptors never compare equal. BleClient relies on
 * this when matching callback values to registered types and queued notifications.
 */
package com.valvidor.android.device.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import java.util.UUID;

public class BleUuids implements Cloneable {
    private UUID serviceUuid;
    private UUID characteristicUuid;
    @Nullable
    private UUID descriptorUuid;

    public BleUuids() {}

    /**
     * Copies through the copy constructor. The UUID references are shared, and UUID instances
     * cannot change.
     */
    @Override
    protected BleUuids clone() {
        return new BleUuids(this);
    }

    public BleUuids(BleUuids uuids) {
        this(uuids.serviceUuid, uuids.characteristicUuid, uuids.descriptorUuid);
    }

    /**
     * The descriptor UUID stays null, so this equals only registrations without a descriptor.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BleUuids(BluetoothGattCharacteristic characteristic) {
        this(characteristic.getService().getUuid(), characteristic.getUuid());
    }

    /**
     * Starts from the owning characteristic, then adds the descriptor UUID.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BleUuids(BluetoothGattDescriptor descriptor) {
        this(descriptor.getCharacteristic());
        this.descriptorUuid = descriptor.getUuid();
    }


    /**
     * Parses the service, characteristic and optional descriptor UUIDs in that order. Elements
     * after the third are ignored, fewer than two throws ArrayIndexOutOfBoundsException, and a
     * malformed string throws IllegalArgumentException from UUID.fromString.
     */
    public BleUuids (String... uuidStrings /* Service UUID, Characteristic UUID, Descriptor UUID */) {
        this(UUID.fromString(uuidStrings[0]), UUID.fromString(uuidStrings[1]), uuidStrings.length > 2 ? UUID.fromString(uuidStrings[2]) : null);
    }

    public BleUuids(UUID... uuids /* Service UUID, Characteristic UUID, Descriptor UUID */) {
        this.serviceUuid = uuids[0];
        this.characteristicUuid = uuids[1];
        this.descriptorUuid = uuids.length > 2 ? uuids[2] : null;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    @Nullable
    public UUID getDescriptorUuid() {
        return descriptorUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public void setCharacteristicUuid(UUID characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    /**
     * Changing a UUID after the object is registered or queued changes how it compares with those
     * entries.
     */
    public void setDescriptorUuid(@Nullable UUID descriptorUuid) {
        this.descriptorUuid = descriptorUuid;
    }

    public void setServiceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof BleUuids)) {
            return false;
        }

        BleUuids uuids = (BleUuids) other;

        if (this.serviceUuid != null ? !this.serviceUuid.equals(uuids.serviceUuid) : uuids.serviceUuid != null) {
            return false;
        }

        if (this.characteristicUuid != null ? !this.characteristicUuid.equals(uuids.characteristicUuid) : uuids.characteristicUuid != null) {
            return false;
        }

        return this.descriptorUuid != null ? this.descriptorUuid.equals(uuids.descriptorUuid) : uuids.descriptorUuid == null;
    }

    @Override
    public int hashCode() {
        int result;
        result = (this.serviceUuid != null ? this.serviceUuid.hashCode() : 0);
        // Standard 31-multiplier combination, in which a null UUID contributes 0.
        result = 31 * result + (this.characteristicUuid != null ? this.characteristicUuid.hashCode() : 0);
        result = 31 * result + (this.descriptorUuid != null ? this.descriptorUuid.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "BleUuids{" +
                "\"serviceUuid\":" + this.serviceUuid +
                ", \"characterUuid\":" + this.characteristicUuid +
                ", \"descriptorUuid\":" + this.descriptorUuid +
                '}';
    }
}
