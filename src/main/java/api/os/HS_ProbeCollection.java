/*
 * The Java interface to native probe configuration. A caller sets the purpose and environment and
 * calls setConfigure, then polls isStatusConfiguring and getProgress until configuration ends, and
 * finally checks isStatusSuccessful. The nested classes hold the constant tables for status,
 * purpose, communication method and probe ID. Probe exposes its fields only through getters, and
 * nothing shown here assigns them beyond their defaults.
 */
package api.os;

import android.content.res.AssetManager;

/**
 * 探头集合
 */
public class HS_ProbeCollection {

    /**
     * 获得探头信息.
     *
     * @return Probe 探头信息.
     */
    public native Probe getProbe();


    /**
     * 获得配置状态.
     *
     * @return boolean 是否配置成功.
     */
    public native boolean isStatusSuccessful();


    /**
     * 获得配置状态.
     *
     * @return boolean 是否正在配置.
     */
    public native boolean isStatusConfiguring();


    /**
     * 配置进度。
     *
     * @return int 进度.
     */
    public native int getProgress();

    /**
     * There are two asset-copy forms, one taking an AssetManager and one without. Both return
     * whether the copy succeeded.
     */
    public native boolean copyAssetsToDest(String sourcePathString, String destPathString);

    public native boolean copyAssetsToDest(AssetManager assetManager, String sourcePathString, String destPathString);

    /**
     * The broadcast code calls the one-argument form, passing the path returned by the listener's
     * doCopyAssets.
     */
    public native void setEnvironment(String environmentString, String dataPathString, String imagePathString, String configPathString, String assetsPathString);

    public native void setEnvironment(String environmentString);

    /**
     * Status lists the values None 0, Configuring 1, Successful 2 and Failed 3, which match the
     * four isStatus methods.
     */
    public native int getStatus();

    public native int getPurpose();

    public native String getFpgaVersion();

    public native String getUsbVersion();

    public native void setCommunicationMethod(int communicationMethod);

    /**
     * deleteInstance calls this before unregistering the receiver.
     */
    public native void clearStatus();

    /**
     * ThreadEx calls this before setEnvironment and setConfigure, with the value from
     * doGetPurpose.
     */
    public native boolean setPurpose(int purpose);

    public native boolean isPurpose(int purpose);

    /**
     * 配置.
     *
     * @param communicationMethod 连接方式： 0：usb, 1: wifi.
     * @param probeID             探头编码号.
     * @param identification      探头标识
     * @return boolean 是否成功.
     */
    public native boolean setConfigure(int communicationMethod, int probeID, String identification);


    /**
     * These WiFi calls take the network SSID. wiFiConnect also takes a password and returns
     * whether configuration succeeded.
     */
    public native boolean isWiFiConnect(String ssid);

    /**
     * wifi配置.
     *
     * @param ssid     WIFI SSID.
     * @param password 密码.
     * @return boolean 是否配置成功.
     */
    public native boolean wiFiConnect(String ssid, String password);

    /**
     * One form names the given purpose. The other takes no purpose. isShort picks the short name.
     */
    public native String getPurposeName(boolean isShort);

    public native String getPurposeName(int purpose, boolean isShort);

    public native boolean setShow(boolean isShow);

    public native boolean isShowed();

    public native boolean isStatusFailed();

    public native boolean isStatusNone();
    
    /**
     * Three checks on the communication method. CommunicationMethod defines only USB (0) and WiFi
     * (1).
     */
    public native boolean isTwoInOneUSBCommunicationMethod();

    public native boolean isTwoInOneWiFiCommunicationMethod();

    public native boolean isSimpleUSBCommunicationMethod();

    public static class Status {
        public static final int None = 0;
        public static final int Configuring = 1;
        public static final int Successful = 2;
        public static final int Failed = 3;
    }

    /**
     * Purpose values run from 0 to 8 with no gaps.
     */
    public static class Purpose {
        public static final int Human = 0x0;
        public static final int Equine = 0x1;
        public static final int Bovine = 0x2;
        public static final int Canine = 0x3;
        public static final int Feline = 0x4;
        public static final int Swine = 0x5;
        public static final int Goat = 0x6;
        public static final int Ovine = 0x7;
        public static final int Llama = 0x8;
    }

    public static class CommunicationMethod {
        public static final int Method_USB = 0x0;
        public static final int Method_WIFI = 0x1;
    }

    /**
     * 探头信息.
     */
    public static class Probe {

        /**
         * None (-1) is also the "no probe ID" value that makes the broadcast code scan for
         * devices. The IDs run from 0 to 23, then continue at 136.
         */
        public static class ID {
            public static final int None = -1;
            public static final int HS_UP20 = 0;
            public static final int HS_UP20L = 1;
            public static final int UP20CPlus = 2;
            public static final int UP20LPlus = 3;
            public static final int U20C = 4;
            public static final int U20L = 5;
            public static final int C30C = 6;
            public static final int C30L = 7;
            public static final int U20C_C30 = 8;
            public static final int U20L_C30 = 9;
            public static final int U20CPlus = 10;
            public static final int U20LPlus = 11;
            public static final int C30CPlus = 12;
            public static final int C30LPlus = 13;
            public static final int C30MC = 14;
            public static final int C30E = 15;
            public static final int J30C = 16;
            public static final int J30L = 17;
            public static final int U20CPro = 18;
            public static final int U20LPro = 19;
            public static final int C30CPro = 20;
            public static final int C30LPro = 21;
            public static final int J30CPro = 22;
            public static final int J30LPro = 23;
            public static final int M40C = 136;
            public static final int M40L = 137;
            public static final int M40MC = 138;
            public static final int M40E = 139;
        }

        /**
         * Defaults: empty strings, an ID of -1 (matching ID.None), zero numbers and false flags.
         */
        private String m_identification = "";
        private String m_name = "";
        private String m_sn = "";
        private int m_id = -1;
        private boolean m_enable = false;
        private int m_radius = 0;
        private double m_interval = 0;
        private int m_cell = 0;
        private double m_freq = 0;
        private boolean m_virtual = false;
        private boolean m_color = false;
        private String m_byname = "";

        /**
         * Convex and linear are decided by the radius alone: above 0 is convex and exactly 0 is
         * linear. A negative radius counts as neither.
         */
        public boolean isConvex() {
            return m_radius > 0;
        }

        public boolean isLinear() {
            return m_radius == 0;
        }

        public String getIdentification() {
            return m_identification;
        }

        public String getName() {
            return m_name;
        }

        public String getByname() {
            return m_byname;
        }

        public int getRadius() {
            return m_radius;
        }

        public double getInterval() {
            return m_interval;
        }

        public int getCell() {
            return m_cell;
        }

        public boolean isColor() {
            return m_color;
        }

        public double getFreq() {
            return m_freq;
        }

        public boolean isEnable() {
            return m_enable;
        }

        public String getSN() {
            return m_sn;
        }

        public int getID() {
            return m_id;
        }

        public boolean isVirtual() {
            return m_virtual;
        }
    }
}
