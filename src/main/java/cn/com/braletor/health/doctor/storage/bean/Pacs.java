/*
 * Holds one imaging-study record: HMRBase supplies the shared record fields, and this class adds a
 * thumbnail link, a DICOM link, a description, a diagnosis, the body parts examined and the
 * hospital name. Jackson maps the JSON keys named in the @JsonProperty annotations onto these
 * fields. serialize and deserialize move the same six fields through a ByteBufWrapper, after the
 * base-class fields. For caching, the record id is the key, while PacsCacheUtil handles copies and
 * the validity check and CacheKeyUtil joins and splits keys. Hospital, body parts and diagnosis
 * are also exposed as display rows and as a short descriptive string.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IPacsCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.PacsCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

public class Pacs extends HMRBase implements IPacsCacheable {

    /**
     * Every Pacs reports this same index through getHealthIndex.
     */
    public static final HealthIndex HEALTH_INDEX = HealthIndex.PACS;

    /**
     * Jackson reads and writes this field under the JSON key thumbUrl rather than the field name;
     * the other annotated fields follow the same pattern with their own keys.
     */
    @JsonProperty("thumbUrl")
    private String urlThumbnail;

    @JsonProperty("dicomUrl")
    private String urlDicom;

    @JsonProperty("describe")
    private String description;

    /**
     * This field has no annotation, so with Jackson's default naming its JSON key is the property
     * name diagnose.
     */
    private String diagnose;

    @JsonProperty("studyscription")
    private String bodyParts;

    @JsonProperty("hospitalname")
    private String hospitalName;


    public Pacs() {
    }

    /**
     * Only the id is set; every other field stays null until a setter or deserialize fills it.
     */
    public Pacs(Long id) {
        this.id = id;
    }

    /**
     * The six shared fields go to HMRBase and the six imaging fields are stored directly.
     */
    public Pacs(Long id, Long patientId, String beNamedId, String beName, Date measureTime, Integer healthStatus, String urlThumbnail, String urlDicom, String description, String diagnose, String bodyParts, String hospitalName) {
        super(id, patientId, beNamedId, beName, measureTime, healthStatus);
        this.urlThumbnail = urlThumbnail;
        this.urlDicom = urlDicom;
        this.description = description;
        this.diagnose = diagnose;
        this.bodyParts = bodyParts;
        this.hospitalName = hospitalName;
    }

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> subHealthIndices) {
        subHealthIndices.add(new SubHealthIndex(context, R.string.measure_address, hospitalName, 0));
        subHealthIndices.add(new SubHealthIndex(context, R.string.measure_body_part, bodyParts, 0));
        subHealthIndices.add(new SubHealthIndex(context, R.string.measure_result, diagnose, 0));
    }

    @Override
    public Pacs copy() {
        // The copy is built by PacsCacheUtil.toPacs, whereas cloneTo below fills an instance that
        // already exists.
        return PacsCacheUtil.toPacs(this);
    }

    @Override
    public void cloneTo(Pacs obj) {
        // Base fields are copied first by HMRBase.cloneTo, then the six Pacs fields, overwriting
        // the target's values. String references are shared, and that needs no deep copy because
        // String is immutable.
        super.cloneTo(obj);
        obj.setBodyParts(this.getBodyParts());
        obj.setDescription(this.getDescription());
        obj.setDiagnose(this.getDiagnose());
        obj.setHospitalName(this.getHospitalName());
        obj.setUrlDicom(this.getUrlDicom());
        obj.setUrlThumbnail(this.getUrlThumbnail());
    }

    @Override
    public void deserialize(ByteBufWrapper in) throws Exception {
        // The read order must match serialize exactly: base fields, then thumbnail, DICOM link,
        // description, diagnosis, body parts and hospital. If a field is added or reordered in
        // only one of the two methods, existing bytes land in the wrong fields.
        super.deserialize(in);
        urlThumbnail = in.readString();
        urlDicom = in.readString();
        description = in.readString();
        diagnose = in.readString();
        bodyParts = in.readString();
        hospitalName = in.readString();
    }

    @Override
    public String buildCacheKey(Object... ids) {
        // Passes this object and the given ids to CacheKeyUtil.joinKey and returns the joined
        // string.
        return CacheKeyUtil.joinKey(this, ids);
    }

    public String getBodyParts() {
        return bodyParts;
    }

    public String getDescription() {
        return description;
    }

    public String getDiagnose() {
        return diagnose;
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    @Override
    public Long getPacsCacheKey() {
        // The record id doubles as the cache key, so a record whose id is null has a null key.
        return this.getId();
    }

    public String getUrlDicom() {
        return urlDicom;
    }

    public String getUrlThumbnail() {
        return urlThumbnail;
    }

    @Override
    public boolean isValid() {
        // Returns whatever PacsCacheUtil.isStale reports for this record.
        return PacsCacheUtil.isStale(this);
    }

    @Override
    public void serialize(ByteBufWrapper out) throws Exception {
        // Writes the base fields first, then the six strings in the exact order deserialize reads
        // them. Keep the two methods in step.
        super.serialize(out);
        out.writeString(urlThumbnail);
        out.writeString(urlDicom);
        out.writeString(description);
        out.writeString(diagnose);
        out.writeString(bodyParts);
        out.writeString(hospitalName);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    public void setBodyParts(String bodyParts) {
        this.bodyParts = bodyParts;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setUrlDicom(String urlDicom) {
        this.urlDicom = urlDicom;
    }

    public void setUrlThumbnail(String urlThumbnail) {
        this.urlThumbnail = urlThumbnail;
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        // Hands the base formatter the hospital, body parts and diagnosis as value/int pairs, in
        // the same order as the display rows.
        return super.toSimpleDescriptiveString(context, new Pair<Object, Integer>(this.hospitalName, 0), new Pair<Object, Integer>(this.bodyParts, 0), new Pair<Object, Integer>(this.diagnose, 0));
    }

    @Override
    public String toString() {
        // Prints the Pacs fields, then appends the base-class toString after an arrow separator.
        return "Pacs{" +
                "urlThumbnail='" + urlThumbnail + '\'' +
                ", urlDicom='" + urlDicom + '\'' +
                ", description='" + description + '\'' +
                ", diagnose='" + diagnose + '\'' +
                ", bodyParts='" + bodyParts + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                "} \t——>\t" + super.toString();
    }

    @Override
    public void gradle() {

    }
}
