/*
 * Result holder passed as the last argument of RKECG.analysis, which returns void, so results are
 * read back through these getters afterwards. Heart rate, intervals and axis degrees are 16-bit
 * shorts, the four wave amplitudes doubles, and the diagnosis a String.
 */
package rkhy.com.ecg.common.algorithm;

/**
 * 算法分析结果
 */

public class OutputParams {
    /**
     * HR:心率
     */
    private short mHR;
    /**
     * IntervalPR：PR间隔
     */
    private short mIntervalPR;
    /**
     * IntervalP：P间隔
     */
    private short mIntervalP;
    /**
     * IntervalQRS：QRS间隔
     */
    private short mIntervalQRS;
    /**
     * IntervalQT：QT间隔
     */
    private short mIntervalQT;
    /**
     * IntervalQTc：校正QT间隔
     */
    private short mIntervalQTc;
    /**
     * DegreeP：P电轴
     */
    private short mDegreeP;
    /**
     * DegreeQRS：QRS电轴
     */
    private short mDegreeQRS;
    /**
     * DegreeT：T电轴
     */
    private short mDegreeT;
    /**
     * RV5：R波振幅V5
     */
    private double mRV5;
    /**
     * SV1：S波振幅V1
     */
    private double mSV1;
    /**
     * RV6：R波振幅V6
     */
    private double mRV6;
    /**
     * SV2：S波振幅V2
     */
    private double mSV2;
    /**
     * Diagnose:心电分析诊断结果
     */
    private String mDiagnose;

    public short getDegreeP() {
        return mDegreeP;
    }

    public short getDegreeQRS() {
        return mDegreeQRS;
    }

    public short getDegreeT() {
        return mDegreeT;
    }

    /**
     * Null until setDiagnose runs, and toString then prints null.
     */
    public String getDiagnose() {
        return mDiagnose;
    }

    /**
     * Returns 0 until a value is stored; like the other numeric fields it has no unset marker, so
     * 0 cannot be told apart from a real zero.
     */
    public short getHR() {
        return mHR;
    }

    public short getIntervalP() {
        return mIntervalP;
    }

    public short getIntervalPR() {
        return mIntervalPR;
    }

    public short getIntervalQRS() {
        return mIntervalQRS;
    }

    public short getIntervalQT() {
        return mIntervalQT;
    }

    /**
     * Stored exactly as given; nothing here derives it from mIntervalQT or mHR.
     */
    public short getIntervalQTc() {
        return mIntervalQTc;
    }

    public double getRV5() {
        return mRV5;
    }

    public double getRV6() {
        return mRV6;
    }

    public double getSV1() {
        return mSV1;
    }

    public double getSV2() {
        return mSV2;
    }

    public void setDegreeP(short degreeP) {
        mDegreeP = degreeP;
    }

    public void setDegreeQRS(short degreeQRS) {
        mDegreeQRS = degreeQRS;
    }

    public void setDegreeT(short degreeT) {
        mDegreeT = degreeT;
    }

    public void setDiagnose(String diagnose) {
        mDiagnose = diagnose;
    }

    /**
     * Takes a short, so a caller holding an int must cast; a value above 32767 wraps negative,
     * e.g. 40000 becomes -25536.
     */
    public void setHR(short HR) {
        mHR = HR;
    }

    public void setIntervalP( short intervalP) {
        mIntervalP = intervalP;
    }

    public void setIntervalPR(short intervalPR) {
        mIntervalPR = intervalPR;
    }

    public void setIntervalQRS(short intervalQRS) {
        mIntervalQRS = intervalQRS;
    }

    public void setIntervalQT( short intervalQT) {
        mIntervalQT = intervalQT;
    }

    public void setIntervalQTc(short intervalQTc) {
        mIntervalQTc = intervalQTc;
    }

    /**
     * Amplitudes keep fractional precision as double, unlike the short fields.
     */
    public void setRV5(double RV5) {
        mRV5 = RV5;
    }

    public void setRV6(double RV6) {
        mRV6 = RV6;
    }

    public void setSV1(double SV1) {
        mSV1 = SV1;
    }

    public void setSV2(double SV2) {
        mSV2 = SV2;
    }

    @Override
    public String toString() {
        // Every value, numbers included, is wrapped in single quotes, e.g. mHR='72', so anything
        // parsing this text must strip them.
        return "OutputParams{" +
                "mHR='" + mHR + '\'' +
                ", mIntervalPR='" + mIntervalPR + '\'' +
                ", mIntervalP='" + mIntervalP + '\'' +
                ", mIntervalQRS='" + mIntervalQRS + '\'' +
                ", mIntervalQT='" + mIntervalQT + '\'' +
                ", mIntervalQTc='" + mIntervalQTc + '\'' +
                ", mDegreeP='" + mDegreeP + '\'' +
                ", mDegreeQRS='" + mDegreeQRS + '\'' +
                ", mDegreeT='" + mDegreeT + '\'' +
                ", mRV5='" + mRV5 + '\'' +
                ", mSV1='" + mSV1 + '\'' +
                ", mRV6='" + mRV6 + '\'' +
                ", mSV2='" + mSV2 + '\'' +
                ", mDiagnose='" + mDiagnose + '\'' +
                '}';
    }
}
