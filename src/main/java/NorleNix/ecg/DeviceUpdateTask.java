package NorleNix.ecg;

import com.obrofen.ecg.sdk.DeviceState;
import com.obrofen.ecg.sdk.EcgDevice;

/**
 * Persists one device state change on the record manager's executor, with the values read when the
 * change was reported.
 */
public class DeviceUpdateTask implements Runnable {
    private final RecordManager manager;
    private final String deviceAddress;
    private final int newState;
    private final boolean leadOff;
    private final EcgDevice device;
    private final String userId;
    private final String recordId;
    private final DeviceState dState;
    private final long now;
    private final Integer battery;
    private final String deviceId;
    private final String deviceName;
    private final int privateState;
    private final String deviceModel;
    private final String deviceSN;
    private final int flags;
    private final DeviceState previousState;

    public DeviceUpdateTask(RecordManager manager, String deviceAddress, int newState, boolean leadOff, EcgDevice device,
                            String userId, String recordId, DeviceState dState, long now, Integer battery,
                            String deviceId, String deviceName, int privateState, String deviceModel, String deviceSN, int flags,
                            DeviceState previousState) {
        this.manager = manager;
        this.deviceAddress = deviceAddress;
        this.newState = newState;
        this.leadOff = leadOff;
        this.device = device;
        this.userId = userId;
        this.recordId = recordId;
        this.dState = dState;
        this.now = now;
        this.battery = battery;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.privateState = privateState;
        this.deviceModel = deviceModel;
        this.deviceSN = deviceSN;
        this.flags = flags;
        this.previousState = previousState;
    }

    @Override
    public void run() {
        manager.writeKnownDevice(deviceAddress, newState, leadOff, device, userId, recordId, dState, now, battery,
                deviceId, deviceName, privateState, deviceModel, deviceSN, flags, previousState);
    }
}
