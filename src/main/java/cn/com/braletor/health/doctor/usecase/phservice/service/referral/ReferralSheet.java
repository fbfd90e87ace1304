/*
 * Holds one referral sheet's fields and converts them between three forms: the ApiReferralSheet
 * network object (the copy constructor and toApiSheet), a list of WIO_ServiceData id/value items
 * (toServiceData and the static fromServiceData), and an Android Parcel (the Parcel constructor,
 * writeToParcel and CREATOR). The two service-data methods must pair each field with the same id,
 * or a round trip loses that field. referralId has no id on that route, so it never survives it.
 * The Parcel read and write sequences must list fields in identical order. clone gives a shallow
 * copy, and isBlank reports a sheet with no data at all.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service.referral;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.httpservice.IServerProtocol;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet;
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/** {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet} */
public class ReferralSheet implements IServerProtocol.SpkgItem, Parcelable, Cloneable {
    /**
     * Sheet id, copied to and from ApiReferralSheet.id; no service-data id maps to it, so
     * toServiceData drops it and fromServiceData leaves it null.
     */
    public String referralId;
    /** 转诊单：目标分院名称 {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet#targetorgname} */
    public String targetOrgName;
    /** 转诊单：目标科室名称 {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet#targetdeptname} */
    public String targetDeptName;
    /** 转诊单：目标医生名称 {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet#targetdoctorname} */
    public String targetDoctorName;
    /** 转诊单：转诊医生名称 {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet#doctorname} */
    public String doctorName;
    /** 转诊单：初步印象 {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet#initialimpression} */
    public String initialImpression;
    /** 转诊单：转诊原因 {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet#tranoutreasons} */
    public String tranoutReasons;
    /** 转诊单：发病史 {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet#diseasehistory} */
    public String diseaseHistory;
    /** 转诊单：治疗史 {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet#treatement} */
    public String treatment;
    /** 转诊单：医生电话 {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet#doctortel} */
    public String doctorTel;
    /** 转出日期 */
    public Date tranoutDate;
    /** 转出填单日期 */
    public Date tranoutFillDate;



    /**
     * Object.clone copies field references, so the copy shares both Date objects with this sheet:
     * mutating a Date through one sheet changes the other, while reassigning a field on one does
     * not.
     */
    @Override
    protected ReferralSheet clone() {
        try {
            return (ReferralSheet) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur while the class implements Cloneable; wrapping it as unchecked lets the
            // override drop the throws clause.
            throw new RuntimeException(e);
        }
    }



    /**
     * True only when all twelve fields are null; an empty string counts as content here, though
     * toServiceData skips it, so a sheet of empty strings is not blank yet yields an empty list.
     */
    public boolean isBlank() {
        return referralId == null
            && targetOrgName == null
            && targetDeptName == null
            && targetDoctorName == null
            && doctorName == null
            && initialImpression == null
            && tranoutReasons == null
            && diseaseHistory == null
            && treatment == null
            && doctorTel == null
            && tranoutDate == null
            && tranoutFillDate == null;
    }



    /** @return {@link cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet} */
    public ApiReferralSheet toApiSheet() {
        // Field-by-field copy, the inverse of the ApiReferralSheet constructor; the Date fields
        // are assigned by reference, so both objects share them.
        ApiReferralSheet sheet = new ApiReferralSheet();
        sheet.id = referralId;
        sheet.targetorgname = targetOrgName;
        sheet.targetdeptname = targetDeptName;
        sheet.targetdoctorname = targetDoctorName;
        sheet.doctorname = doctorName;
        sheet.initialimpression = initialImpression;
        sheet.tranoutreasons = tranoutReasons;
        sheet.diseasehistory = diseaseHistory;
        sheet.treatement = treatment;
        sheet.doctortel = doctorTel;
        sheet.tranoutdate = tranoutDate;
        sheet.tranoutfilldate = tranoutFillDate;
        return sheet;
    }



