package cn.com.braletor.health.doctor.web;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebViewProtocolUrl implements IWebProtocol, Parcelable {

    private Builder builder;

    public static WebViewProtocolUrl fromUrl(String url) throws Exception {
        return newBuilder().parseUrl(url).build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String toUrl() {
        return builder.toUrl();
    }

    /**
     * Yields true only for "true" in any letter case and false for any other non-empty value; null
     * when the key is absent or its value is empty.
     */
    public Boolean getBoolean(String key) {
        if (!TextUtils.isEmpty(getParam(key))) {
            try {
                return Boolean.parseBoolean(getParam(key));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A value outside -128..127, such as "300", fails to parse; the error is printed and null is
     * returned, as in the other numeric getters.
     */
    public Byte getByte(String key) {
        if (!TextUtils.isEmpty(getParam(key))) {
            try {
                return Byte.parseByte(getParam(key));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Double getDouble(String key) {
        if (!TextUtils.isEmpty(getParam(key))) {
            try {
                return Double.parseDouble(getParam(key));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Float getFloat(String key) {
        if (!TextUtils.isEmpty(getParam(key))) {
            try {
                return Float.parseFloat(getParam(key));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getId() {
        return builder.id;
    }

    public Integer getInteger(String key) {
        if (!TextUtils.isEmpty(getParam(key))) {
            try {
                return Integer.parseInt(getParam(key));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Long getLong(String key) {
        if (!TextUtils.isEmpty(getParam(key))) {
            try {
                return Long.parseLong(getParam(key));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Null both for an absent key and for a key stored with a null value through putParam.
     */
    public String getParam(String key) {
        return builder.params.get(key);
    }

    public Map<String, String> getParams() {
        return builder.params;
    }

    public String getPath() {
        return builder.path;
    }

    /**
     * Appends one property per path segment, then the id, then the call; scheme "wnjk", path
     * "user/info", id "Abc" and params "{}" give window.wnjk.reply.user.info.Abc({}). params goes
     * in as given, without quoting or escaping.
     */
    public String buildReplyScript(String params) {
        if (!"ask".equals(getRequestType())) {
            throw new IllegalStateException("Request Type " + getRequestType() + " no need to reply");
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append("window");
        buffer.append('.');
        buffer.append(builder.scheme);
        buffer.append('.');
        buffer.append("reply");
        if (!TextUtils.isEmpty(builder.path)) {
            String[] pathArr = builder.path.split("/");
            for (String path : pathArr) {
                buffer.append('.');
                buffer.append(path);
            }
        }
        if (!TextUtils.isEmpty(builder.id)) {
            buffer.append('.');
            buffer.append(builder.id);
        }
        buffer.append('(');
        buffer.append(params);
        buffer.append(')');
        return buffer.toString();
    }

    public String getRequestType() {
        return builder.requestType;
    }

    public String getScheme() {
        return builder.scheme;
    }

    public Short getShort(String key) {
        if (!TextUtils.isEmpty(getParam(key))) {
            try {
                return Short.parseShort(getParam(key));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "QRCodeUrl{" +
                "builder=" + builder +
                '}';
    }

    public static final class Builder {
        @NonNull
        private String scheme;
        @NonNull
        private String requestType;
        @Nullable
        private String path;
        @Nullable
        private String id;
        private Map<String, String> params;

        private Builder() {
            this.params = new HashMap<>();
            this.scheme = "wnjk";
        }

        public Builder putParam(@NonNull String key, @Nullable String value) {
            params.put(key, value);
            return this;
        }

        public WebViewProtocolUrl build() {
            return new WebViewProtocolUrl(this);
        }

        /**
         * The trimmed string must match as a whole, with scheme wnjk and type ask, reply or cmd,
         * or a bare Exception is thrown. Parsed pairs are added to the existing map, so earlier
         * putParam entries survive and a repeated key keeps its last value.
         */
        public Builder parseUrl(String url) throws Exception {
            url = url.trim();

            Pattern pattern = Pattern.compile("^(wnjk)://(ask|reply|cmd)((/[a-z]+)*)(/[a-zA-Z]\\w*)?(\\?\\w+=\\w+(&\\w+=\\w+)*)?$");
            Matcher matcher = pattern.matcher(url);
            if (!matcher.find()) {
                throw new Exception();
            }

            scheme = matcher.group(1);
            requestType = matcher.group(2);
            path = matcher.group(3);
            // Group 3 is empty when there are no segments and group 5 is null when there is no id;
            // otherwise each keeps its leading slash, which is dropped here.
            if (!TextUtils.isEmpty(path)) {
                path = path.substring(1);
            }
            id = matcher.group(5);
            if (!TextUtils.isEmpty(id)) {
                id = id.substring(1);
            }
            // Group 6 includes the leading '?', which is removed before splitting on '&'.
            String temp = matcher.group(6);
            if (!TextUtils.isEmpty(temp)) {
                String[] pathArr = temp.substring(1).split("&");
                for (int i = 0; i < pathArr.length; i++) {
                    if (TextUtils.isEmpty(pathArr[i])) {
                        continue;
                    }
                    int splitIndex = pathArr[i].indexOf('=');
                    // Skips pieces with no '=' or with an empty key, so only key=value pairs reach
                    // the map.
                    if (splitIndex <= 0) {
                        continue;
                    }
                    params.put(pathArr[i].substring(0, splitIndex), pathArr[i].substring(splitIndex + 1));
                }
            }
            return this;
        }

        public String toUrl() {
            StringBuilder buffer = new StringBuilder();
            buffer.append(scheme).append("://").append(requestType);
            if (!TextUtils.isEmpty(path)) {
                buffer.append('/').append(path);
            }
            if (!TextUtils.isEmpty(id)) {
                buffer.append('/').append(id);
            }
            if (!params.isEmpty()) {
                buffer.append('?');
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    buffer.append(entry.getKey()).append('=').append(entry.getValue());
                    if (iterator.hasNext()) {
                        buffer.append('&');
                    }
                }
            }
            return buffer.toString();
        }

        public Builder setId(@Nullable String id) {
            this.id = id;
            return this;
        }

        /**
         * Keeps the caller's map itself, so later changes to it show up in this Builder and in any
         * object built from it.
         */
        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setPath(@Nullable String path) {
            this.path = path;
            return this;
        }

        public Builder setRequestType(@NonNull String requestType) {
            this.requestType = requestType.trim();
            return this;
        }

        public Builder setScheme(@NonNull String scheme) {
            this.scheme = scheme.trim();
            return this;
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "scheme='" + scheme + '\'' +
                    ", requestType='" + requestType + '\'' +
                    ", path='" + path + '\'' +
                    ", id='" + id + '\'' +
                    ", params=" + params +
                    '}';
        }
    }



    private WebViewProtocolUrl(Builder builder) {
        this.builder = builder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a presence byte of 1 followed by scheme, requestType, path, id, the param count and
     * each key and value in turn, or a lone 0 when there is no Builder; the Parcel constructor
     * reads back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (builder == null) {
            dest.writeByte((byte) 0);
        }
        else {
            dest.writeByte((byte) 1);
            dest.writeString(builder.scheme);
            dest.writeString(builder.requestType);
            dest.writeString(builder.path);
            dest.writeString(builder.id);
            dest.writeInt(builder.params.size());
            for (String key: builder.params.keySet()) {
                dest.writeString(key);
                dest.writeString(builder.params.get(key));
            }
        }
    }

    /**
     * Any first byte other than 1 leaves builder null; otherwise the fields are read in
     * writeToParcel's order into a fresh Builder.
     */
    private WebViewProtocolUrl(Parcel in) {
        byte tmpBuilder = in.readByte();
        if (tmpBuilder != 1) {
            builder = null;
        }
        else {
            builder = WebViewProtocolUrl.newBuilder();
            builder.scheme = in.readString();
            builder.requestType = in.readString();
            builder.path = in.readString();
            builder.id = in.readString();
            int paramSize = in.readInt();
            for (int i = 0; i < paramSize; i++) {
                builder.params.put(in.readString(), in.readString());
            }
        }
    }

    public static final Creator<WebViewProtocolUrl> CREATOR = new Creator<WebViewProtocolUrl>() {
        @Override
        public WebViewProtocolUrl createFromParcel(Parcel in) {
            return new WebViewProtocolUrl(in);
        }

        @Override
        public WebViewProtocolUrl[] newArray(int size) {
            return new WebViewProtocolUrl[size];
        }
    };
}
