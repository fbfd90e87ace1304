package cn.com.braletor.health.doctor.qrcode;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's QR code content: "wnjk://TYPE?key=value&...", e.g. a doctor's card ("GRMP" with
 * user_id), a service package ("FWB" with spkg_id) or a PC login ("code").
 */
public class QRCodeUrl implements Parcelable {

    public static final String SCHEME = "wnjk";

    private final String type;
    private final Map<String, String> params;

    private QRCodeUrl(String type, Map<String, String> params) {
        this.type = type;
        this.params = params;
    }

    /** The content of a scanned code, or null when it is not the app's. */
    public static QRCodeUrl parse(String text) {
        Uri uri = text == null ? null : Uri.parse(text);
        if (uri == null || !SCHEME.equals(uri.getScheme()) || uri.getHost() == null) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        return new QRCodeUrl(uri.getHost(), params);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getType() {
        return type;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    /** The random code of a login code. */
    public String getCode() {
        return params.get("code");
    }

    public String toUrlString() {
        Uri.Builder b = new Uri.Builder().scheme(SCHEME).authority(type);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }

    public String getUrl() {
        return toUrlString();
    }

    @Override
    public String toString() {
        return toUrlString();
    }

    public static class Builder {
        private String type;
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder setType(String type) {
            return type(type);
        }

        public Builder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder addParam(String key, String value) {
            return param(key, value);
        }

        public QRCodeUrl build() {
            return new QRCodeUrl(type, new LinkedHashMap<>(params));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toUrlString());
    }

    public static final Creator<QRCodeUrl> CREATOR = new Creator<QRCodeUrl>() {
        @Override
        public QRCodeUrl createFromParcel(Parcel in) {
            return parse(in.readString());
        }

        @Override
        public QRCodeUrl[] newArray(int size) {
            return new QRCodeUrl[size];
        }
    };
}
