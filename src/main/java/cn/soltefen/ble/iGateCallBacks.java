package cn.soltefen.ble;

import android.bluetooth.BluetoothDevice;

/**
 * What an {@link iGate} host reports to its user: the host's own state, and each device's
 * connection, bonding and data by address.
 */
public interface iGateCallBacks {
    enum iGateHostState {
        iGateHostStateIdle,
        iGateHostStatePoweredOff,
        iGateHostStateSearching,
        iGateHostStateUnsupported
    }

    enum iGateDeviceState {
        iGateDeviceStateIdle,
        iGateDeviceStateConnected,
        iGateDeviceStateBonded
    }

    void iGateHostDidUpdateState(iGateHostState state);

    void iGateDeviceFound(String address, int rssi, byte[] scanRecord);

    void iGateDeviceConnected(String address);

    void iGateDeviceDisConnected(String address);

    void iGateDeviceServiceBonding(String address);

    void iGateDeviceServiceBonded(String address);

    void iGateDeviceReceivedData(String address, byte[] data);

    void iGateDeviceReceivedCtr(BluetoothDevice device, byte[] data);

    void iGateDeviceLinkLossAlertLevelReport(String address, byte level);

    void iGateDeviceTxPowerReport(String address, byte level);

    void iGateDeviceUpdateRssi(String address, int rssi);
}
