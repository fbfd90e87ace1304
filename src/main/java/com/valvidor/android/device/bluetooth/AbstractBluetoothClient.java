/*
 * Manages one connection to a single BluetoothDevice and turns received bytes into messages. A
 * subclass opens the link in doConnect and reports back through notifyConnected,
 * handleConnectFailure and handleDisconnect. These methods move the volatile state among the four
 * STATE_ constants, stop the connect and reply timers, retry while retriesLeft stays positive, and
 * dispatch a Msg when the state changes. If the adapter is off, or pairing is needed,
 * stateReceiver waits for the matching broadcast and then carries on connecting. Byte buffers
 * keyed by token, guarded by bufferLock, are drained by a DataParseTask on the shared
 * PARSE_ENGINE, and each parsed message clears that token's reply timer in TimingHandler.
 */
package com.valvidor.android.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.IDataParser;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.MessageSender;
import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothTurnOffException;
import com.valvidor.android.device.bluetooth.exception.DeviceNotPairedException;
import com.valvidor.android.device.bluetooth.util.BluetoothUtil;
import com.valvidor.android.device.dispatcher.IMsgDispatcher;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.ConnectTimeOutException;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.android.device.exception.ResponseTimeOutException;
import com.valvidor.engine.MultiTaskEngine;
import com.valvidor.engine.Task;
import com.valvidor.util.Timber;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.BufferUnderflowException;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Set;

/**
 * 蓝牙通信基类，实现了连接管理（超时、重连接），并把数据解析后放入消息中传递出去
 */
public abstract class AbstractBluetoothClient implements IBluetoothClient{
    /**
     * When this is null, dispatchMsg drops every message, including state changes and reply
     * timeouts.
     */
    private @Nullable IMsgDispatcher msgDispatcher;
    private int retryCount;
    /**
     * Counts down once per attemptConnect. Failures and drops reconnect only while it is above
     * zero, so connect(n) gives n attempts when n is at least 1, and a single attempt when n is 0.
     */
    private int retriesLeft;
    protected int readBufferSize;
    private int writeBufferSize;

    /**
     * Holds the task most recently submitted by startDataParse, so that setDataParser and
     * stopDataParse can reach the running task.
     */
    private com.valvidor.android.device.bluetooth.AbstractBluetoothClient.DataParseTask parseTask;
    /**
     * Stops startDataParse from submitting a second task while one is running.
     */
    private volatile boolean parsing;
    private IDataParser dataParser;
    private Runnable timeoutTask;
    private int timeout;
    /**
     * Runs both the connect timeout and the per-token reply timeouts on one looper, so cancelAll
     * and cancelTimeout reach them in one place.
     */
    protected TimingHandler timingHandler;
    protected Context context;
    /**
     * Maps a token to its receive buffer. The parse task flips and compacts each buffer under
     * bufferLock, so a buffer must be in write mode whenever that lock is free.
     */
    protected SparseArray<ByteBuf> buffers;
    private ByteOrder byteOrder;
    protected final Object bufferLock;
    private @State volatile int state;
    public static final String DEFAULT_PIN = "1234";
    private String pin;
    private boolean autoPair;
    /**
     * unregisterReceiver throws for a receiver that is not registered, so this flag keeps register
     * and unregister paired.
     */
    private boolean receiverRegistered;
    /**
     * Set only when this client asked for the adapter to be turned on. stateReceiver uses it to
     * resume connecting once the adapter reports STATE_ON.
     */
    private boolean enablingBluetooth;
    private BluetoothDevice device;
    private static final int STATE_CONNECTING = 0;
    private static final int STATE_CONNECTED = 1;

    private static final int STATE_DISCONNECTING = 2;

    private static final int STATE_DISCONNECTED = 3;

