/*
 * Opens an RFCOMM socket to a Bluetooth address and runs a binding exchange on two background
 * threads, reporting each step through DevBindStateListener. connect starts ConnectThread only
 * while idle; after a successful socket connect, that thread starts SocketIoThread. SocketIoThread
 * queries device info, then sends the bind start command, reads a header and a batch of 25-byte
 * records, keeps the records that decode to an "SpO206" label and hands them to the listener. It
 * then waits up to 60 seconds for setPayload, sends the encoded payload and reads the
 * acknowledgement. state, pendingPayload and deviceId are shared by the caller thread and the
 * workers, and disconnect closes the shared socket and resets them.
 */
package serial.jni;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 蓝牙配对工具类
 *
 */
public class ExtensionDeviceBind {

    /**
     * Status codes given to onBindError: NoResponse when no matching record is kept, Timeout when
     * no payload arrives within 60 seconds, Rejected when the ack's result byte isn't 1, and Error
     * for a malformed header or ack.
     */
    static class BindStatus {
        public static int statusSuccess = 0;
        public static int statusConnecting = 1;
        public static int statusError = 2;
        public static int statusNoResponse = 3;
        public static int statusTimeout = 4;
        public static int statusRejected = 5;
    }

    /**
     * Most callbacks run on the worker threads; the STATE_IDLE report after a failed socket
     * creation runs on the thread that called connect.
     */
    public interface DevBindStateListener {
        void onConnectionState(int state);
        void onDataReceived(List<byte[]> data);
        void onDeviceInfo(byte chNum, byte intercalateNum);
        void onBindSuccess(String deviceId);
        void onBindError(int status, String deviceId);
        void onCheckFailed();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * connect acts only at STATE_IDLE; ConnectThread sets STATE_CONNECTED, and a failed write or
     * disconnect sets it back to STATE_IDLE.
     */
    private int state;

    private DevBindStateListener listener;
    /**
     * Gates the Log.e traces in the binding thread.
     */
    private boolean debugEnabled = false;

    private String address;

    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private ConnectThread connectThread = null;
    private SocketIoThread ioThread = null;

    /**
     * Written by setPayload on the caller thread and polled by SocketIoThread's wait loop;
     * disconnect clears it.
     */
    private volatile byte[] pendingPayload = null;
    /**
     * Null until setPayload gets a 17-byte array; passed to every onBindSuccess and onBindError
     * call.
     */
    private String deviceId = null;

    public ExtensionDeviceBind(String address, DevBindStateListener callback) {

        this.address = address;
        this.listener = callback;
        this.state = STATE_IDLE;
    }

    private class ConnectThread extends Thread {

        private BluetoothAdapter adapter;
        private BluetoothDevice device;
        private BluetoothSocket socket;

        /**
         * Runs on the caller's thread inside connect. If socket creation throws, socket stays null
         * and run returns at once.
         */
        public ConnectThread(String address) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            device = adapter.getRemoteDevice(address);
            // Get a BluetoothSocket for a connection with the
            // given BluetoothDevice
            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException e) {
                listener.onConnectionState(STATE_IDLE);
                return;
            }

            socket = tmp;
        }

        /**
         * Closing the socket also makes a blocking connect in run throw, which sends it down the
         * failure path.
         */
        public void cancel() {
            try {
                if (null != socket) {
                    socket.close();
                }
            } catch (IOException e) { }
        }

