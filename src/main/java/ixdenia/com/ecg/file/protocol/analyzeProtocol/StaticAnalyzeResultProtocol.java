/*
 * Holds one set of static ECG analysis results as a plain data object: limit settings, wave
 * boundaries, amplitudes, durations, intervals, axes, heart rate and averaged beat samples. Each
 * scalar value is kept as a String exactly as handed to its setter, with no parsing, range check
 * or unit conversion. Any numeric meaning is therefore fixed by the code that fills or reads the
 * object. The one non-String member, a short[] of averaged beat samples, is stored and returned by
 * reference. toString renders every field in declaration order, and getName overrides the base
 * type's method with a fixed identifier.
 */
package ixdenia.com.ecg.file.protocol.analyzeProtocol;

import java.util.Arrays;

import ixdenia.com.ecg.file.protocol.BaseProtocol;

/**
 * Getters and setters are plain field accesses with no synchronization, so sharing one instance
 * across threads needs locking outside this class.
 */
public class StaticAnalyzeResultProtocol extends BaseProtocol {
    /**
     * The upper and lower heart-rate limits are stored independently. This class never compares
     * the two limits or parses them, so keeping them consistent is up to whoever sets them.
     */
    private String Tachy_Hr_Setting; // 心率上限
    private String Brady_Hr_Setting; // 心率下限
    private String Axis_Setting; // 电轴限制
    /**
     * Sampling period and sampling frequency are two separate fields, and neither is derived from
     * the other. A reader that needs both relies on both having been set.
     */
    private String AvgWaveformSamplingPeriod; // 采样间隔
    private String AvgSamplingFrequency; // 采样频率
    private String AvgWaveformCount; // 显示波形个数
    /**
     * Onset and offset values are stored independently. Nothing ties an onset to come before its
     * offset, or bounds either one against the length of AverageData.
     */
    private String POnset; // P波起点（波形索引）
    private String POffset; // P波终点（波形索引）
    private String QRSOnset; // QRS波起点（波形索引）
    private String QRSOffset; // QRS波终点（波形索引）
    private String TOnset; // T波起点（波形索引）
    private String TOffset; // T波终点（波形索引）
    /**
     * Kept as free text; whatever encoding the producer uses for morphology passes through
     * unchanged.
     */
    private String QRSMorphology; // QRS形态
    /**
     * The amplitude fields from here through ST80Amplitude carry no unit in this class. The string
     * is stored as given, so unit and scale are set by the code that fills them.
     */
    private String P1Amplitude; // P1振幅
    private String P2Amplitude; // P2振幅
    private String QAmplitude; // Q振幅
    private String R1Amplitude; // R1振幅
    private String R2Amplitude; // R2振幅
    private String S1Amplitude; // S1振幅
    private String S2Amplitude; // S2振幅
    private String T1Amplitude; // T1振幅
    private String T2Amplitude; // T2振幅
    private String UAmplitude; // U波振幅
    private String STjAmplitude; // STj幅度
    private String ST1Amplitude; // ST1幅度
    private String ST2Amplitude; // ST2幅度
    private String ST3Amplitude; // ST3幅度
    private String ST20Amplitude;// ST20幅度
    private String ST40Amplitude;// ST40幅度
    private String ST60Amplitude;// ST60幅度
    private String ST80Amplitude;// ST80幅度
    /**
     * The duration fields through UDuration are likewise raw strings. PDuration is a field of its
     * own and is not computed from P1Duration and P2Duration.
     */
    private String P1Duration;// P1时间
    private String P2Duration;// P2时间
    private String PDuration; // P持续时间
    private String QDuration; // Q持续时间
    private String R1Duration;// R1时间
    private String R2Duration;// R2时间
    private String S1Duration;// S1时间
    private String S2Duration;// S2时间
    private String QRSDuration; // QRS持续时间
    private String VAT; // 心室激动时间
    private String T1Duration;// T1时间
    private String T2Duration;// T2时间
    private String TDuration;// T持续时间
    private String UDuration; // U持续时间
    /**
     * PRInterval and QTInterval live alongside their _MB counterparts further down. Both forms are
     * stored and returned separately, and no relation between them is enforced.
     */
    private String PRInterval; // PR间期
    private String QTInterval; // QT间期
    /**
     * The three corrected QT values are stored as given, with no correction formula applied here.
     * Changing QTInterval or RRInterval does not update them.
     */
    private String QTcbInterval; // QTcb
    private String QTcFmInterval;// QTcFm
    private String QTcFdInterval;// QTcFd
    private String Delta;// Delta
    private String QRSNotch; // QRS切迹数
    private String RRInterval; // RR间期
    private String PPInterval; // PP间期
    /**
     * The _MB fields are a second set of P duration, PR, QRS duration and QT values, distinct from
     * PDuration, PRInterval, QRSDuration and QTInterval. Setting one never changes the other.
     */
    private String PDuration_MB;// P持续时间
    private String PRInterval_MB;// PR间期
    private String QRSDuration_MB;// QRS持续时间
    private String QTInterval_MB;// QT间期
    /**
     * Each of these holds a single string even though it covers all QT intervals, so splitting any
     * list packed inside it is left to the reader.
     */
    private String QTcbAllInterval;// 所有QT间期的QTcb
    private String QTcFmAllInterval;// 所有QT间期的QTcFm
    private String QTcFdAllInterval;// 所有QT间期的QTcFd
    /**
     * These six absolute positions are separate from POnset through TOffset above, which index the
     * averaged waveform. Nothing here converts one set into the other.
     */
    private String PAllStartPos; // P起点（Pon绝对间期）
    private String PAllStopPos; // P终点（Poff绝对间期）
    private String QRSAllStartPos; // QRS起点（QRSon绝对间期）
    private String QRSAllStopPos; // QRS终点（QRSoff绝对间期）
    private String TAllStartPos; // T起点（Ton绝对间期）
    private String TAllStopPos; // T终点（Toff绝对间期）
    /**
     * Only the summed value is kept; the per-lead amplitudes behind it are not held in this
     * object.
     */
    private String TotalQRSAmp; // 全导联QRS振幅之和
    /**
     * Axis values are not compared with Axis_Setting or wrapped into any angle range here.
     */
    private String PAxis;// P电轴
    private String QRSAxis;// QRS电轴(也叫：心电轴)
    private String TAxis;// T电轴
    /**
     * Heart rate is stored directly and is not derived from RRInterval or PPInterval, so the
     * values can disagree if they are set from different sources.
     */
    private String HR; // 心率
    /**
     * RV5, RV6, SV1 and SV2 are four independent strings, and no sum or combination of them is
     * kept in this object.
     */
    private String RV5;// RV5
    private String RV6;// RV6
    private String SV1;// SV1
    private String SV2;// SV2
    private String Arrhythmia;// 心律失常数
    /**
     * The only array member. It may be null, and the object holds the caller's array itself rather
     * than a copy.
     */
    private short[] AverageData;       // 平均心搏数组

