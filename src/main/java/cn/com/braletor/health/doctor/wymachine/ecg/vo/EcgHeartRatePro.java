/*
 * Holds one full set of ECG measurements, passed in at once through the fifteen-argument
 * constructor, with setters that can later replace any single value. Most values are ints, st, rv5
 * and sv1 are floats, result is a text, and the result codes come as a list of integers. The list
 * is kept by reference, so any change the caller makes to it afterwards shows through
 * getHeartResult1 and toString.
 */
package cn.com.braletor.health.doctor.wymachine.ecg.vo;

import java.util.List;

/**
 * 心率和诊断结果
 */

public class EcgHeartRatePro {
    private int heartRate; //心率
    private int heartRateInnormal;
    private int qrs;
    private int qrsWidth;
    private float st;//ST段
    private float rv5;
    private float sv1;
    private int pz;
    private int t;
    private int pr;
    private int qt;
    private int qtc;
    private int pb;
    private String result;//结果
    private List<Integer> ListheartResult1;

    /**
     * Arguments map one-to-one onto the fields in declaration order, with the floats st, rv5 and
     * sv1 between qrsWidth and pz. Swapping two neighbouring ints still compiles, so callers must
     * keep this exact order.
     */
    public EcgHeartRatePro(int heartRate,int heartRateInnormal, int qrs, int qrsWidth,float st, float rv5, float sv1, int pz, int t, int pr, int qt, int qtc,int pb,String result, List<Integer> heartResult1){
        this.heartRate = heartRate;
        this.heartRateInnormal = heartRateInnormal;
        this.qrs = qrs;
        this.qrsWidth = qrsWidth;
        this.st = st;
        this.rv5 = rv5;
        this.sv1 = sv1;
        this.pz = pz;
        this.t = t;
        this.pr = pr;
        this.qt = qt;
        this.qtc = qtc;
        this.pb = pb;
        this.result = result;
        this.ListheartResult1 = heartResult1;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getHeartRateInnormal() {
        return heartRateInnormal;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object.
     * It is null if null was passed in.
     */
    public List<Integer> getHeartResult1() {
        return ListheartResult1;
    }

    public int getPb() {
        return pb;
    }

    public int getPr() {
        return pr;
    }

    public int getPz() {
        return pz;
    }

    public int getQrs() {
        return qrs;
    }

    public int getQrsWidth() {
        return qrsWidth;
    }

    public int getQt() {
        return qt;
    }

    public int getQtc() {
        return qtc;
    }

    /**
     * The result field is read and written only through getResult1 and setResult1; the 1 suffix is
     * in the method names, not in the field.
     */
    public String getResult1() {
        return result;
    }

    public float getRv5() {
        return rv5;
    }

    public float getSt() {
        return st;
    }

    public float getSv1() {
        return sv1;
    }

    public int getT() {
        return t;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeartRateInnormal(int heartRateInnormal) {
        this.heartRateInnormal = heartRateInnormal;
    }

    public void setHeartResult1(List<Integer> heartResult1) {
        this.ListheartResult1 = heartResult1;
    }

    public void setPb(int pb) {
        this.pb = pb;
    }

    public void setPr(int pr) {
        this.pr = pr;
    }

    public void setPz(int pz) {
        this.pz = pz;
    }

    public void setQrs(int qrs) {
        this.qrs = qrs;
    }

    public void setQrsWidth(int qrsWidth) {
        this.qrsWidth = qrsWidth;
    }

    public void setQt(int qt) {
        this.qt = qt;
    }

    public void setQtc(int qtc) {
        this.qtc = qtc;
    }

    public void setResult1(String result) {
        this.result = result;
    }

    public void setRv5(float rv5) {
        this.rv5 = rv5;
    }

    public void setSt(float st) {
        this.st = st;
    }

    public void setSv1(float sv1) {
        this.sv1 = sv1;
    }

    public void setT(int t) {
        this.t = t;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, so an ArrayList of 1 and 2 shows as [1, 2],
        // and a null list shows as null.
        return "EcgHeartRatePro{" +
                "heartRate=" + heartRate +
                ", heartRateInnormal=" + heartRateInnormal +
                ", qrs=" + qrs +
                ", qrsWidth=" + qrsWidth +
                ", st=" + st +
                ", rv5=" + rv5 +
                ", sv1=" + sv1 +
                ", pz=" + pz +
                ", t=" + t +
                ", pr=" + pr +
                ", qt=" + qt +
                ", qtc=" + qtc +
                ", pb=" + pb +
                ", result=" + result +
                ", heartResult1=" + ListheartResult1 +
                '}';
    }
}
