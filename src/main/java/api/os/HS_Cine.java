package api.os;

import android.graphics.Bitmap;

//电影
public class HS_Cine {

    /**
     * 获得当前电影播放索引.
     *
     * @return int 当前索引.
     */
    public native int getIndex();

    /**
     * 得到电影播放结束索引.
     *
     * @return int 播放结束索引.
     */
    public native int getEnd();

    /**
     * 获得内存电影是否已开始.
     *
     * @return boolean 是否已开始.
     */
    public native boolean getMemCineStart();


    /**
     * 得到电影播放开始索引.
     *
     * @return int 播放开始索引.
     */
    public native int getStart();

    /**
     * 获得电影总索引.
     *
     * @return int 总索引.
     */
    public native int getSize();

    /**
     * 获得电影播放索引索引.
     *
     * @param index 电影索引,-1,-2为前帧和后帧标志.
     * @return Bitmap 图像.
     */
    public native Bitmap getValue(int index);

    /**
     * 从电影缓存中获得图像.
     *
     * @param index 电影索引,-1,-2为前帧和后帧标志.
     * @param bitmap , 图像.
     * @return boolean 是否成功.
     */
    public native boolean getValue(int index, Bitmap bitmap);

    /**
     * 是否在播放电影.
     *
     * @return boolean 电影播放中,true播放中，false停止.
     */
    public native boolean isPlay();

    /**
     * 清除电影缓存.
     */
    public native void clear();


    /**
     * Takes the path as given and reports the outcome only as a boolean.
     */
    public native boolean save(String path);


    public native int getMemCineBufferMode();

    public native boolean setMemCineBufferMode(int mode);

    public native int getMemCineBuffer();

    public native boolean setMemCineBuffer(int mode);

    public native boolean setMemCineStart(boolean para);

    public native boolean setMemCineStart();

    public native boolean setEnd(int para);

    public native boolean setEnd();

    public native boolean setStart(int para);

    public native boolean setStart();

    public native int getSaveProgress(boolean para);

    public native int getSaveResult();

    /**
     * 设置最大电影文件大小.
     *
     * @param maxcount 大小.
     * @return boolean 是否成功.
     */
    public native boolean setMaxCount(int maxcount);

    /**
     * 设置电影播放索引.
     *
     * @param index 活激活号.
     * @return boolean 是否成功.
     */
    public native boolean setIndex(int index);

    /**
     * 设置电影播放索引.
     *
     * @param play 是否播放,:true-播放,false-停止.
     * @return boolean 是否成功.
     */
    public native boolean setIndex(boolean play, boolean loop);


    public native boolean setPlay(boolean play);

    public native boolean setPlay();

    /**
     * Plain int codes 0 to 3, not an enum. Callers compare them by value, so keep the numbers
     * unchanged.
     */
    public static class Result {
        public static final int NONE = 0;
        public static final int SAVING = 1;
        public static final int FAILED = 2;
        public static final int SUCCESS = 3;
    }

    /**
     * Plain ints 0 and 1. setMemCineBufferMode takes any int, so the Java side does not reject
     * other values.
     */
    public static class MemCineMode {
        public static final int ModeSize = 0;
        public static final int ModeTime = 1;
    }
}
