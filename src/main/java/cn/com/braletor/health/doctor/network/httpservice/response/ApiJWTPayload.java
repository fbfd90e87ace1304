/*
 * Token payload fields read from JSON, with the JSON key id stored in userId.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ApiJWTPayload {

    public Long nbf;
    public int module;
    public byte client;
    public byte role;
    public String host;
    @JsonProperty("id")
    public String userId;

}
