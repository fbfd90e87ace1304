/*
 * Holds a single health education record for an edit request, linked to a record id, a doctor and
 * optionally a service package. It is filled through public fields or copied from a stored
 * HealthEducation, whose numeric id is turned into a string.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;

import java.util.Date;

public class Request_EditHealthEducation {

    @NonNull
    public String rhrId;

    /**
     * A string here even though the source id is a Long. Null means no existing id is sent.
     */
    @Nullable
    public String id;
    @Nullable
    public Date activitytime;
    @NonNull
    public String doctorid;
    @NonNull
    public String doctorName;
    @Nullable
    public Integer businesstype;

    @Nullable
    public String educontent;

    @Nullable
    public Long spkgId;


    public Request_EditHealthEducation() {
        super();
    }

    /**
     * Prints all eight fields. Strings are wrapped in single quotes, and a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Request_EditHealthEducation{");
        sb.append("id='").append(id).append('\'');
        sb.append(", rhrId='").append(rhrId).append('\'');
        sb.append(", activitytime=").append(activitytime);
        sb.append(", doctorid='").append(doctorid).append('\'');
        sb.append(", doctorName='").append(doctorName).append('\'');
        sb.append(", businesstype=").append(businesstype);
        sb.append(", educontent='").append(educontent).append('\'');
        sb.append(", spkgId=").append(spkgId);
        sb.append('}');
        return sb.toString();
    }

    public Request_EditHealthEducation(HealthEducation source) {
        // Turns a positive id into its decimal string and sends a null, zero or negative id as
        // null. For example, 42 becomes "42", and 0 becomes null.
        this.id = (source.getId() == null || source.getId() <= 0L ? null : String.valueOf(source.getId()));
        this.rhrId = source.getRhrId();
        this.activitytime = source.getActivitytime();
        this.doctorid = source.getDoctorid();
        this.doctorName = source.getDoctorName();
        this.businesstype = source.getBusinesstype();
        this.educontent = source.getEducontent();
        this.spkgId = source.getSpkgId();
    }
}
