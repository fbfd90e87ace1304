/*
 * Holds one memory album returned by the server: owner IDs, group, type, cover, name, image count
 * and last update time. The numbers are boxed types, so a key missing from the response stays null
 * instead of becoming 0. Code that unboxes id, imgsCount or the other IDs must check for null
 * first. toString prints numbers bare, quotes strings and writes null for missing values.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import java.util.Date;

/**
 * 回忆录相册
 */
public class ApiMemoryAlbum {

    public Long id;

    public Long doctorId;

    public Long userId;

    public Long groupId;

    public String type;

    public String albumCover;

    public String name;

    public Integer imgsCount;

    public Date lastUpdateTime;

    @Override
    public String toString() {
        return "ApiMemoryAlbum{" +
                "\"id\":" + id +
                ", \"doctorId\":" + doctorId +
                ", \"userId\":" + userId +
                ", \"groupId\":" + groupId +
                ", \"type\":" + (type == null ? null : "\"" + type + "\"") +
                ", \"albumCover\":" + (albumCover == null ? null : "\"" + albumCover + "\"") +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"imgsCount\":" + imgsCount +
                ", \"lastUpdateTime\":" + (lastUpdateTime == null ? null : "\"" + lastUpdateTime.toLocaleString() + "\"") +
                '}';
    }
}
