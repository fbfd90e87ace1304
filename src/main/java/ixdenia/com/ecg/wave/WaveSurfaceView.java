/*
 * Shows a live ECG on a SurfaceView and records a fixed-length sample from the same stream. A
 * single-thread executor runs a DrawWaveTask. The task takes frames from DeviceDataManager, strips
 * a trailing flag, gathers them into batches sized by the current speed, reduces each batch with
 * UMath.getMaxMinValue and hands the result to DrawRealtimeWave. While sampling, each frame is
 * also appended to mSaveWaveData. A background thread passes that list to the ISamplingCallback
 * when the target seconds are reached, or when sampling stops with enough data. reDraw starts the
 * reading task and reads mWindowsUtils, which only surfaceCreated sets, so it has to follow
 * surface creation.
 */
package ixdenia.com.ecg.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixdenia.com.ecg.device.DeviceDataManager;
import ixdenia.com.ecg.device.UMath;
import ixdenia.com.ecg.device.process.FrameDataProcess;
import ixdenia.com.ecg.util.ConstValue;
import ixdenia.com.ecg.util.WindowsUtils;
import ixdenia.com.ecg.wave.realtimewavedraw.DrawRealtimeWave;
import ixdenia.com.ecg.wave.realtimewavedraw.ISamplingCallback;

