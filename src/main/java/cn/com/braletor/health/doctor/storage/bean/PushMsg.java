/*
 * Holds one push message, reads and writes it as a binary record, and turns its view link into a
 * page to open. deserialize and serialize walk the same fixed order: target id, time and type,
 * then title, text and link only for notify messages, then a count-prefixed list of Api entries
 * and a count-prefixed list of key/value pairs. Any change to one of the two methods has to be
 * made to the other as well. getPage relies on hasIntent, isIntentToLocalPage and
 * isIntentToWebView to split links into '@' local pages and web pages. The two converter classes
 * store the map and the Api array as JSON text for greenDAO columns.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.manager.PageIntentParser;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.network.service.ISerialize;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import de.greenrobot.dao.converter.PropertyConverter;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Push消息包装类
 *  time    Date    消息时间
 *  type    byte    消息类型：1静默消息，2通知消息
 *  title   String  消息标题
 *  text    String  消息
 *  viewLink    String  点击消息后跳转链接：URL或以@开头的本地页面名，如果为空则点击后消息不跳转
 *  apisToUpdate    Api[]  要更新的接口
 *  params  Map<String, String>     参数键值对
 */
public class PushMsg implements ISerialize {
    /**
     * SOURCE retention makes this a lint-time check only, so a byte read off the wire can still
     * hold any value.
     */
    @IntDef({TYPE_QUIET, TYPE_NOTIFY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    public static final byte TYPE_QUIET = 1;
    public static final byte TYPE_NOTIFY = 2;

    /**
     * First int on the wire, read and written before the time.
     */
    private int targetId;

    /**
     * getId dereferences this field, so it has to be set before getId is called; the no-argument
     * constructor leaves it null.
     */
    @NonNull
    private Date time;

    @Type    // 1：静默消息 2：通知消息
    private byte type;

    // 标题
    @Nullable
    private String title;

    // 消息内容
    @Nullable
    private String text;

    // 点击消息跳转链接，可选
    @Nullable
    private String viewLink;

    // 要更新的接口列表，可选
    @Nullable
    private Api[] apisToUpdate;

    // 键值对，可选
    @Nullable
    private Map<String,String> params;

    /**
     * The id argument is not stored; getId always derives the id from time.
     */
    public PushMsg(Long id, int targetId, Date time, byte type,
            String title, String text, String viewLink,
            Api[] apisToUpdate, Map<String, String> params) {
        this.targetId = targetId;
        this.time = time;
        this.type = type;
        this.title = title;
        this.text = text;
        this.viewLink = viewLink;
        this.apisToUpdate = apisToUpdate;
        this.params = params;
    }

    public PushMsg() {
    }

    /**
     * Must read fields in exactly the order serialize writes them, or every later field is read
     * from the wrong offset.
     */
    @Override
    public void deserialize(ByteBufWrapper byteBufWrapper) throws Exception {
        targetId = byteBufWrapper.readInt();
        time = byteBufWrapper.readDate();
        type = byteBufWrapper.readByte();
        // Quiet messages carry no title, text or link on the wire, so on a fresh object these stay
        // null.
        if (type == TYPE_NOTIFY) {
            title = byteBufWrapper.readString();
            text = byteBufWrapper.readString();
            viewLink = byteBufWrapper.readString();
        }

        // A count of zero or less gives null rather than an empty array.
        int len = byteBufWrapper.readInt();
        if (len <= 0) {
            apisToUpdate = null;
        } else {
            apisToUpdate = new Api[len];
            for (int j=0; j<len; ++j) {
                apisToUpdate[j] = new Api();
                // Each Api reads its own two strings, id then params, matching what serialize
                // writes per entry.
                apisToUpdate[j].deserialize(byteBufWrapper);
            }
        }

        len = byteBufWrapper.readInt();
        if (len <=0) {
            params = null;
        } else {
            // If a key repeats, the later value replaces the earlier one.
            params = new HashMap<>();
            for (int j=0; j<len; ++j) {
                String key = byteBufWrapper.readString();
                String val = byteBufWrapper.readString();
                params.put(key, val);
            }
        }
    }

    @Nullable
    public Api[] getApisToUpdate() {
        return apisToUpdate;
    }

    /**
     * The id is the time in milliseconds, so two messages with the same time get the same id.
     */
    public Long getId() {
        return this.time.getTime();
    }

    /**
     * 获取long类型的参数
     */
    public Long getLongParam(String key) {
        // Gives null when there is no map, no such key or an empty value; "42" gives 42L, while
        // text that is not a number makes Long.valueOf throw NumberFormatException.
        String strVal = params == null ? null : params.get(key);
        return TextUtils.isEmpty(strVal) ? null : Long.valueOf(strVal);
    }

    /**
     * 获取页面描述
     */
    public PageIntentParser.Page getPage() {
        PageIntentParser.Page page = new PageIntentParser.Page();
        // A non-empty link without a leading '@' opens "/webview" and passes the whole link as the
        // "url" extra.
        if (isIntentToWebView()) {
            page.name = "/webview";
            page.params.putString("url", viewLink);
            return page;
        }

        // With no link, the page comes back with its default name and no extras.
        if (!isIntentToLocalPage())
            return page;

        // The page name keeps the '@' prefix; this point is reached only with a non-empty link, so
        // the string switch never sees null.
        page.name = viewLink;
        switch (viewLink) {
            // Each known page copies one long parameter under the same key and skips it when it is
            // absent or empty.
            case "@workplan/detail":
                Long planId = getLongParam("plan_id");
                if (planId != null)
                    page.params.putLong("plan_id", planId);
                break;
            case "@QYXQ":
                Long contractId = getLongParam("contractId");
                if (contractId != null)
                    page.params.putLong("contractId", contractId);
                break;
            case "@chat":
                Long userId = getLongParam("user_id");
                if (userId != null)
                    page.params.putLong("user_id", userId);
                break;
            // Other local pages get only their name, with no extras.
            default:
                break;
        }
        return page;
    }

    @Nullable
    public Map<String, String> getParams() {
        return params;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getText() {
        return text;
    }

    public Date getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public byte getType() {
        return type;
    }

    public String getViewLink() {
        return viewLink;
    }

    /**
     * 是否需要跳转
     */
    public boolean hasIntent() {
        // Both null and "" count as having no link.
        return !TextUtils.isEmpty(viewLink);
    }

    /**
     * 是否跳转到本地页面
     * @return  跳转链接以@开头返回true，否则返回false
     */
    public boolean isIntentToLocalPage() {
        return hasIntent() && viewLink.startsWith("@");
    }

    /**
     * 是否是客户端内跳转到webview
     */
    public boolean isIntentToWebView() {
        // Every non-empty link that does not start with '@' is treated as a web page.
        return hasIntent() && !isIntentToLocalPage();
    }

    /**
     * Writes the layout that deserialize reads; title, text and link are written only for
     * TYPE_NOTIFY.
     */
    @Override
    public void serialize(ByteBufWrapper byteBufWrapper) throws Exception {
        byteBufWrapper.writeInt(targetId);
        byteBufWrapper.writeDate(time);
        byteBufWrapper.writeByte(type);
        if (type == TYPE_NOTIFY) {
            byteBufWrapper.writeString(title);
            byteBufWrapper.writeString(text);
            byteBufWrapper.writeString(viewLink);
        }

        // Null and empty arrays are both written as count 0, which deserialize reads back as null.
        if (apisToUpdate == null || apisToUpdate.length == 0) {
            byteBufWrapper.writeInt(0);
        } else {
            byteBufWrapper.writeInt(apisToUpdate.length);
            // Writes the same two strings Api.serialize would, so Api.deserialize can read each
            // entry back.
            for (Api api: apisToUpdate) {
                byteBufWrapper.writeString(api.getIdString());
                byteBufWrapper.writeString(api.getParams());
            }
        }

        // An empty map is also written as 0 and comes back as null.
        if (params == null || params.size() == 0) {
            byteBufWrapper.writeInt(0);
        } else {
            // The count goes before the entries, so it is taken in a first pass; both passes skip
            // null keys and values so the count matches the pairs written, e.g. {a=1, b=null}
            // writes 1, then "a", "1".
            int count = 0;
            for (Map.Entry<String, String> entry: params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    ++count;
                }
            }
            byteBufWrapper.writeInt(count);
            for (String key: params.keySet()) {
                Object val = params.get(key);
                if (key != null && val != null) {
                    byteBufWrapper.writeString(key);
                    byteBufWrapper.writeString(val.toString());
                }
            }
        }
    }

    public void setApisToUpdate(@Nullable Api[] apisToUpdate) {
        this.apisToUpdate = apisToUpdate;
    }

    public void setParams(@Nullable Map<String, String> params) {
        this.params = params;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setViewLink(String link) {
        this.viewLink = link;
    }

    /**
     * JSON-like text for logs; the time is shown in the device's locale format.
     */
    @Override
    public String toString() {
        return "PushMsg{" +
                "\"targetId\":" + targetId +
                ", \"time\":" + (time == null ? null : "\"" + time.toLocaleString() + "\"") +
                ", \"type\":" + type +
                ", \"title\":" + (title == null ? null : "\"" + title + "\"") +
                ", \"text\":" + (text == null ? null : "\"" + text + "\"") +
                ", \"viewLink\":" + (viewLink == null ? null : "\"" + viewLink + "\"") +
                ", \"apisToUpdate\":" + Arrays.toString(apisToUpdate) +
                ", \"params\":" + params +
                '}';
    }

    /**
     * Stores params as a JSON object string; empty text or a parse failure gives null, and a null
     * map is stored as "", so null survives a round trip.
     */
    public static class ParamsConverter implements PropertyConverter<Map<String, String>, String> {
        @Override
        public Map<String, String> convertToEntityProperty(String s) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    return JsonCodec.defaultMapper.readValue(s, new TypeReference<Map<String, String>>(){});
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public String convertToDatabaseValue(Map<String, String> entityValue) {
            if (entityValue != null) {
                try {
                    return JsonCodec.defaultMapper.writeValueAsString(entityValue);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
    }

    /**
     * One interface to refresh, with the "main-sub" group id held as a single int and an opaque
     * params string.
     */
    public static class Api implements ISerialize, Cloneable {
        // 要更新的接口，格式为：主分组ID-子分组ID
        private int id;
        // 参数
        private String params;

        public Api() { }

        public Api(String idString, String params) {
            setIdString(idString);
            this.params = params;
        }

        /**
         * Decodes the int, e.g. 12340 gives 12340/1000 = 12 and (12340/10)%100 = 34, so "12-34".
         */
        private String getIdString() {
            return (id / 1000) + "-" + (id / 10) % 100;
        }

        /**
         * Removes the dash and multiplies by 10, e.g. "12-34" gives 1234, then 12340. This
         * round-trips with getIdString when the sub group is written as two digits; non-numeric
         * text throws NumberFormatException.
         */
        private void setIdString(String idString) {
            this.id = Integer.valueOf(idString.replace("-", "")) * 10;
        }

        /**
         * Reads the id string first, then params, the same order serialize writes.
         */
        @Override
        public void deserialize(ByteBufWrapper byteBufWrapper) throws Exception {
            setIdString(byteBufWrapper.readString());
            this.params = byteBufWrapper.readString();
        }

        public int getId() {
            return id;
        }

        public String getParams() {
            return params;
        }

        @Override
        public void serialize(ByteBufWrapper byteBufWrapper) throws Exception {
            byteBufWrapper.writeString(getIdString());
            byteBufWrapper.writeString(params);
        }

        /**
         * Takes the already-encoded int (e.g. 12340), not the "12-34" form.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setParams(String params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "Api{" +
                    "id='" + id + '\'' +
                    ", params='" + params + '\'' +
                    '}';
        }
    }

    /**
     * Stores the Api array as JSON; unlike ParamsConverter, empty text or a parse failure gives an
     * empty array, not null, and a null or empty array is stored as "".
     */
    public static class ApiArrayConverter implements PropertyConverter<Api[], String> {
        @Override
        public Api[] convertToEntityProperty(String s) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    return JsonCodec.defaultMapper.readValue(s, Api[].class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return new Api[0];
        }

        @Override
        public String convertToDatabaseValue(Api[] entityValue) {
            if (entityValue != null && entityValue.length > 0) {
                try {
                    return JsonCodec.defaultMapper.writeValueAsString(entityValue);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
    }
}
