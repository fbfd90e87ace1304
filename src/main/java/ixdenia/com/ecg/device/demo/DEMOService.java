/*
 * Pretends to be an ECG device without any hardware, feeding generated bytes into the same
 * pipeline a real device would use. register reports CONNECTED at once. startIoManager fires the
 * listener's config, query and start callbacks, then runs a frame splitter and a feeder on the
 * thread pool. The feeder keeps putting zero-filled 20-byte arrays into DeviceDataManager, and the
 * splitter takes them from there. Both tasks stop through stopDevice and the shared isStop flag.
 * Call setDeviceStateListener before startIoManager, because the listener is called without a null
 * check. Call register before it too, because creating DemoDataRead reads mContext.
 */
package ixdenia.com.ecg.device.demo;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixdenia.com.ecg.device.DeviceBean;
import ixdenia.com.ecg.device.DeviceCallback;
import ixdenia.com.ecg.device.DeviceDataManager;
import ixdenia.com.ecg.device.DeviceStateListener;
import ixdenia.com.ecg.device.IDeviceService;
import ixdenia.com.ecg.device.process.WaveDataProcess;

public class DEMOService implements IDeviceService {


    /**
     * Each startIoManager call submits two runnables, the splitter and the feeder, to this pool of
     * four threads.
     */
    private final ExecutorService mExecutor = Executors.newScheduledThreadPool(4);

    private DemoDataRead mDemoDataRead;
    private WaveDataProcess mWaveDataProcess;

    /**
     * The feeder thread reads this flag in its loop, and stopDevice writes it from the caller's
     * thread. volatile makes the write visible to the feeder.
     */
    private volatile boolean isStop;


    private DeviceCallback mDeviceCallback;

    private DeviceStateListener mDeviceStateListener;

    private Context mContext;


    @Override
    public void register(Activity context, DeviceCallback dc) {
        mDeviceCallback = dc;
        mContext = context;
        // There is no link to set up, so connection is reported as soon as the callback is stored.
        mDeviceCallback.onEvent(DeviceCallback.DeviceEvent.CONNECTED);
    }

    @Override
    public void unregister(Context context) {

    }

    @Override
    public void startIoManager(int flag, float value, int erp) {
        // Cleared before the tasks are submitted, so a restart after stopDevice runs the feeder
        // loop again.
        isStop = false;
        // Mimics the replies a device sends in order: config accepted, a query result (here an
        // empty DeviceBean), then start accepted.
        mDeviceStateListener.configCallback(true);
        mDeviceStateListener.queryCallback(new DeviceBean());
        mDeviceStateListener.startCallback(true);

        // stopDevice nulls the splitter, so each restart after a stop builds a new one for 20-byte
        // frames. The feeder object is kept and reused.
        if (mWaveDataProcess == null) {
            mWaveDataProcess = new WaveDataProcess(20);
        }

        if (mDemoDataRead == null) {
            mDemoDataRead = new DemoDataRead();
        }

        mExecutor.execute(mWaveDataProcess);
        mExecutor.execute(mDemoDataRead);
    }

    @Override
    public void stopIoManager() {
    }

    @Override
    public void stopDevice() {
        // The splitter is stopped first, which also resets its partial-frame buffer. Nulling it
        // makes the next start create a fresh one.
        if (mWaveDataProcess != null) {
            mWaveDataProcess.stop();
            mWaveDataProcess = null;
        }
        // The feeder notices this only at its next loop check.
        isStop = true;
    }

    @Override
    public void setDeviceStateListener(DeviceStateListener stateListener) {
        this.mDeviceStateListener = stateListener;
    }

    @Override
    public void cancelTimer() {
    }

    @Override
    public boolean connect(Object device) {
        return false;
    }

    @Override
    public void executeTimeout() {
    }

    @Override
    public void portConfig() {
    }

    @Override
    public void sendCommand(byte[] command) {
    }

    class DemoDataRead implements Runnable {

        private InputStream mInputStream;

        public DemoDataRead() {
            try {
                // If the asset can't be opened, the stack trace is printed and mInputStream stays
                // null.
                mInputStream = mContext.getAssets().open("data.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Runs until stopDevice sets isStop. An InterruptedException from put is printed and
            // the loop continues.
            while (!isStop) {
                try {
                    DeviceDataManager.getInstance().put(new byte[20]);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
