/*
 * Decodes frames that have passed the checksum in their last byte; byte 1 gives the frame type.
 * 0x20 data frames are turned into channel samples, converted to lead data using the current
 * lead-off mask, and queued into DeviceDataManager's cache. 0x30 control frames, with the sub-type
 * in byte 2 and a result in byte 3, update the config, start and stop flags and notify the
 * listener. 0x21 frames rebuild mLeadOffNum, which both the lead conversion and getRealTimeHR
 * read. While started, the 7-bit count in 20-byte data frames is tracked, and gaps or bad
 * checksums go to dataLoseCallback. All state lives in one singleton, whose constructor sets up
 * the RKECG algorithm once.
 */
package ixdenia.com.ecg.device.process;

import java.util.Arrays;

import rkhy.com.ecg.common.algorithm.RKECG;

import ixdenia.com.ecg.device.DataUtils;
import ixdenia.com.ecg.device.DeviceBean;
import ixdenia.com.ecg.device.DeviceDataManager;
import ixdenia.com.ecg.device.DeviceStateListener;
import ixdenia.com.ecg.device.UMath;
import ixdenia.com.ecg.util.ConstValue;
import ixdenia.com.ecg.util.DateGenerater;
import ixdenia.com.ecg.util.RKHYLog;
import ixdenia.com.ecg.util.StringUtil;

public class FrameDataProcess {

    private static final String TAG = FrameDataProcess.class.getSimpleName();

    private StringBuilder mLeadOff = new StringBuilder("");

    /**
     * Static and changed through setChannelNum. It sets how many sample pairs are decoded and how
     * many lead-off bytes are read (CHANNEL_NUM + 1).
     */
    private static int CHANNEL_NUM = 8;

    /**
     * Lead-off byte k (read from frame index 2 + k) is reported under the name at index k.
     */
    private static final String LEAD_OFF_FLAGS[] = {"RA", "LA", "LL", "V1", "V2", "V3", "V4", "V5", "V6",
            "V3R", "V4R", "V5R", "V7", "V8", "V9"};

    private boolean configFlag = false;

    private boolean startFlag = false;

    private boolean stopFlag = false;

    private boolean isFirstFrame = true;

    /**
     * The previous frame's raw samples, averaged with the current frame to build the smoothed
     * copy.
     */
    private short[] mLastData;

    private DeviceStateListener mDeviceStateListener;

    /**
     * -1 means no count is known yet. Otherwise it holds the next expected count, in the range 0
     * to 127.
     */
    private byte mLastFrameCount = -1;

    /**
     * Bit mask of detached leads. RA is bit 14 (0x4000), LA is 0x2000, LL is 0x1000, then V1 is
     * 0x0800 and so on downward.
     */
    private short mLeadOffNum;
    private static volatile FrameDataProcess instance;

    /**
     * The HR buffers are parallel to mDataForHRIndex. The default selects lead index 1 of the
     * converted data.
     */
    private short[] mDataForHR = new short[1];
    private short[] mDataForHRIndex = {1};
    private short[] mDataForHRLeadOff = new short[1];

    private FrameDataProcess() {
        RKECG.initAlgorithm(ConstValue.SAMPLE_RATE, 0.1575, (short) 1);
    }

