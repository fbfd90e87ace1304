/*
 * Carries a signed contract summary from the server. JSON contrId, name and title map onto id,
 * userName and spkgName.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class ApiSignContract {

    @JsonProperty("contrId")
    public Long id;
    /**
     * 签约日期
     */
    public Date signedTime;
    /**
     * 居民头像地址
     */
    public String profilePhoto;
    /**
     * 居民名字
     */
    @JsonProperty("name")
    public String userName;
    public Byte gender;
    /**
     * 出生日期
     */
    public Date birthDay;
    /**
     * 签约服务包名称
     */
    @JsonProperty("title")
    public String spkgName;
    public String address;

    /**
     * Produces JSON-looking text for logs. Null fields print bare, other strings are quoted as
     * they are, and dates use toLocaleString, so they follow the device locale and time zone.
     */
    @Override
    public String toString() {
        return "ApiSignContract{" +
                "\"id\":" + id +
                ", \"signedTime\":" + (signedTime == null ? null : "\"" + signedTime.toLocaleString() +"\"") +
                ", \"profilePhoto\":" + (profilePhoto == null ? null : "\"" + profilePhoto + "\"")  +
                ", \"userName\":" + (userName == null ? null : "\"" + userName + "\"") +
                ", \"gender\":" + gender +
                ", \"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") +
                ", \"spkgName\":" + (spkgName == null ? null : "\"" + spkgName + "\"") +
                ", \"address\":" + (address != null ? "\"" + address + "\"" : null) +
                '}';
    }
}
