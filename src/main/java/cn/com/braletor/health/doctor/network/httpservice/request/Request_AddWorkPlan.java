/*
 * Holds a request for a new work plan: its title, executor, start, end and notice times, text or
 * voice content, and an ordered list of Work entries. It also acts as a plan cache entry through
 * IPlanCacheable. cloneTo copies the plan fields into a Plan and stamps the creator, status and
 * creation time. copy, isValid and the cache-key methods hand off to PlanCacheUtil and
 * CacheKeyUtil. The plan id doubles as the cache key.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.Plan;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IPlanCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.PlanCacheUtil;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Request_AddWorkPlan implements IPlanCacheable {
    /**
     * Created empty and never replaced, so addWork appends in call order. getWorks hands out this
     * same list, so changes a caller makes to it show up here.
     */
    private final List<Work> works = new ArrayList<>();
    @Nullable
    private Date endTime;
    /**
     * Jackson reads and writes this under the JSON name "executor". Being a primitive long, it is
     * 0 until set.
     */
    @JsonProperty("executor")
    @NonNull
    private long executorId;
    /**
     * Nullable, and getPlanCacheKey returns it as is, so a request with no id has a null cache
     * key.
     */
    @Nullable
    private Long id;
    private Date noticeTime;
    @NonNull
    private Date startTime;
    private String textContent;
    @NonNull
    private String title;
    private byte[] voiceContent;

    /**
     * Appends without any check, so the same Work object or a duplicate entry can appear more than
     * once.
     */
    public void addWork(Work work) {
        this.works.add(work);
    }

    /**
     * Copies every plan field except works into the given Plan. It then sets creatorId to
     * PreferenceUtil's latest user id, status to 0 and created to the current time.
     */
    @Override
    public void cloneTo(Plan plan) {
        plan.setEndTime(this.endTime);
        plan.setExecutorId(this.executorId);
        plan.setId(this.id);
        plan.setNoticeTime(this.noticeTime);
        plan.setStartTime(this.startTime);
        plan.setTextContent(this.textContent);
        plan.setTitle(this.title);
        plan.setVoiceContent(this.voiceContent);
        plan.setCreatorId(PreferenceUtil.getLatestUserId());
        plan.setStatus((byte) 0);
        plan.setCreated(new Date());
        // Reads back the Date just stored by setCreated, so created and updated hold the same
        // instant. This line must stay after setCreated, or updated would get the Plan's earlier
        // value.
        plan.setUpdated(plan.getCreated());
    }

    @Nullable
    public Date getEndTime() {
        return this.endTime;
    }

    @NonNull
    public long getExecutorId() {
        return this.executorId;
    }

    @Nullable
    public Long getId() {
        return this.id;
    }

    public Date getNoticeTime() {
        return this.noticeTime;
    }

    /**
     * The cache key is the plan id, so it is null until setId is called.
     */
    @Override
    public Long getPlanCacheKey() {
        return getId();
    }

    @NonNull
    public Date getStartTime() {
        return this.startTime;
    }

    public String getTextContent() {
        return this.textContent;
    }

    @NonNull
    public String getTitle() {
        return this.title;
    }

    public byte[] getVoiceContent() {
        return this.voiceContent;
    }

    public List<Work> getWorks() {
        return this.works;
    }

    public void setEndTime(@Nullable Date endTime) {
        this.endTime = endTime;
    }

    public void setExecutorId(@NonNull long executorId) {
        this.executorId = executorId;
    }

    public void setId(@Nullable Long id) {
        this.id = id;
    }

    public void setNoticeTime(Date noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setStartTime(@NonNull Date startTime) {
        this.startTime = startTime;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setVoiceContent(byte[] voiceContent) {
        this.voiceContent = voiceContent;
    }

    /**
     * Builds JSON-like text by hand. Title, text and dates are quoted only when non-null, and a
     * null prints as a bare null. Dates use Date.toLocaleString, so their text depends on the
     * device locale. voiceContent prints as a bracketed byte list through Arrays.toString. works
     * prints through List.toString, which calls Work.toString for each entry.
     */
    @Override
    public String toString() {
        return "Request_AddWorkPlan{\"executorId\":" + this.executorId + ", \"title\":" + (this.title == null ? null : new StringBuilder().append("\"").append(this.title).append("\"").toString()) + ", \"startTime\":" + (this.startTime == null ? null : new StringBuilder().append("\"").append(this.startTime.toLocaleString()).append("\"").toString()) + ", \"endTime\":" + (this.endTime == null ? null : new StringBuilder().append("\"").append(this.endTime.toLocaleString()).append("\"").toString()) + ", \"noticeTime\":" + (this.noticeTime == null ? null : new StringBuilder().append("\"").append(this.noticeTime.toLocaleString()).append("\"").toString()) + ", \"textContent\":" + (this.textContent == null ? null : new StringBuilder().append("\"").append(this.textContent).append("\"").toString()) + ", \"voiceContent\":" + Arrays.toString(this.voiceContent) + ", \"id\":" + this.id + ", \"works\":" + this.works + '}';
    }

    /**
     * Returns whatever PlanCacheUtil.isStale reports for this request.
     */
    @Override
    public boolean isValid() {
        return PlanCacheUtil.isStale(this);
    }

    /**
     * Builds the Plan through PlanCacheUtil.toPlan and does not call cloneTo directly here.
     */
    @Override
    public Plan copy() {
        return PlanCacheUtil.toPlan(this);
    }

    /**
     * One entry in the plan's works list. index is a primitive byte that defaults to 0, while the
     * three references are boxed or String and may be null.
     */
    public static class Work {
        @NonNull
        private byte index;
        private String healthRecordId;
        private Long spkgId;
        private Long workItemId;

        /**
         * Leaves index at 0 and the other three fields null until the setters run.
         */
        public Work() {
        }

        public Work(@NonNull byte index, String healthRecordId, Long spkgId, Long workItemId) {
            this.index = index;
            this.healthRecordId = healthRecordId;
            this.spkgId = spkgId;
            this.workItemId = workItemId;
        }

        public String getHealthRecordId() {
            return this.healthRecordId;
        }

        @NonNull
        public byte getIndex() {
            return this.index;
        }

        public Long getSpkgId() {
            return this.spkgId;
        }

        public Long getWorkItemId() {
            return this.workItemId;
        }

        public void setHealthRecordId(String healthRecordId) {
            this.healthRecordId = healthRecordId;
        }

        public void setIndex(@NonNull byte index) {
            this.index = index;
        }

        public void setSpkgId(Long spkgId) {
            this.spkgId = spkgId;
        }

        public void setWorkItemId(Long workItemId) {
            this.workItemId = workItemId;
        }

        @Override
        public String toString() {
            return "Work{index=" + this.index + ", healthRecordId='" + this.healthRecordId + '\'' + ", spkgId=" + this.spkgId + ", workItemId=" + this.workItemId + '}';
        }
    }

    /**
     * Builds a key by passing this object and the given parts to CacheKeyUtil.joinKey.
     * splitCacheKey below reverses it through CacheKeyUtil.splitKey.
     */
    @Override
    public String buildCacheKey(Object... args) {
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public String[] splitCacheKey(String value) {
        return CacheKeyUtil.splitKey(this, value);
    }
}
