package com.obrofen.ecg.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.obrofen.ecg.sdk.event.BatteryLevelEvent;
import com.obrofen.ecg.sdk.event.DeviceStateChangeEvent;
import com.obrofen.ecg.sdk.event.HeartRateEvent;

import NorleNix.ecg.EcgProtocolConstants;
import NorleNix.ecg.EcgRecordBuffer;
import NorleNix.ecg.PacketParser;
import NorleNix.ecg.RecordBlock;
import NorleNix.ecg.SampleBuffer;
import NorleNix.ecg.SessionState;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

/**
 * A wearable ECG recorder reached over Bluetooth LE. The connection goes through Android's GATT
 * client; status, ECG and record packets from the device, notified on their characteristics of the
 * recorder's service, come in through {@link #onStatusPacket}, {@link #onEcgPacket} (after the
 * packet's counter byte) and {@link #onRecordPacket}; live samples and record blocks go out on
 * {@link #dataBus}.
 */
public class EcgDevice {
    public static final int SAMPLE_RATE = 256;
    public static final UUID STATUS_UUID = UUID.fromString("0000ec01-0000-1000-8000-00805f9b34fb");
    public static final UUID ECG_UUID = UUID.fromString("0000ec02-0000-1000-8000-00805f9b34fb");
    public static final UUID RECORD_UUID = UUID.fromString("0000ec03-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String deviceId;
    public final String address;
    public String serialNo;
    public String model;
    public int interval;
    /** Live ECG samples ({@link SampleBuffer}) of this device. */
    public final EventBus dataBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt gatt;
    private boolean autoReconnect;
    private DeviceState state = new DeviceState(DeviceStateClass.Disconnected);
    private DeviceState lastState = state;
    private Integer batteryLevel;
    private int deviceFlags;
    private DeviceInfo deviceInfo;
    private UserInfo recordUser;
    private SessionState session;
    /** The record being made, kept on the phone (and uploaded from there) while it lasts. */
    private EcgRecordBuffer recordBuffer;
    private final RecordBlock.RecordParser recordParser = new RecordBlock.RecordParser(this);
    private final java.util.Queue<BluetoothGattDescriptor> descriptorQueue = new java.util.concurrent.ConcurrentLinkedQueue<>();

    private void writeNextDescriptor(BluetoothGatt g) {
        BluetoothGattDescriptor d = descriptorQueue.poll();
        if (d != null) {
            g.writeDescriptor(d);
        }
    }

    public EcgDevice(String deviceId, String serialNo, String macAddress) {
        this.deviceId = deviceId;
        this.serialNo = serialNo;
        this.address = macAddress;
    }

    public String getDeviceId() { return deviceId; }

    public String getSerialNo() { return serialNo; }

    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }

    public String getMacAddress() { return address; }

    public String getAddress() { return address; }

    public String getName() { return bluetoothDevice != null && bluetoothDevice.getName() != null ? bluetoothDevice.getName() : serialNo; }

    public String getModel() { return model; }

    public void setModel(String model) { this.model = model; }