    /**
     * Declared after AverageData, so toString prints it last. Unlike the wave position fields, it
     * has no matching stop position.
     */
    private String AnalysisStartPos;// 分析起点（绝对间期）

    /**
     * Getters return the stored value unchanged. Fields have no initializer here, so a field that
     * was never set reads as null.
     */
    public String getAnalysisStartPos() {
        return AnalysisStartPos;
    }

    public String getArrhythmia() {
        return Arrhythmia;
    }

    /**
     * Returns the same array the setter received, so a caller that writes into it changes the data
     * seen by every other holder of this object.
     */
    public short[] getAverageData() {
        return AverageData;
    }

    public String getAvgSamplingFrequency() {
        return AvgSamplingFrequency;
    }

    public String getAvgWaveformCount() {
        return AvgWaveformCount;
    }

    public String getAvgWaveformSamplingPeriod() {
        return AvgWaveformSamplingPeriod;
    }

    public String getAxis_Setting() {
        return Axis_Setting;
    }

    public String getBrady_Hr_Setting() {
        return Brady_Hr_Setting;
    }

    public String getDelta() {
        return Delta;
    }

    /**
     * Returns HR exactly as stored. A caller that needs a number must parse it itself and handle
     * null or non-numeric text.
     */
    public String getHR() {
        return HR;
    }

