/*
 * Runs classic Bluetooth discovery and a single RFCOMM connection. startScan registers a broadcast
 * Receiver and starts adapter discovery. Found devices that pass the filters are sorted into
 * bonded and new lists, and these go to the scan listener when discovery finishes. connect checks
 * the address and starts a ConnectThread, which opens an insecure RFCOMM socket to the given
 * service UUID and then reads, forwarding each chunk to the connect listener while the state stays
 * CONNECTED. The volatile state field is shared by the caller's thread, the receiver and the
 * connect thread, and it drives the read loop; resetConnection unregisters the receiver and closes
 * the socket.
 */
package cn.com.braletor.health.doctor.usecase.measure.bluetooth.classical;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import cn.com.braletor.health.doctor.usecase.measure.bluetooth.BlueboothClient;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.Filter;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnBlueboothListener;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnConnectBluetoothListener;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnScanBluetoothListener;
import cn.com.braletor.health.doctor.util.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙经典协议客户端
 */
public class BlueboothClassicalClient implements BlueboothClient<BluetoothDevice, byte[]> {

    private static final String logTag = "BlueboothClassical";

    /**
     * Filters are combined with OR, and an empty list accepts every device (see acceptDevice).
     */
    protected List<Filter> filters = new ArrayList<>();
    /**
     * Both lists are cleared at each scan start and set to null by resetConnection; startScan
     * recreates them when null.
     */
    private List<BluetoothDevice> bondedDevices = new ArrayList<>();
    private List<BluetoothDevice> newDevices = new ArrayList<>();

    private Context context;
    private BluetoothAdapter adapter;

    private ConnectThread connectThread;
    /**
     * Set to null by resetConnection and recreated lazily in startScan.
     */
    private volatile Receiver receiver = new Receiver();
    /**
     * Prevents registering twice and prevents unregistering a receiver that was never registered,
     * which would make unregisterReceiver throw.
     */
    private boolean receiverRegistered;

    /**
     * Written by the connect thread and read by the caller's thread and by readLoop, hence
     * volatile; only CONNECTED keeps the read loop running.
     */
    private volatile State state = State.DISCONNECTED;

    private OnScanBluetoothListener scanListener;
    private OnConnectBluetoothListener connectListener;

