/*
 * Adds the friend's user and staff objects to the relationship fields inherited from
 * ApiRelationShip.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Staff;

public class ApiNewFriendDataBundle extends ApiRelationShip{
    public BaseUser user;
    public Staff staff;

}
