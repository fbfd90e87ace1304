/*
 * Drives one classic Bluetooth connection as an Android Handler: a CONNECT message builds a
 * connect task for the stored address and UUID and runs it on a thread pool. Connection results
 * arrive as CONNECT_SUCCEED or CONNECT_FAIL messages, and received bytes arrive as GET_DATA. Each
 * chunk is appended to a buffer and pushes a RESET message 100 ms ahead, so decoding runs only
 * once the stream pauses. Decoding picks a frame end by the device option's class and posts the
 * result to the outer handler as message 5005; connection outcomes go out as 3001 or 3002.
 */
package cn.com.dalvimex.bluetooth.library.bluetooth.classical;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTBloodOxygenOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTBloodSugarOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTHemoglobinOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTUrineOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTVitalSignsOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTWNXBiochemicalOption;
import cn.com.dalvimex.bluetooth.library.handler.SnailBTThreadFactory;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTService;
import cn.com.dalvimex.bluetooth.library.util.BLog;
import cn.com.dalvimex.bluetooth.library.util.Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every message is handled on this handler's looper thread, so the buffer and builder are only
 * touched there.
 */
public class SnailBTConnetHandler extends Handler {

    /**
     * Used for connecting and for removal from the service's handler map; replaced by the
     * connected device's address on success.
     */
    private String mac = "00:11:22:33:44:55";

    private SnailBTService snailBTService;

    private Handler mHandler;

    private Context mContext;

    private SnailBTClassicalConnectTask connectTask;

    /**
     * Each CONNECT message, including timed retries, runs a new connect task on this pool.
     */
    private final ExecutorService multiExecutor = Executors
            .newCachedThreadPool(new SnailBTThreadFactory("Multi"));

    /**
     * Delay in milliseconds before retrying after a failed connect.
     */
    private static final int time = 10000;

    public static final int CONNECT = 17;

    public static final int GET_DATA = 18;

    public static final int DISCONNECTED = 21;

    /**
     * Fired 100 ms after the last GET_DATA chunk to decode the gathered burst.
     */
    private static final int RESET = 22;

    public static final int CONNECT_FAIL = 19;

    public static final int CONNECT_SUCCEED = 20;

    /**
     * Buffer for the received Bluetooth data
     */
    private ByteBuffer blueData = ByteBuffer.allocate(20 * 1024);

    /**
     * Current connection state
     */
    private int stateConnect = 0;

    /**
     * Taken from the CONNECT_FAIL or CONNECT_SUCCEED message and attached to every result bundle.
     */
    private BluetoothDevice remoteDevice;

    /**
     * Leaves the service, outer handler and option unset; only the four-argument constructor fills
     * them.
     */
    public SnailBTConnetHandler() {
    }

    private SnailBTBaseManager<SnailBTDevice> mSnailBTBaseManager;

    private String uuid;

    private SnailBTBaseOption option;

    /**
     * Gathers GBK text across bursts until the first result sets isDataReceived.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    public SnailBTConnetHandler(SnailBTService snailBTService, Handler handler, String mac,
            String uuid) {
        this.snailBTService = snailBTService;
        mHandler = handler;
        this.mac = mac;
        this.uuid = uuid;

        mSnailBTBaseManager = SnailBTBaseManager.getInstance(snailBTService);
        // The manager must already hold an Options entry for this address, or the lookup returns
        // null and the field access throws.
        option = ((SnailBTBaseManager.Options) mSnailBTBaseManager.getOptionMap().get(mac)).option;
    }

    /**
     * Reads the bytes as an unsigned little-endian number, shifting byte i left by 8*i bits, so
     * {0x01, 0x02} gives 1 + 2*256 = "513"; more than eight bytes overflows the long.
     */
    private String bytes2String(byte[] b) {
        long f = 0;
        for (int i = 0; i < b.length; i++) {
            long a = (b[i] & 0xff);
            for (int j = 0; j < i; j++) {
                a = (((a << 4) << 4));
            }
            f += a;
        }
        return f + "";
    }