    public BlueboothClassicalClient(Context context) {
        // The application context keeps the registered receiver from holding on to an Activity.
        this.context = context.getApplicationContext();
        // May be null on hardware without Bluetooth; startScan, stopScan and release return early
        // in that case.
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * OR across filters: with two filters, a device accepted by either one is kept; with none,
     * every device is kept.
     */
    private boolean acceptDevice(BluetoothDevice device) {
        if (filters.isEmpty()) return true;
        for (Filter f : filters) {
            if (f.accept(device)) return true;
        }
        return false;
    }

    /**
     * Owns one socket connection: run connects and then reads on this thread, while write is
     * called from other threads through sendData.
     */
    private class ConnectThread extends Thread {

        private BluetoothDevice remoteDevice;
        private BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;

        /**
         * One fixed 4096-byte buffer is reused for every read, so one read delivers at most 4096
         * bytes.
         */
        private final ByteBuffer readBuffer = ByteBuffer.allocate(4096);

        private OnConnectBluetoothListener listener;

        private String macAddress;
        private String uuid;

        public ConnectThread(String macAddress, String uuid) {
            this.macAddress = macAddress;
            this.uuid = uuid;
        }

        /**
         * Reads straight into the backing array, so the buffer position stays 0 and get copies the
         * first bytes bytes; clear resets it for the next call. A read of 12 bytes yields a fresh
         * 12-byte array, and a result of 0 or -1 yields null.
         */
        private byte[] read() throws IOException {
            int bytes = inputStream.read(readBuffer.array());
            byte[] readData = null;
            if (bytes > 0) {
                readData = new byte[bytes];
                readBuffer.get(readData, 0, bytes);
                readBuffer.clear();
            }
            return readData;
        }

        /**
         * Blocks in read on each pass. The loop ends when another thread changes state, or when
         * read throws; resetConnection closes the socket, which makes a pending read throw.
         */
        private void readLoop() throws IOException {
            while (state == BlueboothClassicalClient.State.CONNECTED) {
                byte[] data = null;
                data = read();
                if (data != null && listener != null){
                    listener.onDataReceived(data);
                }
            }
        }

        /**
         * Does nothing if the socket was never created; close failures are only logged.
         */
        public void closeSocket(){
            if (socket == null) return;
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(logTag, "close() of connect socket failed", e);
            }
        }

        public void setListener(OnConnectBluetoothListener listener) {
            this.listener = listener;
        }

        /**
         * Relies on outputStream being set, which sendData ensures by checking CONNECTED first;
         * write errors are logged and not reported to listeners.
         */
        public void write(byte[] data) {
            try {
                outputStream.write(data);
            } catch (IOException e) {
                Log.e(logTag, "Exception during write", e);
            }
        }

        @Override
        public void run() {
            try {
                state = BlueboothClassicalClient.State.CONNECTING;

                remoteDevice = adapter.getRemoteDevice(macAddress);

                // Discovery is cancelled first because an ongoing scan slows down the RFCOMM
                // connection.
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }

                // The UUID string comes from connect's first extra argument; a malformed string
                // throws here and takes the failure path below.
                socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(UUID.fromString(uuid));

                // Blocks until the link is up or throws; any exception goes to the catch, which
                // closes the socket and reports failure.
                socket.connect();
                if (!socket.isConnected()) {
                    notifyConnectFailed();
                    Timber.e("connect failed");
                    return;
                }
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                state = BlueboothClassicalClient.State.CONNECTED;
            }catch (Exception e){
                Timber.e(e, "connect failed");
                closeSocket();
                notifyConnectFailed();
                return;
            }

            // Checked again because resetConnection on another thread may already have set
            // DISCONNECTED since the try block.
            if (state == BlueboothClassicalClient.State.CONNECTED){
                if (listener != null) listener.onConnected();
                try {
                    readLoop();
                } catch (Exception e) {
                    Log.e(logTag, "disconnected", e);
                }
            }

            // Reached whenever run gets past the connect step, whether or not the read loop ran.
            closeSocket();

            // Overwrites any state set meanwhile, so run ends in DISCONNECTED with onDisconnected
            // fired, unless it returned early on failure.
            state = BlueboothClassicalClient.State.DISCONNECTED;
            if (listener != null) listener.onDisconnected();
        }

    }

    /**
     * Handles the registered discovery broadcasts on the main thread; both device lists are filled
     * here and handed to the scan listener.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (!acceptDevice(device)) return;

                // Devices in BOND_BONDING go into neither list but still reach onDeviceFound.
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    newDevices.add(device);
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    bondedDevices.add(device);
                }

                if (scanListener != null) scanListener.onDeviceFound(device);

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Only SCANING is reset, so a CONNECTED or CONNECTING state set meanwhile is kept.
                if (state == State.SCANING) state = State.DISCONNECTED;
                if (scanListener != null) {
                    scanListener.onScanFinished(bondedDevices, newDevices);
                }
            }
        }
    }

    @Override
    public void startScan() {
        // The lists are null after resetConnection, so they are rebuilt here before use.
        if (bondedDevices == null) {
            bondedDevices = new ArrayList<>();
        }
        if (newDevices == null) {
            newDevices = new ArrayList<>();
        }
        if (adapter == null) {
            return;
        }
        // An active connection keeps its CONNECTED state while scanning.
        if (state != State.CONNECTED) this.state = State.SCANING;
        if (receiver == null) receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered once until resetConnection unregisters it; receiverRegistered tracks this.
        if (!receiverRegistered) {
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        bondedDevices.clear();
        newDevices.clear();
        // Restarts any running discovery so that the cleared lists match the new scan.
        if (adapter.isDiscovering()) adapter.cancelDiscovery();
        adapter.startDiscovery();
        if (scanListener != null){
            scanListener.onStartScan();
        }
    }

    @Override
    public void stopScan() {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    @Override
    public void setScanListener(OnScanBluetoothListener listener) {
        this.scanListener = listener;
    }

    @Override
    public void release() {
        // Only turns the adapter on when it is off.
        if (adapter == null) return;
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
    }

    @Override
    public void setListener(OnBlueboothListener listener) {
        // Assigning one listener to both fields works because OnBlueboothListener is usable as
        // both a scan and a connect listener.
        this.scanListener = listener;
        this.connectListener = listener;
    }

    @Override
    public BlueboothClient addFilter(Filter filter) {
        this.filters.add(filter);
        return this;
    }

    @Override
    public void setConnectListener(OnConnectBluetoothListener listener) {
        this.connectListener = listener;
    }

    @Override
    public void connect(String macAddress, String... otherFilters) {
        // The first extra argument is the service UUID, and the call is refused without it; the
        // log message covers both cases.
        if (macAddress == null || TextUtils.isEmpty(macAddress) || otherFilters == null || otherFilters.length == 0) {
            Timber.e("mac address is null or empty!");
            return;
        }
        // checkBluetoothAddress accepts only the upper-case form, such as 00:11:22:AA:BB:CC, so a
        // lower-case address is rejected here.
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)){
            Timber.e("mac address is not correct! make sure it's upper case!");
            return;
        }
        // Only an established connection blocks a new attempt.
        if (state == State.CONNECTED) return;

        connectThread = new ConnectThread(macAddress, otherFilters[0]);
        // The listener is captured now, so later setConnectListener calls do not reach this
        // thread's connected, data or disconnected callbacks.
        connectThread.setListener(connectListener);
        connectThread.start();
    }

    /**
     * State is set to DISCONNECTED before the socket closes, so the read loop stops at its next
     * check; closing the socket unblocks a pending read.
     */
    public void resetConnection() {
        stopScan();

        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }

        state = State.DISCONNECTED;
        if (connectThread != null) connectThread.closeSocket();

        // The lists and the receiver are dropped here, and startScan recreates them.
        newDevices = null;
        bondedDevices = null;
        receiver = null;
    }

    /**
     * Ignored unless CONNECTED, so the streams exist before write uses them.
     */
    public void sendData(byte[] data) {
        if (state != State.CONNECTED) return;
        if (connectThread != null){
            connectThread.write(data);
        }
    }

    /**
     * Called from the connect thread. It uses the outer connectListener, which may differ from the
     * listener the thread captured.
     */
    private void notifyConnectFailed(){
        state = State.CONNECTFAILED;
        if (connectListener != null){
            connectListener.onConnectFailed();
        }
    }

    @Override
    public void write(byte[] bytes, String... path) {
        sendData(bytes);
    }

    @Override
    public void disconnect() {
        // Does nothing unless CONNECTED, so it cannot cancel an attempt that is still CONNECTING.
        if (state != State.CONNECTED) return;
        resetConnection();
    }

    @Override
    public State getState(){
        return state;
    }
}
