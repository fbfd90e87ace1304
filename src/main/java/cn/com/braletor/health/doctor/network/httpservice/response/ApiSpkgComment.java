/*
 * Comment record from the API with the posting user's header attached; toString labels itself
 * GetAllSpkgComments, then appends the SpkgComment text.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.SpkgComment;

public class ApiSpkgComment extends SpkgComment {
    private ApiUserHeader user;

    public ApiUserHeader getUser() {
        return user;
    }

    public void setUser(ApiUserHeader user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "GetAllSpkgComments{" +
            "user=" + user +
            "} \t——>\t" + super.toString();
    }
}