    public void setInterval(int interval) { this.interval = interval; }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) { this.bluetoothDevice = bluetoothDevice; }

    public void setAutoReconnect(boolean autoReconnect) { this.autoReconnect = autoReconnect; }

    public int getSampleRate() { return SAMPLE_RATE; }

    public Integer getBatteryLevel() { return batteryLevel; }

    public int getDeviceFlags() { return deviceFlags; }

    public DeviceInfo getDeviceInfo() { return deviceInfo; }

    public synchronized DeviceState getState() { return state; }

    public synchronized DeviceState getLastState() { return lastState; }

    public boolean isConnected() {
        DeviceStateClass c = getState().getStateClass();
        return c == DeviceStateClass.Connected || c == DeviceStateClass.Ready || c == DeviceStateClass.Recording;
    }

    public boolean isReady() { return getState().getStateClass() == DeviceStateClass.Ready; }

    public boolean isRecording() { return getState().isRecording(); }

    public boolean isLeadOff() { return (deviceFlags & 2) != 0; }

    /** Connects over GATT; without a Bluetooth device found by a scan first, it asks for a scan. */
    public void connect() {
        if (bluetoothDevice == null) {
            ObrofenEcg.getInstance().scanAndConnect(this);
            return;
        }
        Context context = ObrofenEcg.getInstance().appContext;
        setState(new DeviceState(DeviceStateClass.Connecting));
        if (gatt != null) {
            gatt.close();
        }
        gatt = bluetoothDevice.connectGatt(context, autoReconnect, gattCallback);
    }

    public void disconnect() {
        autoReconnect = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        setState(new DeviceState(DeviceStateClass.Disconnected));
    }

    /** Starts a record for the user; 0 when started, 1 when the device is not ready. */
    public int startRecord(UserInfo userInfo) {
        if (!isReady()) {
            return 1;
        }
        recordUser = userInfo;
        long now = System.currentTimeMillis();
        session = new SessionState(now, 0);
        String userId = userInfo == null ? null : userInfo.getUserId();
        String recordId = NorleNix.ecg.ByteUtils2.makeRecordId(userId, now);
        recordBuffer = new EcgRecordBuffer(userInfo);
        recordBuffer.startRecord(recordId, now, this);
        setState(new DeviceState(DeviceStateClass.Recording,
                new DeviceStatus(now, deviceFlags | 1, now, 0, 0, recordId, userId), 0));
        return 0;
    }

    public int stopRecord() {
        if (!isRecording()) {
            return 1;
        }
        recordUser = null;
        if (recordBuffer != null) {
            recordBuffer.pause();
            recordBuffer.stopRecord(true);
            recordBuffer = null;
        }
        setState(new DeviceState(DeviceStateClass.Ready));
        return 0;
    }

    /** A status packet of the device: updates flags and the recording state. */
    public void onStatusPacket(byte[] data) {
        DeviceStatus status = PacketParser.parseDeviceStatus(data, recordUser, session);
        deviceFlags = status.flags;
        if (status.isRecording()) {
            setState(new DeviceState(DeviceStateClass.Recording, status, getState().plannedDuration));
        } else if (isConnected()) {
            setState(new DeviceState(DeviceStateClass.Ready));
        }
    }

    /** An ECG packet of the device: its samples go to the record being made and out on the data bus. */
    public void onEcgPacket(byte[] data, int offset, int length) {
        short[] samples = PacketParser.decodeEcgSamples(data, offset, length);
        EcgRecordBuffer buffer = recordBuffer;
        if (buffer != null) {
            buffer.appendEcg(samples);
        }
        dataBus.post(new SampleBuffer(samples));
    }

    /** A packet of a stored-record transfer: each block it completes goes out on the data bus. */
    public void onRecordPacket(byte[] data) {
        RecordBlock block = recordParser.parsePacket(data);
        if (block != null) {
            dataBus.post(block);
        }
    }

    public void onHeartRate(int heartRate) {
        ObrofenEcg.getInstance().getEventBus().post(new HeartRateEvent(this, heartRate));
    }

    public void onBatteryLevel(int level) {
        batteryLevel = level;
        ObrofenEcg.getInstance().getEventBus().post(new BatteryLevelEvent(this, level));
    }

    public void onDeviceInfo(DeviceInfo info) {
        deviceInfo = info;
    }

    private void setState(DeviceState newState) {
        DeviceState old;
        synchronized (this) {
            if (state.getStateClass() == newState.getStateClass() && state.isRecording() == newState.isRecording()
                    && (!newState.isRecording() || newState.getRecordId() == null || newState.getRecordId().equals(state.getRecordId()))) {
                state = newState;
                return;
            }
            old = state;
            lastState = old;
            state = newState;
        }
        ObrofenEcg ecg = ObrofenEcg.getInstance();
        if (ecg.recordStore != null) {
            ecg.recordStore.onDeviceStateChanged(this);
        }
        ecg.getEventBus().post(new DeviceStateChangeEvent(this, old, newState));
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setState(new DeviceState(DeviceStateClass.Connected));
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setState(new DeviceState(DeviceStateClass.Disconnected));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = g.getService(EcgProtocolConstants.SERVICE_UUID);
                descriptorQueue.clear();
                for (BluetoothGattCharacteristic c : service == null ? java.util.Collections.<BluetoothGattCharacteristic>emptyList() : service.getCharacteristics()) {
                    g.setCharacteristicNotification(c, true);
                    BluetoothGattDescriptor d = c.getDescriptor(CCCD_UUID);
                    if (d != null) {
                        d.setValue((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        descriptorQueue.add(d);
                    }
                }
                writeNextDescriptor(g);
                setState(new DeviceState(DeviceStateClass.Ready));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            writeNextDescriptor(g);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            if (STATUS_UUID.equals(c.getUuid())) {
                onStatusPacket(value);
            } else if (ECG_UUID.equals(c.getUuid())) {
                onEcgPacket(value, 1, value.length - 1);
            } else if (RECORD_UUID.equals(c.getUuid())) {
                onRecordPacket(value);
            }
        }
    };

    @Override
    public String toString() {
        return "EcgDevice{sn=" + serialNo + ", address=" + address + ", state=" + state + "}";
    }
}
