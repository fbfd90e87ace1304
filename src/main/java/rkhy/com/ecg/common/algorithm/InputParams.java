/*
 * Plain parameter holder passed to RKECG.analysis; each field has a getter and setter, and nothing
 * is validated or derived here.
 */
package rkhy.com.ecg.common.algorithm;

/**
 * ECG 算法输入参数
 */

public class InputParams {
    /**
     * Lead order, lead-off marks, age, gender and the three filter settings are all carried as
     * Strings whose format this class does not check.
     */
    private String mLeadSequence;  //导联顺序
    private String mLeadOff; //导联脱落标记
    private String mAge;  //年龄
    private String mGender; //性别
    /**
     * Stays -1 until setTachyHr is called; mBradyHr starts at -1 the same way.
     */
    private int mTachyHr = -1; //心动过速阈值
    private int mBradyHr = -1; //心动过缓阈值
    /**
     * Preset to 0.1575 and kept unless setSampleAccuracy replaces it; mSampleRate starts at 0, and
     * every String and the data array at null.
     */
    private double mSampleAccuracy = 0.1575; //采样精度
    private int mSampleRate; //采样率
    private String mLowPassFilter; //低通滤波
    private String mBaseLineFilter; //基线滤波
    private String mNotchFilter; //陷波滤波
    private short[] mData; //ECG数据

    public String getAge() {
        return mAge;
    }

    public String getBaseLineFilter() {
        return mBaseLineFilter;
    }

    public int getBradyHr() {
        return mBradyHr;
    }

    public short[] getData() {
        return mData;
    }

    public String getGender() {
        return mGender;
    }

    public String getLeadOff() {
        return mLeadOff;
    }

    public String getLeadSequence() {
        return mLeadSequence;
    }

    public String getLowPassFilter() {
        return mLowPassFilter;
    }

    public String getNotchFilter() {
        return mNotchFilter;
    }

    public double getSampleAccuracy(){
        return mSampleAccuracy;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getTachyHr() {
        return mTachyHr;
    }

    public void setAge(String age) {
        mAge = age;
    }

    public void setBaseLineFilter(String baseLineFilter) {
        mBaseLineFilter = baseLineFilter;
    }

    public void setBradyHr(int bradyHr) {
        mBradyHr = bradyHr;
    }

    /**
     * Stores the caller's array itself, not a copy, so later writes to that array change what
     * getData returns.
     */
    public void setData(short[] data) {
        mData = data;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public void setLeadOff(String leadOff) {
        mLeadOff = leadOff;
    }

    public void setLeadSequence(String leadSequence) {
        mLeadSequence = leadSequence;
    }

    public void setLowPassFilter(String lowPassFilter) {
        mLowPassFilter = lowPassFilter;
    }

    public void setNotchFilter(String notchFilter) {
        mNotchFilter = notchFilter;
    }

    public void setSampleAccuracy(double sampleAccuracy) {
        mSampleAccuracy = sampleAccuracy;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public void setTachyHr(int tachyHr) {
        mTachyHr = tachyHr;
    }
}