    /** @return List<{@link WIO_ServiceData}> */
    public List<WIO_ServiceData> toServiceData() {
        // Each non-empty field becomes one item with its own first id and the shared second id;
        // null and zero-length strings are skipped by TextUtils.isEmpty. E.g. targetOrgName "A",
        // doctorTel "" and all else null gives one item, (300594, 200257, "A").
        List<WIO_ServiceData> list = new ArrayList<>();
        if (!TextUtils.isEmpty(targetOrgName))
            list.add(new WIO_ServiceData(300594L, 200257L, targetOrgName));
        if (!TextUtils.isEmpty(targetDeptName))
            list.add(new WIO_ServiceData(300595L, 200257L, targetDeptName));
        if (!TextUtils.isEmpty(targetDoctorName))
            list.add(new WIO_ServiceData(300596L, 200257L, targetDoctorName));
        if (!TextUtils.isEmpty(doctorName))
            list.add(new WIO_ServiceData(300597L, 200257L, doctorName));
        if (!TextUtils.isEmpty(initialImpression))
            list.add(new WIO_ServiceData(300598L, 200257L, initialImpression));
        if (!TextUtils.isEmpty(tranoutReasons))
            list.add(new WIO_ServiceData(300599L, 200257L, tranoutReasons));
        if (!TextUtils.isEmpty(diseaseHistory))
            list.add(new WIO_ServiceData(300600L, 200257L, diseaseHistory));
        if (!TextUtils.isEmpty(treatment))
            list.add(new WIO_ServiceData(300601L, 200257L, treatment));
        if (!TextUtils.isEmpty(doctorTel))
            list.add(new WIO_ServiceData(300603L, 200257L, doctorTel));
        // Dates go out as text through IServerProtocol.timeTransformation, and fromServiceData
        // parses them back with the same object, so the two directions stay symmetric.
        if (tranoutDate != null)
            list.add(new WIO_ServiceData(300593L, 200257L, IServerProtocol.timeTransformation.format(tranoutDate)));
        if (tranoutFillDate != null)
            list.add(new WIO_ServiceData(300602L, 200257L, IServerProtocol.timeTransformation.format(tranoutFillDate)));
        return list;
    }



    /**
     * Null-safe comparison of each field in turn; tranoutFillDate is not compared, and hashCode
     * leaves it out too, so sheets that compare equal keep equal hash codes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReferralSheet)) return false;

        ReferralSheet that = (ReferralSheet) o;

        if (referralId != null ? !referralId.equals(that.referralId) : that.referralId != null)
            return false;
        if (targetOrgName != null ? !targetOrgName.equals(that.targetOrgName) : that.targetOrgName != null)
            return false;
        if (targetDeptName != null ? !targetDeptName.equals(that.targetDeptName) : that.targetDeptName != null)
            return false;
        if (targetDoctorName != null ? !targetDoctorName.equals(that.targetDoctorName) : that.targetDoctorName != null)
            return false;
        if (doctorName != null ? !doctorName.equals(that.doctorName) : that.doctorName != null)
            return false;
        if (initialImpression != null ? !initialImpression.equals(that.initialImpression) : that.initialImpression != null)
            return false;
        if (tranoutReasons != null ? !tranoutReasons.equals(that.tranoutReasons) : that.tranoutReasons != null)
            return false;
        if (diseaseHistory != null ? !diseaseHistory.equals(that.diseaseHistory) : that.diseaseHistory != null)
            return false;
        if (treatment != null ? !treatment.equals(that.treatment) : that.treatment != null)
            return false;
        if (doctorTel != null ? !doctorTel.equals(that.doctorTel) : that.doctorTel != null)
            return false;
        return tranoutDate != null ? tranoutDate.equals(that.tranoutDate) : that.tranoutDate == null;
    }

    @Override
    public int hashCode() {
        // Combines the same eleven fields as equals with the usual 31 multiplier; the field order
        // differs from equals, but consistency only needs the same set of fields.
        int result = targetOrgName != null ? targetOrgName.hashCode() : 0;
        result = 31 * result + (referralId != null ? referralId.hashCode() : 0);
        result = 31 * result + (targetDeptName != null ? targetDeptName.hashCode() : 0);
        result = 31 * result + (targetDoctorName != null ? targetDoctorName.hashCode() : 0);
        result = 31 * result + (doctorName != null ? doctorName.hashCode() : 0);
        result = 31 * result + (initialImpression != null ? initialImpression.hashCode() : 0);
        result = 31 * result + (tranoutReasons != null ? tranoutReasons.hashCode() : 0);
        result = 31 * result + (diseaseHistory != null ? diseaseHistory.hashCode() : 0);
        result = 31 * result + (treatment != null ? treatment.hashCode() : 0);
        result = 31 * result + (doctorTel != null ? doctorTel.hashCode() : 0);
        result = 31 * result + (tranoutDate != null ? tranoutDate.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // JSON-like text for logging: null fields print as bare null, others are quoted, Dates use
        // Date.toString, and referralId is omitted. The keys do not match the field names.
        return "ReferralSheet{\"targetOrganization\":" + (targetOrgName == null ? null : "\"" + targetOrgName + "\"") +
            ", \"targetDepartment\":" + (targetDeptName == null ? null : "\"" + targetDeptName + "\"") +
            ", \"targetDoctor\":" + (targetDoctorName == null ? null : "\"" + targetDoctorName + "\"") +
            ", \"referralDoctor\":" + (doctorName == null ? null : "\"" + doctorName + "\"") +
            ", \"firstImpression\":" + (initialImpression == null ? null : "\"" + initialImpression + "\"") +
            ", \"mainHpi\":" + (tranoutReasons == null ? null : "\"" + tranoutReasons + "\"") +
            ", \"mainPmh\":" + (diseaseHistory == null ? null : "\"" + diseaseHistory + "\"") +
            ", \"treatHistory\":" + (treatment == null ? null : "\"" + treatment + "\"") +
            ", \"referralDoctorPhone\":" + (doctorTel == null ? null : "\"" + doctorTel + "\"") +
            ", \"referralDate\":" + (tranoutDate == null ? null : "\"" + tranoutDate + "\"") +
            ", \"editDate\":" + (tranoutFillDate == null ? null : "\"" + tranoutFillDate + "\"") +
            '}';
    }

    /**
     * Inverse of toServiceData. Returns null, not an empty sheet, for a null or empty collection.
     * Items with unmatched ids are ignored, and a repeated id lets the later item overwrite the
     * earlier one.
     */
    public static ReferralSheet fromServiceData(Collection<WIO_ServiceData> list) {
        if (list == null || list.isEmpty()) return null;
        ReferralSheet sheet = new ReferralSheet();
        for (WIO_ServiceData data : list)
            if (data.id == 300594L) sheet.targetOrgName = String.valueOf(data.value);
            else if (data.id == 300595L) sheet.targetDeptName = String.valueOf(data.value);
            else if (data.id == 300596L) sheet.targetDoctorName = String.valueOf(data.value);
            else if (data.id == 300597L) sheet.doctorName = String.valueOf(data.value);
            else if (data.id == 300598L) sheet.initialImpression = String.valueOf(data.value);
            else if (data.id == 300599L) sheet.tranoutReasons = String.valueOf(data.value);
            else if (data.id == 300600L) sheet.diseaseHistory = String.valueOf(data.value);
            else if (data.id == 300601L) sheet.treatment = String.valueOf(data.value);
            else if (data.id == 300603L) sheet.doctorTel = String.valueOf(data.value);
            else if (data.id == 300593L) sheet.tranoutDate = IServerProtocol.timeTransformation.parse(String.valueOf(data.value));
            else if (data.id == 300602L) sheet.tranoutFillDate = IServerProtocol.timeTransformation.parse(String.valueOf(data.value));
        return sheet;
    }



