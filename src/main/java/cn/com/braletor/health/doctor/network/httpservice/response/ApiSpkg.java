/*
 * Extends the stored Spkg bean with the API's addition block; toString prints that block, then the
 * parent's text after an arrow.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Spkg;

/**
 * 对应API数据结构
 */
public class ApiSpkg extends Spkg {

    public ApiSpkgAdditions addition;

    @Override
    public String toString() {
        return "ApiSpkg{" +
            "addition=" + addition +
            "} \t——>\t" + super.toString();
    }
}
