/*
 * Holds one memory entry with text, address, images, upload time and author details. It is read
 * from and written to JSON, and it is passed between Android components as a Parcelable. imgs goes
 * through a custom deserializer and serializer that each reverse the array, so the in-app order is
 * the reverse of what the converter yields. The serializer flips the order back before delegating.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.storage.converters.StringArrayConverter;
import cn.com.braletor.health.doctor.util.jsonserializer.StringArraySerializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

/**
 * 回忆录内容
 */
public class ApiServiceMemory implements Parcelable {

    /**
     * 地址
     */
    public String address;

    /**
     * 正文
     */
    public String content;

    public String doctorId;

    /**
     * 相册id
     */
    public long groupId;

    /**
     * id
     */
    public long id;

    /**
     * The custom pair reverses the image order on the way in and again on the way out. Changing
     * only one of them would leave saved and loaded orders inconsistent.
     */
    @JsonDeserialize(using = ImgsDeserializer.class)
    @JsonSerialize(using = ImgsSerializer.class)
    public String[] imgs;

    public String type;

    public Date uploadTime;

    /**
     * Bound to the JSON key "userId", so the server's user ID value lands in this field under a
     * different name.
     */
    @JsonProperty("userId")
    public String healthRecordId;

    public String iconUrl;

    public String name;

    public String nickname;

    @Override
    public String toString() {
        return "ApiServiceMemory{" +
                "\"address\":" + (address == null ? null : "\"" + address + "\"") +
                ", \"content\":" + (content == null ? null : "\"" + content + "\"") +
                ", \"doctorId\":" + doctorId +
                ", \"groupId\":" + groupId +
                ", \"id\":" + id +
                ", \"imgs\":" + Arrays.toString(imgs) +
                ", \"type\":" + (type == null ? null : "\"" + type + "\"") +
                ", \"uploadTime\":" + (uploadTime == null ? null : "\"" + uploadTime.toLocaleString() + "\"") +
                ", \"healthRecordId\":" + healthRecordId +
                ", \"iconUrl\":" + (iconUrl == null ? null : "\"" + iconUrl + "\"") +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"nickname\":" + (nickname == null ? null : "\"" + nickname + "\"") +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that the Parcel constructor reads back in the same
     * order. A new field must go at the same position in both places, or every later read takes
     * the wrong value. imgs and uploadTime use writeSerializable instead of writeString or
     * writeLong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.content);
        dest.writeString(this.doctorId);
        dest.writeLong(this.groupId);
        dest.writeLong(this.id);
        dest.writeSerializable(this.imgs);
        dest.writeString(this.type);
        dest.writeSerializable(this.uploadTime);
        dest.writeString(this.healthRecordId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.name);
        dest.writeString(this.nickname);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor. Jackson and plain new calls rely on this one.
     */
    public ApiServiceMemory() {
    }

    /**
     * Mirrors writeToParcel step by step. The casts to String[] and Date hold only because those
     * exact types were written in those positions.
     */
    protected ApiServiceMemory(Parcel in) {
        this.address = in.readString();
        this.content = in.readString();
        this.doctorId = in.readString();
        this.groupId = in.readLong();
        this.id = in.readLong();
        this.imgs = (String[]) in.readSerializable();
        this.type = in.readString();
        this.uploadTime = (Date) in.readSerializable();
        this.healthRecordId = in.readString();
        this.iconUrl = in.readString();
        this.name = in.readString();
        this.nickname = in.readString();
    }

    /**
     * Used by Android to rebuild an instance from a Parcel. newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Parcelable.Creator<ApiServiceMemory> CREATOR = new Parcelable.Creator<ApiServiceMemory>() {
        @Override
        public ApiServiceMemory createFromParcel(Parcel source) {
            return new ApiServiceMemory(source);
        }

        @Override
        public ApiServiceMemory[] newArray(int size) {
            return new ApiServiceMemory[size];
        }
    };

    /**
     * Reads the JSON value as a string, converts it with StringArrayConverter, and then copies the
     * result into a new array in reverse order. For example, ["a","b","c"] becomes ["c","b","a"].
     * If the converter returns null, null is returned.
     */
    public static class ImgsDeserializer extends JsonDeserializer<String[]> {

        @Override
        public String[] deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            String imgsStr = p.getValueAsString();

            String[] imgs = new StringArrayConverter().convertToEntityProperty(imgsStr);

            String[] imgs2 = null;

            if (imgs != null) {
                imgs2 = new String[imgs.length];

                for (int i = 0; i < imgs.length; i++) {
                    // Index i takes element length-1-i: with length 3, i=0 reads index 2, i=1
                    // reads 1 and i=2 reads 0.
                    imgs2[i] = imgs[imgs.length - 1 - i];
                }
            }

            return imgs2;
        }
    }

    /**
     * Reverses the array the same way as ImgsDeserializer and then hands it to
     * StringArraySerializer. A null array is passed on as null.
     */
    public static class ImgsSerializer extends StringArraySerializer {

        @Override
        public void serialize(String[] values, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
            String[] imgs2 = null;

            if (values != null) {
                imgs2 = new String[values.length];

                for (int i = 0; i < values.length; i++) {
                    imgs2[i] = values[values.length - 1 - i];
                }
            }

            super.serialize(imgs2, gen, serializers);
        }
    }
}
