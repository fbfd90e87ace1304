/*
 * Describes a reference for data updates as one of three kinds, pointer, update time or id, and
 * carries either a string id or an update date.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class UpdateDataEntity {
    /**
     * Source-only retention: the compiler drops this marker, and it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final byte TYPE_POINTER = 0;
    public static final byte TYPE_UPDATE_TIME = 1;
    public static final byte TYPE_ID = 2;

    private String id;
    private Date updated;
    /**
     * Defaults to TYPE_POINTER, so the no-argument constructor yields a pointer with a null id and
     * a null date.
     */
    private byte type = TYPE_POINTER;

    public UpdateDataEntity() {
    }

    public UpdateDataEntity(byte type, String id) {
        this.id = id;
        this.type = type;
    }

    /**
     * Sets the type to update time and leaves id null.
     */
    public UpdateDataEntity(Date updated) {
        this.updated = updated;
        this.type = UpdateDataEntity.TYPE_UPDATE_TIME;
    }

    public String getId() {
        return id;
    }

    public byte getType() {
        return type;
    }

    public Date getUpdated() {
        return updated;
    }

    @Override
    public String toString() {
        // A null id prints as 'null' inside the single quotes.
        return "UpdateDataEntity{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", updated=" + (updated == null ? null : updated.toLocaleString()) +
                '}';
    }
}