    public String getP1Amplitude() {
        return P1Amplitude;
    }

    public String getP1Duration() {
        return P1Duration;
    }

    public String getP2Amplitude() {
        return P2Amplitude;
    }

    public String getP2Duration() {
        return P2Duration;
    }

    public String getPAllStartPos() {
        return PAllStartPos;
    }

    public String getPAllStopPos() {
        return PAllStopPos;
    }

    public String getPAxis() {
        return PAxis;
    }

    public String getPDuration() {
        return PDuration;
    }

    /**
     * Returns only the _MB value and does not fall back to PDuration when this one is unset.
     */
    public String getPDuration_MB() {
        return PDuration_MB;
    }

    public String getPOffset() {
        return POffset;
    }

    public String getPOnset() {
        return POnset;
    }

    public String getPPInterval() {
        return PPInterval;
    }

    public String getPRInterval() {
        return PRInterval;
    }

    public String getPRInterval_MB() {
        return PRInterval_MB;
    }

    public String getQAmplitude() {
        return QAmplitude;
    }

    public String getQDuration() {
        return QDuration;
    }

    public String getQRSAllStartPos() {
        return QRSAllStartPos;
    }

    public String getQRSAllStopPos() {
        return QRSAllStopPos;
    }

    public String getQRSAxis() {
        return QRSAxis;
    }

    public String getQRSDuration() {
        return QRSDuration;
    }

    public String getQRSDuration_MB() {
        return QRSDuration_MB;
    }

    public String getQRSMorphology() {
        return QRSMorphology;
    }

    public String getQRSNotch() {
        return QRSNotch;
    }

    public String getQRSOffset() {
        return QRSOffset;
    }

    public String getQRSOnset() {
        return QRSOnset;
    }

    public String getQTInterval() {
        return QTInterval;
    }

    public String getQTInterval_MB() {
        return QTInterval_MB;
    }

    /**
     * Returns only the all-intervals value and does not fall back to QTcFdInterval when this one
     * is unset.
     */
    public String getQTcFdAllInterval() {
        return QTcFdAllInterval;
    }

    public String getQTcFdInterval() {
        return QTcFdInterval;
    }

    public String getQTcFmAllInterval() {
        return QTcFmAllInterval;
    }

    public String getQTcFmInterval() {
        return QTcFmInterval;
    }

    public String getQTcbAllInterval() {
        return QTcbAllInterval;
    }

    public String getQTcbInterval() {
        return QTcbInterval;
    }

    public String getR1Amplitude() {
        return R1Amplitude;
    }

    public String getR1Duration() {
        return R1Duration;
    }

    public String getR2Amplitude() {
        return R2Amplitude;
    }

    public String getR2Duration() {
        return R2Duration;
    }

    public String getRRInterval() {
        return RRInterval;
    }

    public String getRV5() {
        return RV5;
    }

    public String getRV6() {
        return RV6;
    }

    public String getS1Amplitude() {
        return S1Amplitude;
    }

    public String getS1Duration() {
        return S1Duration;
    }

    public String getS2Amplitude() {
        return S2Amplitude;
    }

    public String getS2Duration() {
        return S2Duration;
    }

    public String getST1Amplitude() {
        return ST1Amplitude;
    }

    public String getST20Amplitude() {
        return ST20Amplitude;
    }

    public String getST2Amplitude() {
        return ST2Amplitude;
    }

    public String getST3Amplitude() {
        return ST3Amplitude;
    }

    public String getST40Amplitude() {
        return ST40Amplitude;
    }

    public String getST60Amplitude() {
        return ST60Amplitude;
    }

    public String getST80Amplitude() {
        return ST80Amplitude;
    }

    public String getSTjAmplitude() {
        return STjAmplitude;
    }