public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnLongClickListener {

    private static final String TAG = WaveSurfaceView.class.getSimpleName();

    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private DrawWaveTask mDrawWaveTask;
    private DrawRealtimeWave mDrawRealTimeWave;
    private WindowsUtils mWindowsUtils;
    /**
     * Display mode index; resetDrawMode keeps it in 0 to 2 for 12 leads and in 3 to 4 for 18
     * leads.
     */
    private int mDrawMode = 0;
    private short mLeadNum = 12;

    /**
     * Together with mNumCalCount this records how many frames earlier batches consumed, so the
     * batch threshold in DrawWaveTask averages 2 * mNumberPoint frames even when mNumberPoint is
     * fractional.
     */
    private int mLastCalSumPoint = 0;
    private int mNumCalCount = 1;
    private float mNumberPoint = 5;
    private float mSpeed = 25;
    private float mGain = 10;
    private int mTotalSampleTime = 20;// total sampling time in seconds

    private boolean mIs18Lead;
    private boolean isSampling = false;
    private boolean isSaving = false;

    private ISamplingCallback mSamplingCallback;
    /**
     * Frames recorded in the current sampling run, written by the drawing thread and read by the
     * save thread, hence volatile; stays null until saveWaveData stores the first frame.
     */
    private volatile List<short[]> mSaveWaveData = null;

    public WaveSurfaceView(Context context) {
        super(context);
        init();
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        setOnLongClickListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mWindowsUtils = WindowsUtils.getInstance(getContext());

        mNumberPoint = (float) (ConstValue.SAMPLE_RATE / (mWindowsUtils.getSmallCellWidth() * mSpeed));// sample points per screen unit at the current speed

        initDraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopReading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mExecutorService.shutdownNow();
    }

    public void initDraw() {
        if (mDrawRealTimeWave == null) {
            mDrawRealTimeWave = new DrawRealtimeWave(getContext(), this, mDrawMode);
            mDrawRealTimeWave.reDraw(mSpeed, mGain); //Draw the background of the ECG grid
        } else {
            mDrawRealTimeWave.setDrawMode(mDrawMode);
        }
    }

    /**
     * Switches between 12-lead and 18-lead display.
     */
    public void is18Lead(boolean mIs18Lead) {
        this.mIs18Lead = mIs18Lead;
        // The decrement cancels the increment in resetDrawMode, so the current mode is kept and
        // only clamped into the new range: mode 1 switched to 18 leads goes 0, 1, then 3; mode 4
        // switched to 12 leads goes 3, 4, then 0.
        mDrawMode--;
        if (mIs18Lead) {
            FrameDataProcess.getInstance().setChannelNum(14);
        } else {
            FrameDataProcess.getInstance().setChannelNum(8);
        }
        FrameDataProcess.getInstance().setDataForHRIndex(new short[]{1});
        resetDrawMode();
    }

    public int getTotalSampleTime() {
        return mTotalSampleTime;
    }

    public int getRealSampleTime() {
        // Whole seconds recorded, counting each stored frame as one sample period, so a partial
        // second is dropped.
        return mSaveWaveData.size() / ConstValue.SAMPLE_RATE;
    }

    public boolean isSampling() {
        return isSampling;
    }

    /**
     * Cycles to the next display mode allowed for the current lead count.
     */
    private synchronized void resetDrawMode() {
        // Cycles 0, 1, 2, 0 with 12 leads; with 18 leads 3 goes to 4, and 4 wraps to 0 and is
        // raised back to 3.
        mDrawMode = (++mDrawMode) % 5;
        if (mIs18Lead) {
            if (mDrawMode < 3) {
                mDrawMode = 3;
            }
            mLeadNum = 18;
        } else {
            if (mDrawMode > 2) {
                mDrawMode = 0;
            }
            mLeadNum = 12;
        }

        if (mDrawRealTimeWave != null) {
            mDrawRealTimeWave.setDrawMode(mDrawMode);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The mode cannot change while sampling; returning false leaves the long click unconsumed.
        if (!isSampling) resetDrawMode();
        return false;
    }

    private void saveWaveData(final short[] waveData) {
        if (mSaveWaveData == null) mSaveWaveData = new ArrayList<>();
        mSaveWaveData.add(waveData);

        // Runs once per full second of frames. The callback gets the seconds so far, and reaching
        // mTotalSampleTime starts the save off the drawing thread. isSaving is set first so the
        // run loop stops appending and stopSampling does not launch a second save.
        if (mSaveWaveData.size() % ConstValue.SAMPLE_RATE == 0) {
            int size = mSaveWaveData.size() / ConstValue.SAMPLE_RATE;

            if (mSamplingCallback != null) mSamplingCallback.realSampleTime(size);

            if (size == mTotalSampleTime) {
                isSaving = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveWaveFile();
                    }
                }).start();
            }
        }
    }

    private void startReading() {
        // Closing the old task ends its loop, and the single-thread executor runs the new task
        // after it; the new task's constructor also clears DeviceDataManager.
        if (mDrawWaveTask != null) {
            mDrawWaveTask.close();
            mDrawWaveTask = null;
        }
        mDrawWaveTask = new DrawWaveTask();
        // onDetachedFromWindow shuts the executor down, so a later restart needs a fresh one.
        if (mExecutorService.isShutdown()) mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.execute(mDrawWaveTask);
    }

    public void onHiddenChanged() {
        // Acts only while a reading task exists; that task carries out the clear on its next
        // frame.
        if (mDrawWaveTask != null) {
            clearView();
            mDrawRealTimeWave.reDraw(mSpeed, mGain);
        }
    }

    public synchronized void startSampling() {
        // An existing list is replaced with an empty one, while a null list is left for
        // saveWaveData to create.
        if (mSaveWaveData != null) mSaveWaveData = new ArrayList<>();
        DeviceDataManager.getInstance().clear();
        mDrawRealTimeWave.reDraw(mSpeed, mGain);

        isSampling = true;
        isSaving = false;
    }

    public synchronized void stopSampling() {
        isSampling = false;
        // If the automatic save at the target time already started, no second save is launched.
        if (isSaving) return;
        isSaving = true;
        // Attempts a save once; saveWaveFile itself decides whether enough was recorded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveWaveFile();
            }
        }).start();
    }

    public void stopReading() {
        if (mDrawWaveTask != null) {
            mDrawWaveTask.close();
            mDrawWaveTask = null;
        }
        stopSampling();
    }

    void clearView() {
        if (mDrawWaveTask != null) {
            // The lists belong to the worker thread, so the clear is requested through a volatile
            // flag and done there before the next frame is processed.
            mDrawWaveTask.mClearRequested = true;
        }
        DeviceDataManager.getInstance().clear();
    }

    public synchronized void reDraw(int time, float speed, float gain) {
        // Times under 10 seconds fall back to 20, e.g. 5 becomes 20 while 15 stays 15.
        mTotalSampleTime = time < 10 ? 20 : time;
        mSpeed = speed;
        mGain = gain;
        mNumberPoint = (float) (ConstValue.SAMPLE_RATE / (mWindowsUtils.getSmallCellWidth() * mSpeed));// sample points per screen unit at the current speed
        // Batch bookkeeping restarts because the threshold depends on the new mNumberPoint.
        mLastCalSumPoint = 0;
        mNumCalCount = 1;

        if (mDrawRealTimeWave != null) {
            mDrawRealTimeWave.reDraw(mSpeed, mGain);
        }
        startReading();
    }

    void saveWaveFile() {
        if (mSamplingCallback != null && mSaveWaveData != null) {
            int size = mSaveWaveData.size();
            // Skips the save when fewer than the target seconds and at most 10 seconds were
            // recorded: with a 20 s target, 8 s is not saved, while 12 s or 20 s is.
            if (size / ConstValue.SAMPLE_RATE < mTotalSampleTime && size / ConstValue.SAMPLE_RATE <= 10) {
                return;
            }
            isSaving = true;
            mSamplingCallback.saveFile(mSaveWaveData);
        }
    }

    public void setSamplingCallback(ISamplingCallback mSamplingCallback) {
        this.mSamplingCallback = mSamplingCallback;
    }

    class DrawWaveTask implements Runnable {
        /**
         * Set from other threads by close() and clearView(), so both are volatile and read on each
         * pass of the loop.
         */
        volatile boolean mClosed;
        volatile boolean mClearRequested;
        /**
         * Frames waiting for the next max/min reduction; mShowDataList holds the reduced points
         * waiting to be drawn.
         */
        List<short[]> mFrameDataList = new ArrayList<>();
        List<short[]> mShowDataList = new ArrayList<>();
        /**
         * Values 0 and 1 count the first two batches, which are discarded; at 2 the wave is drawn
         * and heart rate is computed.
         */
        int mFrame = 0;

        DrawWaveTask() {
            mFrameDataList.clear();
            mShowDataList.clear();
            DeviceDataManager.getInstance().clear();
        }

        public void close() {
            mClosed = true;
            mFrameDataList.clear();
            mShowDataList.clear();
            mFrame = 0;
        }

        @Override
        public void run() {
            boolean prepareToSaveList = false;
            while (!mClosed) {
                try {
                    // takeCache may throw InterruptedException, for example when shutdownNow
                    // interrupts this thread; the handler below deals with it.
                    short[] iEcgData = DeviceDataManager.getInstance().takeCache();

                    if (mClearRequested) {
                        mClearRequested = false;
                        mFrame = 0;
                        mFrameDataList.clear();
                        mShowDataList.clear();
                    }

                    // the last value of a cached frame is a flag, not a sample
                    short[] frame = new short[iEcgData.length - 1];
                    System.arraycopy(iEcgData, 0, frame, 0, frame.length);

                    // A flag of 1 marks the next drawn batch: it is passed to drawToView and then
                    // cleared.
                    if (iEcgData[iEcgData.length - 1] == 1) {
                        prepareToSaveList = true;
                    }

                    if (2 == mFrame) {
                        short tempHR = FrameDataProcess.getInstance().getRealTimeHR(frame);
                        if (-1 != tempHR)
                            mSamplingCallback.hr(tempHR);
                    }

                    // Recording stops once a save has begun, so this loop does not extend the list
                    // while the callback reads it.
                    if (isSampling && !isSaving) saveWaveData(frame);

                    mFrameDataList.add(frame);
                    // With mNumberPoint 2.4 the thresholds are 4.8, 9.6-5, 14.4-10, 19.2-15 and
                    // 24-20, taking 5, 5, 5, 5 and 4 frames. That is 24 frames in five batches,
                    // because the surplus carries over instead of rounding up every time.
                    if (mFrameDataList.size() >= mNumCalCount * (mNumberPoint * 2) - mLastCalSumPoint) {
                        List<short[]> dataList = UMath.getMaxMinValue(mFrameDataList, mLeadNum);

                        if (dataList != null)
                            mShowDataList.addAll(dataList);
                        else
                            mFrameDataList.remove(0);//Deletes when data prep fails

                        mLastCalSumPoint += mFrameDataList.size();
                        mNumCalCount++;
                        // Resetting after 2000 batches keeps both running totals small.
                        if (mNumCalCount >= 2000) {
                            mNumCalCount = 1;
                            mLastCalSumPoint = 0;
                        }
                        mFrameDataList.clear();
                    }

                    // Reduced points are handled once more than seven have gathered, and the list
                    // is emptied whatever the mFrame state.
                    if (mShowDataList.size() > 7) {
                        if (mFrame == 2) {//to draw
                            mDrawRealTimeWave.drawToView(mShowDataList, prepareToSaveList);
                            prepareToSaveList = false;
                        } else if (mFrame == 0) {// the first two batches are skipped before drawing starts
                            mFrame = 1;
                        } else if (mFrame == 1) {
                            mFrame = 2;
                            mFrameDataList.clear();
                            // On the switch to drawing, stale frames are dropped and the grid is
                            // repainted so the first drawn wave starts on a fresh background.
                            mDrawRealTimeWave.reDraw(mSpeed, mGain);
                        }
                        mShowDataList.clear();
                    }
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                    // After an interrupt the loop goes on unless the task was closed; the message
                    // goes to the callback and any pending save marker is dropped.
                    if (mClosed) close();
                    if (mSamplingCallback != null) mSamplingCallback.connectMsg(e.getMessage());
                    prepareToSaveList = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
