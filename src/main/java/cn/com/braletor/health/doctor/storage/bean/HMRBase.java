/*
 * Base for health measurement records. It holds the local id, server id, health record id, test
 * device id, test time, status and origin, maps them to JSON names, and writes and reads them as a
 * fixed-order binary stream through serialize and deserialize. Subclasses name their HealthIndex
 * and fill sub-index rows in addSubHealthIndexData. getSubHealthIndexData collects those rows, and
 * toDescriptiveString turns them, plus the test time, into multi-line text through the inner
 * DescriptiveStringBuilder. cloneTo copies the base fields and must be chained by subclasses, and
 * the protected toSimpleDescriptiveString overloads join value and unit pairs into a single
 * comma-separated line.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.network.service.ISerialize;
import cn.com.braletor.health.doctor.util.Analysis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class HMRBase implements ISerialize, Serializable {

    /**
     * Byte codes meant for the origin field; nothing in this class checks that origin holds one of
     * them.
     */
    public static final byte ORIGIN_UNKNOWN = 0;
    public static final byte ORIGIN_WEAR = 1;
    public static final byte ORIGIN_HEALTH_ROOM = 2;
    public static final byte ORIGIN_WEIJI = 3;
    public static final byte ORIGIN_SERVICE = 4;
    public static final byte ORIGIN_JIWEI = 5;

    /**
     * Local id, kept out of JSON; the server id is the value Jackson reads and writes under the
     * name id.
     */
    @JsonIgnore
    protected Long id;

    @JsonProperty("id")
    protected Long idOnServer;

    /**
     * The JSON name differs from the field name here and on status, which travels as condition.
     */
    @JsonProperty("residentHealthRecordId")
    protected String healthRecordId;

    protected String testDevId;

    protected Date testTime;

    @JsonProperty("condition")
    protected Integer status;

    /**
     * Set only by setOrigin, cloneTo or deserialize; every constructor leaves it null.
     */
    protected Byte origin;

    public HMRBase() {
    }

    public HMRBase(Long id) {
        this.id = id;
    }

    public HMRBase(Long id, Long idOnServer, String healthRecordId, String testDevId, Date testTime, Integer status) {
        this.id = id;
        this.idOnServer = idOnServer;
        this.healthRecordId = healthRecordId;
        this.testDevId = testDevId;
        this.testTime = testTime;
        this.status = status;
    }

    @CallSuper
    public void cloneTo(HMRBase object) {
        // Copies by reference through the getters, so the copy shares this record's Date instance.
        // The local id is copied too, so a cloned HMRBScan keeps the same getHMRBScanCacheKey
        // value.
        object.setHealthRecordId(getHealthRecordId());
        object.setId(getId());
        object.setIdOnServer(getIdOnServer());
        object.setOrigin(getOrigin());
        object.setStatus(getStatus());
        object.setTestDevId(getTestDevId());
        object.setTestTime(getTestTime());
    }

    @Override
    public void deserialize(ByteBufWrapper buf) throws Exception {
        // Reads the fields in exactly the order serialize writes them: server id, health record
        // id, device id, time, status, origin. The local id is not part of the stream, and
        // changing either order breaks round trips.
        this.idOnServer = buf.readLong();
        this.healthRecordId = buf.readString();
        this.testDevId = buf.readString();
        this.testTime = buf.readDate();
        this.status = buf.readInteger();
        this.origin = buf.readByte();
    }

    public String getHealthRecordId() {
        return this.healthRecordId;
    }

    public Long getId() {
        return this.id;
    }

    public Long getIdOnServer() {
        return this.idOnServer;
    }

    public abstract HealthIndex getHealthIndex();

    public Analysis.Level getLevel() {
        return null;
    }

    public Byte getOrigin() {
        return this.origin;
    }

    public Integer getStatus() {
        return this.status;
    }


    /**
     * Hands a fresh list to the subclass hook, so each call returns a new list that the caller may
     * change.
     */
    public List<SubHealthIndex> getSubHealthIndexData(Context context) {
        List<SubHealthIndex> result = new ArrayList<>();
        addSubHealthIndexData(context, result);
        return result;
    }

    protected abstract void addSubHealthIndexData(Context context, List<SubHealthIndex> list);

    public String getTestDevId() {
        return this.testDevId;
    }

    public Date getTestTime() {
        return this.testTime;
    }

    @Override
    public void serialize(ByteBufWrapper buf) throws Exception {
        // Must match deserialize field for field and in the same order.
        buf.writeLong(this.idOnServer);
        buf.writeString(this.healthRecordId);
        buf.writeString(this.testDevId);
        buf.writeDate(this.testTime);
        buf.writeInteger(this.status);
        buf.writeByte(this.origin);
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public void setOrigin(Byte origin) {
        this.origin = origin;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTestDevId(String testDevId) {
        this.testDevId = testDevId;
    }

    public void setTestTime(Date testTime) {
        this.testTime = testTime;
    }

    public abstract String toSimpleDescriptiveString(Context context);

    public String toDescriptiveString(Context context) {
        DescriptiveStringBuilder builder = new DescriptiveStringBuilder(context);
        // Null rows are skipped, and each other row becomes one line of name, value and unit. The
        // test time line always comes last; for example, a row of Weight, 60, kg gives Weight: 60
        // kg, then a newline, then the test time line.
        List<SubHealthIndex> indices = getSubHealthIndexData(context);
        for (SubHealthIndex index : indices) {
            if (index == null) {
                continue;
            }
            builder.append(index.getName(), index.getValue(), index.getUnit());

        }

        builder.appendBase(this);
        return builder.toString();
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("HMRBase{");
        sb.append("id=").append(id);
        sb.append(", idOnServer=").append(idOnServer);
        sb.append(", healthRecordId='").append(healthRecordId).append('\'');
        sb.append(", testDevId='").append(testDevId).append('\'');
        sb.append(", testTime=").append(testTime == null ? null : testTime.toLocaleString());
        sb.append(", status=").append(status);
        sb.append(", origin=").append(origin);
        sb.append('}');
        return sb.toString();
    }

    protected String toSimpleDescriptiveString(Context context, Pair<Object, Integer>... items) {
        // Each non-null pair with a non-null first item adds one entry: the value text, followed
        // directly and without a space by the resource string when a context is given and the
        // resource id is neither null nor zero. For example, (120, R) and ("ok", 0) give "120<text
        // of R>, ok".
        if (items == null || items.length <= 0) {
            return "";
        }

        List<String> strings = new ArrayList<>();

        for (Pair<Object, Integer> item : items) {
            if (item == null || item.first == null) {
                continue;
            }

            if (context != null && item.second != null && item.second != 0) {
                strings.add(item.first.toString() + context.getString(item.second));
            } else {
                strings.add(item.first.toString());
            }
        }

        // A single entry is returned as it is; with more, each entry is followed by a comma and a
        // space, and the final two characters are cut so that no separator trails.
        if (strings.size() == 0) {
            return "";
        } else if (strings.size() == 1) {
            return strings.get(0);
        } else {
            StringBuilder ret = new StringBuilder();
            for (String string : strings) {
                ret.append(string).append(", ");
            }
            ret.delete(ret.length() - 2, ret.length());
            return ret.toString();
        }
    }

    protected String toSimpleDescriptiveString(Context context, Map<Object, Integer> entryItems) {
        // Follows the same rules as the Pair overload, with keys as values and map values as
        // resource ids; the output order follows the map's iteration order.
        if (entryItems == null || entryItems.size() <= 0) {
            return "";
        }

        List<String> strings = new ArrayList<>();

        for (Map.Entry<Object, Integer> item : entryItems.entrySet()) {
            if (item == null || item.getKey() == null) {
                continue;
            }

            if (context != null && item.getValue() != null && item.getValue() != 0) {
                strings.add(item.getKey().toString() + context.getString(item.getValue()));
            } else {
                strings.add(item.getKey().toString());
            }
        }

        if (strings.size() == 0) {
            return "";
        } else if (strings.size() == 1) {
            return strings.get(0);
        } else {
            StringBuilder ret = new StringBuilder();
            for (String string : strings) {
                ret.append(string).append(", ");
            }
            ret.delete(ret.length() - 2, ret.length());
            return ret.toString();
        }
    }

    public abstract void gradle();

    /**
     * One row of a record's description: name, value, unit and an optional range, all stored as
     * text.
     */
    public static class SubHealthIndex {

        private String name;
        private String value;
        private String unit;
        private String range;

        public SubHealthIndex() {
        }

        public SubHealthIndex(String name, String value, String unit) {
            this.name = name;
            this.value = value;
            this.unit = unit;
        }

        public SubHealthIndex(String name, String value, String unit, String range) {
            this.name = name;
            this.value = value;
            this.unit = unit;
            this.range = range;
        }

        public SubHealthIndex(Context context, Object nameOrResId, Object value, int unitResId) {
            // An Integer name above zero is looked up as a string resource and a String is used as
            // it is; anything else, including zero or a negative id, leaves the name null.
            if (nameOrResId instanceof Integer) {
                if ((int) nameOrResId > 0) {
                    this.name = context.getString((int) nameOrResId);
                }
            } else if (nameOrResId instanceof String) {
                this.name = (String) nameOrResId;
            }

            // A null value becomes empty text, and anything else goes through String.valueOf. The
            // unit stays null unless unitResId is above zero, and context must be non-null
            // whenever any id given is above zero.
            this.value = value == null ? "" : String.valueOf(value);

            if (unitResId > 0) {
                this.unit = context.getString(unitResId);
            }
        }

        public SubHealthIndex(Context context, Object nameOrResId, Object value, int unitResId, int rangeResId) {
            if (nameOrResId instanceof Integer) {
                if ((int) nameOrResId > 0) {
                    this.name = context.getString((int) nameOrResId);
                }
            } else if (nameOrResId instanceof String) {
                this.name = (String) nameOrResId;
            }

            this.value = value == null ? "" : String.valueOf(value);

            if (unitResId > 0) {
                this.unit = context.getString(unitResId);
            }

            // The range follows the same rule as the unit and stays null for ids of zero or below.
            if (rangeResId > 0) {
                this.range = context.getString(rangeResId);
            }
        }

        public SubHealthIndex(Context context, int nameResId, String value, int unitResId, int rangeResId) {
            if (nameResId > 0) {
                this.name = context.getString(nameResId);
            }

            // Unlike the Object overloads, this one stores the value unchanged, so null stays
            // null.
            this.value = value;

            if (unitResId > 0) {
                this.unit = context.getString(unitResId);
            }

            if (rangeResId > 0) {
                this.range = context.getString(rangeResId);
            }
        }

        public String getName() {
            return name;
        }

        public String getRange() {
            return range;
        }

        public String getUnit() {
            return unit;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override public String toString() {
            final StringBuilder sb = new StringBuilder("SubHealthIndex{");
            sb.append("\n\tname:\"").append(name).append('\"');
            sb.append("\n\tvalue:\"").append(value).append('\"');
            sb.append("\n\tunit:\"").append(unit).append('\"');
            sb.append("\n\trange:\"").append(range).append('\"');
            sb.append("\n}");
            return sb.toString();
        }
    }

    public final class DescriptiveStringBuilder {
        /**
         * Each builder owns its own formatter, which prints times as year-month-day
         * hours:minutes:seconds in the default locale.
         */
        private final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        private StringBuilder builder = new StringBuilder();
        private Context context;

        public DescriptiveStringBuilder(Context context) {
            this.context = context;
        }

        public DescriptiveStringBuilder append(int nameRes, Object value, int unitRes) {
            // A newline goes before every entry except the first, so the text never starts with
            // one.
            if (builder.length() > 0) {
                builder.append("\n");
            }
            if (nameRes > 0) {
                builder.append(context.getString(nameRes));
                builder.append(": ");
            }
            // String.valueOf prints a null value as null; the unit is preceded by a space and
            // added only when unitRes is above zero.
            builder.append(String.valueOf(value));
            if (unitRes > 0) {
                builder.append(" ").append(context.getString(unitRes));
            }
            return this;
        }

        public DescriptiveStringBuilder append(String name, String value, String unit) {
            // Empty or null parts are skipped one by one, but the newline is still added, so an
            // all-empty row after the first leaves a blank line.
            if (builder.length() > 0) {
                builder.append("\n");
            }
            if (!TextUtils.isEmpty(name)) {
                builder.append(name);
                builder.append(": ");
            }
            if (!TextUtils.isEmpty(value)) {
                builder.append(value);
            }
            if (!TextUtils.isEmpty(unit)) {
                builder.append(" ").append(unit);
            }
            return this;
        }

        public DescriptiveStringBuilder appendBase(HMRBase data) {
            // Uses the int overload with unit 0, so no unit follows; a null test time gives the
            // label, a colon and a space with nothing after them.
            append(R.string.test_time, data.getTestTime() == null ? "" : DATE_FORMAT.format(data.getTestTime()), 0);
            return this;
        }

        @Override
        public String toString() {
            return builder.toString();
        }
    }

}