    public String getSV1() {
        return SV1;
    }

    public String getSV2() {
        return SV2;
    }

    public String getT1Amplitude() {
        return T1Amplitude;
    }

    public String getT1Duration() {
        return T1Duration;
    }

    public String getT2Amplitude() {
        return T2Amplitude;
    }

    public String getT2Duration() {
        return T2Duration;
    }

    public String getTAllStartPos() {
        return TAllStartPos;
    }

    public String getTAllStopPos() {
        return TAllStopPos;
    }

    public String getTAxis() {
        return TAxis;
    }

    public String getTDuration() {
        return TDuration;
    }

    public String getTOffset() {
        return TOffset;
    }

    public String getTOnset() {
        return TOnset;
    }

    public String getTachy_Hr_Setting() {
        return Tachy_Hr_Setting;
    }

    public String getTotalQRSAmp() {
        return TotalQRSAmp;
    }

    public String getUAmplitude() {
        return UAmplitude;
    }

    public String getUDuration() {
        return UDuration;
    }

    public String getVAT() {
        return VAT;
    }

    /**
     * Setters store the argument as it is, including null or empty strings, and overwrite any
     * earlier value without checks.
     */
    public void setAnalysisStartPos(String analysisStartPos) {
        AnalysisStartPos = analysisStartPos;
    }

    public void setArrhythmia(String arrhythmia) {
        Arrhythmia = arrhythmia;
    }

    /**
     * Stores the reference itself. Later changes to the passed array show up through
     * getAverageData and toString.
     */
    public void setAverageData(short[] averageData) {
        AverageData = averageData;
    }

    public void setAvgSamplingFrequency(String avgSamplingFrequency) {
        AvgSamplingFrequency = avgSamplingFrequency;
    }

    public void setAvgWaveformCount(String avgWaveformCount) {
        AvgWaveformCount = avgWaveformCount;
    }

    public void setAvgWaveformSamplingPeriod(String avgWaveformSamplingPeriod) {
        AvgWaveformSamplingPeriod = avgWaveformSamplingPeriod;
    }

    public void setAxis_Setting(String axis_Setting) {
        Axis_Setting = axis_Setting;
    }

    public void setBrady_Hr_Setting(String brady_Hr_Setting) {
        Brady_Hr_Setting = brady_Hr_Setting;
    }

    public void setDelta(String delta) {
        Delta = delta;
    }

    /**
     * Uses this.HR because the parameter shadows the field. The same pattern appears wherever a
     * parameter keeps the field's capitalization.
     */
    public void setHR(String HR) {
        this.HR = HR;
    }

    public void setP1Amplitude(String p1Amplitude) {
        P1Amplitude = p1Amplitude;
    }

    public void setP1Duration(String p1Duration) {
        P1Duration = p1Duration;
    }

    public void setP2Amplitude(String p2Amplitude) {
        P2Amplitude = p2Amplitude;
    }

    public void setP2Duration(String p2Duration) {
        P2Duration = p2Duration;
    }

    /**
     * Setting a start position does not touch PAllStopPos or POnset; each position field must be
     * set on its own.
     */
    public void setPAllStartPos(String PAllStartPos) {
        this.PAllStartPos = PAllStartPos;
    }

    public void setPAllStopPos(String PAllStopPos) {
        this.PAllStopPos = PAllStopPos;
    }

    public void setPAxis(String PAxis) {
        this.PAxis = PAxis;
    }

    public void setPDuration(String PDuration) {
        this.PDuration = PDuration;
    }

    /**
     * Only the _MB field changes here; PDuration keeps its own value.
     */
    public void setPDuration_MB(String PDuration_MB) {
        this.PDuration_MB = PDuration_MB;
    }

    public void setPOffset(String POffset) {
        this.POffset = POffset;
    }

    public void setPOnset(String POnset) {
        this.POnset = POnset;
    }

    public void setPPInterval(String PPInterval) {
        this.PPInterval = PPInterval;
    }

    public void setPRInterval(String PRInterval) {
        this.PRInterval = PRInterval;
    }

