/*
 * Connects to the device over an RFCOMM socket on an AsyncTask thread-pool thread and then reads
 * from it until the stream fails. After connect, ConnectTask opens the socket and reports
 * connected, then forwards a copy of each received chunk to listenerAdapter. Queued writes from
 * the base class reach the task's output stream through write. disconnect closes the socket, which
 * ends the blocking read with an IOException. Because the state by then is DISCONNECTING or
 * DISCONNECTED, that end is not reported a second time. State changes and listener posts are made
 * while holding the wrapper's monitor.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import cn.com.braletor.health.doctor.usb.lib.utils.HexData;
import cn.com.braletor.health.doctor.util.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothSPPWrapper extends AbstractBluetoothWrapper {

    /**
     * The well-known Serial Port Profile UUID, which ConnectTask uses to open the socket.
     */
    public static final UUID SPP_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final UUID SECONDARY_UUID = UUID
            .fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");
    public static final UUID TERTIARY_UUID = UUID
            .fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");

    /**
     * Replaced on each accepted startConnect and null before the first one, so write and
     * disconnect do nothing until a connect has started.
     */
    private ConnectTask connectTask;

    public BluetoothSPPWrapper(BluetoothDevice device) {
        super(device);
    }

    /**
     * 断开蓝牙socket
     */
    @Override
    public synchronized void disconnect() {
        // closeSocket(true) reports onDisconnecting and onDisconnected(true) and leaves the state
        // DISCONNECTED. When the read loop then fails, it sees that state and sends no second
        // disconnect event.
        if (connectTask != null) {
            connectTask.closeSocket(true);
            connectTask.cancel(true);
        }
    }

    /**
     * 建立连接
     */
    @Override
    public void connect() throws BluetoothNotSupportException {
        // Always passes true, which only picks the wording of the failure log.
        startConnect(true);
    }

    @Override
    public synchronized void write(byte[] data) throws IOException {
        // Runs on the listener's Looper thread from the base handler; writeData returns without
        // writing until the socket's streams exist.
        if (connectTask != null)
            connectTask.writeData(data);
    }

    /**
     * 建立连接
     *
     * @param isSecure 是否安全连接（仅用于日志）
     */
    public void startConnect(boolean isSecure)
            throws BluetoothNotSupportException {
        // Throws BluetoothNotSupportException before any state change when there is no adapter.
        super.connect();
        synchronized (this) {
            // A second connect while connecting or connected is logged and ignored. DISCONNECTING
            // is not in this test, so a new task may start while an old socket is still closing.
            if (getState() == STATE_CONNECTING
                    || getState() == STATE_CONNECTED) {
                Timber.e("the device " + device.getName() + " is connecting or connected already");
                return;
            }
            // The task starts before the state is set, but notifyConnected and notifyError take
            // this same lock, so CONNECTING can never overwrite the task's result.
            this.connectTask = new ConnectTask(isSecure, device);
            this.connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            this.setState(STATE_CONNECTING);
            if (listenerAdapter != null)
                listenerAdapter.onConnecting();
        }
    }

    /**
     * BluetoothSocket连接异步任务
     */
    private class ConnectTask extends AsyncTask<Void, Void, Void> {

        private BluetoothSocket socket;
        private OutputStream outputStream;
        private InputStream inputStream;
        private boolean secure;
        private BluetoothDevice device;
        private long lastSendTime;
        private long lastReadTime;

        public ConnectTask(boolean secure, BluetoothDevice device) {
            this.secure = secure;
            this.device = device;
        }

        /**
         * change=true notifies the listener; false only updates state. If close throws, the socket
         * reference is kept and the state stays DISCONNECTING.
         */
        private void closeSocket(boolean change) {
            if (socket != null) {
                try {
                    synchronized (BluetoothSPPWrapper.this) {
                        if (change && listenerAdapter != null)
                            listenerAdapter.onDisconnecting();
                        setState(STATE_DISCONNECTING);
                    }
                    socket.close();
                    socket = null;
                    synchronized (BluetoothSPPWrapper.this) {
                        if (change && listenerAdapter != null)
                            listenerAdapter.onDisconnected(true);
                        setState(STATE_DISCONNECTED);
                    }
                } catch (IOException e) {
                    Timber.e("bluetooth socket close failed");
                }
            }
        }

        /**
         * Ends in DISCONNECTED so a later startConnect is accepted again.
         */
        private void notifyError(String error) {
            synchronized (BluetoothSPPWrapper.this) {
                if (listenerAdapter != null)
                    listenerAdapter.onError(error);
                setState(STATE_DISCONNECTED);
            }
        }

        private void notifyConnected() {
            synchronized (BluetoothSPPWrapper.this) {
                if (listenerAdapter != null)
                    listenerAdapter.onConnected(socket);
                setState(STATE_CONNECTED);
            }
        }

        /**
         * 写数据
         *
         * @throws IOException 写入失败
         */
        private void writeData(byte[] data) throws IOException {
            // Nothing is written before the connection has set the stream.
            if (outputStream == null) return;
            outputStream.write(data);
            lastSendTime = System.currentTimeMillis();
            Timber.d(lastSendTime + "send data: " + HexData.toHexString(data));
        }

        @Override
        protected Void doInBackground(Void... arg) {
            try {
                // Always opens an insecure socket, whatever secure holds, and stops device
                // discovery before the blocking connect.
                socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                adapter.cancelDiscovery();
                socket.connect();
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                notifyConnected();
            } catch (IOException e) {
                Timber.e((secure ? "secure" : "insecure")
                        + " bluetooth socket connect failed");
                // On a failed connect the listener gets onError only, not a disconnect event.
                closeSocket(false);
                notifyError(e.getMessage());
                return null;
            }
            // 读取数据缓存数组
            byte[] buffer;
            synchronized (BluetoothSPPWrapper.this) {
                // The size is read once under the lock, so setBufferSize has no effect on a read
                // loop that is already running.
                buffer = new byte[bufferSize];
            }
            // 读取返回数据长度
            int length;
            try {
                while (true) {
                    length = inputStream.read(buffer);
                    if (length > 0) {
                        // Only the first length bytes are copied, because buffer is reused for the
                        // next read and posted data must not change afterwards.
                        synchronized (BluetoothSPPWrapper.this) {
                            if (listenerAdapter != null)
                                listenerAdapter.onReceive(Arrays.copyOf(buffer, length));
                        }
                        lastReadTime = System.currentTimeMillis();
                        Timber.d(lastReadTime + "receive data: " + HexData.toHexString(buffer) + " interval:" + (lastReadTime - lastSendTime));
                        // Clears the buffer so the hex log of the whole buffer shows zeros after
                        // the received bytes rather than old data.
                        Arrays.fill(buffer, (byte) 0);
                    }
                }
            } catch (IOException e) {
                Timber.e(" bluetooth socket inputstream read failed");
                boolean requested;
                synchronized (BluetoothSPPWrapper.this) {
                    // A read failure after disconnect() is expected. Only a loss that was not
                    // requested is reported, as onDisconnected(false).
                    requested = getState() == STATE_DISCONNECTING
                            || getState() == STATE_DISCONNECTED;
                }
                closeSocket(false);
                synchronized (BluetoothSPPWrapper.this) {
                    if (!requested && listenerAdapter != null)
                        listenerAdapter.onDisconnected(false);
                    setState(STATE_DISCONNECTED);
                }
            }
            return null;
        }
    }

}
