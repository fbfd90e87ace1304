/*
 * Mutable holder for one heart-rate reading with an analysis text and four integer measurements.
 * It is built with the default constructor, filled through setters and read back through the
 * matching getters.
 */
package cn.com.braletor.health.doctor.wymachine.ecg.vo;

/**
 * 心率和诊断结果
 */

public class EcgHeartRate {
    private int heartRate; //心率
    private String arrhythmia; //分析结果文本
    /**
     * ST, QRS, QRSWidth and heartResult all stay 0 until set, so an unset value cannot be told
     * apart from a measured zero.
     */
    private int ST;
    private int QRS;
    private int QRSWidth;
    private int heartResult;

    public String getArrhythmia() {
        return arrhythmia;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getHeartResult() {
        return heartResult;
    }

    public int getQRS() {
        return QRS;
    }

    public int getQRSWidth() {
        return QRSWidth;
    }

    public int getST() {
        return ST;
    }

    public void setArrhythmia(String arrhythmia) {
        this.arrhythmia = arrhythmia;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeartResult(int heartResult) {
        this.heartResult = heartResult;
    }

    public void setQRS(int QRS) {
        this.QRS = QRS;
    }

    public void setQRSWidth(int QRSWidth) {
        this.QRSWidth = QRSWidth;
    }

    public void setST(int ST) {
        this.ST = ST;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so a null arrhythmia prints inside the quotes as
        // arrhythmia='null' rather than failing.
        return "EcgHeartRate{" +
                "heartRate=" + heartRate +
                ", arrhythmia='" + arrhythmia + '\'' +
                ", ST=" + ST +
                ", QRS=" + QRS +
                ", QRSWidth=" + QRSWidth +
                ", heartResult=" + heartResult +
                '}';
    }
}
