/*
 * Team member from the API carrying an optional user block and an optional staff block. As an
 * IUserCacheable it turns them into a cached User keyed by the member's user id. The deleted flag
 * marks the team member itself for deletion, while user staleness is checked by UserCacheUtil.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Staff;
import cn.com.braletor.health.doctor.storage.bean.TeamMember;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.UserCacheUtil;

import com.fasterxml.jackson.annotation.JsonFormat;

public class ApiTeamMember extends TeamMember implements IUserCacheable {

    /**
     * Shape NUMBER makes Jackson write the flag as 1 or 0.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER)
    public boolean deleted;

    public BaseUser user;

    public Staff staff;

    @Override
    public void cloneTo(User user) {
        if (this.user != null) {
            this.user.cloneTo(user);
        }
        if (this.staff != null) {
            this.staff.cloneTo(user);
        }
    }

    @Override
    public Long getUserCacheKey() {
        // The key comes from TeamMember's userId, not from the nested user object.
        return getUserId();
    }

    @Override
    public boolean isToDeleteTeamMember(){
        return deleted;
    }

    @Override
    public String toString() {
        return "ApiTeamMember{" +
                "\"user\":" + user +
                ", \"staff\":" + staff +
                "} \t——>\t" + super.toString();
    }

    @Override
    public User asUser() {
        return UserCacheUtil.toUser(this);
    }

    @Override
    public boolean isToDeleteUser() {
        return UserCacheUtil.isStale(this);
    }
}
