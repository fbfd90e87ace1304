/*
 * Wraps one Bluetooth device behind a connection state, a listener and a paced write queue, and
 * leaves opening the link and writing bytes to subclasses. Every event, from any thread, is posted
 * to ConnectListenerAdapter, a Handler bound to the Looper of the thread that called
 * setConnectListener, so listener callbacks run there in posting order. send only posts a write
 * request while the state is CONNECTED, and the handler then performs it. After each write, later
 * writes wait until a byte[] arrives or timeout milliseconds pass. setConnectListener must be
 * called first: until then send posts nothing.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBluetoothWrapper implements ICommunication {

    /* 非连接状态、无通信 */
    public static final int STATE_DISCONNECTED = 0;
    /* 正在连接状态 */
    public static final int STATE_CONNECTING = 1;
    /* 已连接状态 */
    public static final int STATE_CONNECTED = 2;
    /* 正在断开状态 */
    public static final int STATE_DISCONNECTING = 3;

    /* 数据接受缓存大小 */
    protected int bufferSize = 1024;
    /* 连接的设备 */
    protected BluetoothDevice device;
    /* bluetooth适配器 */
    protected static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /* 写数据的等待时间 */
    private int timeout = 500;

    /* 蓝牙连接监听适配器 */
    protected ConnectListenerAdapter listenerAdapter;
    /* 写队列是否就绪 */
    private volatile boolean ready = true;
    /* 上一次写的时间 */
    private volatile long lastWriteTime;
    /* 设备与gatt的映射 */
    protected static final Map<BluetoothDevice, BluetoothGatt> connectedGatts = new HashMap<>();

    /* 连接状态 */
    private volatile int state = STATE_DISCONNECTED;
    /* 各种系统通知消息类型常量的定义 */
    private final int msgConnecting = 0;
    /**
     * Like msgConnecting, these are the Message.what codes known only to ConnectListenerAdapter;
     * each event method posts one and handleMessage dispatches on it.
     */
    private final int msgConnected = 1;
    private final int msgError = 2;
    private final int msgData = 3;
    private final int msgDisconnected = 4;
    private final int msgWrite = 5;
    private final int msgDisconnecting = 6;

    /**
     * A null device is rejected here, so subclasses can use device without checking it.
     */
    public AbstractBluetoothWrapper(BluetoothDevice device) {
        if (device == null) {
            throw new NullPointerException("device == null");
        }
        this.device = device;
    }

    /**
     * Unchecked, and thrown by connect when the shared default adapter is null.
     */
    public static class BluetoothNotSupportException extends RuntimeException {

        public BluetoothNotSupportException() {
        }

        public BluetoothNotSupportException(String message) {
            super(message);
        }

        public BluetoothNotSupportException(String message, Throwable cause) {
            super(message, cause);
        }

        public BluetoothNotSupportException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * 触发注册的监听器事件的Handler实现
     */
    public class ConnectListenerAdapter extends Handler implements
            ConnectListener {

        /**
         * May be null; handleMessage then drops every message, write requests included, so nothing
         * is written.
         */
        private ConnectListener listener;

        public ConnectListenerAdapter(Looper looper,
                                      ConnectListener listener) {
            super(looper);
            this.listener = listener;
        }

        /**
         * These overrides never call the listener themselves; they only post a message, and
         * handleMessage makes the call on the Looper thread.
         */
        @Override
        public synchronized void onError(String error) {
            sendMessage(obtainMessage(msgError, error));
        }

        @Override
        public synchronized void onDisconnected(boolean isOk) {
            sendMessage(obtainMessage(msgDisconnected, isOk));
        }

        @Override
        public synchronized void onReceive(byte[] buffer) {
            // A byte[] sent as msgData is what handleMessage treats as a reply that frees the
            // write queue.
            sendMessage(obtainMessage(msgData, buffer));
        }

        @Override
        public void onMessage(Object message) {
            // Shares msgData with onReceive; handleMessage tells them apart by whether the object
            // is a byte[], and only a byte[] sets ready.
            sendMessage(obtainMessage(msgData, message));
        }

        @Override
        public synchronized void onConnecting() {
            sendMessage(obtainMessage(msgConnecting));
        }

        @Override
        public synchronized void onConnected(BluetoothSocket socket) {
            sendMessage(obtainMessage(msgConnected, socket));
        }

        @Override
        public synchronized void onDisconnecting() {
            sendMessage(obtainMessage(msgDisconnecting));
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener == null) return;
            switch (msg.what) {
                case msgConnected:
                    listener.onConnected((BluetoothSocket) msg.obj);
                    break;
                case msgConnecting:
                    listener.onConnecting();
                    break;
                case msgDisconnecting:
                    listener.onDisconnecting();
                    break;
                case msgData:
                    // Any received chunk, whatever its content, counts as the answer to the last
                    // write and lets the next write go out.
                    if (msg.obj == null) break;
                    if (msg.obj instanceof byte[]) {
                        byte[] buffer = (byte[]) msg.obj;
                        ready = true;
                        listener.onReceive(buffer);
                    } else {
                        listener.onMessage(msg.obj);
                    }
                    break;
                case msgError:
                    // A missing or non-String payload reaches the listener as an empty string
                    // rather than null.
                    String error = "";
                    if (msg.obj != null && msg.obj instanceof String)
                        error = (String) msg.obj;
                    listener.onError(error);
                    break;
                case msgDisconnected:
                    // A missing or non-Boolean payload is reported as false.
                    boolean isOk = false;
                    if (msg.obj != null && msg.obj instanceof Boolean)
                        isOk = (boolean) msg.obj;
                    listener.onDisconnected(isOk);
                    break;
                case msgWrite:
                    long now = System.currentTimeMillis();
                    // 上次写入后尚未收到数据且未超时，则重新排队
                    if (!ready && (now - lastWriteTime) < timeout) {
                        sendMessage(obtainMessage(msgWrite, msg.obj));
                        return;
                    }
                    // A null or non-byte[] payload is only checked after the wait, and is then
                    // dropped without writing.
                    if (msg.obj == null) return;
                    if (msg.obj instanceof byte[]) {
                        byte[] data = (byte[]) msg.obj;
                        try {
                            // write runs on the Looper thread. If it fails, the listener is told
                            // through onError, and ready and lastWriteTime keep their old values.
                            write(data);
                            ready = false;
                            lastWriteTime = now;
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onError(e.toString());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 连接
     *
     * @throws BluetoothNotSupportException 设备不支持蓝牙
     */
    @Override
    public void connect() throws BluetoothNotSupportException {
        // Only checks for Bluetooth support; subclasses call this first and then do the real
        // connecting.
        if (adapter == null)
            throw new BluetoothNotSupportException();
    }

    /**
     * 是否正在断开
     */
    @Override
    public synchronized boolean isDisconnecting() {
        return getState() == STATE_DISCONNECTING;
    }

    public synchronized BluetoothDevice getDevice() {
        return device;
    }

    public ConnectListener getConnectListener() {
        // listenerAdapter stays null until setConnectListener runs, so calling this earlier throws
        // NullPointerException.
        return listenerAdapter.listener;
    }

    /**
     * 判断是否已经建立连接
     *
     * @return bluetooth socket连接状态
     */
    @Override
    public synchronized boolean isConnected() {
        return getState() == STATE_CONNECTED;
    }

    /**
     * 判断是否正在连接
     *
     * @return bluetooth socket连接状态
     */
    @Override
    public synchronized boolean isConnecting() {
        return getState() == STATE_CONNECTING;
    }

    public synchronized int getBufferSize() {
        return bufferSize;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized int getTimeout() {
        return this.timeout;
    }

    /**
     * 由调用者实现监听器
     */
    public synchronized void setConnectListener(ConnectListener listener) {
        // Callbacks go to the caller's Looper when it has one, and otherwise to the main thread.
        Looper looper = Looper.myLooper();
        if (looper == null)
            looper = Looper.getMainLooper();
        // A new Handler replaces the old one, but messages already posted to the old one are still
        // delivered to the old listener.
        this.listenerAdapter = new ConnectListenerAdapter(looper, listener);
    }

    /**
     * 接收数据缓存设置
     */
    public synchronized void setBufferSize(int bufferSize) {
        // Zero or negative falls back to the default, so setBufferSize(0) or setBufferSize(-5)
        // both give 1024.
        this.bufferSize = bufferSize <= 0 ? 1024 : bufferSize;
    }

    protected synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * 设置写等待时间：上次写入后未收到数据时，在此时间内的写请求会重新排队
     *
     * @param timeout 单位毫秒
     */
    public synchronized void setTimeout(int timeout) {
        // There is no range check; with 0 or a negative value the wait condition is never true and
        // writes never wait for a reply.
        this.timeout = timeout;
    }

    /**
     * 内部实现数据写入
     *
     * @throws IOException 写入失败
     */
    public abstract void write(byte[] data) throws IOException;

    /**
     * 发送数据处理,注意,方法会调用是会加入队列处理，不是直接写，需要依赖connect的状态
     */
    @Override
    public final void send(byte[] data) {
        // Data sent while not connected is dropped without notice; it is not kept for later.
        if (!isConnected())
            return;
        if (listenerAdapter != null) {
            listenerAdapter.sendMessage(listenerAdapter.obtainMessage(
                    msgWrite, data));
        }
    }
}
