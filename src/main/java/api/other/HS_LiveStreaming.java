/*
 * Native live streaming with start, stop and an isStart status check. In start, videoSize comes
 * before videoQuality and then videoCode. These three take codes from the nested classes, and the
 * audio bitrate, channel count and sample rate are plain ints.
 */
package api.other;

public class HS_LiveStreaming {
    /**
     * Codes 0 to 14 rise with resolution. Each W variant sits right after its plain code, for
     * example Quality_720P is 9 and Quality_720PW is 10. 432P, 2K and 4K have no W variant.
     */
    public static class VideoQuality {
        public static final int Quality_240P = 0;
        public static final int Quality_240PW = 1;
        public static final int Quality_360P = 2;
        public static final int Quality_360PW = 3;
        public static final int Quality_432P = 4;
        public static final int Quality_480P = 5;
        public static final int Quality_480PW = 6;
        public static final int Quality_576P = 7;
        public static final int Quality_576PW = 8;
        public static final int Quality_720P = 9;
        public static final int Quality_720PW = 10;
        public static final int Quality_1080P = 11;
        public static final int Quality_1080PW = 12;
        public static final int Quality_2K = 13;
        public static final int Quality_4K = 14;
    }

    /**
     * CodeNone (0) selects no codec. The other codes pick H.263, H.264 or MPEG-4.
     */
    public static class VideoCode {
        public static final int CodeNone = 0;
        public static final int CodeH263 = 1;
        public static final int CodeH264 = 2;
        public static final int CodeMpeg4 = 3;
    }

    /**
     * Original and Automatic need no size of their own, while UserDefined marks a chosen size.
     */
    public static class VideoSize {
        public static final int Original = 0;
        public static final int Automatic = 1;
        public static final int UserDefined = 2;
    }

    public native boolean isStart();

    //videoQuality = VideoQuality
    //videoCode = VideoCode
    //videoSize = VideoSize
    public native boolean start(String serial, String uuid, int videoSize, int videoQuality, int videoCode, int audioBitrate, int audioChannel, int audioSample);
    public native void stop();
}
