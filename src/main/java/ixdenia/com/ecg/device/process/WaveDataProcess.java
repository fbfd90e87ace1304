/*
 * Rebuilds fixed-length frames from byte chunks taken from DeviceDataManager and hands each
 * complete frame to the FrameDataProcess singleton. A frame must begin with 0xF8, and bytes that
 * come before a header are dropped one by one. Because tmpData, mLastPosition and mHead persist
 * between take calls, a frame can span chunks. stop may be called from another thread. It locks
 * the same monitor used while each chunk is parsed, so it never resets the buffer halfway through
 * a chunk.
 */
package ixdenia.com.ecg.device.process;

import java.util.Arrays;

import ixdenia.com.ecg.device.DeviceDataManager;
import ixdenia.com.ecg.util.RKHYLog;

/**
 * @describe 用于接收调用者传输过来的原始数据，并将每一帧的数据信息进行切割
 */

public class WaveDataProcess implements Runnable {

    private static final String TAG = WaveDataProcess.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and holds the length given to the most recent
     * constructor.
     */
    private static int mEachFrameLength = 20;
    private int mLastPosition = 0;
    private byte[] tmpData;
    /**
     * Checked only between chunks, so the loop ends after the chunk in progress.
     */
    private volatile boolean isStop = false;
    private byte mHead = 0;

    private WaveDataProcess() {
    }

    public WaveDataProcess(int EachFrameLength) {
        tmpData = new byte[EachFrameLength];
        mEachFrameLength = EachFrameLength;
        mLastPosition = 0;
    }

    /**
     * 停止线程工作
     */
    public synchronized void stop() {
        isStop = true;
        tmpData = new byte[mEachFrameLength];
        mLastPosition = 0;
    }

    @Override
    public void run() {
        byte mRcvChar;
        while (!isStop) {
            byte[] mCurrentRcvData;
            try {
                mCurrentRcvData = DeviceDataManager.getInstance().take();
                synchronized (this) {
                for (byte b : mCurrentRcvData) {
                    mRcvChar = b;
                    // Every byte is stored before its header check. Example: chunk 0x05, 0xF8,
                    // then 19 more bytes. 0x05 is stored at 0 and dropped. 0xF8 is stored at 0 and
                    // becomes the header. After the next 19 bytes the position reaches 20 and the
                    // frame is processed.
                    tmpData[mLastPosition++] = mRcvChar;
                    switch (mHead) {
                        case (byte) 0xF8:// 帧头为F8的数据帧，正常的一帧数据应该是从F8开始的，如果收到的数据没满一帧，则继续接收，满一帧执行一下操作
                            if (mLastPosition == mEachFrameLength) {
                                RKHYLog.print(TAG, Arrays.toString(tmpData));
                                // The same buffer is overwritten by the next frame, and process's
                                // return value is not used.
                                FrameDataProcess.getInstance().process(tmpData);
                                mHead = 0;
                                mLastPosition = 0;
                            }
                            break;
                        case 0:// 帧头为0的数据帧，如果收到的数据帧是从F8开始的，则转入帧处理流程
                            mHead = mRcvChar;
                            // 0xF8 is negative as a byte, so the mask compares it as an unsigned
                            // value.
                            if ((mRcvChar & 0x00FF) != 0xF8) {
                                mHead = 0;
                                mLastPosition = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt while waiting for data ends the loop.
                isStop = true;
            }
        }
    }
}
