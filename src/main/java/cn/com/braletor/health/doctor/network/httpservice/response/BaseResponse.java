/*
 * Models one server reply, with a status, a typed payload `data`, an optional message and an extra
 * code/value pair, for Jackson to fill through its setters. The status travels as a bare number:
 * the nested StatusDeserializer reads a short and looks it up with Status.fromCode, and
 * StatusSerializer writes back status.getCode(). Callers test isSuccess first, then read data, and
 * fall back to getMsg(default) for the text to show.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.service.Status;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;

public class BaseResponse<T> {
    /**
     * The annotations sit on the field, so reading and writing the status property both use the
     * numeric converters at the bottom of this class.
     */
    @JsonDeserialize(using = StatusDeserializer.class)
    @JsonSerialize(using = StatusSerializer.class)
    private @Nullable Status status;

    private T data;
    private @Nullable String msg;
    /**
     * An int that the reply leaves out stays 0, which isSuccess treats as no extra condition.
     */
    private int extendCode;
    /**
     * Holds whatever JSON value type arrived; the two converter methods below read it as a long or
     * a String.
     */
    private Object extendData;

    /**
     * msg stays null and extendCode stays 0 here, so a response built this way passes isSuccess
     * whenever status is OK.
     */
    public BaseResponse(@Nullable Status status, T data) {
        this.status = status;
        this.data = data;
    }

    /**
     * Jackson needs this no-argument constructor to create an instance before calling the setters.
     */
    public BaseResponse() {
    }

    public T getData() {
        return data;
    }

    public int getExtendCode() {
        return extendCode;
    }

    public Object getExtendData() {
        return extendData;
    }

    /**
     * Parses the value's toString form: a Long 42 or the string "42" gives 42, while a Double 42.0
     * prints as "42.0", fails to parse and gives -1; null also gives -1.
     */
    public long getExtendDataToLong() {
        if(extendData == null){
            return -1L;
        }
        try {
            return Long.parseLong(extendData.toString());
        }catch (Exception e) {
            // The parse error is only printed and not rethrown, so the caller always gets a number
            // back.
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * Never returns null: a missing value becomes "", and anything else uses its toString.
     */
    public String getExtendDataToString() {
        if(extendData == null){
            return "";
        }
        return extendData.toString();
    }

    public @Nullable String getMsg() {
        return msg;
    }

    public @NonNull
    String getMsg(String defaultErrorInfo) {
        // TextUtils.isEmpty covers both null and "", so a reply with msg "" still returns
        // defaultErrorInfo.
        return TextUtils.isEmpty(msg) ? defaultErrorInfo : msg;
    }

    public @Nullable Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        // Both checks must pass: status OK with extendCode 3 returns false, and a null status
        // always returns false.
        return (status != null) && (status == Status.OK) && (extendCode == 0);
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExtendCode(int extendCode) {
        this.extendCode = extendCode;
    }

    public void setExtendData(Object extendData) {
        this.extendData = extendData;
    }

    public void setMsg(@Nullable String msg) {
        this.msg = msg;
    }

    public void setStatus(@Nullable Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "status=" + status +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                ", extendCode=" + extendCode +
                ", extendData=" + extendData +
                '}';
    }

    /** Reads the status from its numeric code. */
    public static class StatusDeserializer extends JsonDeserializer<Status> {

        @Override
        public Status deserialize(JsonParser p, DeserializationContext ctxt)
                throws IOException, JsonProcessingException {
            // Reads the current JSON token as a short, so the wire value must be numeric and
            // within the short range.
            return Status.fromCode(p.getShortValue());
        }

    }

    /** Writes the status as its numeric code. */
    public static class StatusSerializer extends JsonSerializer<Status> {

        @Override
        public void serialize(Status status, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
                throws IOException, JsonProcessingException {
            jsonGenerator.writeNumber(status.getCode());
        }

    }
}
