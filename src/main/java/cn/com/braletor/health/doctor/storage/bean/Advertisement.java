/*
 * Holds an advertisement record bound to JSON with Jackson, where three fields take other JSON
 * names through @JsonProperty and the rest bind by their own names. Boxed Long and Boolean fields
 * can be null to mark an absent value. id is a primitive and reads 0 when missing. toString prints
 * each date in the device locale and guards it against null.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Advertisement {
    /**
     * Primitive, so an absent id reads as 0 and cannot be told apart from a real 0.
     */
    private long id;
    private Long agencyId;
    private Long positionId;
    @NonNull
    private String name;
    private String icon;
    /**
     * Bound to the JSON field "describe", not "description".
     */
    @JsonProperty("describe")
    private String description;
    private String url;
    /**
     * Bound to the JSON field "linkTarget"; null when that field is absent.
     */
    @JsonProperty("linkTarget")
    private Boolean isLinkCanOpen;
    /**
     * Bound to the JSON field "activation".
     */
    @JsonProperty("activation")
    private Boolean active;
    private Date startTime;
    private Date endTime;
    @NonNull
    private Date startDate;
    @NonNull
    private Date endDate;

    public Advertisement() {
    }

    public Boolean getActive() {
        return active;
    }

    public Long getAgencyId() {
        return agencyId;
    }

    public String getDescription() {
        return description;
    }

    @NonNull
    public Date getEndDate() {
        return endDate;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public Boolean getLinkCanOpen() {
        return isLinkCanOpen;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public Long getPositionId() {
        return positionId;
    }

    @NonNull
    public Date getStartDate() {
        return startDate;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setAgencyId(Long agencyId) {
        this.agencyId = agencyId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(@NonNull Date endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLinkCanOpen(Boolean linkCanOpen) {
        isLinkCanOpen = linkCanOpen;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public void setStartDate(@NonNull Date startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Date.toLocaleString follows the default locale and time zone, so the text differs between
     * devices.
     */
    @Override
    public String toString() {
        return "Advertisement{" +
                "id=" + id +
                ", agencyId=" + agencyId +
                ", positionId=" + positionId +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", isLinkCanOpen=" + isLinkCanOpen +
                ", active=" + active +
                ", startTime=" + (startTime == null ? null : startTime.toLocaleString()) +
                ", endTime=" + (endTime == null ? null : endTime.toLocaleString()) +
                ", startDate=" + (startDate == null ? null : startDate.toLocaleString()) +
                ", endDate=" + (endDate == null ? null : endDate.toLocaleString()) +
                '}';
    }
}
