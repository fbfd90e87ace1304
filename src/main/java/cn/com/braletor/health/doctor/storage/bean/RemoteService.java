/*
 * Carries one remote service entry as a Jackson-mapped bean: numeric ids, four timestamps and a
 * read flag, with plain getters and setters and no logic beyond a logging string. The id fields
 * are primitive longs, so an id never set reads as 0, while the Date fields stay null until set.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public class RemoteService {

    private long id;

    private long contractId;

    private long serviceNodeId;

    private long contentFileId;

    private long originatorId;

    private long executorId;

    private Date startTime;

    /**
     * Annotated nullable, so callers of getLimitTime must handle null, and setLimitTime accepts
     * it.
     */
    @Nullable
    private Date limitTime;

    private Date completed;

    private Date updated;

    @JsonIgnore
    private boolean isReaded;

    public RemoteService(long id, long contractId, long serviceNodeId, long contentFileId, long originatorId,
            long executorId, Date startTime, Date limitTime, Date completed, Date updated, boolean isReaded) {
        this.id = id;
        this.contractId = contractId;
        this.serviceNodeId = serviceNodeId;
        this.contentFileId = contentFileId;
        this.originatorId = originatorId;
        this.executorId = executorId;
        this.startTime = startTime;
        this.limitTime = limitTime;
        this.completed = completed;
        this.updated = updated;
        this.isReaded = isReaded;
    }

    /**
     * No-arg form for Jackson's default bean binding, which then fills values through setters. All
     * ids start at 0, every date at null and isReaded at false.
     */
    public RemoteService() {
    }

    public Date getCompleted() {
        return completed;
    }

    public long getContentFileId() {
        return contentFileId;
    }

    public long getContractId() {
        return contractId;
    }

    public long getExecutorId() {
        return executorId;
    }

    public long getId() {
        return id;
    }

    @Nullable
    public Date getLimitTime() {
        return limitTime;
    }

    public long getOriginatorId() {
        return originatorId;
    }

    public long getServiceNodeId() {
        return serviceNodeId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getUpdated() {
        return updated;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setCompleted(Date completed) {
        this.completed = completed;
    }

    public void setContentFileId(long contentFileId) {
        this.contentFileId = contentFileId;
    }

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }

    public void setExecutorId(long executorId) {
        this.executorId = executorId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLimitTime(@Nullable Date limitTime) {
        this.limitTime = limitTime;
    }

    public void setOriginatorId(long originatorId) {
        this.originatorId = originatorId;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    public void setServiceNodeId(long serviceNodeId) {
        this.serviceNodeId = serviceNodeId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    /**
     * Builds JSON-like text for logging. Each Date is null-checked before toLocaleString, so an
     * unset date prints as null and a set one prints unquoted in the device locale's format.
     * Together with the RemoteService prefix, this means the result cannot be parsed as JSON.
     */
    @Override
    public String toString() {
        return "RemoteService{" +
                "\"id\":" + id +
                ", \"contractId\":" + contractId +
                ", \"serviceNodeId\":" + serviceNodeId +
                ", \"contentFileId\":" + contentFileId +
                ", \"originatorId\":" + originatorId +
                ", \"executorId\":" + executorId +
                ", \"startTime\":" + (startTime == null ? null :startTime.toLocaleString()) +
                ", \"limitTime\":" + (limitTime == null ? null : limitTime.toLocaleString()) +
                ", \"completed\":" + (completed == null ? null : completed.toLocaleString()) +
                ", \"updated\":" + (updated == null ? null : updated.toLocaleString()) +
                ", \"isReaded\":" + isReaded +
                '}';
    }
}
