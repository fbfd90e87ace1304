/*
 * Holds device parameters decoded from a reply frame: parse fills the model, configuration,
 * versions, resolution, filter and pace fields from fixed byte positions, and the getters expose
 * them, while U_ID is set only through its setter.
 */
package ixdenia.com.ecg.device;

/**
 * 设备信息的bean
 */
public class DeviceBean {

    /**
     * 设备编号
     */
    private int deviceModel;
    /**
     * 功能配置信息
     */
    private int config;
    /**
     * 固件版本号
     */
    private int firmwareVersion;
    /**
     * 硬件版本号
     */
    private int hardwareVersion;
    /**
     * 分辨率
     */
    private float resolution;
    /**
     * gp滤波
     */
    private int gpFilter;
    /**
     * gt滤波
     */
    private int gtFilter;
    /**
     * dt滤波
     */
    private int dtFilter;
    /**
     * 起搏信息
     */
    private int pace;
    /**
     * 设备id
     */
    private int U_ID;


    public DeviceBean() {
    }

    public int getConfig() {
        return config;
    }

    public int getDeviceModel() {
        return deviceModel;
    }

    public int getDtFilter() {
        return dtFilter;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getGpFilter() {
        return gpFilter;
    }

    public int getGtFilter() {
        return gtFilter;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public int getPace() {
        return pace;
    }

    /**
     * Returns the float decoded from bytes 7 to 10 by parse, or 0.0 until parse or the setter
     * runs.
     */
    public float getResolution() {
        return resolution;
    }

    public int getU_ID() {
        return U_ID;
    }

    /**
     * Needs at least 15 bytes, else indexing throws ArrayIndexOutOfBoundsException; bytes 0 to 2
     * are skipped. Single-byte fields are widened with sign, so 0xFF is stored as -1 rather than
     * 255.
     */
    public void parse(byte[] bytes) {
        deviceModel = bytes[3];
        config = bytes[4];
        firmwareVersion = bytes[5];
        hardwareVersion = bytes[6];
        // The resolution comes from the four bytes at 7 to 10, read low byte first and
        // reinterpreted as a float by DataUtils.byteToFloat.
        resolution = DataUtils.byteToFloat(bytes, 7);
        gpFilter = bytes[11];
        gtFilter = bytes[12];
        dtFilter = bytes[13];
        pace = bytes[14];

    }

    public void setConfig(int config) {
        this.config = config;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDtFilter(int dtFilter) {
        this.dtFilter = dtFilter;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setGpFilter(int gpFilter) {
        this.gpFilter = gpFilter;
    }

    public void setGtFilter(int gtFilter) {
        this.gtFilter = gtFilter;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    /**
     * parse never touches this field, so it keeps whatever this setter last stored, 0 by default.
     */
    public void setU_ID(int u_ID) {
        U_ID = u_ID;
    }

    /**
     * Lists every field, U_ID included, in declaration order.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
                "deviceModel=" + deviceModel +
                ", config=" + config +
                ", firmwareVersion=" + firmwareVersion +
                ", hardwareVersion=" + hardwareVersion +
                ", resolution=" + resolution +
                ", gpFilter=" + gpFilter +
                ", gtFilter=" + gtFilter +
                ", dtFilter=" + dtFilter +
                ", pace=" + pace +
                ", U_ID=" + U_ID +
                '}';
    }
}
