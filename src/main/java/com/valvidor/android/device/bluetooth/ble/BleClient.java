/*
 * Drives one BLE GATT connection and maps registered data types to GATT characteristics or
 * descriptors. doConnect opens the link; the callback then discovers services, writes the notify
 * or indicate descriptor of each queued characteristic one at a time, and reports connected once
 * the queue is used up. Incoming values are matched back to a data type and appended to that
 * type's ByteBuf before parsing starts. write strips the leading type byte and sends the payload
 * in pieces, each chained from the previous write's callback. The public methods and the callback
 * share the gatt handle, the notification queue with its index, and the piece queue.
 */
package com.valvidor.android.device.bluetooth.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Pair;
import android.util.SparseArray;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.bluetooth.AbstractBluetoothClient;
import com.valvidor.android.device.bluetooth.IDeviceLogger;
import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.util.ByteUtil;
import com.valvidor.util.Timber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleClient extends AbstractBluetoothClient {

    /**
     * Values for setNotify and addPendingNotification: the two enables select notification or
     * indication on the descriptor, and the third turns both off.
     */
    public static final int ABILITY_ENABLE_NOTIFY = 0;
    public static final int ABILITY_ENABLE_INDICATE = 1;
    public static final int ABILITY_DISABLE_NOTIFY_OR_INDICATE = 2;

    public @interface NotifyAbility {}


    /**
     * Descriptor that setNotify writes when a BleUuids names none. addPendingNotification and
     * removePendingNotification fill it in so queued entries compare equal to the BleUuids that
     * onDescriptorWrite builds from the descriptor.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /**
     * Registered data types keyed by their byte value. findDataType searches the values in
     * ascending key order, so when two types share the same uuids the lower key wins.
     */
    private SparseArray<BleUuids> uuidsByType = new SparseArray<>();

    private BluetoothGatt gatt;
    /**
     * Characteristics whose descriptor still has to be written after service discovery, each with
     * the ability to write. pendingIndex points at the entry whose write is in flight.
     */
    private List<Pair<BleUuids, Integer>> pendingNotifications = new ArrayList<>();
    private int pendingIndex = 0;
    /** Set by setNotify: true when its descriptor write was accepted by the stack. */
    private boolean notifyWritten;
    /**
     * Pieces of a payload longer than readBufferSize still to be written, one per successful
     * write callback, since the stack refuses a write while the one before is pending.
     */
    private List<byte[]> pendingPieces = new ArrayList<>();
    /**
     * Data type that writeNextPiece passes for every later piece; write sets it before the first
     * piece goes out.
     */
    private byte pendingPieceType;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Notifications and indications both arrive here and take the same path as a
            // successful read.
            logValues("characteristic", new BleUuids(characteristic), "value", characteristic.getValue());
            onDataReceived(new BleUuids(characteristic), characteristic.getValue());

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            logValues("status", new Object[]{BluetoothGatt.class, "GATT_", Integer.valueOf(status)}, "characteristic", new BleUuids(characteristic), "value", characteristic.getValue());

            if(status==BluetoothGatt.GATT_SUCCESS){
                onDataReceived(new BleUuids(characteristic), characteristic.getValue());
            }

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            logValues("status", new Object[]{BluetoothGatt.class, "GATT_", Integer.valueOf(status)}, "characteristic", new BleUuids(characteristic), "value", characteristic.getValue());

            // The sent value is reported only on success, but writeNextPiece runs either way so
            // that a failure drops the remaining pieces.
            if(status==BluetoothGatt.GATT_SUCCESS){
                onDataSent(new BleUuids(characteristic), characteristic.getValue());
            }
            writeNextPiece(status);

        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            switch (newState){
                case BluetoothProfile.STATE_CONNECTED:
                    // When discovery cannot be started, the link is torn down and reported as a
                    // failed connect. Otherwise the connection completes in onServicesDiscovered.
                    if (!gatt.discoverServices()) {
                        if (gatt != null) {
                            gatt.disconnect();
                            gatt.close();
                        }

                        handleConnectFailure(null);
                    }

                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    notifyConnecting();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    // Listeners learn of the disconnect before the GATT handle is released.
                    handleDisconnect();
                    gatt.close();
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    notifyDisconnecting();
                    break;
            }
            logValues("status", new Object[]{BluetoothGatt.class, "GATT_", Integer.valueOf(status)}, "state", new Object[]{BluetoothProfile.class, "STATE_", Integer.valueOf(newState)});
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            logValues("status", new Object[]{BluetoothGatt.class, "GATT_", Integer.valueOf(status)}, "descriptor", new BleUuids(descriptor), "value", descriptor.getValue());
            if(status==BluetoothGatt.GATT_SUCCESS){
                onDataReceived(new BleUuids(descriptor), descriptor.getValue());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            IDeviceLogger iDeviceLogger  = BleClient.this;
            Object[] objs = new Object[3];
            objs[0] = BluetoothGatt.class;
            objs[1] = "GATT_";
            objs[2] = Integer.valueOf(status);
            iDeviceLogger.logValues("status", objs, "descriptor", new BleUuids(descriptor), "value", descriptor.getValue());

            // A successful write of the queued entry's descriptor advances the queue. Any other
            // descriptor write counts as a data write and is reported as sent.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                boolean isPending = false;
                if (pendingIndex < pendingNotifications.size()) {
                    BleUuids uuids = pendingNotifications.get(pendingIndex).first;
                    if (uuids.equals(new BleUuids(descriptor))) {
                        isPending = true;
                    }
                }

                if (isPending) {
                    // pendingIndex is advanced before dispatching, so the next descriptor callback
                    // is checked against the following entry.
                    dispatchPending(++pendingIndex);
                } else {
                    onDataSent(new BleUuids(descriptor), descriptor.getValue());
                }
            }
            // Data types mapped to a descriptor are written with writeDescriptor, so chained
            // pieces for them continue from here.
            writeNextPiece(status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            logValues("status", new Object[]{BluetoothGatt.class, "GATT_", Integer.valueOf(status)}, "mtu", Integer.valueOf(mtu));
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            logValues("status", new Object[]{BluetoothGatt.class, "GATT_", Integer.valueOf(status)}, "txPhy", Integer.valueOf(txPhy), "rxPhy", Integer.valueOf(rxPhy));
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            logValues("status", new Object[]{BluetoothGatt.class, "GATT_", Integer.valueOf(status)}, "txPhy", Integer.valueOf(txPhy), "rxPhy", Integer.valueOf(rxPhy));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi,
                                     int status) {
            logValues("status", new Object[]{BluetoothGatt.class, "GATT_", Integer.valueOf(status)}, "rssi", Integer.valueOf(rssi));


        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            logValues("status", new Object[]{BluetoothGatt.class, "GATT_", Integer.valueOf(status)});
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            logValues("status", new Object[]{BluetoothGatt.class, "GATT_", Integer.valueOf(status)});
            // The queue is filled from the discovered services only when nothing was queued
            // beforehand, and is then walked from its start.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                queueNotifyCharacteristics();
                pendingIndex = 0;
                dispatchPending(pendingIndex);

            } else {
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                }

                handleConnectFailure(null);
            }

        }
    };

    /**
     * Writes the descriptor for entry index, skipping entries whose write can't be issued, or
     * reports connected when index is at or past the list size. With an empty list, connected is
     * reported at once.
     */
    private void dispatchPending(int index) {
        while (index < pendingNotifications.size()) {
            Pair<BleUuids, Integer> pair = pendingNotifications.get(index);
            setNotify(pair.first, pair.second);
            // setNotify sets notifyWritten. When it is true, onDescriptorWrite resumes the walk,
            // so returning here keeps only one descriptor write outstanding.
            if (notifyWritten) {
                return;
            }
            // An entry that could not be written is skipped by moving both the local and the
            // shared index past it.
            pendingIndex = ++index;
        }
        notifyConnected();
    }

    /**
     * Writes the next pending piece after a successful write. A failed write, or a piece the stack
     * refuses, drops the rest of the payload.
     */
    private void writeNextPiece(int status) {
        // Example: with pieces [B, C] left, a successful callback writes B and leaves [C]. A
        // failed status, or a refused B, clears the list.
        if (status != BluetoothGatt.GATT_SUCCESS || (!pendingPieces.isEmpty()
                && !writeCharacteristicData(pendingPieceType, pendingPieces.remove(0)))) {
            pendingPieces.clear();
        }
    }
    /**
     * Reverse lookup from uuids to data type. Equality includes the descriptor UUID, so a type
     * registered on a descriptor matches only descriptor callbacks. A null result makes
     * onDataReceived and onDataSent ignore the value.
     */
    @Nullable
    private Byte findDataType(BleUuids uuids) {
        for (int i = 0 ; i < uuidsByType.size() ; i++) {
            if (uuidsByType.valueAt(i).equals(uuids)) {
                return (byte) uuidsByType.keyAt(i);
            }
        }

        return null;
    }

    /**
     * Writes to the type's characteristic, or to its descriptor when the uuids name one. Returns
     * false when the type is unregistered, the characteristic or descriptor is missing, or the
     * value or the write is refused. A true result only means the write was queued; its outcome
     * arrives in a write callback.
     */
    private boolean writeCharacteristicData(byte dataType, byte[] data) {
        BleUuids uuids = getUuidsByType(dataType);

        if (uuids == null) {

            Timber.log("data type " + ByteUtil.toHexString(dataType) + " is not registered");
            return false;
        }

        BluetoothGattCharacteristic characteristic = getCharacteristic(uuids);

        if (characteristic == null) {
            return false;
        }

        if (uuids.getDescriptorUuid() == null) {
            boolean setValue = characteristic.setValue(data);
            boolean writeSuccess = gatt.writeCharacteristic(characteristic);

            return setValue && writeSuccess;
        }

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuids.getDescriptorUuid());

        if (descriptor == null) {
            logValues("descriptor " + uuids + " not found");
            return false;
        }

        return descriptor.setValue(data) && gatt.writeDescriptor(descriptor);
    }

    /**
     * Appends received data to the per-type buffer, creating it at the write buffer size if
     * registerType did not. Data beyond the remaining space is cut off: with 3 bytes left and 5
     * received, only the first 3 are kept. A full buffer drops the data and skips startDataParse.
     */
    private void cacheData(byte dataType, byte[] data) {
        ByteBuf buf;

        // registerType, clearRegistrations and unregisterType touch buffers under the same lock.
        synchronized (bufferLock) {
            buf = buffers.get(dataType);

            if (buf == null) {
                buf = ByteBuf.allocate(getWriteBufferSize());
                buf.order(getByteOrder());
                buffers.put(dataType, buf);
            }

            if (buf.remaining() <= 0) {
                logInfo("no buffer remaining to cache data now, buffer size is " + getWriteBufferSize());
                return;
            }

            if (buf.remaining() < data.length) {
                logInfo("has no large-enough buffer remaining to cache data now, buffer size: " + getWriteBufferSize() +
                        ", remaining: " + buf.remaining() + ", data length: " + data.length);
                data = Arrays.copyOfRange(data, 0, buf.remaining());
            }

            buf.writeBytes(data);
        }

        startDataParse();
    }

    @Nullable
    private BleUuids getUuidsByType(byte dataType) {
        int index = uuidsByType.indexOfKey(dataType);

        if (index >= 0) {
            return uuidsByType.valueAt(index);
        }

        return null;
    }

    /**
     * Returns null while no gatt exists, or when the service or characteristic is not on the
     * discovered device, logging which one was missing.
     */
    private BluetoothGattCharacteristic getCharacteristic(BleUuids uuids) {
        if (gatt == null) {
            return null;
        }

        BluetoothGattService service = gatt.getService(uuids.getServiceUuid());

        if (service == null) {
            logValues("service " + uuids + " not found");
            return null;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuids.getCharacteristicUuid());

        if (characteristic == null) {
            logValues("characteristic " + uuids + " not found");
        }

        return characteristic;
    }

    /**
     * Queues each characteristic that supports notify or indicate, preferring notify when both are
     * offered, with the default configuration descriptor. It does nothing if entries are already
     * queued, so entries added earlier through addPendingNotification stand in place of this
     * automatic scan.
     */
    private void queueNotifyCharacteristics() {
        if (pendingNotifications.isEmpty() && gatt != null) {
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        addPendingNotification(new BleUuids(characteristic), ABILITY_ENABLE_NOTIFY);
                    } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        addPendingNotification(new BleUuids(characteristic), ABILITY_ENABLE_INDICATE);
                    }
                }
            }
        }
    }

    /**
     * Null or empty values, and values from unregistered uuids, are dropped before caching.
     */
    private void onDataReceived(BleUuids uuids, byte[] data) {

        if (data == null || data.length== 0 ) {
            return;
        }
        Byte dataType = findDataType(uuids);

        if (dataType == null) {
            return;
        }
        logValues(" 《----- " + "[dataType = " + dataType + "]: " + ByteUtil.toHexString(data));
        cacheData(dataType, data);
    }

    /**
     * Reports a completed write as a Msg 1006 whose payload is the type byte followed by the
     * written bytes. An empty write gives a one-byte payload holding just the type.
     */
    private void onDataSent(BleUuids uuids, byte[] data) {
        Byte dataType = findDataType(uuids);

        if (dataType == null) {
            return;
        }

        byte[] newData;
        if (data == null || data.length== 0 ) {
            newData = new byte[1];
        }else {
            newData = new byte[1 + data.length];
            System.arraycopy(data, 0, newData, 1, data.length);
        }
        newData[0] = dataType;
        logValues(" -----》DATA SENDED " + ByteUtil.toHexString(newData));

        dispatchMsg(new Msg(1006, newData));

    }
    /**
     * register a data type with BluetoothGatt characteristic/descriptor UUIDs.
     *
     * @param uuids UUIDs to associate with
     * @param dataType data type value
     */
    public void registerType(BleUuids uuids, byte dataType) {
        uuidsByType.put(dataType, uuids);
        ByteBuf buf;

        synchronized (bufferLock) {
            buf = buffers.get(dataType);

            // An existing buffer is reused only when its capacity still equals the current write
            // buffer size. Otherwise it is replaced, and anything cached in it is lost.
            if (buf == null || buf.capacity() != getWriteBufferSize()) {
                buf = ByteBuf.allocate(getWriteBufferSize());
                buf.order(getByteOrder());
                buffers.put(dataType, buf);
            }
        }
    }

    /**
     * Fills in the default descriptor when none is given, as addPendingNotification does when
     * queueing. It removes every matching entry whatever its ability and returns whether any was
     * removed.
     */
    public boolean removePendingNotification(BleUuids uuids) {
        if (uuids.getDescriptorUuid() == null) {
            uuids = uuids.clone();
            uuids.setDescriptorUuid(CLIENT_CONFIG_UUID);
        }

        boolean removed = false;

        for (Iterator<Pair<BleUuids, Integer>> iterator = pendingNotifications.iterator() ; iterator.hasNext();) {
            Pair<BleUuids, Integer> pair = iterator.next();

            if (pair.first.equals(uuids)) {
                iterator.remove();
                removed = true;
            }
        }

        return removed;
    }

    /**
     * set notification/indication for characteristic specified by the given uuids.
     * <p><code>ABILITY_ENABLE_NOTIFY</code> uses the {@code onCharacteristicChanged}
     * callback method to receive changes notification. </p>
     * <p><code>ABILITY_ENABLE_INDICATE</code> uses the {@code onCharacteristicChanged}
     * callback method to receive changes indication. </p>
     *
     * @param uuids   uuids to associate with
     * @param ability operation type, must one of <code>ABILITY_ENABLE_NOTIFY, ABILITY_ENABLE_INDICATE, ABILITY_DISABLE_NOTIFY_OR_INDICATE</code>
     */
    public void setNotify(final BleUuids uuids, @NotifyAbility Integer ability) {
        final BluetoothGattCharacteristic characteristic = getCharacteristic(uuids);
        // Reset first, so a missing characteristic or descriptor leaves it false, which
        // dispatchPending treats as a skipped entry.
        notifyWritten = false;

        if (characteristic != null) {
            boolean enableOrDisable = (ability == ABILITY_ENABLE_NOTIFY || ability == ABILITY_ENABLE_INDICATE);
            // Local notification delivery is switched before the remote descriptor is written, and
            // a disable turns it off.
            gatt.setCharacteristicNotification(characteristic, enableOrDisable);

            byte[] type = null;

            switch (ability) {
                case ABILITY_ENABLE_NOTIFY:
                    type = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                    logValues("uuids", uuids, "ability", "ENABLE_NOTIFY");
                    break;
                case ABILITY_ENABLE_INDICATE:
                    type = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                    logValues("uuids", uuids, "ability", "ENABLE_INDICATE");
                    break;
                case ABILITY_DISABLE_NOTIFY_OR_INDICATE:
                    type = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                    logValues("uuids", uuids, "ability", "DISABLE_NOTIFY_OR_INDICATE");
                    break;
            }

            if (type != null) {
                // Uses the uuids' own descriptor when one is given, else the default configuration
                // descriptor.
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor((uuids.getDescriptorUuid() == null) ? CLIENT_CONFIG_UUID : uuids.getDescriptorUuid());
                if (descriptor == null) {
                    logValues("descriptor " + uuids + " not found");
                } else {
                    notifyWritten = descriptor.setValue(type) && gatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * The first byte selects the registered data type and is stripped. The rest is written in
     * pieces of at most readBufferSize bytes: with 20, a 45-byte payload goes as 20, 20 and 5.
     * Each piece after the first is written from the callback of the one before. Returns silently
     * when not connected. Throws IOException when the first piece can't be written.
     */
    @Override
    public final void write(byte[] bytes) throws IOException {
        if (!isConnected()) {
            return;
        }

        logValues(" -----》 " + ByteUtil.toHexString(bytes));

        if (bytes.length < 1) {
            throw new IllegalArgumentException("first byte in the given bytes must be a type byte");
        }

        byte dataType = bytes[0];
        // The type byte is stripped, so an input holding only the type byte sends an empty value.
        bytes = Arrays.copyOfRange(bytes, 1, bytes.length);

        if (bytes.length <= readBufferSize) {
            if (!writeCharacteristicData(dataType, bytes)) {
                throw new IOException();
            }

            return;
        }

        // split the payload into chunks of at most readBufferSize bytes
        int start = 0;
        int end;
        // Any pieces left from an unfinished earlier write are discarded before the new list is
        // built.
        pendingPieces.clear();

        while (start < bytes.length) {
            // end is clamped to the payload length, so the last piece holds the remainder.
            end = start + readBufferSize > bytes.length ? bytes.length : start + readBufferSize;
            byte[] small = Arrays.copyOfRange(bytes, start, end);

            pendingPieces.add(small);

            start += readBufferSize;
        }

        // Set before the first write, so that callbacks for it continue with the same type.
        pendingPieceType = dataType;

        // Only the first piece is written here; writeNextPiece sends the rest.
        if (!writeCharacteristicData(dataType, pendingPieces.remove(0))) {
            pendingPieces.clear();
            throw new IOException();
        }
    }

    /**
     * Forgets every data type and its cached buffer. Queued notifications are kept.
     */
    public void clearRegistrations() {
        uuidsByType.clear();

        synchronized (bufferLock) {
            buffers.clear();
        }
    }

    /**
     * After removal, received values for this type's uuids are ignored by onDataReceived.
     */
    public void unregisterType(byte dataType) {
        uuidsByType.remove(dataType);
        synchronized (bufferLock) {
            buffers.remove(dataType);
        }
    }

    @Override
    protected void doConnect() {
        // A device without BLE fails at once with BleNotSupportException, before any timeout
        // starts.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            handleConnectFailure(new BleNotSupportException());
            return;
        }
        // The timeout is started before connectGatt, so an attempt that never calls back still
        // ends in onConnectTimeout. Pieces left from an earlier link are not sent on the new one.
        pendingPieces.clear();
        startTimeout();
        getDevice().getAddress();
        logValues("try to create a new BluetoothGatt to connect");

        // autoConnect is false, so this makes a direct connection attempt. A null handle is
        // reported as a failed connect.
        gatt = getDevice().connectGatt(context, false, gattCallback);

        if (gatt == null) {
            handleConnectFailure(null);
        }
    }

    @Override
    protected void onConnectTimeout() {
        logValues();
        if (null != gatt) {
            gatt.disconnect();
            gatt.close();
        }

        super.onConnectTimeout();
    }

    /**
     * Stops parsing, releases the GATT link and reports the disconnect, even when no link was
     * opened.
     */
    public void close() {
        logValues();
        stopDataParse();

        if (gatt != null) {
            gatt.disconnect();
            gatt.close();

        }
        handleDisconnect();
    }

    /**
     * Fills in the default configuration descriptor so the entry equals the BleUuids built in
     * onDescriptorWrite. An identical uuids-and-ability pair is not added twice, but the same
     * uuids with another ability is.
     */
    public void addPendingNotification(BleUuids uuids, @NotifyAbility int ability) {
        if (uuids.getDescriptorUuid() == null) {
            uuids = uuids.clone();
            uuids.setDescriptorUuid(CLIENT_CONFIG_UUID);
        }

        Pair<BleUuids, Integer> pair = new Pair<>(uuids, ability);

        if (!pendingNotifications.contains(pair)) {
            pendingNotifications.add(pair);
        }
    }

    /**
     * read data from the characteristic or its descriptor.
     *
     * @param dataType data type to read characteristic
     * @return {@code true} for operation accepted
     */
    public boolean readData(byte dataType) {
        logValues(String.valueOf(dataType));

        BleUuids uuids = getUuidsByType(dataType);

        if (uuids == null) {
            return false;
        }

        final BluetoothGattCharacteristic characteristic = getCharacteristic(uuids);

        if (characteristic == null) {
            return false;
        }

        // The result arrives in onCharacteristicRead or onDescriptorRead, and on success it is
        // cached through onDataReceived.
        if (uuids.getDescriptorUuid() == null) {
            return gatt.readCharacteristic(characteristic);
        }

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuids.getDescriptorUuid());

        if (descriptor == null) {
            logValues("descriptor " + uuids + " not found");
            return false;
        }

        return gatt.readDescriptor(descriptor);
    }


    public BleClient(Context context, BluetoothDevice device) {
        super(context, device);
    }


    public BleClient(Context context, BluetoothDevice device, int timeout) {
        super(context, device, timeout);
    }
}
