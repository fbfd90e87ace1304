/*
 * Holds one electrocardiogram record on top of the common record fields kept by HMRBase: measured
 * intervals and axes, four float values, a diagnosis text, a normal flag, report file paths and
 * raw waveform bytes. The same object moves three ways: as JSON through the Jackson annotations,
 * as a binary stream through serialize and deserialize, and into display rows through
 * addSubHealthIndexData. Cache code reaches it through the IEcgCacheable methods, which key it by
 * id and hand copying and delete checks to EcgCacheUtil. serialize and deserialize must keep the
 * same field order, and each calls its HMRBase counterpart first.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.EcgCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IEcgCacheable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Ecg extends HMRBase implements IEcgCacheable {

    public static final HealthIndex HEALTH_INDEX = HealthIndex.ECG;

    /**
     * Measurements are boxed types, so each can be absent (null) rather than forced to zero.
     */
    @JsonProperty("hr")
    private Integer heartRate;
    //P波轴电轴
    @JsonProperty("paxis")
    private Integer pwaveAxis;
    //QRS波群电轴
    @JsonProperty("qrsaxis")
    private Integer qrsWaveAxis;
    //T波轴电轴
    @JsonProperty("taxis")
    private Integer twaveAxis;
    //Pwave duration
    @JsonProperty("pt")
    private Integer pwavet;
    //QRS-wave duration
    @JsonProperty("qrst")
    private Integer qrswavet;
    private Integer pr;
    private Integer qt;
    private Integer qtc;
    private Float rv5;
    private Float sv1;
    private Float rv6;
    private Float sv2;
    private String result;
    /**
     * Read by toSimpleDescriptiveString: null means unknown, 1 means normal, and any other value
     * counts as abnormal.
     */
    private Integer isNormal;
    /**
     * Left out of JSON and of the binary stream, but cloneTo still copies it, so it survives
     * in-memory copies only.
     */
    @JsonIgnore
    private String reportPath;
    private String jpegPath;
    private String pdfPath;
    private String xmlPath;
    /**
     * Left out of JSON, not written by serialize, not copied by cloneTo and not printed by
     * toString; only the setter or the full constructor sets it.
     */
    @JsonIgnore
    private String localJpegPath;
    /**
     * The last item in the binary stream; in JSON, Jackson renders a byte array as a Base64
     * string.
     */
    private byte[] ecgData;


    @Override
    public void gradle() {
    }

    /**
     * Adds ten display rows in a fixed order, which is the order they are shown in. The three axes
     * and the diagnosis text pass 0 instead of a unit string resource id, and the diagnosis row
     * passes the result String rather than an Integer.
     */
    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> list) {
        list.add(new SubHealthIndex(context, R.string.heart_rate, heartRate, R.string.unit_heart_rate));
        list.add(new SubHealthIndex(context, R.string.P_wave_duration, pwavet, R.string.unit_ms));
        list.add(new SubHealthIndex(context, R.string.QRS_wave_duration, qrswavet, R.string.unit_ms));
        list.add(new SubHealthIndex(context, R.string.PR_interval, pr, R.string.unit_ms));
        list.add(new SubHealthIndex(context, R.string.QT_interval, qt, R.string.unit_ms));
        list.add(new SubHealthIndex(context, R.string.QTC_interval, qtc, R.string.unit_ms));
        list.add(new SubHealthIndex(context, R.string.P_electric_axis, pwaveAxis, 0));
        list.add(new SubHealthIndex(context, R.string.QRS_electric_axis, qrsWaveAxis, 0));
        list.add(new SubHealthIndex(context, R.string.T_electric_axis, twaveAxis, 0));
        list.add(new SubHealthIndex(context, R.string.diagnose_result, result, 0));
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        // The null check must come first because the comparison with 1 unboxes isNormal. For
        // example, null gives "", 1 gives the normal text, and 0 or 2 both give the abnormal text.
        if (isNormal == null) {
            return "";
        } else if (isNormal == 1) {
            return context.getString(R.string.normal);
        } else {
            return context.getString(R.string.abnormal);
        }
    }

    /**
     * The write order is the wire format: pr is written before pwavet and qrswavet, unlike the
     * field declaration order, and deserialize must read in exactly this order. reportPath and
     * localJpegPath are not written.
     */
    @Override
    public void serialize(ByteBufWrapper byteBufWrapper) throws Exception {
        super.serialize(byteBufWrapper);

        byteBufWrapper.writeInteger(heartRate);
        byteBufWrapper.writeInteger(pwaveAxis);
        byteBufWrapper.writeInteger(qrsWaveAxis);
        byteBufWrapper.writeInteger(twaveAxis);
        byteBufWrapper.writeInteger(pr);
        byteBufWrapper.writeInteger(pwavet);
        byteBufWrapper.writeInteger(qrswavet);
        byteBufWrapper.writeInteger(qt);
        byteBufWrapper.writeInteger(qtc);
        byteBufWrapper.writeFloatWrapper(rv5);
        byteBufWrapper.writeFloatWrapper(sv1);
        byteBufWrapper.writeFloatWrapper(rv6);
        byteBufWrapper.writeFloatWrapper(sv2);
        byteBufWrapper.writeString(result);
        byteBufWrapper.writeString(jpegPath);
        byteBufWrapper.writeString(pdfPath);
        byteBufWrapper.writeString(xmlPath);
        byteBufWrapper.writeInteger(isNormal);
        byteBufWrapper.writeBytesChunk(ecgData);
    }

    /**
     * Reads the fields back in the same order serialize wrote them, after the base fields. Reading
     * any field out of place would shift every later value onto the wrong field.
     */
    @Override
    public void deserialize(ByteBufWrapper byteBufWrapper) throws Exception {
        super.deserialize(byteBufWrapper);

        heartRate = byteBufWrapper.readInteger();
        pwaveAxis = byteBufWrapper.readInteger();
        qrsWaveAxis = byteBufWrapper.readInteger();
        twaveAxis = byteBufWrapper.readInteger();
        pr = byteBufWrapper.readInteger();
        pwavet = byteBufWrapper.readInteger();
        qrswavet = byteBufWrapper.readInteger();
        qt = byteBufWrapper.readInteger();
        qtc = byteBufWrapper.readInteger();
        rv5 = byteBufWrapper.readFloatWrapper();
        sv1 = byteBufWrapper.readFloatWrapper();
        rv6 = byteBufWrapper.readFloatWrapper();
        sv2 = byteBufWrapper.readFloatWrapper();
        result = byteBufWrapper.readString();
        jpegPath = byteBufWrapper.readString();
        pdfPath = byteBufWrapper.readString();
        xmlPath = byteBufWrapper.readString();
        isNormal = byteBufWrapper.readInteger();
        ecgData = byteBufWrapper.readBytesChunk();
    }

    /**
     * Copies through the setters, so setResult trims the result in the target. The shown setter
     * stores the ecgData array reference as it is, so source and target end up sharing one array.
     * localJpegPath is not copied.
     */
    @Override
    public void cloneTo(Ecg target) {
        super.cloneTo(target);
        target.setHeartRate(this.getHeartRate());
        target.setPwavet(this.getPwavet());
        target.setQrswavet(this.getQrswavet());
        target.setPwaveAxis(this.getPwaveAxis());
        target.setQrsWaveAxis(this.getQrsWaveAxis());
        target.setTwaveAxis(this.getTwaveAxis());
        target.setPr(this.getPr());
        target.setQt(this.getQt());
        target.setQtc(this.getQtc());
        target.setRv5(this.getRv5());
        target.setSv1(this.getSv1());
        target.setRv6(this.getRv6());
        target.setSv2(this.getSv2());
        target.setResult(this.getResult());
        target.setIsNormal(this.getIsNormal());
        target.setReportPath(this.getReportPath());
        target.setJpegPath(this.getJpegPath());
        target.setPdfPath(this.getPdfPath());
        target.setXmlPath(this.getXmlPath());
        target.setEcgData(this.getEcgData());
    }

    /**
     * Prints every byte of ecgData through Arrays.toString, then the HMRBase text after the arrow.
     */
    @Override
    public String toString() {
        return ("Ecg{" +
                "heartRate=" + heartRate +
                ", pwaveAxis=" + pwaveAxis +
                ", qrsWaveAxis=" + qrsWaveAxis +
                ", twaveAxis=" + twaveAxis +
                ", pwavet=" + pwavet +
                ", qrswavet=" + qrswavet +
                ", pr=" + pr +
                ", qt=" + qt +
                ", qtc=" + qtc +
                ", rv5=" + rv5 +
                ", sv1=" + sv1 +
                ", rv6=" + rv6 +
                ", sv2=" + sv2 +
                ", result='" + result + '\'' +
                ", isNormal=" + isNormal +
                ", reportPath='" + reportPath + '\'' +
                ", jpegPath='" + jpegPath + '\'' +
                ", pdfPath='" + pdfPath + '\'' +
                ", xmlPath='" + xmlPath + '\'' +
                ", ecgData=" + Arrays.toString(ecgData) +
                "} \t——>\t" + super.toString());
    }

    /**
     * Every instance reports the same constant index, ECG.
     */
    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public Integer getPwaveAxis() {
        return pwaveAxis;
    }

    public void setPwaveAxis(Integer pwaveAxis) {
        this.pwaveAxis = pwaveAxis;
    }

    public Integer getQrsWaveAxis() {
        return qrsWaveAxis;
    }

    public void setQrsWaveAxis(Integer qrsWaveAxis) {
        this.qrsWaveAxis = qrsWaveAxis;
    }

    public Integer getTwaveAxis() {
        return twaveAxis;
    }

    public void setTwaveAxis(Integer twaveAxis) {
        this.twaveAxis = twaveAxis;
    }

    public Integer getPwavet() {
        return pwavet;
    }

    public void setPwavet(Integer pwavet) {
        this.pwavet = pwavet;
    }

    public Integer getQrswavet() {
        return qrswavet;
    }

    public void setQrswavet(Integer qrswavet) {
        this.qrswavet = qrswavet;
    }

    public Integer getPr() {
        return pr;
    }

    public void setPr(Integer pr) {
        this.pr = pr;
    }

    public Integer getQt() {
        return qt;
    }

    public void setQt(Integer qt) {
        this.qt = qt;
    }

    public Integer getQtc() {
        return qtc;
    }

    public void setQtc(Integer qtc) {
        this.qtc = qtc;
    }

    public Float getRv5() {
        return rv5;
    }

    public void setRv5(Float rv5) {
        this.rv5 = rv5;
    }

    public Float getSv1() {
        return sv1;
    }

    public void setSv1(Float sv1) {
        this.sv1 = sv1;
    }

    public Float getRv6() {
        return rv6;
    }

    public void setRv6(Float rv6) {
        this.rv6 = rv6;
    }

    public Float getSv2() {
        return sv2;
    }

    public void setSv2(Float sv2) {
        this.sv2 = sv2;
    }

    public String getResult() {
        return result;
    }

    /**
     * Trims surrounding whitespace and keeps null as null. The full constructor and deserialize
     * assign the field directly, so their values are not trimmed.
     */
    public void setResult(String result) {
        this.result = result == null ? null : result.trim();
    }

    public Integer getIsNormal() {
        return isNormal;
    }

    public void setIsNormal(Integer isNormal) {
        this.isNormal = isNormal;
    }

    public String getReportPath() {
        return reportPath;
    }

    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    public String getJpegPath() {
        return jpegPath;
    }

    public void setJpegPath(String jpegPath) {
        this.jpegPath = jpegPath;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public String getXmlPath() {
        return xmlPath;
    }

    public void setXmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }

    public String getLocalJpegPath() {
        return localJpegPath;
    }

    public void setLocalJpegPath(String localJpegPath) {
        this.localJpegPath = localJpegPath;
    }

    public byte[] getEcgData() {
        return ecgData;
    }

    public void setEcgData(byte[] ecgData) {
        this.ecgData = ecgData;
    }

    public Ecg() {
        super();
    }

    /**
     * Sets the inherited id field directly; the HMRBase no-argument constructor runs implicitly
     * first.
     */
    public Ecg(Long id) {
        this.id = id;
    }

    /**
     * The first six arguments go to HMRBase; the rest are assigned as given, with no trim on
     * result.
     */
    public Ecg(Long id, Long doctorId, String name, String idNum, Date createTime, Integer delete, Integer heartRate, Integer pwaveAxis, Integer qrsWaveAxis, Integer twaveAxis, Integer pwavet, Integer qrswavet, Integer pr, Integer qt, Integer qtc, Float rv5, Float sv1, Float rv6, Float sv2, String result, Integer isNormal, String reportPath, String jpegPath, String pdfPath, String xmlPath, String localJpegPath, byte[] ecgData) {
        super(id, doctorId, name, idNum, createTime, delete);
        this.heartRate = heartRate;
        this.pwaveAxis = pwaveAxis;
        this.qrsWaveAxis = qrsWaveAxis;
        this.twaveAxis = twaveAxis;
        this.pwavet = pwavet;
        this.qrswavet = qrswavet;
        this.pr = pr;
        this.qt = qt;
        this.qtc = qtc;
        this.rv5 = rv5;
        this.sv1 = sv1;
        this.rv6 = rv6;
        this.sv2 = sv2;
        this.result = result;
        this.isNormal = isNormal;
        this.reportPath = reportPath;
        this.jpegPath = jpegPath;
        this.pdfPath = pdfPath;
        this.xmlPath = xmlPath;
        this.localJpegPath = localJpegPath;
        this.ecgData = ecgData;
    }

    /**
     * Whether the cache should drop this record is decided entirely by EcgCacheUtil.
     */
    @Override
    public boolean isToDelete() {
        return EcgCacheUtil.isToDelete(this);
    }

    /**
     * The cache key is the record id, so a record without an id has a null key.
     */
    @Override
    public Long getEcgCacheKey() {
        return getId();
    }

    /**
     * Builds the copy through EcgCacheUtil rather than calling cloneTo here.
     */
    @Override
    public Ecg copy() {
        return EcgCacheUtil.toEcg(this);
    }

    /**
     * Joining and splitting cache keys is done by CacheKeyUtil, which is given this object
     * together with the key parts.
     */
    @Override
    public String buildCacheKey(Object... keys) {
        return CacheKeyUtil.joinKey(this, keys);
    }

    @Override
    public String[] splitCacheKey(final String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

}
