/*
 * Links one user to one team with a job code and a join time. No id is stored: getId builds it
 * from teamId and userId through CacheKeyUtil, and setId parses such a key back into those two
 * numbers, so the id and the pair always agree. TeamMemberCacheUtil makes the staleness and
 * conversion decisions.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ITeamMemberCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.TeamMemberCacheUtil;

import java.util.Date;

public class TeamMember implements ITeamMemberCacheable {


    /**
     * Job codes stored in job: 1 marks the team leader and 2 marks staff.
     */
    public static final byte JOB_LEADER = 1;
    public static final byte JOB_STAFF = 2;

    private long teamId;
    private long userId;
    // 队内身份
    private Byte job;
    private Date joinTime;

    public TeamMember() {
    }

    /**
     * setId runs first and must succeed, so id has to split into at least two numeric parts. The
     * explicit teamId and userId assigned afterwards then replace the values it parsed.
     */
    public TeamMember(String id, long teamId, long userId, Byte job, Date joinTime) {
        setId(id);
        this.teamId = teamId;
        this.userId = userId;
        this.job = job;
        this.joinTime = joinTime;
    }

    @Override
    public TeamMember asTeamMember() {
        return TeamMemberCacheUtil.toTeamMember(this);
    }

    @Override
    public String buildCacheKey(Object... values) {
        return CacheKeyUtil.joinKey(this, values);
    }

    @Override
    public boolean isToDeleteTeamMember() {
        return TeamMemberCacheUtil.isStale(this);
    }

    @Override
    public void cloneTo(TeamMember teamMember) {
        // Copying the id and then the two ids sets the same pair twice; the id key is only another
        // encoding of teamId and userId.
        teamMember.setId(getId());
        teamMember.setTeamId(this.teamId);
        teamMember.setUserId(this.userId);
        teamMember.setJob(this.job);
        teamMember.setJoinTime(this.joinTime);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    @Override
    public String getTeamMemberCacheKey() {
        return getId();
    }

    /**
     * Rebuilt on every call, so changing teamId or userId changes the id and the cache key at
     * once.
     */
    public String getId() {
        return buildCacheKey(teamId, userId);
    }

    public Byte getJob() {
        return job;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public long getTeamId() {
        return teamId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Throws if the key splits into fewer than two parts or if either part is not a valid long.
     * Any parts after the second are ignored.
     */
    public void setId(String key) {
        String[] values = splitCacheKey(key);
        this.teamId = Long.valueOf(values[0]);
        this.userId = Long.valueOf(values[1]);
    }

    public void setJob(Byte job) {
        this.job = job;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TeamMember{");
        sb.append("\"teamId\":").append(teamId);
        sb.append(", \"userId\":").append(userId);
        sb.append(", \"job\":").append(job);
        // joinTime is quoted only when present, so a missing time prints as a bare null.
        sb.append(", \"joinTime\":").append(joinTime == null ? null : ("\"" + joinTime.toLocaleString() + "\""));
        sb.append('}');
        return sb.toString();
    }
}