    public void setPRInterval_MB(String PRInterval_MB) {
        this.PRInterval_MB = PRInterval_MB;
    }

    public void setQAmplitude(String QAmplitude) {
        this.QAmplitude = QAmplitude;
    }

    public void setQDuration(String QDuration) {
        this.QDuration = QDuration;
    }

    public void setQRSAllStartPos(String QRSAllStartPos) {
        this.QRSAllStartPos = QRSAllStartPos;
    }

    public void setQRSAllStopPos(String QRSAllStopPos) {
        this.QRSAllStopPos = QRSAllStopPos;
    }

    public void setQRSAxis(String QRSAxis) {
        this.QRSAxis = QRSAxis;
    }

    public void setQRSDuration(String QRSDuration) {
        this.QRSDuration = QRSDuration;
    }

    public void setQRSDuration_MB(String QRSDuration_MB) {
        this.QRSDuration_MB = QRSDuration_MB;
    }

    public void setQRSMorphology(String QRSMorphology) {
        this.QRSMorphology = QRSMorphology;
    }

    public void setQRSNotch(String QRSNotch) {
        this.QRSNotch = QRSNotch;
    }

    public void setQRSOffset(String QRSOffset) {
        this.QRSOffset = QRSOffset;
    }

    public void setQRSOnset(String QRSOnset) {
        this.QRSOnset = QRSOnset;
    }

    public void setQTInterval(String QTInterval) {
        this.QTInterval = QTInterval;
    }

    public void setQTInterval_MB(String QTInterval_MB) {
        this.QTInterval_MB = QTInterval_MB;
    }

    /**
     * Writes only the all-intervals value; QTcFdInterval is left as it was.
     */
    public void setQTcFdAllInterval(String QTcFdAllInterval) {
        this.QTcFdAllInterval = QTcFdAllInterval;
    }

    public void setQTcFdInterval(String QTcFdInterval) {
        this.QTcFdInterval = QTcFdInterval;
    }

    public void setQTcFmAllInterval(String QTcFmAllInterval) {
        this.QTcFmAllInterval = QTcFmAllInterval;
    }

    public void setQTcFmInterval(String QTcFmInterval) {
        this.QTcFmInterval = QTcFmInterval;
    }

    public void setQTcbAllInterval(String QTcbAllInterval) {
        this.QTcbAllInterval = QTcbAllInterval;
    }

    public void setQTcbInterval(String QTcbInterval) {
        this.QTcbInterval = QTcbInterval;
    }

    public void setR1Amplitude(String r1Amplitude) {
        R1Amplitude = r1Amplitude;
    }

    public void setR1Duration(String r1Duration) {
        R1Duration = r1Duration;
    }

    public void setR2Amplitude(String r2Amplitude) {
        R2Amplitude = r2Amplitude;
    }

    public void setR2Duration(String r2Duration) {
        R2Duration = r2Duration;
    }

    public void setRRInterval(String RRInterval) {
        this.RRInterval = RRInterval;
    }

    public void setRV5(String RV5) {
        this.RV5 = RV5;
    }

    public void setRV6(String RV6) {
        this.RV6 = RV6;
    }

    public void setS1Amplitude(String s1Amplitude) {
        S1Amplitude = s1Amplitude;
    }

    public void setS1Duration(String s1Duration) {
        S1Duration = s1Duration;
    }

    public void setS2Amplitude(String s2Amplitude) {
        S2Amplitude = s2Amplitude;
    }

    public void setS2Duration(String s2Duration) {
        S2Duration = s2Duration;
    }

    public void setST1Amplitude(String ST1Amplitude) {
        this.ST1Amplitude = ST1Amplitude;
    }

    public void setST20Amplitude(String ST20Amplitude) {
        this.ST20Amplitude = ST20Amplitude;
    }

    public void setST2Amplitude(String ST2Amplitude) {
        this.ST2Amplitude = ST2Amplitude;
    }

    public void setST3Amplitude(String ST3Amplitude) {
        this.ST3Amplitude = ST3Amplitude;
    }

