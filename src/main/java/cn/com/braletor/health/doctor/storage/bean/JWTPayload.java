/*
 * Holds token payload claims mapped by Jackson; the JSON "id" claim goes into userId, and the
 * other fields map by their own names.
 */
package cn.com.braletor.health.doctor.storage.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class JWTPayload {

    @JsonProperty(value = "id")
    public String userId;

    public byte client;

    public byte role;

    public int isInitialPwd;

    public int module;

    public Long nbf;

    public String host;

}
