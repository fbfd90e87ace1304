/*
 * Holds the fields of a group health education activity to be sent as an edit request. It is
 * filled directly through public fields, from an ApiGroupHealthEdu whose details sit in a nested
 * eduContent object, or from a locally stored GroupHealthEdu. The two converting constructors copy
 * mostly the same detail fields, but only the local one copies archiveData, archiveDataOther and
 * speaker, and only the local one clears a non-positive id.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEdu;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEduDetail;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class Request_EditGroupHealthEdu {

    public Long id;
    public String eduPlanID;
    /**
     * Jackson writes this as a date-only string in GMT+8. For example, 23:30 UTC on one day
     * becomes the next calendar day, and the time of day is not sent.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    public Date activityTime;
    public String themeDayID;
    public String activityLocation;
    public String activitiesTypeID;
    public String activitiesType;
    public String activityTitle;
    public String organizer;
    public String peopleType;
    public String personAmount;
    public String filesType;
    public String filesAmount;
    public String activityContent;
    public String activitySummary;
    public String cognitiveEvaluation;
    public String chargePerson;
    public String responsible;
    public String doctorID;
    public String fillingTime;

    public Long spkgId;

    /**
     * Boxed so that it can be left out, and it stays null unless the local constructor finds a
     * value.
     */
    public Integer archiveData;

    public String archiveDataOther;

    public String speaker;// 演讲人

    /**
     * Leaves every field null.
     */
    public Request_EditGroupHealthEdu() {
        super();
    }
    /**
     * Prints the fields from id through fillingTime in declaration order, quoting non-null values,
     * including the numeric id. spkgId, archiveData, archiveDataOther and speaker are not part of
     * this text.
     */
    @Override
    public String toString() {
        return "Request_EditGroupHealthEdu{" +
                "\"id\":" + (id == null ? null : "\"" + id + "\"") +
                ", \"eduPlanID\":" + (eduPlanID == null ? null : "\"" + eduPlanID + "\"") +
                ", \"activityTime\":" + (activityTime == null ? null : "\"" + activityTime.toLocaleString() + "\"") +
                ", \"themeDayID\":" + (themeDayID == null ? null : "\"" + themeDayID + "\"") +
                ", \"activityLocation\":" + (activityLocation == null ? null : "\"" + activityLocation + "\"") +
                ", \"activitiesTypeID\":" + (activitiesTypeID == null ? null : "\"" + activitiesTypeID + "\"") +
                ", \"activitiesType\":" + (activitiesType == null ? null : "\"" + activitiesType + "\"") +
                ", \"activityTitle\":" + (activityTitle == null ? null : "\"" + activityTitle + "\"") +
                ", \"organizer\":" + (organizer == null ? null : "\"" + organizer + "\"") +
                ", \"peopleType\":" + (peopleType == null ? null : "\"" + peopleType + "\"") +
                ", \"personAmount\":" + (personAmount == null ? null : "\"" + personAmount + "\"") +
                ", \"filesType\":" + (filesType == null ? null : "\"" + filesType + "\"") +
                ", \"filesAmount\":" + (filesAmount == null ? null : "\"" + filesAmount + "\"") +
                ", \"activityContent\":" + (activityContent == null ? null : "\"" + activityContent + "\"") +
                ", \"activitySummary\":" + (activitySummary == null ? null : "\"" + activitySummary + "\"") +
                ", \"cognitiveEvaluation\":" + (cognitiveEvaluation == null ? null : "\"" + cognitiveEvaluation + "\"") +
                ", \"chargePerson\":" + (chargePerson == null ? null : "\"" + chargePerson + "\"") +
                ", \"responsible\":" + (responsible == null ? null : "\"" + responsible + "\"") +
                ", \"doctorID\":" + (doctorID == null ? null : "\"" + doctorID + "\"") +
                ", \"fillingTime\":" + (fillingTime == null ? null : "\"" + fillingTime + "\"") +
                '}';
    }


    /**
     * Copies id first, so the id is kept even when the details are missing.
     */
    public Request_EditGroupHealthEdu(ApiGroupHealthEdu apiGroupHealthEdu) {
        this.id = apiGroupHealthEdu.id;

        ApiGroupHealthEduDetail detail = apiGroupHealthEdu.eduContent;
        // With no eduContent the constructor returns here. Every other field stays null, including
        // spkgId, because spkgId is assigned only after the details.
        if (detail == null) return;

        this.activityTime = detail.activityTime;
        this.themeDayID = detail.themeDayID;
        this.activityLocation = detail.activityLocation;
        this.activitiesType = detail.activitiesType;
        this.activityTitle = detail.activityTitle;
        this.organizer = detail.organizer;
        this.peopleType = detail.peopleType;
        this.personAmount = detail.personAmount;
        this.filesType = detail.filesType;
        this.filesAmount = detail.filesAmount;
        this.activityContent = detail.activityContent;
        this.activitySummary = detail.activitySummary;
        this.cognitiveEvaluation = detail.cognitiveEvaluation;
        this.responsible = detail.responsible;
        this.doctorID = detail.doctorID;
        // spkgId comes from the outer object, not from the detail, but sits after the early
        // return.
        this.spkgId = apiGroupHealthEdu.spkgId;
    }

    /**
     * Copies a stored record into the request. eduPlanID, activitiesTypeID, chargePerson and
     * fillingTime are not set by this constructor.
     */
    public Request_EditGroupHealthEdu(GroupHealthEdu groupHealthEducation) {
        // A null, zero or negative local id is sent as null. For example, id 0 becomes null, while
        // 15 is kept.
        this.id = (groupHealthEducation.getId() == null || groupHealthEducation.getId() <= 0L ? null : groupHealthEducation.getId());
        this.activityTime = groupHealthEducation.getActivityTime();
        this.themeDayID = groupHealthEducation.getThemeDayID();
        this.activityLocation = groupHealthEducation.getActivityLocation();
        // The request's activitiesType is taken from the record's PhisActivitiesType value.
        this.activitiesType = groupHealthEducation.getPhisActivitiesType();
        this.activityTitle = groupHealthEducation.getActivityTitle();
        this.organizer = groupHealthEducation.getOrganizer();
        this.peopleType = groupHealthEducation.getPeopleType();
        this.personAmount = groupHealthEducation.getPersonAmount();
        this.filesType = groupHealthEducation.getFilesType();
        this.filesAmount = groupHealthEducation.getFilesAmount();
        this.activityContent = groupHealthEducation.getActivityContent();
        this.activitySummary = groupHealthEducation.getActivitySummary();
        this.cognitiveEvaluation = groupHealthEducation.getCognitiveEvaluation();
        this.responsible = groupHealthEducation.getResponsible();
        this.doctorID = groupHealthEducation.getDoctorID();
        this.spkgId = groupHealthEducation.getSpkgId();

        Integer archiveData = groupHealthEducation.getArchiveData();
        // Assigned only when the record has a value, so a missing archiveData leaves the field
        // null.
        if (archiveData != null) {
            this.archiveData = archiveData;
        }
        this.archiveDataOther = groupHealthEducation.getArchiveDataOther();
        this.speaker = groupHealthEducation.getSpeaker();
    }

}