    /***
     * 每帧数据的结构为:
     * SOP;ID;L1;H1;L2;H2…
     */
    private short[] bytesToShorts(byte[] b) {
        // Channel j is read from bytes 2j+2 and 2j+3. With 8 channels this uses bytes 2 to 17 of a
        // 20-byte frame, leaving byte 18 for the counter and byte 19 for the checksum.
        short data[] = new short[CHANNEL_NUM];
        for (int j = 0; j < data.length; j++) {
            data[j] = DataUtils.byteToShort(b[2 * j + 2], b[2 * j + 2 + 1]);
        }
        // The lead-off mask goes with the channel values into UMath's conversion, and its result
        // is what process queues.
        return UMath.convertChannelData2LeadData(mLeadOffNum, data);
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is ever built.
     */
    public static FrameDataProcess getInstance() {
        if (instance == null) {
            synchronized (FrameDataProcess.class) {
                if (instance == null) {
                    instance = new FrameDataProcess();
                }
            }
        }
        return instance;
    }

    public void setDeviceStateListener(DeviceStateListener deviceStateListener) {
        if (mDeviceStateListener != null) {
            mDeviceStateListener = null;
        }
        this.mDeviceStateListener = deviceStateListener;
    }

    /**
     * Synchronized so that concurrent lead-off frames can't interleave their edits to the shared
     * mLeadOff buffer.
     */
    private synchronized void handlerLeadOffInfo(byte[] mData) {
         /*
            SOP;ID;B1-B8
            如果为1表示导联脱落
            */
        StringBuilder sb = new StringBuilder();
        mLeadOff.delete(0, mLeadOff.length());
        // The leading "0" becomes bit 15, which keeps the mask positive as a short.
        mLeadOff.append("0");
        // A byte of 0 or 1 adds one bit. A byte of any other value adds no bit, so the string gets
        // shorter and the later bits shift down.
        for (int i = 0, j = 0; i < CHANNEL_NUM + 1; i++, j++) {
            if (mData[2 + i] == 0) {
                mLeadOff.append("0");
            } else if (1 == mData[2 + i]) {
                sb.append(LEAD_OFF_FLAGS[j]).append("  ");
                mLeadOff.append("1");
            }
        }

        // 拼接不足的数据，补齐到16位
        for (int n = 0; n < 15 - CHANNEL_NUM - 1; n++) {
            mLeadOff.append("0");
        }
        // Example: RA and V1 flagged gives "0100100000000000", which is 0x4800.
        mLeadOffNum = (short) (Integer.parseInt(mLeadOff.toString(), 2) & 0X7FFF);
        String ss = sb.toString();
        // The listener gets the detached lead names, each followed by two spaces, or "" when every
        // lead is attached.
        if (!StringUtil.isEmpty(ss)) {
            if (mDeviceStateListener != null) {
                mDeviceStateListener.leadOffCallback(ss);
            }
        } else {
            if (mDeviceStateListener != null) {
                mDeviceStateListener.leadOffCallback("");
            }
        }
    }

    private void handlerQueryFrame(byte[] mData) {
        DeviceBean db = new DeviceBean();
        db.parse(mData);
        RKHYLog.print(TAG, db.toString());
        if (mDeviceStateListener != null) {
            mDeviceStateListener.queryCallback(db);
        }
    }

    public short getLeadOffInfo() {
        return mLeadOffNum;
    }

    /**
     * For each selected lead index, copies that sample and derives an off flag from the mask. RA
     * off marks it off. LA and LL both off marks it off. LA alone off clears the flag only for
     * index 1. LL alone off clears it only for index 0. Otherwise, indices 6 and up read bit 14 -
     * (index - 3), so index 6 reads 0x0800 (V1), and lower indices count as attached. The result
     * is returned as RKECG.getHR's value, or -1 when getHR returns false.
     */
    public short getRealTimeHR(short[] newData) {
        for (int i = 0; i < mDataForHRIndex.length; i++) {
            mDataForHR[i] = newData[mDataForHRIndex[i]];
            //  重组导联脱落信息
            if ((mLeadOffNum & 0x4000) != 0) {//右手（RA）
                mDataForHRLeadOff[i] = 1;
            } else if (((mLeadOffNum & 0x2000) != 0) && ((mLeadOffNum & 0x1000) != 0)) {//左手和左腿同时脱落
                mDataForHRLeadOff[i] = 1;
            } else if ((mLeadOffNum & 0x2000) != 0) {//左手（LA）脱落
                if (mDataForHRIndex[i] == 1) {
                    mDataForHRLeadOff[i] = 0;
                } else {
                    mDataForHRLeadOff[i] = 1;
                }
            } else if ((mLeadOffNum & 0x1000) != 0) {//左腿（LL）脱落
                if (mDataForHRIndex[i] == 0) {
                    mDataForHRLeadOff[i] = 0;
                } else {
                    mDataForHRLeadOff[i] = 1;
                }
            } else {//其他
                if (mDataForHRIndex[i] >= 6) {
                    mDataForHRLeadOff[i] = (short) (((mLeadOffNum) >> (14 - (mDataForHRIndex[i] - 3))) & 1);
                } else {
                    mDataForHRLeadOff[i] = 0;
                }
            }
        }
        short[] hr = new short[1];
        if (RKECG.getHR(mDataForHR, mDataForHRLeadOff, true, hr)) {
            return hr[0];
        }
        return -1;
    }

    /**
     * 处理每一帧数据
     */
    public short[] process(byte[] frameData) {
        int len = frameData.length;
        short[] data = null;
        boolean jump = false;
        // A frame whose last byte doesn't match the computed checksum goes to the error branch,
        // and process returns null for it.
        if (DataUtils.getCheckSum(frameData) == frameData[len - 1]) {
            switch (frameData[1]) {

                case 0x20:
                    // Frames of any length are decoded. Only 20-byte frames go through the counter
                    // check and smoothing.
                    data = bytesToShorts(frameData);
                    if ((len) == 20) {
                        // The counter is the low 7 bits of the byte just before the checksum.
                        byte frameCount = (byte) (frameData[len - 2] & 127);
                        // On the very first frame, the previous frame is the frame itself, so its
                        // smoothed copy equals its raw samples.
                        if (mLastData == null) {
                            mLastData = data;
                        }
                        if (startFlag && !stopFlag) {
                            if (isFirstFrame) {
                                // When the count was reset to -1 (by a start or stop frame, or by
                                // setDataForHRIndex), this frame clears isFirstFrame and sets the
                                // baseline. Example: reset, then count 5 arrives, so the expected
                                // count becomes 6. If 9 arrives next, a gap from 6 to 9 is
                                // reported and 10 is expected.
                                isFirstFrame = !(-1 == mLastFrameCount);
                                mLastFrameCount = frameCount;
                            } else if (mLastFrameCount != frameCount) {
                                jump = true;
                                StringBuilder sb = new StringBuilder();
                                sb.append(DateGenerater.getInstance().DateToString(DateGenerater.DateFormat.YYYY_MM_DDHHMMSS));
                                sb.append("--丢帧--当前计数：").append(mLastFrameCount).append("，收到计数：").append(frameCount);
                                mDeviceStateListener.dataLoseCallback(sb.toString());
                                mLastFrameCount = frameCount;
                            }
                        }
                        // Runs for every 20-byte data frame, even before start. It wraps at 128,
                        // so 127 is followed by 0.
                        mLastFrameCount = (byte) ((mLastFrameCount + 1) & 127);
                        // ~ 数据平滑
                        short[] d = new short[data.length];
                        for (int f = 0; f < data.length; f++) {
                            // Adds in int, so two large shorts can't overflow before the halving.
                            // For example, 100 and 200 give 150.
                            d[f] = (short) ((data[f] + mLastData[f]) >> 1);
                        }
                        try {
                            // For 20-byte frames the smoothed copy is queued first and the raw
                            // data second, both carrying the same gap flag.
                            DeviceDataManager.getInstance().putCache(d, jump);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The raw samples, not the smoothed ones, are kept for the next average.
                        mLastData = data;
                    }
                    try {
                        DeviceDataManager.getInstance().putCache(data, jump);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;

                case 0x30: // ~ 除了数据帧以外其他的帧

                    switch (frameData[2]) {

                        case 0x11: // ~ 配置帧
                            // A zero result leaves configFlag as it was. The listener always gets
                            // the current value.
                            if (frameData[3] != 0) {
                                configFlag = true;
                            }
                            if (mDeviceStateListener != null) {
                                mDeviceStateListener.configCallback(configFlag);
                            }
                            break;

                        case 0x12: // ~ 开始帧
                            if (frameData[3] != 0) {
                                startFlag = true;
                                stopFlag = false;
                            }
                            if (mDeviceStateListener != null) {
                                mDeviceStateListener.startCallback(startFlag);
                            }
                            // The counter resets whether or not the start succeeded, so the next
                            // data frame sets a new baseline.
                            isFirstFrame = true;
                            mLastFrameCount = -1;
                            break;

                        case 0x13: // ~ 停止帧
                            if (frameData[3] != 0) {
                                startFlag = false;
                                stopFlag = true;
                            }
                            if (mDeviceStateListener != null) {
                                mDeviceStateListener.stopCallback(stopFlag);
                            }
                            isFirstFrame = true;
                            mLastFrameCount = -1;
                            break;

                        case 0x10: // ~ 查询帧
                            handlerQueryFrame(frameData);
                            break;

                        case 0x40: // ~ 校验失败
                            if (mDeviceStateListener != null) {
                                mDeviceStateListener.checkFail();
                            }
                            break;
                    }
                    break;

                case 0x21: // ~ 脱落帧
                    handlerLeadOffInfo(frameData);
                    break;
                default:

                    break;
            }
        } else {
            // Checksum errors are counted and reported only between start and stop. A frame that
            // is neither 20 nor 32 bytes, or a 20-byte frame whose byte 1 is 0x20, advances the
            // expected count once a baseline exists. A 32-byte frame, or a 20-byte frame of
            // another type, leaves the count as it is.
            if (startFlag && !stopFlag) {
                if (len != 20 && len != 32) { // ~ 如果数据帧长度不是20个字节或者32个字节
                    if (!isFirstFrame) {
                        mLastFrameCount = (byte) ((mLastFrameCount + 1) & 127);
                    }
                }
                // 如果数据帧长度为20个字节，而且帧类型为0x20的数据帧
                else if (len == 20 && frameData[1] == 0x20) {
                    if (!isFirstFrame) {
                        mLastFrameCount = (byte) ((mLastFrameCount + 1) & 127);
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append(DateGenerater.getInstance().DateToString(DateGenerater.DateFormat.YYYY_MM_DDHHMMSS));
                sb.append("--校验错误--当前计数：").append(mLastFrameCount);
                sb.append("，校验和计算值：").append(DataUtils.getCheckSum(frameData));
                sb.append("，源数据：").append(Arrays.toString(frameData));
                mDeviceStateListener.dataLoseCallback(sb.toString());
            }
        }
        // Non-null only for checksummed 0x20 frames.
        return data;
    }

    public void setChannelNum(int channelNum) {
        // Static, so the new value applies to every later data frame and lead-off frame.
        CHANNEL_NUM = channelNum;
    }

    public void setDataForHRIndex(short[] dataForHRIndex) {
        // The HR buffers are resized to match the new selection. Each index must be valid for the
        // converted lead data. The counter is also reset, so the next data frame sets a new
        // baseline.
        mDataForHRIndex = dataForHRIndex;
        mDataForHRLeadOff = new short[dataForHRIndex.length];
        mDataForHR = new short[dataForHRIndex.length];
        mLastFrameCount = -1;
        isFirstFrame = true;
    }
}
