/*
 * Process-wide pair of blocking queues: raw byte frames go in with put and out with take, and
 * converted sample frames go through putCache and takeCache, each tagged with a trailing flag.
 * Both take calls block until an element arrives, so producer and consumer threads hand off
 * through this one instance.
 */
package ixdenia.com.ecg.device;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 设备数据管理类
 * 1.输入数据
 * 2.对输入的数据经过转换后暂存
 */
public class DeviceDataManager {
    /**
     * 设备原始数的队列,与{@link #mCacheData} 一起，确保写数据和绘图数据是线程安全的
     */
    private final LinkedBlockingQueue<byte[]> mDeviceSrcData;
    /**
     * 本地数据的缓存，以导联为单位
     */
    private final LinkedBlockingQueue<short[]> mCacheData;


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DeviceDataManager instance;


    public static DeviceDataManager getInstance() {
        if (null == instance) {
            synchronized (DeviceDataManager.class) {
                if (null == instance) {
                    instance = new DeviceDataManager();
                }
            }
        }
        return instance;
    }

    private DeviceDataManager() {
        mDeviceSrcData = new LinkedBlockingQueue<>();
        mCacheData = new LinkedBlockingQueue<>();
    }

    public void clear() {
        synchronized (mCacheData) {
            mCacheData.clear();
        }
        synchronized (mDeviceSrcData) {
            mDeviceSrcData.clear();
        }
    }

    public String get(){
        return "数据缓存大小" + mDeviceSrcData.size() + "，绘图缓存大小" + mCacheData.size();
    }

    public void put(byte[] bytes) throws InterruptedException {
        mDeviceSrcData.put(bytes);
    }

    /**
     * 缓存一帧数据，末尾追加一个标志位（1 或 0）
     */
    public void putCache(short[] bytes, boolean is8Channel) throws InterruptedException {
        // The copy gets one extra slot, so a 12-value frame is queued as 13 values with index 12
        // holding 1 or 0; the caller's array is left unchanged.
        int length = bytes.length;
        short[] data = new short[length + 1];
        System.arraycopy(bytes, 0, data, 0, length);
        data[length] = (short) (is8Channel ? 1 : 0);
        mCacheData.put(data);
    }

    public byte[] take() throws InterruptedException {
        return mDeviceSrcData.take();
    }

    public short[] takeCache() throws InterruptedException {
        return mCacheData.take();
    }
}