    private void decodeReSet() {
        // Flip sets the limit to the number of bytes written, so the copy below holds only the
        // filled part.
        blueData.flip();
        try {
            byte[] b = java.util.Arrays.copyOf(blueData.array(), blueData.limit());
            String str = new String(b, "gbk");
            // Text stops gathering once a result has been sent.
            if (!isDataReceived)
                stringBuilder.append(str);
            // The frame-end checks below search this hex text, not the raw bytes.
            StringBuilder sb = Util.byte2hex(b);
            if (option instanceof SnailBTWNXBiochemicalOption) {
                // Text is gathered across frames until a frame ends with the end block <EB><CR>
                // (0x1C 0x0D). The whole gathered text is then sent as one result.
                if ((sb.toString().endsWith("1C0D")) && !isDataReceived) {
                    String substring = stringBuilder.toString();
                    if (mHandler != null) {
                        Bundle extras = new Bundle();
                        extras.putParcelable("remoteDevice", remoteDevice);
                        extras.putSerializable("resultData", substring);
                        mHandler.obtainMessage(5005, extras).sendToTarget();
                        isDataReceived = true;
                    }
                }
            } else if (option instanceof SnailBTULTBloodSugarOption) {
                // The CR LF position is a hex-text index, so the prefix is turned back into text;
                // bytes 31 32 0D 0A give hex "31320D0A", end 4 and prefix "3132".
                int end = sb.indexOf("0D0A");
                if (mHandler != null && end >= 0) {
                    str = sb.substring(0, end);
                    String happycode = Util.hexStr2Str(str);
                    Bundle extras = new Bundle();
                    extras.putParcelable("remoteDevice", remoteDevice);
                    extras.putSerializable("resultData", happycode);
                    mHandler.obtainMessage(5005, extras).sendToTarget();
                    isDataReceived = true;
                }

            } else if (option instanceof SnailBTULTUrineOption) {
                if (mHandler != null) {
                    // Without a 0A03 in the burst, nothing is sent and the burst is dropped by the
                    // clear below.
                    int end = sb.indexOf("0A03");
                    if (sb.length() > 0 && end >= 0) {
                        String happycode = Util.hexStr2Str(sb.substring(0, end));
                        Bundle extras = new Bundle();
                        extras.putParcelable("remoteDevice", remoteDevice);
                        extras.putSerializable("resultData", happycode);
                        mHandler.obtainMessage(5005, extras).sendToTarget();
                        isDataReceived = true;
                    }
                }

            } else if (option instanceof SnailBTULTHemoglobinOption) {
                int end = sb.indexOf("0A0D");
                if (mHandler != null && end >= 0) {
                    String happycode = Util.hexStr2Str(sb.substring(0, end));
                    Bundle extras = new Bundle();
                    extras.putParcelable("remoteDevice", remoteDevice);
                    extras.putSerializable("resultData", happycode);
                    mHandler.obtainMessage(5005, extras).sendToTarget();
                    isDataReceived = true;
                }

            } else if (option instanceof SnailBTULTVitalSignsOption) {
                // The pattern is searched exactly as written.
                int end = sb.indexOf("A1C0D0A");
                if (mHandler != null && end >= 0) {
                    String happycode = Util.hexStr2Str(sb.substring(0, end));
                    Bundle extras = new Bundle();
                    extras.putParcelable("remoteDevice", remoteDevice);
                    extras.putSerializable("resultData", happycode);
                    mHandler.obtainMessage(5005, extras).sendToTarget();
                    isDataReceived = true;
                }
            } else if (option instanceof SnailBTBloodOxygenOption) {

                // Sends every burst as raw bytes, with no frame-end check.
                if (mHandler != null) {
                    Bundle extras = new Bundle();
                    extras.putParcelable("remoteDevice", remoteDevice);
                    extras.putByteArray("resultData", b);
                    mHandler.obtainMessage(5005, extras).sendToTarget();
                    isDataReceived = true;
                }

            }
            // Runs whether or not a result was sent, so a burst without its frame end is lost;
            // only the biochemical text survives in stringBuilder.
            blueData.clear();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        case CONNECT:
            connectTask = new SnailBTClassicalConnectTask(this);
            connectTask.getBTSocket(mac, uuid);
            multiExecutor.execute(connectTask);
            break;
        case GET_DATA:
            byte[] data = (byte[]) msg.obj;
            // Once the buffer is full, further chunks are ignored and RESET is not pushed back; a
            // chunk larger than the space left is cut short.
            if (data != null && blueData.remaining() > 0) {
                blueData.put(data, 0, Math.min(data.length, blueData.remaining()));
                // Dropping the pending RESET before posting a new one makes decoding wait until
                // 100 ms pass with no new data.
                removeMessages(RESET);
                sendEmptyMessageDelayed(RESET, 100);
            }
            break;
        case RESET:
            decodeReSet();
            break;
        case CONNECT_FAIL:
            stateConnect = CONNECT_FAIL;
            remoteDevice = (BluetoothDevice) msg.obj;
            dealACallBack(false);
            // Retries keep running every 10 seconds until disconnect() sets the flag.
            if (!isNeedToDisconnect) {
                sendEmptyMessageDelayed(CONNECT, time);
            }
            break;
        case CONNECT_SUCCEED:
            stateConnect = CONNECT_SUCCEED;
            remoteDevice = (BluetoothDevice) msg.obj;
            // Later disconnects and map removals use the address the device reports.
            mac = remoteDevice.getAddress();
            dealACallBack(true);
            break;
        case DISCONNECTED:
            // Clearing the flag lets a later failed connect schedule retries again.
            isNeedToDisconnect = false;
            break;
        }

    }

    private boolean isDataReceived;

    private void dealACallBack(final boolean b) {

        // Cancels any pending 8000 message on the outer handler before reporting the outcome.
        mHandler.removeMessages(8000);
        if (b) {
            mHandler.obtainMessage(3001, remoteDevice).sendToTarget();
        } else {
            mHandler.obtainMessage(3002, remoteDevice).sendToTarget();
        }

    }

    public int getStateConnect() {
        return stateConnect;
    }

    /**
     * Volatile because disconnect() may run on another thread while handleMessage reads it.
     */
    private volatile boolean isNeedToDisconnect = false;

    public boolean sendMsg(String string) {
        if (connectTask != null) {
            // Returns false until the first CONNECT has created a task.
            return connectTask.sendMsg(string);
        }
        return false;
    }

    /**
     * 断开连接
     */
    public synchronized void disconnect() {
        // Setting the flag first stops a CONNECT_FAIL handled afterwards from scheduling a new
        // retry.
        isNeedToDisconnect = true;
        // Drops any retry already queued.
        removeMessages(CONNECT);
        if (connectTask != null) {
            connectTask.disconnectSocketFromAddress(mac);
            // The map entry is removed only when a connect task exists.
            snailBTService.connetHandlerMap.remove(mac);
        }
    }

    /**
     * this method is used for close the socket links
     */
    public void disconnectServerSocket() {
        BLog.d(SnailBTBaseManager.TAG, "---->[disconnectServerSocket]---->");

        if (connectTask != null) {
            connectTask.terminated();
            connectTask.disconnect();
            // Nulling the task makes sendMsg return false and lets a later CONNECT build a new
            // one.
            connectTask = null;
            // Stops the whole service, not just this connection.
            snailBTService.stopSelf();
            BLog.d(SnailBTBaseManager.TAG, "---->[disconnectServerSocket] NULL mServerSocketThread");
        }
    }

}
