/*
 * Extends RemoteService with a contentRootId; toString prints that field, then an arrow, then the
 * parent's text.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.RemoteService;

public class ApiRemoteService extends RemoteService {

    public long contentRootId;

    @Override
    public String toString() {
        return "ApiRemoteService{" +
                "\"contentRootId\":" + contentRootId +
                "} \t——>\t" +
                super.toString();
    }
}