    /**
     * Empty sheet; isBlank stays true until a field is set.
     */
    public ReferralSheet() {}

    /**
     * Copies every field of the API object by reference; a null argument throws
     * NullPointerException on the first access.
     */
    public ReferralSheet(ApiReferralSheet sheet) {
        this.referralId = sheet.id;
        this.targetOrgName = sheet.targetorgname;
        this.targetDeptName = sheet.targetdeptname;
        this.targetDoctorName = sheet.targetdoctorname;
        this.doctorName = sheet.doctorname;
        this.initialImpression = sheet.initialimpression;
        this.tranoutReasons = sheet.tranoutreasons;
        this.diseaseHistory = sheet.diseasehistory;
        this.treatment = sheet.treatement;
        this.doctorTel = sheet.doctortel;
        this.tranoutDate = sheet.tranoutdate;
        this.tranoutFillDate = sheet.tranoutfilldate;
    }

    /**
     * Must read in exactly the order writeToParcel writes: ten strings, then the two Dates as
     * Serializable values. A mismatch would shift every later field.
     */
    protected ReferralSheet(Parcel in) {
        this.referralId = in.readString();
        this.targetOrgName = in.readString();
        this.targetDeptName = in.readString();
        this.targetDoctorName = in.readString();
        this.doctorName = in.readString();
        this.initialImpression = in.readString();
        this.tranoutReasons = in.readString();
        this.diseaseHistory = in.readString();
        this.treatment = in.readString();
        this.doctorTel = in.readString();
        this.tranoutDate = (Date) in.readSerializable();
        this.tranoutFillDate = (Date) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the layout the Parcel constructor reads back; a new field must go in at
     * the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.referralId);
        dest.writeString(this.targetOrgName);
        dest.writeString(this.targetDeptName);
        dest.writeString(this.targetDoctorName);
        dest.writeString(this.doctorName);
        dest.writeString(this.initialImpression);
        dest.writeString(this.tranoutReasons);
        dest.writeString(this.diseaseHistory);
        dest.writeString(this.treatment);
        dest.writeString(this.doctorTel);
        dest.writeSerializable(this.tranoutDate);
        dest.writeSerializable(this.tranoutFillDate);
    }

    /**
     * Required by the Parcelable contract to rebuild sheets, and arrays of them, when a Parcel is
     * read.
     */
    public static final Parcelable.Creator<ReferralSheet> CREATOR = new Parcelable.Creator<ReferralSheet>() {
        @Override
        public ReferralSheet createFromParcel(Parcel source) {
            return new ReferralSheet(source);
        }

        @Override
        public ReferralSheet[] newArray(int size) {
            return new ReferralSheet[size];
        }
    };
}