    public static final int DEFAULT_TIMEOUT = 15000;
    public static final int DEFAULT_RETRY_COUNT = 10;
    public static final int DEFAULT_READ_BUFFER_SIZE = 1024;
    public static final int DEFAULT_WRITE_BUFFER_SIZE = 1024;
    private static final MultiTaskEngine<DataParseTask> PARSE_ENGINE = new MultiTaskEngine<>(20, 10, 15000);
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        private void handleBluetoothState(Intent intent) {
            int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
            int nowState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            logValues("pre bluetooth state", new Object[] {BluetoothAdapter.class, "STATE_", preState}, "now bluetooth tate", new Object[] {BluetoothAdapter.class, "STATE_", nowState});
            // handleConnectFailure has already set the state to disconnected before the enable
            // request, so the state goes back to connecting before the bond check and connect run
            // again.
            if ((nowState == BluetoothAdapter.STATE_ON) && enablingBluetooth) {
                notifyConnecting();
                checkBondAndConnect();
                enablingBluetooth = false;
            }
        }

        private void handleBondState(Intent intent) {
            BluetoothDevice changedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Bond broadcasts cover every device on the system, so any change for another device
            // is ignored.
            if ((changedDevice == null) || !changedDevice.equals(device)) {
                return;
            }
            int preBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, 0);
            int nowBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
            logValues("pre bond state", new Object[] {BluetoothDevice.class, "BOND_", preBondState}, "now bond tate", new Object[] {BluetoothDevice.class, "BOND_", nowBondState});
            // BOND_BONDING falls through with no action, which leaves the receiver registered
            // until pairing ends one way or the other.
            switch (nowBondState) {
                case BluetoothDevice.BOND_BONDED :
                    unregisterStateReceiver();
                    doConnect();
                    break;
                case BluetoothDevice.BOND_NONE :
                    unregisterStateReceiver();
                    // A bond that ends in BOND_NONE counts as a failure only while a connect is in
                    // progress. A later unpairing, after a disconnect, sends nothing.
                    if (isConnecting()) {
                        handleConnectFailure(new DeviceNotPairedException());
                    }
                    break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                handleBondState(intent);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                handleBluetoothState(intent);
            }
        }
    };

    public AbstractBluetoothClient(Context context, BluetoothDevice device) {
        this(context, device, 0);
    }

    public AbstractBluetoothClient(Context context, BluetoothDevice device, int capability) {
        // Uses the application context, which also serves receiver registration, package manager
        // queries and startActivity. For that last call, FLAG_ACTIVITY_NEW_TASK is set on the
        // intent.
        this.context = context.getApplicationContext();
        if (device == null) {
            throw new NullPointerException("device == null");
        } else {
            this.device = device;
        }
        state = STATE_DISCONNECTED;
        msgDispatcher = null;
        // Timers fire on the looper of the thread that builds the client, or on the main looper
        // when that thread has none.
        if (Looper.myLooper() != null) {
            timingHandler = new TimingHandler(Looper.myLooper());
        } else {
            timingHandler = new TimingHandler(Looper.getMainLooper());
        }
        buffers = new SparseArray<>();
        // The capability argument becomes the write buffer size. The one-argument constructor
        // passes 0, which falls back to DEFAULT_WRITE_BUFFER_SIZE.
        setWriteBufferSize(capability);
        byteOrder = ByteOrder.BIG_ENDIAN;
        setRetryCount(DEFAULT_RETRY_COUNT);
        bufferLock = new Object();
        setTimeout(DEFAULT_TIMEOUT);
        // Stores a single Runnable instance because removeCallbacks matches by identity. A new
        // method reference built at cancel time would not remove the posted one.
        timeoutTask = this ::onConnectTimeout;
        setReadBufferSize(DEFAULT_READ_BUFFER_SIZE);
        autoPair = false;
        setPin(DEFAULT_PIN);
        receiverRegistered = false;
    }

    @CallSuper
    private void attemptConnect() {
        if (isConnecting() || isConnected()) {
            logValues("is connecting or connected already");
            return;
        }
        // The count drops before the support and enabled checks, so an attempt that fails at once
        // still uses up a retry.
        retriesLeft--;
        notifyConnecting();
        if ((getAdapter() == null) || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            handleConnectFailure(new BluetoothNotSupportException());
            return;
        }
        if (!getAdapter().isEnabled()) {
            // The failure is reported first, and BluetoothTurnOffException ends retrying. If the
            // enable request then goes through, stateReceiver starts connecting again when
            // STATE_ON arrives.
            handleConnectFailure(new BluetoothTurnOffException());
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Asks the user through the system activity when one exists, and otherwise calls
            // enable() directly. If enable() returns false, the failure already sent stands and
            // nothing waits for the adapter.
            if (enableBtIntent.resolveActivity(context.getPackageManager()) != null) {
                enablingBluetooth = true;
                registerStateReceiver();
                context.startActivity(enableBtIntent);
            } else {
                if (getAdapter().enable()) {
                    enablingBluetooth = true;
                    registerStateReceiver();
                }
            }
        } else {
            checkBondAndConnect();
        }
    }

    private void checkBondAndConnect() {
        // Pairing starts only when autoPair is set, the device is unbonded and createBond
        // succeeds. doConnect then waits for BOND_BONDED in stateReceiver; in every other case it
        // runs at once.
        if (autoPair && (device.getBondState() == BluetoothDevice.BOND_NONE) && BluetoothUtil.createBond(device)) {
            registerStateReceiver();
        } else {
            unregisterStateReceiver();
            doConnect();
        }
    }

    protected static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 在dispatcher不为空的时候，把收到的消息传递出去。调用者要负责管理这个dispatcher的生命周期
     * @see #setMsgDispatcher(com.valvidor.android.device.dispatcher.IMsgDispatcher)
     * @param msg 要传递的消息
     */
    public void dispatchMsg(Msg msg) {
        // Reads the field once, so a concurrent setMsgDispatcher(null) cannot clear it between the
        // null check and the call.
        IMsgDispatcher dispatcher = msgDispatcher;
        if (dispatcher != null) {
            dispatcher.dispatchMsg(msg);
        }
    }

    @Override
    public void setTimeout(int timeout) {
        // Non-positive values fall back to DEFAULT_TIMEOUT, so setTimeout(0) stores 15000.
        if (timeout <= 0) {
            timeout = DEFAULT_TIMEOUT;
        }
        this.timeout = timeout;
    }

    /**
     * @see #setReadBufferSize(int)
     * @return 读缓冲的大小，单位 byte
     */
    @Override
    public int getReadBufferSize() {
        return readBufferSize;
    }

    @Override
    public boolean isAutoPair() {
        return autoPair;
    }

    /**
     * 取消请求的回复消息的超时
     * @param token 要取消超时的回复消息的，跟请求时传入的一样
     */
    public void cancelResponseTimeout(int token) {
        timingHandler.cancelMessage(token);
    }

    /**
     * 返回连接的超时时间，单位毫秒
     * @see #setTimeout(int)
     */
    @Override
    public int getTimeout() {
        return timeout;
    }

    protected void cancelTimeout() {
        timingHandler.removeCallbacks(timeoutTask);
    }

    @Override
    public void setRetryCount(int retryCount) {
        if (retryCount <= 0) {
            retryCount = DEFAULT_RETRY_COUNT;
        }
        this.retryCount = retryCount;
    }

    @Override
    public void setDataParser(@Nullable IDataParser dataParser) {
        this.dataParser = dataParser;
        // A task that is already running picks up the new parser straight away. With a null parser
        // it idles and returns RESULT_REDO until stopped.
        DataParseTask task = parseTask;
        if (task != null) {
            task.setParser(dataParser);
        }
    }

    @Override
    public void setPin(String pin) {
        if (TextUtils.isEmpty(pin)) {
            pin = DEFAULT_PIN;
        }
        this.pin = pin;
    }

    public void setByteOrder(ByteOrder byteOrder) {
        // Existing buffers take the new order under bufferLock, so a parse pass never sees a
        // buffer switch order partway through.
        this.byteOrder = byteOrder;
        synchronized (bufferLock) {
            if ((buffers != null) && (buffers.size() > 0)) {
                for (int i = 0; i < buffers.size(); i++) {
                    ByteBuf buffer = buffers.valueAt(i);
                    if (buffer != null) {
                        buffer.order(byteOrder);
                    }
                }
            }
        }
    }

    /**
     * 发送数据，并为回复消息定时，定时时长到了之后分发超时消息，接口调用者可以据此实现超时的处理。
     * 收到回复后调用cancelResponseTimeout取消定时
     * @see #cancelResponseTimeout(int)
     * @param packet 要发送的数据
     * @param timeout 定时时间，单位毫秒
     * @param token 回复消息的标识
     */
    @Override
    public void write(byte[] packet, long timeout, int token) throws IOException{
        try {
            // The reply timer is armed before the bytes are written, so a reply parsed quickly can
            // find and cancel it. A timeout of 0 or less arms nothing.
            timingHandler.scheduleTimeout(token, timeout);
            write(packet);
        } catch (IOException exception) {
        }
    }

    @Override
    public final boolean isDisconnecting() {
        return state == STATE_DISCONNECTING;
    }

    @Override
    public final boolean isDisconnected() {
        return state == STATE_DISCONNECTED;
    }

    @Override
    public final boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    @Override
    public final boolean isConnecting() {
        return state == STATE_CONNECTING;
    }

    @Override
    public void cleanup() {
        // Removes every pending callback and message, both the connect timeout and all reply
        // timers, before stopping the parse task and disconnecting.
        timingHandler.removeCallbacksAndMessages(null);
        stopDataParse();
        //disconnect会取消蓝牙配对过程
        disconnect();
        unregisterStateReceiver();
    }

    @Override
    @CallSuper
    public void disconnect() {
        // Cleared before the early return, so a later handleDisconnect or connect failure never
        // reconnects, even if the client is already disconnected.
        retriesLeft = 0;
        if (isDisconnecting() || isDisconnected()) {
            return;
        }
        // In this class, disconnecting only changes the state, stops the timers, drops the
        // receiver and cancels any bond in progress.
        notifyDisconnecting();
        unregisterStateReceiver();
        //取消蓝牙配对过程
        BluetoothUtil.cancelBondProcess(device);
    }

    @Override
    public final void connect() {
        connect(0);
    }

    @Override
    public void send(ISerializable data) throws IOException, IllegalDataFormatException{
        MessageSender.send(this, data);
    }

    @Override
    public void send(ISerializable data, long timeout, int token) throws IOException, IllegalDataFormatException {
        MessageSender.send(this, data, timeout, token);
    }

    @Override
    public final void setMsgDispatcher(@Nullable IMsgDispatcher msgDispatcher) {
        this.msgDispatcher = msgDispatcher;
    }

    /**
     * 开始数据解析
     */
    protected void startDataParse() {
        // Runs nothing unless a parser has been set; with none, calling setDataParser afterwards
        // does not start parsing by itself.
        if (!parsing) {
            if (dataParser != null) {
                parsing = true;
                parseTask = new DataParseTask(dataParser);
                PARSE_ENGINE.submit(parseTask);
            }
        }
    }

    protected void stopDataParse() {
        // Clearing parsing lets a later startDataParse submit a fresh task. The old task checks
        // its stopped flag between buffers and between messages, and then exits.
        parsing = false;
        DataParseTask task = parseTask;
        if (task != null) {
            task.setStopped(true);
            PARSE_ENGINE.cancel(parseTask);
        }
    }

    @Override
    public final void connect(int retries) {
        // connect() passes 0 here, which allows one attempt and no retry.
        this.retriesLeft = retries;
        attemptConnect();
    }

    /**
     * 发起连接
     */
    protected abstract void doConnect();

    /**
     * 连接失败
     * @param exception 失败原因
     */
    protected void handleConnectFailure(Exception exception) {
        // Clears the connect timeout and every reply timer, because no reply can arrive once the
        // link has failed.
        cancelTimeout();
        timingHandler.cancelAll();
        boolean changed = (state != STATE_DISCONNECTED);
        state = STATE_DISCONNECTED;
        // Retries while attempts remain, unless the cause is one that another try cannot fix: no
        // Bluetooth, adapter off, pairing refused or no BLE. For example, with connect(3) and a
        // timeout on the first try, retriesLeft is 2 and attemptConnect runs again.
        if (retriesLeft <= 0 ||
                exception instanceof BluetoothNotSupportException ||
                exception instanceof BluetoothTurnOffException ||
                exception instanceof DeviceNotPairedException ||
                exception instanceof BleNotSupportException
                ) {
            // The failure Msg (code 1003) is sent only if the state actually changed, so a repeat
            // failure while already disconnected sends nothing.
            if (changed) {
                dispatchMsg(new Msg(1003, exception));
            }
        } else {
            attemptConnect();
        }
    }

    /**
     * 已连接
     */
    protected void notifyConnected() {
        // Stops the connect timeout that startTimeout armed. notifyConnecting does not arm it, so
        // a subclass must call startTimeout itself.
        cancelTimeout();
        boolean changed = (state != STATE_CONNECTED);
        state = STATE_CONNECTED;
        if (changed) {
            dispatchMsg(new Msg(1002));
        }
    }

    /**
     * 正在连接
     */
    protected void notifyConnecting() {
        boolean changed = (state != STATE_CONNECTING);
        state = STATE_CONNECTING;
        if (changed) {
            dispatchMsg(new Msg(1001));
        }
    }

    /**
     * 连接断开
     */
    protected void handleDisconnect() {
        // Reconnects if retries are left. For example, after connect(3) succeeds on the first
        // attempt, retriesLeft is 2, so a later drop reconnects instead of sending Msg 1005.
        cancelTimeout();
        timingHandler.cancelAll();
        boolean changed = (state != STATE_DISCONNECTED);
        state = STATE_DISCONNECTED;
        if (retriesLeft > 0) {
            attemptConnect();
        } else {
            if (changed) {
                dispatchMsg(new Msg(1005));
            }
        }
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 正在断开
     */
    protected void notifyDisconnecting() {
        // Stops the connect timeout and reply timers before the state becomes disconnecting.
        cancelTimeout();
        timingHandler.cancelAll();
        boolean changed = (state != STATE_DISCONNECTING);
        state = STATE_DISCONNECTING;
        if (changed) {
            dispatchMsg(new Msg(1004));
        }
    }

    @CallSuper
    protected void onConnectTimeout() {
        // Runs on timingHandler's looper when the connect timeout expires. It stops waiting for
        // pairing and then goes through the normal failure path, which may retry.
        unregisterStateReceiver();
        //取消系统的配对过程
        BluetoothUtil.cancelBondProcess(device);
        handleConnectFailure(new ConnectTimeOutException());
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public int getWriteBufferSize() {
        return writeBufferSize;
    }

    protected void startTimeout() {
        cancelTimeout();
        // Removes any earlier timeout first, so only one connect deadline is pending at a time.
        timingHandler.postDelayed(timeoutTask, timeout);
    }

    public ByteOrder getByteOrder() {
        return byteOrder;
    }

    /**
     * 返回用于蓝牙配对的PIN码
     * @see #setPin(String)
     */
    @Override
    public String getPin() {
        return pin;
    }

    @Override
    public void setAutoPair(boolean autoPair) {
        this.autoPair = autoPair;
    }

    /**
     * 设置写缓冲的大小
     * @param size 缓冲大小，单位byte
     */
    @Override
    public void setWriteBufferSize(int size) {
        if (size <= 0) {
            size = DEFAULT_WRITE_BUFFER_SIZE;
        }
        this.writeBufferSize = size;
    }

    /**
     * 设置读缓冲的大小
     */
    @Override
    public void setReadBufferSize(int readBufferSize) {
        if (readBufferSize <= 0) {
            readBufferSize = DEFAULT_READ_BUFFER_SIZE;
        }
        this.readBufferSize = readBufferSize;
    }

    private void registerStateReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(stateReceiver, filter);
        receiverRegistered = true;
    }

    private void unregisterStateReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    private class TimingHandler extends Handler {
        /**
         * Tokens whose reply timer is still wanted. handleMessage dispatches only tokens still in
         * this set, so a cancel that races a message already in the queue still suppresses the
         * dispatch.
         */
        private final Set<Integer> pendingMessages = new HashSet<>();

        public void cancelAll() {
            //取消所有回复消息的超时定时
            synchronized (pendingMessages) {
                for (Integer mask : pendingMessages) {
                    // The token is used directly as the Message what, so removeMessages(token)
                    // removes that token's timer.
                    timingHandler.removeMessages(mask.intValue());
                }
                pendingMessages.clear();
            }
        }

        public void cancelMessage(int mask) {
            synchronized (pendingMessages) {
                pendingMessages.remove(mask);
            }
            timingHandler.removeMessages(mask);
        }

        public void scheduleTimeout(int mask, long timeout) {
            // A non-positive timeout leaves the token out of the set and posts no message.
            if (timeout <= 0) return;
            synchronized (pendingMessages) {
                pendingMessages.add(mask);
            }
            // If a timer for this token is already queued, its original deadline stays. A second
            // write with the same token neither adds a second timer nor extends the first.
            if (!timingHandler.hasMessages(mask)) {
                ResponseTimeOutException exception = new ResponseTimeOutException();
                exception.what = mask;
                // The timer message carries a ResponseTimeOutException tagged with the token, and
                // it is dispatched as Msg(token, exception).
                timingHandler.sendMessageDelayed(timingHandler.obtainMessage(mask, exception),
                        timeout);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean expired;
            synchronized (pendingMessages) {
                expired = pendingMessages.contains(msg.what);
            }
            if (expired) {
                dispatchMsg(new Msg(msg.what, msg.obj));
            }
        }

        public TimingHandler() {
        }

        public TimingHandler(Callback callback) {
            super(callback);
        }

        public TimingHandler(Looper looper) {
            super(looper);
        }

        public TimingHandler(Looper looper, Callback callback) {
            super(looper, callback);
        }
    }

    @Override
    public void logError(@Nullable Throwable throwable, String var, Object...values) {
        BluetoothLogUtil.error(this, throwable, var, values);
    }

    @Override
    public void logInfo(String var, Object...values) {
        BluetoothLogUtil.debug(this, var, values);
    }

    @Retention(RetentionPolicy.CLASS)
    private @interface State {

    }

    @Override
    public void logValues(Object...values) {
        BluetoothLogUtil.trace(this, values);
    }

    @Override
    public void logLevel(int level, Object...values) {
        BluetoothLogUtil.print(this, level, values);
    }

    private class DataParseTask extends Task {
        /**
         * Written by stopDataParse on another thread and read inside the parse loops, hence
         * volatile.
         */
        private volatile boolean stopped = false;
        private IDataParser parser;

        public DataParseTask(IDataParser parser) {
            this.parser = parser;
        }

        @Override
        public Result execute(int step) {
            // Only step 1 does any work; every other step returns null.
            switch (step) {
                case 1 :
                    return parseBuffers();
            }
            return null;
        }

        private Result parseBuffers() {
            IDataParser current = parser;
            if (current == null) {
                // Without a parser the task stays scheduled and returns RESULT_REDO, so a parser
                // set later is used without resubmitting.
                return stopped ? Result.RESULT_EXIT : Result.RESULT_REDO;
            }
            synchronized (bufferLock) {
                int position = -1;
                Msg msg = null;
                for (int i = 0; i < buffers.size(); i++) {
                    if (stopped) {
                        return Result.RESULT_EXIT;
                    }
                    int token = buffers.keyAt(i);
                    ByteBuf buffer = buffers.valueAt(i);
                    // Switches the buffer from write mode to read mode, so that the bytes written
                    // so far become readable from position 0.
                    buffer.flip();
                    // Tracks where the last complete message ended, which is where reading resumes
                    // on the next pass.
                    position = buffer.position();
                    while (buffer.hasRemaining()) {
                        if (stopped) {
                            return Result.RESULT_EXIT;
                        }
                        msg = null;
                        try {
                            // A format error is logged and the loop goes on from wherever the
                            // parser left the position. A BufferUnderflowException means the
                            // message is incomplete, so the loop stops and keeps the last good
                            // position.
                            msg = current.parse(token, buffer);
                        } catch (IllegalDataFormatException exception) {
                            Timber.error(exception, null);
                        } catch (BufferUnderflowException exception) {
                            break;
                        }
                        position = buffer.position();
                        if (!stopped && msg != null) {
                            Timber.log(" 《----- " + msg.toString());
                            //解析成功之后取消超时的定时
                            timingHandler.cancelMessage(msg.getWhat());
                            dispatchMsg(msg);
                        }
                    }
                    //重置到上次的正确位置
                    buffer.position(position);
                    buffer.compact();
                }
            }
            if (stopped) return Result.RESULT_EXIT;
            // RESULT_REDO keeps the task cycling, so the buffers are polled again for newly
            // arrived bytes.
            return Result.RESULT_REDO;
        }

        public void setParser(IDataParser parser) {
            this.parser = parser;
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }
    }
}