    public void setST40Amplitude(String ST40Amplitude) {
        this.ST40Amplitude = ST40Amplitude;
    }

    public void setST60Amplitude(String ST60Amplitude) {
        this.ST60Amplitude = ST60Amplitude;
    }

    public void setST80Amplitude(String ST80Amplitude) {
        this.ST80Amplitude = ST80Amplitude;
    }

    public void setSTjAmplitude(String STjAmplitude) {
        this.STjAmplitude = STjAmplitude;
    }

    public void setSV1(String SV1) {
        this.SV1 = SV1;
    }

    public void setSV2(String SV2) {
        this.SV2 = SV2;
    }

    public void setT1Amplitude(String t1Amplitude) {
        T1Amplitude = t1Amplitude;
    }

    public void setT1Duration(String t1Duration) {
        T1Duration = t1Duration;
    }

    public void setT2Amplitude(String t2Amplitude) {
        T2Amplitude = t2Amplitude;
    }

    public void setT2Duration(String t2Duration) {
        T2Duration = t2Duration;
    }

    public void setTAllStartPos(String TAllStartPos) {
        this.TAllStartPos = TAllStartPos;
    }

    public void setTAllStopPos(String TAllStopPos) {
        this.TAllStopPos = TAllStopPos;
    }

    public void setTAxis(String TAxis) {
        this.TAxis = TAxis;
    }

    public void setTDuration(String TDuration) {
        this.TDuration = TDuration;
    }

    public void setTOffset(String TOffset) {
        this.TOffset = TOffset;
    }

    public void setTOnset(String TOnset) {
        this.TOnset = TOnset;
    }

    /**
     * Accepts any string, including one lower than the value set through setBrady_Hr_Setting.
     */
    public void setTachy_Hr_Setting(String tachy_Hr_Setting) {
        Tachy_Hr_Setting = tachy_Hr_Setting;
    }

    public void setTotalQRSAmp(String totalQRSAmp) {
        TotalQRSAmp = totalQRSAmp;
    }

    public void setUAmplitude(String UAmplitude) {
        this.UAmplitude = UAmplitude;
    }

    public void setUDuration(String UDuration) {
        this.UDuration = UDuration;
    }

    public void setVAT(String VAT) {
        this.VAT = VAT;
    }