        /**
         * socket.connect blocks this thread; only on success is the I/O thread started, using the
         * same socket.
         */
        public void run() {

            if (null == socket) {
                return;
            }

            try {
                // Connect the device through the socket. This will block
                // until it succeeds or throws an exception
                socket.connect();
                listener.onConnectionState(STATE_CONNECTED);
                state = STATE_CONNECTED;
            } catch (IOException connectException) {
                // Unable to connect; close the socket and get out
                try {
                    socket.close();
                } catch (IOException closeException) { }
                listener.onConnectionState(STATE_IDLE);
            }

            if (state == STATE_CONNECTED) {

                ioThread = new SocketIoThread(socket);
                ioThread.start();
            }
        }

    }

    private class SocketIoThread extends Thread {

        /**
         * Sent by runBinding as its first step.
         */
        final byte[] startCommand = { (byte) 0x92, 0x12 };

        private BluetoothSocket socket;

        private InputStream inputStream;
        private OutputStream outputStream;

        /**
         * Set true when the payload wait begins and set false either when a payload is seen or
         * when the 60-second timer fires; the wait loop runs while it is true.
         */
        private volatile boolean timedOut = false;
        private Timer timeoutTimer;

        /**
         * If the streams can't be obtained they stay null; readBytes then returns -1 and write
         * does nothing.
         */
        public SocketIoThread(BluetoothSocket socket) {

            this.socket = socket;

            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams
            try {
                if (null != socket) {
                    tmpIn = socket.getInputStream();
                    tmpOut = socket.getOutputStream();
                }
            } catch (IOException e) { }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        /**
         * runBinding runs even when runQuery has reported onCheckFailed, after a one-second pause.
         */
        public void run() {

            runQuery();

            ExtensionDeviceBind.this.sleep(1000);

            runBinding();
        }

        /**
         * Reads append at offset len, so a reply split across reads is reassembled. The wait is
         * 500 ms plus at most 50 tries of 20 ms, about 1.5 s in all.
         */
        private void runQuery() {

            byte[] infoQueryCmd = new byte[] {
                    (byte) 0x81, 4
            };

            byte[] infoQueryResult = new byte[7];
            int len, retryCounter, result;

            // Query the device information
            write(infoQueryCmd);

            ExtensionDeviceBind.this.sleep(500);

            // Read the device response
            for (retryCounter = 0, len = 0; retryCounter < 50; ++retryCounter) {

                result = readBytes(infoQueryResult, len, infoQueryResult.length - len);
                if (result > 0) {
                    len += result;
                }
                if (len == infoQueryResult.length) {
                    break;
                }

                ExtensionDeviceBind.this.sleep(20);
            }

            // No byte at all after every try counts as a failed check.
            if (len == 0) {
                listener.onCheckFailed();
                return;
            }

            // Only a full 7-byte reply starting with 0xF1 is accepted. A short reply ends in
            // onCheckFailed.
            if (len == infoQueryResult.length && infoQueryResult[0] == (byte) 0xF1) {

                // Query device informations successfully
                byte chNum = (byte) (infoQueryResult[2] & 0x7F);
                byte intercalate = (byte) (infoQueryResult[3] & 0x7F);

                listener.onDeviceInfo(chNum, intercalate);
            } else {

                // Device response checking failed
                listener.onCheckFailed();
            }
        }

        private void runBinding() {

            byte[] bindDataBuffer = new byte[32];

            int result, len, retryCounter;

            // 1. send the binding command
            write(startCommand);

            // Waits 10 seconds after the start command before reading the header.
            ExtensionDeviceBind.this.sleep(10000);

            // 2. read the sampling data
            for (retryCounter = 0, len = 0; retryCounter < 50; ++retryCounter) {

                len = readBytes(bindDataBuffer, 0, 6);
                if (len == 6) {
                    break;
                }

                ExtensionDeviceBind.this.sleep(20);
            }

            if (len != 0) {

                if (debugEnabled) {

                    Log.e("ECGSpo2BindedThread", len + ",retryCounter:" + retryCounter + ",byte2hex:" + toHexString(bindDataBuffer));
                }

                // The header is accepted only if one read returned all 6 bytes and byte 0 is 0xE2;
                // byte 1 is the number of 25-byte records that follow.
                if (len == 6 && bindDataBuffer[0] == (byte) 0xE2) {

                    // As a signed byte, a count of 0x80 or above is negative, so the loop below
                    // runs zero times and the result is statusNoResponse.
                    byte count = bindDataBuffer[1];

                    if (debugEnabled) {
                        Log.e("ECGSpo2BindedThread", "count:" + count + "," + toHexString(bindDataBuffer));
                    }

                    List<byte[]> package18 = new ArrayList<>();

                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    len = 0;
                    for (int i = 0; i < count; i++) {

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        len = 0;
                        // Appends up to 25 bytes and sleeps only after a read that returned
                        // nothing, for at most 50 tries; a record still short after that is
                        // skipped.
                        for (retryCounter = 0; retryCounter < 50 && len < 25; ++retryCounter) {
                            result = readBytes(bindDataBuffer, len, 25 - len);
                            if (result > 0) {
                                len += result;
                            } else {
                                ExtensionDeviceBind.this.sleep(20);
                            }
                        }

                        if (debugEnabled) {
                            Log.e("ECGSpo2BindedThread", "count:" + count + ",len：" + len + " ," + toHexString(bindDataBuffer));
                        }

                        if (len != 25) {
                            continue;
                        }

                        // packBindData turns the 25-byte record into 17 bytes whose bytes 7 to 16
                        // hold the label tested by isSpO2Packet.
                        byte[] data = packBindData(bindDataBuffer);

                        if (debugEnabled) {
                            Log.e("ECGSpo2BindedThread", "info:" + new String(data, 7, 10));
                        }

                        if (isSpO2Packet(data)) {
                            package18.add(data);
                        }
                    }

                    // Records that failed the label check or came up short count the same as no
                    // reply.
                    if (package18.size() == 0) {
                        listener.onBindError(BindStatus.statusNoResponse, deviceId);

                    } else {

                        // Send device data to app
                        listener.onDataReceived(package18);

                        // Wait until the payload is set or the timer expires
                        timedOut = true;
                        startTimeout();

                        // Polls every 20 ms. A payload that is seen cancels the timer; otherwise
                        // the timer thread ends the loop after 60 seconds.
                        while (timedOut) {

                            if (null != pendingPayload) {
                                timedOut = false;
                                cancelTimeout();
                            }
                            ExtensionDeviceBind.this.sleep(20);
                        }

                        // Still null here means the timer fired before setPayload was called.
                        if (pendingPayload == null) {

                            listener.onBindError(BindStatus.statusTimeout, deviceId);

                        } else {

                            // Send payload to wireless device
                            byte[] payload = buildRequest(pendingPayload);
                            write(payload);

                            ExtensionDeviceBind.this.sleep(200);

                            // 3. receive ack from bind device
                            for (retryCounter = 0, len = 0; retryCounter < 500; ++retryCounter) {

                                result = readBytes(bindDataBuffer, len, 9 - len);
                                if (result > 0) {
                                    len += result;
                                }
                                if (len == 9) {
                                    break;
                                }

                                ExtensionDeviceBind.this.sleep(20);
                            }

                            if (debugEnabled) {
                                Log.e("ECGSpo2BindedThread", "bindResult:" + toHexString(bindDataBuffer));
                            }

                            // A valid ack starts with 0xE4, and its byte 2 equal to 1 means the
                            // device accepted the bind.
                            if (len == 9 && (bindDataBuffer[0] == (byte)0xE4)) {
                                if (bindDataBuffer[2] == 1) {
                                    listener.onBindSuccess(deviceId);
                                } else {
                                    listener.onBindError(BindStatus.statusRejected, deviceId);
                                }
                            } else {
                                listener.onBindError(BindStatus.statusError, deviceId);
                            }
                        }
                    }

                } else {
                    listener.onBindError(BindStatus.statusError, deviceId);
                }
            } else {
                listener.onBindError(BindStatus.statusNoResponse, deviceId);
            }
        }

        /**
         * Sets the enclosing object's state, so a later connect can start again.
         */
        public void markDisconnected() {
            state = STATE_IDLE;
        }

        /**
         * Returns -1 without blocking when nothing is available and 0 if available() or read throws;
         * otherwise read may return fewer than len bytes.
         */
        public int readBytes(byte[] buffer, int offset, int len) {

            int result = 0;
            InputStream in = inputStream;

            try {

                result = null != in ? in.available() : 0;

                if (debugEnabled) {
                    Log.e("ECGSpo2BindedThread", "available:" + result);
                }

                result = result > 0 ? in.read(buffer, offset, len) : -1;
            } catch (IOException e) {
                e.printStackTrace();
                result = 0;
            }

            return result;
        }

        /**
         * Flushes after every write. An IOException only marks the state idle, so the calling loop
         * goes on and reads whatever then arrives.
         */
        public void write(byte[] content) {

            OutputStream out = outputStream;

            try {

                if (null != out) {
                    out.write(content);
                    out.flush();
                }
            } catch (IOException e) {

                markDisconnected();
            }
        }

        /**
         * Closes only while the socket is still open.
         */
        public void closeStreams() {

            if (null != socket) {

                try {
                    // Each stream is nulled after closing, so a second call closes nothing more,
                    // and later readBytes or write calls on this thread see null streams.
                    if (null != inputStream) {
                        inputStream.close();
                        inputStream = null;
                    }

                    if (null != outputStream) {
                        outputStream.close();
                        outputStream = null;
                    }

                    if (null != socket) {
                        socket.close();
                        socket = null;
                    }
                } catch (IOException e) {
                }
            }
        }

        /**
         * Casts bytes 7 to 16 to chars one by one, so the data array needs at least 17 bytes, and
         * the prefix must sit at bytes 7 to 12.
         */
        private boolean isSpO2Packet(byte[] data) {

            boolean result = false;

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 7; i < 17; i++) {
                stringBuffer.append((char) data[i]);
            }

            String info = stringBuffer.toString();
            if (info.startsWith("SpO206")) {
                result = true;
            }

            return result;
        }

        /**
         * The Timer thread clears timedOut after 60000 ms, which ends the wait loop in runBinding.
         */
        private void startTimeout() {
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timedOut = false;
                    timeoutTimer = null;
                }
            }, 60000);
        }

        private void cancelTimeout() {
            if (null != timeoutTimer) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        }
    }

    /**
     * Writes each byte as two uppercase hex digits and a space; for example 0x0A gives "0A " and
     * 0xE2 gives "E2 ".
     */
    public String toHexString(byte[] values) {

        StringBuffer hexString = new StringBuffer(values.length);
        String hex;
        for (byte a:values) {
            hex = Integer.toHexString(a & 0xFF);
            if (hex.length() < 2) {
                hexString.append(0);
            }
            hexString.append(hex.toUpperCase()).append(" ");
        }
        return hexString.toString();
    }

    /**
     * An interrupt is printed and swallowed, which also clears the thread's interrupt flag, so the
     * worker keeps running.
     */
    private void sleep(int mm) {

        try {
            Thread.sleep(mm);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Record bytes 4 to 20 carry 7-bit data, and bit 7 of each output byte comes from a flag byte:
     * bits 0 to 6 of data[1] for data[4] to data[10], bits 0 to 6 of data[2] for data[11] to
     * data[17], and bits 0 to 2 of data[3] for data[18] to data[20]. For example, data[1]=0x01 and
     * data[4]=0x12 give b1=0x92. Bytes 21 to 24 are not read here.
     */
    private byte[] packBindData(byte[] data) {

        byte[] part1 = new byte[6], part2 = new byte[10];

        byte b1 = (byte) (data[1] << 7 & 0x80 | data[4]);

        for (int i = 0; i < part1.length; i++) {
            part1[i] = (byte) (data[1] << (6 - i) & 0x80 | data[5 + i]);
        }

        for (int i = 0; i < 7; i++) {
            part2[i] = (byte) (data[2] << (7 - i) & 0x80 | data[11 + i]);
        }

        for (int i = 0; i < 3; i++) {
            part2[7 + i] = (byte) (data[3] << (7 - i) & 0x80 | data[18 + i]);
        }

        // 1 + 6 + 10 = 17 byte
        byte[] bindData = new byte[1 + part1.length + part2.length];
        bindData[0] = b1;

        for (int i = 0; i < part1.length; i++) {
            bindData[1 + i] = part1[i];
        }

        for (int i = 0; i < part2.length; i++) {
            bindData[1 + part1.length + i] = part2[i];
        }

        return bindData;
    }

    private void unpackData(byte[] d) {

        byte[] part1 = new byte[6];

        byte head = d[1], cmd = d[2];

        for (int i = 0; i < part1.length; i++) {
            part1[i] = (byte) (d[1] << (6 - i) & 0x80 | d[3 + i]);
        }
    }

    /**
     * Moves bit 7 of each of payload bytes 0 to 6 into bit i of byte 1 and puts their low 7 bits
     * in bytes 2 to 8 after the 0x94 header. For example, payload[0]=0x85 sets bit 0 of byte 1 and
     * gives byte 2 the value 0x05.
     */
    private byte[] buildRequest(byte[] payload) {

        byte[] requestData = new byte[9];

        // build content
        requestData[0] = (byte) 0x94;
        requestData[1] = 0;
        for (int i = 0; i < 7; ++i) {

            requestData[1] |= (payload[i] & 0x80) >> (7 - i);
            requestData[i + 2] = (byte) (payload[i] & 0x7F);
        }

        // Keeps byte 1 within 7 bits, like the data bytes that follow it.
        requestData[1] &= 0x7F;

        return requestData;
    }

    public void connect() {

        // A call without an address or listener, or while the state isn't STATE_IDLE, is ignored
        // without any callback.
        if (null != address && null != listener && state == STATE_IDLE) {

            state = STATE_CONNECTING;

            connectThread = new ConnectThread(address);
            connectThread.start();
        }
    }

    public void disconnect() {

        // Both threads use the one socket, so either close here ends the connection. The threads
        // are not joined.
        if (null != connectThread) {
            connectThread.cancel();
            connectThread = null;
        }

        // Streams are closed before state drops to STATE_IDLE.
        if (null != ioThread) {
            ioThread.closeStreams();
            ioThread = null;
        }

        pendingPayload = null;

        state = STATE_IDLE;
    }

    /**
     * Any array is stored and later sent through buildRequest. Only a 17-byte array, the size
     * packBindData produces, updates deviceId, from bytes 7 to 16 in the platform's default
     * charset; any other length leaves the previous deviceId in place.
     */
    public void setPayload(byte[] data) {

        // Set payload to communicate with the bind device
        pendingPayload = data;

        if (null != data && data.length == 17) {
            deviceId = new String(data, 7, 10);
        }
    }
}
