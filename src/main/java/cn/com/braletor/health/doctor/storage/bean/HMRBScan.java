/*
 * A measurement record for the BSCAN health index. It adds to the base record a set of string
 * fields for media, report, ward and diagnosis data, plus a check result flag and three links that
 * JSON ignores: a resident, a list of BScan items and a report file. cloneTo copies the base
 * fields through the base class and then these fields, cloning the resident and each BScan but
 * sharing the File; clone builds a fresh instance and passes it to cloneTo. getImgPath turns the
 * BScan list into an ordered path list. The cache methods delegate to CacheKeyUtil and
 * HMRBScanCacheUtil and are keyed on the local id.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HMRBScanCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IHMRBScanCacheable;
import cn.com.braletor.health.doctor.usecase.measure.bscan.BScan;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HMRBScan extends HMRBase implements IHMRBScanCacheable, Cloneable {

    /**
     * Constant returned by getHealthIndex, so every instance reports the same index.
     */
    public static final HealthIndex HEALTH_INDEX = HealthIndex.BSCAN;

    private String imgs;
    private String videos;
    private String dcms;
    private String reports;
    /**
     * Defaults to a fixed literal, so a record built with a short constructor already has a
     * position; the full constructor overwrites it, even with null.
     */
    private String position= "腹部";
    private String ultNumber;
    private String department;
    private String applyDoctor;
    private String caseNumber;
    private String hospitalNumber;
    private String areaNumber;
    private String bedNumber;
    private String desc;
    private String diagnosis;
    private String tips;
    private String diagnosisDoctor;
    private String approvalDoctor;

    /**
     * The annotation marks the intended values BSCAN_NORMAL (0) and BSCAN_ABNORMAL (1), but
     * setCheckResult stores any int without checking it.
     */
    @BScanCheckResult
    private int checkResult = BScanCheckResult.BSCAN_NORMAL;

    /**
     * These three JsonIgnore fields are left out of Jackson reading and writing, so only the
     * string fields, checkResult and the base fields travel as JSON.
     */
    @JsonIgnore
    public HealthMeasureResident resident;

    @JsonIgnore
    public List<BScan> bscans;

    @JsonIgnore
    public File reportfile;

    public HMRBScan() {
    }

    public HMRBScan(Long id) {
        super(id);
    }

    /**
     * Origin is not a parameter, so it stays null until setOrigin or cloneTo sets it; a null desc,
     * diagnosis or tips is stored as null, and only the getters map it to empty text.
     */
    public HMRBScan(Long id, Long idOnServer, String resideHealthRecordId, String deviceId, Date detectionTime, Integer status, String imgs, String videos, String dcms, String reports, String position, String ultNumber, String department, String applyDoctor, String caseNumber, String hospitalNumber, String areaNumber, String bedNumber, String desc, String diagnosis, String tips, String diagnosisDoctor, String approvalDoctor, HealthMeasureResident resident, List<BScan> bscans, File reportfile, int checkResult) {
        super(id, idOnServer, resideHealthRecordId, deviceId, detectionTime, status);
        this.imgs = imgs;
        this.videos = videos;
        this.dcms = dcms;
        this.reports = reports;
        this.position = position;
        this.ultNumber = ultNumber;
        this.department = department;
        this.applyDoctor = applyDoctor;
        this.caseNumber = caseNumber;
        this.hospitalNumber = hospitalNumber;
        this.areaNumber = areaNumber;
        this.bedNumber = bedNumber;
        this.desc = desc;
        this.diagnosis = diagnosis;
        this.tips = tips;
        this.diagnosisDoctor = diagnosisDoctor;
        this.approvalDoctor = approvalDoctor;
        this.resident = resident;
        this.bscans = bscans;
        this.reportfile = reportfile;
        this.checkResult = checkResult;
    }

    @Override
    public void cloneTo(HMRBScan object) {
        // Copies the base fields first; this resolves to HMRBase.cloneTo, which works on the base
        // type only.
        super.cloneTo(object);
        // Fields are read directly rather than through the getters, so a null desc, diagnosis or
        // tips stays null in the copy instead of becoming empty text.
        object.setApplyDoctor(this.applyDoctor);
        object.setApprovalDoctor(this.approvalDoctor);
        object.setAreaNumber(areaNumber);
        object.setBedNumber(bedNumber);
        object.setCaseNumber(caseNumber);
        object.setDcms(dcms);
        object.setDepartment(department);
        object.setDesc(desc);
        object.setDiagnosis(diagnosis);
        object.setDiagnosisDoctor(diagnosisDoctor);
        object.setHospitalNumber(hospitalNumber);
        object.setImgs(imgs);
        object.setPosition(position);
        object.setReports(reports);
        object.setTips(tips);
        object.setUltNumber(ultNumber);
        object.setVideos(videos);
        object.setCheckResult(checkResult);
        // The resident and every BScan are cloned, so later edits on the copy do not reach this
        // record; a null list stays null, and an empty list becomes a new empty list.
        object.setResident(resident == null ? null : resident.clone());
        if (bscans == null) {
            object.setBscans(null);
        } else {
            List<BScan> scans = new ArrayList<>();
            for (BScan bscan : bscans) {
                scans.add(bscan.clone());
            }
            object.setBscans(scans);
        }
        // The File is assigned by reference, so both records point to the same File object.
        object.setReportfile(reportfile);
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public String getApprovalDoctor() {
        return approvalDoctor;
    }

    public String getAreaNumber() {
        return areaNumber;
    }

    public String getBedNumber() {
        return bedNumber;
    }

    public List<BScan> getBscans() {
        return bscans;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    @BScanCheckResult
    public int getCheckResult() {
        return checkResult;
    }

    public String getDcms() {
        return dcms;
    }

    public String getDepartment() {
        return department;
    }

    public String getDesc() {
        // Null becomes empty text so callers can append or compare without a null check;
        // getDiagnosis and getTips follow the same rule.
        if (desc == null) {
            return "";
        }
        return desc;
    }

    public String getDiagnosis() {
        if (diagnosis == null) {
            return "";
        }
        return diagnosis;
    }

    public String getDiagnosisDoctor() {
        return diagnosisDoctor;
    }

    @Override
    public Long getHMRBScanCacheKey() {
        // Keys the cache on the local database id rather than idOnServer, so a record without a
        // local id has a null key.
        return this.id;
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    public String getHospitalNumber() {
        return hospitalNumber;
    }

    // Image paths are put in front, report paths at the end.
    public List<String> getImgPath() {
        List<String> paths = new ArrayList<>();
        if (bscans != null && !bscans.isEmpty()) {
            for (BScan bScan : this.bscans) {
                if (bScan.type.equalsIgnoreCase("image")) {
                    // Types are matched ignoring case, and inserting at index 0 reverses the image
                    // order: for scans image A, report R, image B the result is B, A, R. Entries
                    // of any other type are left out, and a null or empty list gives an empty
                    // result.
                    paths.add(0, bScan.path);
                } else if (bScan.type.equalsIgnoreCase("report")) {
                    paths.add(bScan.path);
                }
            }
        }
        return paths;
    }

    public String getImgs() {
        return imgs;
    }


    public String getPosition() {
        return position;
    }

    public File getReportfile() {
        return reportfile;
    }

    public String getReports() {
        return reports;
    }

    public HealthMeasureResident getResident() {
        return resident;
    }

    public String getTips() {
        if (tips == null) {
            return "";
        }
        return tips;
    }

    public String getUltNumber() {
        return ultNumber;
    }

    public String getVideos() {
        return videos;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public void setApprovalDoctor(String approvalDoctor) {
        this.approvalDoctor = approvalDoctor;
    }

    public void setAreaNumber(String areaNumber) {
        this.areaNumber = areaNumber;
    }

    public void setBedNumber(String bedNumber) {
        this.bedNumber = bedNumber;
    }

    public void setBscans(List<BScan> bscans) {
        this.bscans = bscans;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public void setDcms(String dcms) {
        this.dcms = dcms;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDiagnosisDoctor(String diagnosisDoctor) {
        this.diagnosisDoctor = diagnosisDoctor;
    }

    public void setHospitalNumber(String hospitalNumber) {
        this.hospitalNumber = hospitalNumber;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setReportfile(File reportfile) {
        this.reportfile = reportfile;
    }

    public void setReports(String reports) {
        this.reports = reports;
    }

    public void setResident(HealthMeasureResident resident) {
        this.resident = resident;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUltNumber(String ultNumber) {
        this.ultNumber = ultNumber;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    @Override
    public HMRBScan clone() {
        // Starts from an empty instance so every field is set by cloneTo; Object.clone is not
        // called.
        HMRBScan object = new HMRBScan();
        cloneTo(object);
        return object;
    }


    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> list) {

    }

    @Override
    public HMRBScan cloneForCache() {
        return HMRBScanCacheUtil.toHMRBScan(this);
    }

    @Override
    public boolean isCacheable() {
        return HMRBScanCacheUtil.isToDelete(this);
    }


    @Override
    public String[] splitCacheKey(String preset) {
        // Both key helpers pass this record itself to CacheKeyUtil, which performs the split and
        // the join.
        return CacheKeyUtil.splitKey(this, preset);
    }

    @Override
    public String buildCacheKey(Object... param) {
        return CacheKeyUtil.joinKey(this, param);
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        return null;
    }

    @Override
    public void gradle() {
    }

    /**
     * Runtime retention keeps the annotation readable through reflection; its int constants are
     * the values checkResult is meant to hold.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface BScanCheckResult {
        int BSCAN_NORMAL = 0;
        int BSCAN_ABNORMAL = 1;
    }
}
