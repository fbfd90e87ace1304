/*
 * Manages one Bluetooth LE peripheral: it opens the GATT connection, finds the data, control and
 * alert characteristics, and turns on notifications in a fixed order. The platform delivers every
 * connection, discovery, read and descriptor event to the anonymous gattCallback. That callback
 * fills the characteristic fields and forwards events to the iGateDeviceCallBacks listener. The
 * public methods share the gatt handle and those fields, and they return false or do nothing while
 * either is null. Calls must come in order: connect or bondService, then service discovery, then
 * continueBonding or setPairState to start enableNextNotification. Each successful descriptor
 * write then advances bondStep until deviceServiceBond is reported.
 */
package cn.soltefen.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class iGateDevice {
    /**
     * connect and bondService pass this object to connectGatt, so every GATT event for this device
     * arrives here.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            final byte[] data = characteristic.getValue();
            // Characteristics are compared by reference with the objects stored during discovery.
            // Notifications are forwarded only after discovery has set these fields, and only
            // until resetCharacteristics clears them.
            if (characteristic == iGateDevice.this.rxCharacteristic) {
                iGateDevice.this.callbacks.deviceReceivedData(iGateDevice.this.bluetoothDevice, data);
            } else if (characteristic == iGateDevice.this.ctrRxCharacteristic){
                iGateDevice.this.callbacks.deviceReceivedCtr(iGateDevice.this.bluetoothDevice, data);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // A failed read is dropped and no listener method is called; on success only the first
            // byte of the value is reported.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] data = characteristic.getValue();
                // Routing is by UUID rather than by stored field: 2a06 is reported as a link loss
                // alert level and 2a07 as a tx power level, matching the reads started by
                // getLinklossAlertLevel and getTxPower.
                if (characteristic.getUuid().equals(UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb"))) {
                    iGateDevice.this.callbacks.deviceLinkLossAlertLevelReport(iGateDevice.this.bluetoothDevice, data[0]);
                } else if(characteristic.getUuid().equals(UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb"))) {
                    iGateDevice.this.callbacks.deviceTxPowerReport(iGateDevice.this.bluetoothDevice, data[0]);
                }
            }
        }

        // Writes from sendData, sendRawCtr and the alert setters get no completion report.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // Runs on both connect and disconnect, so cached characteristics, bondStep and
            // bondAttempts are always stale-free; after any state change, discovery must run again
            // before data can be sent.
            iGateDevice.this.resetCharacteristics();

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                iGateDevice.this.connected = true;
                iGateDevice.this.state = iGateCallBacks.iGateDeviceState.iGateDeviceStateConnected;
                iGateDevice.this.callbacks.deviceConnected(iGateDevice.this.bluetoothDevice);
                // Without discoverOnConnect, nothing further happens until bondService is called.
                if (iGateDevice.this.discoverOnConnect) {
                    iGateDevice.this.gatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The pending bonding timer is cancelled so that deviceServiceBonding cannot fire
                // after the link has gone. The gatt is closed and nulled so the next connect()
                // goes through connectGatt again instead of reusing the closed handle.
                iGateDevice.this.resetBondStep();
                if (iGateDevice.this.bondTimer != null)
                    iGateDevice.this.bondTimer.cancel();
                iGateDevice.this.gatt.close();
                iGateDevice.this.gatt = null;
                iGateDevice.this.connected = false;
                iGateDevice.this.state = iGateCallBacks.iGateDeviceState.iGateDeviceStateIdle;
                iGateDevice.this.callbacks.deviceDisconnected(iGateDevice.this.bluetoothDevice);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            // Each successful Client Characteristic Configuration write moves one step through
            // enableNextNotification: step 0 writes Rx and succeeds, giving step 1, which writes
            // CtrRx and succeeds, giving step 2 and deviceServiceBond. A failed write only logs,
            // so bondStep stays put and the chain stops.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                iGateDevice.this.state = iGateCallBacks.iGateDeviceState.iGateDeviceStateBonded;
                iGateDevice.this.advanceBondStep();
                iGateDevice.this.enableNextNotification();
            } else {
                Log.i("iGateDevice", "set notification not success");
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The RSSI is forwarded whatever the status is.
            iGateDevice.this.callbacks.deviceRssiReport(iGateDevice.this.bluetoothDevice, rssi);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i("iGateDevice", "service discovered done");
            // A failed discovery produces no listener call at all.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (iGateDevice.this.services != null && iGateDevice.this.services.size() > 0) {
                    iGateDevice.this.services.clear();
                }
                if (iGateDevice.this.gatt != null)
                    iGateDevice.this.services = iGateDevice.this.gatt.getServices();
                for (BluetoothGattService s : iGateDevice.this.services) {
                    // Inside the configured service, each role accepts any of three UUIDs. Within
                    // a role, a readable characteristic becomes the receive side; otherwise one
                    // with WRITE_NO_RESPONSE becomes the transmit side and is switched to
                    // no-response writes. One with both properties is taken only as receive, and
                    // if several match, the last one seen wins.
                    if (s.getUuid().equals(iGateDevice.this.serviceUuid)) {
                        for (BluetoothGattCharacteristic c : s
                                .getCharacteristics()) {
                            if (c.getUuid().equals(UUID.fromString("00002a4d-0000-1000-8000-00805f9b34fb"))
                                    || c.getUuid().equals(UUID.fromString("81eb77bd-89b8-4494-8a09-7f83d986ddc7"))
                                    || c.getUuid().equals(UUID.fromString("803C3B1F-D300-1120-0530-33A62B7838C9"))) {
                                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                                    iGateDevice.this.rxCharacteristic = c;
                                    Log.i("iGateDevice", "Rx char found");
                                } else if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                                    iGateDevice.this.txCharacteristic = c;
                                    c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                    Log.i("iGateDevice", "Tx char found");
                                }
                            } else if (c.getUuid().equals(UUID.fromString("00002a4f-0000-1000-8000-00805f9b34fb"))
                                    || c.getUuid().equals(UUID.fromString("6c1cef07-3377-410e-b231-47f76c5a39e1"))
                                    || c.getUuid().equals(UUID.fromString("702C3B1F-5700-1120-0530-33A62B7838C9"))) {
                                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                                    iGateDevice.this.ctrRxCharacteristic = c;
                                    Log.i("iGateDevice", "CtrRx char found");
                                } else if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                                    iGateDevice.this.ctrTxCharacteristic = c;
                                    c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                    Log.i("iGateDevice", "CtrTx char found");
                                }
                            }

                        }
                    } else if (s.getUuid().equals(UUID.fromString("00001802-0000-1000-8000-00805F9B34FB"))) {
                        for (BluetoothGattCharacteristic c : s
                                .getCharacteristics()) {
                            if (c.getUuid().equals(UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb"))
                                    && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                                iGateDevice.this.immediateAlertCharacteristic = c;
                                Log.i("iGateDevice", "Imm alert char found");
                            }
                        }
                    } else if (s.getUuid().equals(UUID.fromString("00001803-0000-1000-8000-00805F9B34FB"))) {
                        for (BluetoothGattCharacteristic c : s
                                .getCharacteristics()) {
                            if (c.getUuid().equals(UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb"))
                                    && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                                iGateDevice.this.linkLossAlertCharacteristic = c;
                                Log.i("iGateDevice", "link loss alert char found");
                            }
                        }
                    } else if (s.getUuid().equals(UUID.fromString("00001804-0000-1000-8000-00805F9B34FB"))) {
                        for (BluetoothGattCharacteristic c : s
                                .getCharacteristics()) {
                            if (c.getUuid().equals(UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb"))
                                    && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                                iGateDevice.this.txPowerCharacteristic = c;
                                Log.i("iGateDevice", "tx power char found");
                            }
                        }
                    }
                }

                // In every branch that schedules it, deviceServiceBonding is delayed by 500 ms on
                // a Timer, and any earlier timer is cancelled first so only one is pending. On API
                // 21 and later, a missing Rx characteristic disconnects instead. Requiring
                // bondStep 0 keeps a repeated discovery from re-announcing a chain already under
                // way. Below API 21, an unbonded device is rescheduled whatever the step is.
                if (iGateDevice.this.bondRequired) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Log.i("iGateDevice", "set notify for lolli");
                        if (iGateDevice.this.bondStep == 0) {
                            if (iGateDevice.this.bondTimer != null)
                                iGateDevice.this.bondTimer.cancel();
                            if (iGateDevice.this.rxCharacteristic != null) {
                                iGateDevice.this.bondTimer = new Timer();
                                iGateDevice.this.bondTask = new BondingTimerTask();
                                iGateDevice.this.bondTimer.schedule(iGateDevice.this.bondTask, 500);
                            } else {
                                iGateDevice.this.disconnect();
                            }
                        }
                    } else {
                       if (iGateDevice.this.bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                            iGateDevice.this.paired = true;
                            if (iGateDevice.this.bondStep == 0) {
                                if (iGateDevice.this.bondTimer != null)
                                    iGateDevice.this.bondTimer.cancel();
                                iGateDevice.this.bondTimer = new Timer();
                                iGateDevice.this.bondTask = new BondingTimerTask();
                                iGateDevice.this.bondTimer.schedule(iGateDevice.this.bondTask, 500);
                            }
                        } else {
                            if (iGateDevice.this.bondTimer != null)
                                iGateDevice.this.bondTimer.cancel();
                            iGateDevice.this.bondTimer = new Timer();
                            iGateDevice.this.bondTask = new BondingTimerTask();
                            iGateDevice.this.bondTimer.schedule(iGateDevice.this.bondTask, 500);
                        }
                    }
                } else {
                    // Without bonding, the listener is told at once, on the GATT callback thread,
                    // rather than after the delay.
                    iGateDevice.this.callbacks.deviceServiceBonding(iGateDevice.this.bluetoothDevice);
                }
            }
        }

    };

    private BluetoothDevice bluetoothDevice = null;
    private Context context;
    private iGateDeviceCallBacks callbacks;
    private BluetoothGatt gatt = null;
    private boolean connected = false;
    private boolean discoverOnConnect = false;
    private boolean paired = false;
    /**
     * Goes from Idle to Connected on connect, to Bonded on the first successful descriptor write,
     * and back to Idle on disconnect.
     */
    private iGateCallBacks.iGateDeviceState state = iGateCallBacks.iGateDeviceState.iGateDeviceStateIdle;
    private UUID serviceUuid;
    private boolean bondRequired = true;
    private BluetoothGattCharacteristic rxCharacteristic = null;
    private BluetoothGattCharacteristic txCharacteristic = null;
    private BluetoothGattCharacteristic ctrRxCharacteristic = null;
    private BluetoothGattCharacteristic ctrTxCharacteristic = null;
    private BluetoothGattCharacteristic immediateAlertCharacteristic = null;
    private BluetoothGattCharacteristic linkLossAlertCharacteristic = null;
    private BluetoothGattCharacteristic txPowerCharacteristic = null;
    private BluetoothGattCharacteristic batteryLevelCharacteristic = null;
    /**
     * Indexes enableNextNotification: 0 is Rx, 1 is CtrRx, and 2 or more means done. It is set to
     * 0 on every connection state change.
     */
    private int bondStep = 0;
    /**
     * Counts continueBonding calls since the last connection state change; it only caps the wait
     * below API 21.
     */
    private int bondAttempts = 0;
    private List<BluetoothGattService> services;
    /**
     * At most one timer is live, because every place that creates one cancels the previous one
     * first.
     */
    Timer bondTimer;
    BondingTimerTask bondTask;

    /**
     * Only stores its arguments; no connection is made until connect or bondService is called.
     */
    public iGateDevice(Context c, UUID service, BluetoothDevice bLEDevice,
                       boolean discover, iGateDeviceCallBacks cb, boolean bondNeeded) {
        this.context = c;
        this.bluetoothDevice = bLEDevice;
        this.callbacks = cb;
        this.serviceUuid = service;
        this.discoverOnConnect = discover;
        this.bondStep = 0;
        this.bondRequired = bondNeeded;
        this.rxCharacteristic = null;
        this.ctrRxCharacteristic = null;
    }

    // Step 0 enables Rx notifications, step 1 CtrRx; after that bonding is reported as done.
    private void enableNextNotification() {
        // When there is no CtrRx characteristic, case 1 advances and recurses straight into case
        // 2, so the device reports deviceServiceBond right after the Rx descriptor write succeeds.
        switch (this.bondStep) {
            case 0:
                this.setNotification(this.rxCharacteristic, true);
                break;
            case 1:
                if (this.ctrRxCharacteristic != null) {
                    this.setNotification(this.ctrRxCharacteristic, true);
                } else {
                    this.advanceBondStep();
                    this.enableNextNotification();
                }
                break;
            case 2:
            default:
                this.callbacks.deviceServiceBond(this.bluetoothDevice);
                break;
        }
    }

    /**
     * java.util.Timer runs this on its own background thread, so deviceServiceBonding from the
     * timer arrives there and not on the GATT callback thread.
     */
    class BondingTimerTask extends TimerTask {
        @Override
        public void run() {
            iGateDevice.this.callbacks.deviceServiceBonding(iGateDevice.this.bluetoothDevice);
        }
    }

    public boolean getAioLevel(int port) {
        return true;
    }

    public boolean getBatteryLevel() {
        if (this.batteryLevelCharacteristic != null && this.gatt != null)
            return this.gatt.readCharacteristic(this.batteryLevelCharacteristic);
        return false;
    }

    public boolean getIBeaconAdvertiseInterval() {
        return true;
    }

    public boolean getIBeaconMajorNumber() {
        return true;
    }

    public boolean getIBeaconMinorNumber() {
        return true;
    }

    public boolean getIBeaconPowerlevelAtOneMeter() {
        return true;
    }

    /**
     * The result only says whether the read request was started; the level itself arrives later
     * through deviceLinkLossAlertLevelReport.
     */
    public boolean getLinklossAlertLevel() {
        Log.i("iGateDevice", "getLinklossAlertLevel");
        if (this.linkLossAlertCharacteristic != null && this.gatt != null)
            return this.gatt.readCharacteristic(this.linkLossAlertCharacteristic);
        return false;
    }

    /**
     * The value arrives asynchronously through deviceRssiReport.
     */
    public boolean getRemoteRssi() {
        if (this.gatt != null)
            return this.gatt.readRemoteRssi();
        else
            return false;
    }

    public iGateCallBacks.iGateDeviceState getState() {
        return this.state;
    }

    /**
     * The level arrives asynchronously through deviceTxPowerReport.
     */
    public boolean getTxPower() {
        if (this.txPowerCharacteristic != null && this.gatt != null)
            return this.gatt.readCharacteristic(this.txPowerCharacteristic);
        return false;
    }

    /**
     * Sends the level as a one-byte value; true means the write was started, not that the device
     * received it.
     */
    public boolean setImmediateAlertLevel(byte level) {
        if (this.immediateAlertCharacteristic != null && this.gatt != null) {
            this.immediateAlertCharacteristic.setValue(new byte[]{level});
            return this.gatt.writeCharacteristic(this.immediateAlertCharacteristic);
        }
        return false;
    }

    public boolean setLinklossAlertLevel(byte level) {
        if (this.linkLossAlertCharacteristic != null && this.gatt != null) {
            this.linkLossAlertCharacteristic.setValue(new byte[]{level});
            return this.gatt.writeCharacteristic(this.linkLossAlertCharacteristic);
        }
        return false;
    }

    public boolean setIBeaconAdvertiseInterval(short value) {
        return true;
    }

    public boolean setIBeaconMajorNumber(short value) {
        return true;
    }

    public boolean setIBeaconMinorNumber(short value) {
        return true;
    }

    public boolean setIBeaconPowerlevelAtOneMeter(short value) {
        return true;
    }

    public boolean setIBeaconUUID128(String value) {
        return true;
    }

    public boolean setName(String value) {
        if (this.ctrTxCharacteristic != null && this.gatt != null) {
            return true;
        }
        return false;
    }

    /**
     * With an open gatt, this repeats discovery and so re-enters onServicesDiscovered. Otherwise
     * it only opens a connection, and discovery follows only if discoverOnConnect was set.
     */
    public void bondService() {
        if (this.gatt != null) {
            Log.i("iGateDevice", "start discover service");
            this.gatt.discoverServices();
        } else {
            this.gatt = bluetoothDevice.connectGatt(this.context, false,
                    this.gattCallback);
        }

    }

    /**
     * A new connection uses autoConnect false and reports true without waiting for the result;
     * success or failure shows up later in onConnectionStateChange.
     */
    public boolean connect() {
        if (this.gatt != null) {
            return this.gatt.connect();
        } else {
            this.gatt = this.bluetoothDevice.connectGatt(this.context, false,
                    this.gattCallback);
            return true;
        }

    }

    /**
     * Below API 21, on an unbonded device, each call cancels the timer and schedules another
     * deviceServiceBonding after 500 ms. The counter is incremented first, so calls 1 to 10 wait,
     * and the 11th (bondAttempts 11 > 10) enables notifications anyway. If the listener answers
     * each deviceServiceBonding with this call, that adds up to about 5 s of waiting.
     */
    public void continueBonding() {
        bondAttempts++;
        if (this.bondRequired) {
            if (this.bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                enableNextNotification();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    enableNextNotification();
                } else {
                    if (this.bondTimer != null)
                        this.bondTimer.cancel();
                    if (bondAttempts > 10) {
                        enableNextNotification();
                    } else {
                        this.bondTimer = new Timer();
                        this.bondTask = new BondingTimerTask();
                        this.bondTimer.schedule(this.bondTask, 500);
                    }
                }
            }
        } else {
            enableNextNotification();
        }
    }

    /**
     * Only requests the disconnect; closing and nulling the gatt happen when
     * onConnectionStateChange reports the disconnected state.
     */
    public void disconnect() {
        if (this.gatt != null) {
            this.gatt.disconnect();
        }
    }

    public BluetoothDevice getBluetoothDevice() {
        return this.bluetoothDevice;
    }

    public String getName() {
        return this.bluetoothDevice.getName();
    }

    /**
     * Data is silently dropped before discovery finds Tx. The result of writeCharacteristic is
     * discarded, so the caller cannot tell whether the write was accepted.
     */
    public void sendData(byte[] data) {
        if (this.txCharacteristic != null && this.gatt != null) {
            this.txCharacteristic.setValue(data);
            this.gatt.writeCharacteristic(this.txCharacteristic);
        }
    }

    public void sendRawCtr(byte[] data) {
        if (this.ctrTxCharacteristic != null && this.gatt != null) {
            this.ctrTxCharacteristic.setValue(data);
            this.gatt.writeCharacteristic(this.ctrTxCharacteristic);
        }
    }

    /**
     * The chain is started only while Rx is known and no notification step has completed.
     */
    public void setPairState(boolean isPaired) {
        this.paired = isPaired;
        if (isPaired) {
            if (this.rxCharacteristic != null && this.bondStep == 0) {
                enableNextNotification();
            }
        }
    }


    private void resetCharacteristics() {
        this.rxCharacteristic = null;
        this.txCharacteristic = null;
        this.ctrRxCharacteristic = null;
        this.ctrTxCharacteristic = null;
        this.immediateAlertCharacteristic = null;
        this.linkLossAlertCharacteristic = null;
        this.txPowerCharacteristic = null;
        this.bondStep = 0;
        this.bondAttempts = 0;
    }

    private void resetBondStep() {
        this.bondStep = 0;
    }

    private void advanceBondStep() {
        this.bondStep++;
    }

    /**
     * Expects gatt to be non-null. Enabling locally and writing the 2902 Client Characteristic
     * Configuration descriptor are separate steps, and a local failure is only logged. Only the
     * descriptor write leads to onDescriptorWrite, which drives the next step. If the
     * characteristic has no such descriptor, bondStep never advances and deviceServiceBond is not
     * reported.
     */
    private void setNotification(BluetoothGattCharacteristic ch, boolean state) {
        Log.i("iGateDevice", "set notify");
        if (!this.gatt.setCharacteristicNotification(ch, state)) {
            Log.i("iGateDevice", "Seting proper notification status for characteristic failed!");
        }

        BluetoothGattDescriptor descriptor = ch.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(state ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

}