    /**
     * Produces one string listing every field in declaration order. A String field is wrapped in
     * single quotes, so HR set to "72" prints HR='72' and an unset one prints HR='null'.
     */
    @Override
    public String toString() {
        // AverageData goes through Arrays.toString, so {1, -2} prints as [1, -2] with no quotes,
        // and a null array prints as null. The whole array is included, so the output grows with
        // the number of samples.
        return "StaticAnalyzeResultProtocol{" +
                "Tachy_Hr_Setting='" + Tachy_Hr_Setting + '\'' +
                ", Brady_Hr_Setting='" + Brady_Hr_Setting + '\'' +
                ", Axis_Setting='" + Axis_Setting + '\'' +
                ", AvgWaveformSamplingPeriod='" + AvgWaveformSamplingPeriod + '\'' +
                ", AvgSamplingFrequency='" + AvgSamplingFrequency + '\'' +
                ", AvgWaveformCount='" + AvgWaveformCount + '\'' +
                ", POnset='" + POnset + '\'' +
                ", POffset='" + POffset + '\'' +
                ", QRSOnset='" + QRSOnset + '\'' +
                ", QRSOffset='" + QRSOffset + '\'' +
                ", TOnset='" + TOnset + '\'' +
                ", TOffset='" + TOffset + '\'' +
                ", QRSMorphology='" + QRSMorphology + '\'' +
                ", P1Amplitude='" + P1Amplitude + '\'' +
                ", P2Amplitude='" + P2Amplitude + '\'' +
                ", QAmplitude='" + QAmplitude + '\'' +
                ", R1Amplitude='" + R1Amplitude + '\'' +
                ", R2Amplitude='" + R2Amplitude + '\'' +
                ", S1Amplitude='" + S1Amplitude + '\'' +
                ", S2Amplitude='" + S2Amplitude + '\'' +
                ", T1Amplitude='" + T1Amplitude + '\'' +
                ", T2Amplitude='" + T2Amplitude + '\'' +
                ", UAmplitude='" + UAmplitude + '\'' +
                ", STjAmplitude='" + STjAmplitude + '\'' +
                ", ST1Amplitude='" + ST1Amplitude + '\'' +
                ", ST2Amplitude='" + ST2Amplitude + '\'' +
                ", ST3Amplitude='" + ST3Amplitude + '\'' +
                ", ST20Amplitude='" + ST20Amplitude + '\'' +
                ", ST40Amplitude='" + ST40Amplitude + '\'' +
                ", ST60Amplitude='" + ST60Amplitude + '\'' +
                ", ST80Amplitude='" + ST80Amplitude + '\'' +
                ", P1Duration='" + P1Duration + '\'' +
                ", P2Duration='" + P2Duration + '\'' +
                ", PDuration='" + PDuration + '\'' +
                ", QDuration='" + QDuration + '\'' +
                ", R1Duration='" + R1Duration + '\'' +
                ", R2Duration='" + R2Duration + '\'' +
                ", S1Duration='" + S1Duration + '\'' +
                ", S2Duration='" + S2Duration + '\'' +
                ", QRSDuration='" + QRSDuration + '\'' +
                ", VAT='" + VAT + '\'' +
                ", T1Duration='" + T1Duration + '\'' +
                ", T2Duration='" + T2Duration + '\'' +
                ", TDuration='" + TDuration + '\'' +
                ", UDuration='" + UDuration + '\'' +
                ", PRInterval='" + PRInterval + '\'' +
                ", QTInterval='" + QTInterval + '\'' +
                ", QTcbInterval='" + QTcbInterval + '\'' +
                ", QTcFmInterval='" + QTcFmInterval + '\'' +
                ", QTcFdInterval='" + QTcFdInterval + '\'' +
                ", Delta='" + Delta + '\'' +
                ", QRSNotch='" + QRSNotch + '\'' +
                ", RRInterval='" + RRInterval + '\'' +
                ", PPInterval='" + PPInterval + '\'' +
                ", PDuration_MB='" + PDuration_MB + '\'' +
                ", PRInterval_MB='" + PRInterval_MB + '\'' +
                ", QRSDuration_MB='" + QRSDuration_MB + '\'' +
                ", QTInterval_MB='" + QTInterval_MB + '\'' +
                ", QTcbAllInterval='" + QTcbAllInterval + '\'' +
                ", QTcFmAllInterval='" + QTcFmAllInterval + '\'' +
                ", QTcFdAllInterval='" + QTcFdAllInterval + '\'' +
                ", PAllStartPos='" + PAllStartPos + '\'' +
                ", PAllStopPos='" + PAllStopPos + '\'' +
                ", QRSAllStartPos='" + QRSAllStartPos + '\'' +
                ", QRSAllStopPos='" + QRSAllStopPos + '\'' +
                ", TAllStartPos='" + TAllStartPos + '\'' +
                ", TAllStopPos='" + TAllStopPos + '\'' +
                ", TotalQRSAmp='" + TotalQRSAmp + '\'' +
                ", PAxis='" + PAxis + '\'' +
                ", QRSAxis='" + QRSAxis + '\'' +
                ", TAxis='" + TAxis + '\'' +
                ", HR='" + HR + '\'' +
                ", RV5='" + RV5 + '\'' +
                ", RV6='" + RV6 + '\'' +
                ", SV1='" + SV1 + '\'' +
                ", SV2='" + SV2 + '\'' +
                ", Arrhythmia='" + Arrhythmia + '\'' +
                ", AverageData=" + Arrays.toString(AverageData) +
                ", AnalysisStartPos='" + AnalysisStartPos + '\'' +
                '}';
    }

    /**
     * Returns the same constant identifier for every instance, whatever the field contents are.
     */
    @Override
    public String getName() {
        return "static_analyze_protocol";
    }
}
