/*
 * Models a team returned by the server together with its member doctors, and adapts both for the
 * local cache. The team implements ITeamCacheable and each Member implements IUserCacheable.
 * cloneTo copies selected fields onto a stored Team or User bean, while asTeam and asUser build a
 * bean through TeamCacheUtil and UserCacheUtil. The cache-key methods use the numeric id as the
 * key and delegate joining and splitting of composite keys to CacheKeyUtil. Staleness checks also
 * go to the two util classes.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import cn.com.braletor.health.doctor.storage.bean.Team;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ITeamCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.TeamCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.UserCacheUtil;

import java.util.List;

public class ApiTeam2 implements ITeamCacheable {

    /**
     * Stays null if the response has no doctors key. String concatenation in toString then prints
     * "null", but iteration needs a check.
     */
    public List<Member> doctors;

    public long id;

    public String iconUrl;

    /**
     * Boxed, so a team without a leader keeps null, and cloneTo passes that null on to
     * Team.setLeaderUserId.
     */
    public Long leaderUserId;

    public boolean major;

    public String name;

    public int nop;

    @Override
    public String toString() {
        return "ApiTeam2{" +
                "\"id\":" + id +
                ", \"iconUrl\":" + (iconUrl == null ? null : "\"" + iconUrl + "\"") +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"leaderUserId\":" + leaderUserId +
                ", \"major\":" + major +
                ", \"nop\":" + nop +
                ", \"doctors\":" + doctors +
                '}';
    }

    /**
     * One doctor in the team, shaped so it can be turned into a cached User.
     */
    public static class Member implements IUserCacheable {

        public String address;

        public String iconUrl;

        public long id;
        public Byte jobType;
        public Byte jobTitle;

        public boolean leader;

        public String name;

        public Long personalTeamId;

        public String workAddress;

        /**
         * Copies identity, job and address fields onto an existing User, and personalTeamId
         * becomes the user's main team ID. The leader flag is not copied, so team leadership stays
         * on this object and on ApiTeam2.leaderUserId.
         */
        @Override
        public void cloneTo(User user) {
            user.setUserId(id);
            user.setIconUrl(iconUrl);
            user.setName(name);
            user.setAddress(address);
            user.setJobType(jobType);
            user.setJobTitle(jobTitle);
            user.setMainTeamId(personalTeamId);
            user.setWorkAddress(workAddress);
        }

        @Override
        public Long getUserCacheKey() {
            return id;
        }

        @Override
        public String toString() {
            return "Member{" +
                    "\"id\":" + id +
                    ", \"iconUrl\":" + (iconUrl == null ? null : "\"" + iconUrl + "\"") +
                    ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                    ", \"address\":" + (address == null ? null : "\"" + address + "\"") +
                    ", \"jobType\":" + jobType +
                    ", \"leader\":" + leader +
                    ", \"personalTeamId\":" + personalTeamId +
                    ", \"workAddress\":" + (workAddress == null ? null : "\"" + workAddress + "\"") +
                    '}';
        }

        @Override
        public User asUser() {
            return UserCacheUtil.toUser(this);
        }

        @Override
        public String buildCacheKey(Object... args) {
            return CacheKeyUtil.joinKey(this, args);
        }

        @Override
        public boolean isToDeleteUser() {
            return UserCacheUtil.isStale(this);
        }

        @Override
        public String[] splitCacheKey(String mixed) {
            return CacheKeyUtil.splitKey(this, mixed);
        }
    }

    @Override
    public boolean isToDeleteTeam() {
        return TeamCacheUtil.isStale(this);
    }

    @Override
    public Team asTeam() {
        return TeamCacheUtil.toTeam(this);
    }

    /**
     * Writes only id, icon, name and leader to the Team. doctors, major and nop are not copied, so
     * callers that need them must read them from this object.
     */
    @Override
    public void cloneTo(Team team) {
        team.setId(id);
        team.setIconUrl(iconUrl);
        team.setName(name);
        team.setLeaderUserId(leaderUserId);
    }

    @Override
    public Long getTeamCacheKey() {
        return id;
    }

    @Override
    public String buildCacheKey(Object... args) {
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public String[] splitCacheKey(String mixed) {
        return CacheKeyUtil.splitKey(this, mixed);
    }
}
