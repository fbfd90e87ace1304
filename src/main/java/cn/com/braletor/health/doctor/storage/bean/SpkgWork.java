/*
 * Models one service work item of a service package, keyed by the "csvId" JSON field, which either
 * nests child work items in services or carries leaf SpkgItem entries, along with frequency,
 * times, price and a free flag. Display helpers turn times and frequency into a localized count
 * string and map known ids to fixed names, while toSpkgItem converts the work tree into a SpkgItem
 * tree. The nested converters and Jackson serializers store a whole list as one JSON text, either
 * as a greenDAO column through PropertyConverter or as a string embedded inside another JSON
 * document. The second converter and deserializer pair also appends an id-100 item whenever the
 * parsed list lacks one.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.greenrobot.dao.converter.PropertyConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpkgWork {

    /**
     * Values for frequency, read by getUnit; UNIT_NONE (0) makes getFrequencyString show the count
     * with no unit.
     */
    public static final byte UNIT_NONE = 0;
    public static final byte UNIT_DAY = 1;
    public static final byte UNIT_WEEK = 2;
    public static final byte UNIT_MONTH = 3;
    public static final byte UNIT_YEAR = 4;

    /**
     * Read and written under the JSON name "csvId"; it is the identity used by equalsSpkg, by the
     * id checks in getFrequencyString and getServiceItemName, and by the id-100 scan in
     * SpkgWorkListConverter2.
     */
    @JsonProperty(value = "csvId")
    private long spkgWorkItemId;
    private String name;

    // 1.日
    // 2.周
    // 3.月
    // 4.年
    private int frequency = 0;
    /**
     * Count per frequency unit; defaults to 1, and zero or a negative value makes
     * getFrequencyString return the no-frequency string resource instead of a count.
     */
    private int times = 1;

    private int status;

    private List<SpkgWork> services;

    private float price;  //价格
    /**
     * needSignFirst treats only 0 as charged, so any non-zero value behaves as free.
     */
    private byte free;    //是否是免费服务项目 1：免费 0：收费

    private List<SpkgItem> serviceItems;

    private Map<Long, List<Long>> completeness;

    /**
     * Compares spkgWorkItemId alone and ignores every other field; o must be non-null. This does
     * not override equals, so collections still compare SpkgWork objects by identity.
     */
    public boolean equalsSpkg(SpkgWork o) {

        return (o.spkgWorkItemId == this.spkgWorkItemId);
    }

    public Map<Long, List<Long>> getCompleteness() {
        return completeness;
    }

    public byte getFree() {
        return free;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getFrequencyString() {
        // Items that ServiceTypeChecker flags as frequency-free or frequency-hidden, and the item
        // with id 100, show no frequency text at all.
        if (ServiceTypeChecker.isFrequencyFreeItem(spkgWorkItemId) || ServiceTypeChecker.isFrequencyHiddenItem(spkgWorkItemId) || spkgWorkItemId == 100L) {
            return "";
        } else {
            if (times <= 0) {
                return PiPiApplicationProxy.getInstance().getApplication().getString(R.string.description_service_no_frequency);
            }
            if (frequency == 0) {
                return String.format(Locale.getDefault(), "%d次", times);
            }
            // For example, times 3 with frequency UNIT_WEEK gives "3次/" followed by the week
            // string resource, while frequency 0 gives just "3次".
            return String.format(Locale.getDefault(), "%d次/%s", times, getUnit());
        }
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getServiceItemName() {
        String itemName = null;
        // The long id is cast to int for the switch; an id with no case leaves itemName null, so
        // callers must handle a null name.
        switch ((int) getSpkgWorkItemId()) {
            case 1:
                itemName = "老年人健康管理";
                break;

            case 3:
                itemName = "高血压患者健康管理";
                break;

            case 4:
                itemName = "糖尿病患者健康管理";
                break;

            case 5:
                itemName = "中医药健康管理";
                break;

            case 7:
                itemName = "严重精神障碍患者健康管理";
                break;

            case 9:
                itemName = "肺结核患者健康管理";
                break;

            case 10:
                itemName = "孕产妇健康管理";
                break;

            case 20:
                itemName = "0~6岁儿童健康管理";
                break;

            case 8:
                itemName = "COPD患者健康管理";
                break;

            case 100:
                itemName = "档案管理";
                break;
            case 101:
                itemName = "健康教育";
                break;
        }

        return itemName;
    }

    public List<SpkgItem> getServiceItems() {
        return serviceItems;
    }

    public List<SpkgWork> getServices() {
        return services;
    }

    public long getSpkgWorkItemId() {
        return spkgWorkItemId;
    }

    public int getStatus() {
        return status;
    }

    public int getTimes() {
        return times;
    }

    /**
     * Maps frequency to a string resource from the application context held by
     * PiPiApplicationProxy; 0 and any value outside 1 to 4 yield the empty string.
     */
    public String getUnit() {
        Context context = PiPiApplicationProxy.getInstance().getApplication();
        switch (frequency) {
            case UNIT_DAY:
                return context.getString(R.string.tian);

            case UNIT_WEEK:
                return context.getString(R.string.week);

            case UNIT_MONTH:
                return context.getString(R.string.month);

            case UNIT_YEAR:
                return context.getString(R.string.year);

            default:
                return "";
        }
    }

    /**
     * True only when free is 0; setNeedSignFirst writes the matching value back.
     */
    public boolean needSignFirst() {
        return free == 0;
    }

    public void setCompleteness(Map<Long, List<Long>> completeness) {
        this.completeness = completeness;
    }

    public void setFree(byte free) {
        this.free = free;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedSignFirst(boolean needSignFirst) {
        // Stores 0 for true and 1 for false, so needSignFirst returns the boolean that was set.
        free = (byte) (needSignFirst ? 0 : 1);
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setServiceItems(List<SpkgItem> serviceItems) {
        this.serviceItems = serviceItems;
    }

    public void setServices(List<SpkgWork> services) {
        this.services = services;
    }

    public void setSpkgWorkItemId(long spkgWorkItemId) {
        this.spkgWorkItemId = spkgWorkItemId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    /**
     * Builds a SpkgItem of type 1 with this id and name. Children come from serviceItems only when
     * services is null or empty; otherwise each nested SpkgWork is converted recursively, and
     * serviceItems is ignored.
     */
    public SpkgItem toSpkgItem() {
        SpkgItem spkgItem = new SpkgItem();

        spkgItem.setType((byte) 1);
        spkgItem.setId(getSpkgWorkItemId());
        spkgItem.setName(getName());

        if (services == null || services.isEmpty()) {
            spkgItem.setChildren(getServiceItems());
        } else {
            List<SpkgItem> childrenList = new ArrayList<>();
            for (SpkgWork service : services) {
                childrenList.add(service.toSpkgItem());
            }
            spkgItem.setChildren(childrenList);
        }

        return spkgItem;
    }

    @Override
    public String toString() {
        // The output resembles JSON but starts with the class name, prints completeness through
        // Map.toString, and omits status, services and serviceItems.
        return "SpkgWork{" +
                "\"spkgWorkItemId\":" + spkgWorkItemId +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"frequency\":" + frequency +
                ", \"times\":" + times +
                ", \"completeness\":" + completeness +
                ", \"price\":" + price +
                ", \"free\":" + free +
                '}';
    }

    /**
     * Stores a list as one JSON text through JsonCodec.nonNullMapper. Null or empty text and parse
     * errors give a null list, while a null list or a write error gives the empty string.
     */
    public static class SpkgWorkListConverter implements PropertyConverter<List<SpkgWork>, String> {

        @Override
        public List<SpkgWork> convertToEntityProperty(String databaseValue) {
            if (!TextUtils.isEmpty(databaseValue)) {
                try {
                    List<SpkgWork> spkgWorks = JsonCodec.nonNullMapper.readValue(databaseValue, new TypeReference<List<SpkgWork>>() {
                    });

                    return spkgWorks;
                } catch (IOException e) {
                    // The parse error is printed and swallowed, and the method falls through to
                    // return null.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public String convertToDatabaseValue(List<SpkgWork> entityProperty) {
            if (entityProperty != null) {
                try {
                    String value = JsonCodec.nonNullMapper.writeValueAsString(entityProperty);
                    return value;
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
    }

    /**
     * Writes the list as a single JSON string value, namely the list's own JSON text escaped,
     * rather than as an array, by reusing SpkgWorkListConverter; when the converter returns an
     * empty string, nothing is written.
     */
    public static class SpkgWorkListSerializer extends JsonSerializer<List<SpkgWork>> {

        @Override
        public void serialize(List<SpkgWork> value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
            String listString = new SpkgWorkListConverter().convertToDatabaseValue(value);
            if (!TextUtils.isEmpty(listString)) {
                gen.writeString(listString);
            }
        }
    }

    public static class SpkgWorkListDeserializer extends JsonDeserializer<List<SpkgWork>> {

        @Override
        public List<SpkgWork> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // getValueAsString yields null for a non-scalar token such as the start of an array,
            // and the converter turns null text into a null list, so this reader expects the
            // string form that SpkgWorkListSerializer writes.
            return new SpkgWorkListConverter().convertToEntityProperty(p.getValueAsString());
        }
    }

    // 解析后若缺少档案管理(100)服务项目则补上
    public static class SpkgWorkListConverter2 implements PropertyConverter<List<SpkgWork>, String> {

        /**
         * Parses the text like SpkgWorkListConverter, then looks for an entry with id 100,
         * skipping null entries, and appends a new id-100 item with the fixed name when none is
         * found; for example, parsed ids [1, 3] become [1, 3, 100], while [100, 4] stays as it is.
         */
        @Override
        public List<SpkgWork> convertToEntityProperty(String databaseValue) {
            if (!TextUtils.isEmpty(databaseValue)) {
                try {
                    List<SpkgWork> spkgWorks = JsonCodec.nonNullMapper.readValue(databaseValue, new TypeReference<List<SpkgWork>>() {
                    });
                    // readValue returns null for a JSON null literal, so an empty list is used
                    // instead to let the id-100 item still be added.
                    if (spkgWorks == null) spkgWorks = new ArrayList<>();

                    // Built before the scan so that its id can be compared, and dropped if a match
                    // is found.
                    SpkgWork spkgWork = new SpkgWork();
                    spkgWork.setSpkgWorkItemId(100L);
                    spkgWork.setName("档案管理");
                    boolean exist = false;
                    for (int i = 0, size = spkgWorks.size(); i < size; i++) {
                        SpkgWork work = spkgWorks.get(i);
                        if (work != null) {
                            if (work.getSpkgWorkItemId() == spkgWork.getSpkgWorkItemId()) {
                                exist = true;
                                break;
                            }
                        }
                    }
                    if (!exist) {
                        spkgWorks.add(spkgWork);
                    }

                    return spkgWorks;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Writing is the same as in SpkgWorkListConverter, so an added id-100 item is stored like
         * any other entry.
         */
        @Override
        public String convertToDatabaseValue(List<SpkgWork> entityProperty) {
            if (entityProperty != null) {
                try {
                    String value = JsonCodec.nonNullMapper.writeValueAsString(entityProperty);
                    return value;
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
    }

    /**
     * This matches SpkgWorkListDeserializer except that it parses through SpkgWorkListConverter2,
     * so item 100 is always present in a parsed list. A list sent as a JSON array, not as text, is
     * read whole as well.
     */
    public static class SpkgWorkListDeserializer2 extends JsonDeserializer<List<SpkgWork>> {

        @Override
        public List<SpkgWork> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // readValueAsTree consumes the whole array, and its toString gives JSON text that the
            // converter then parses like a string value.
            return new SpkgWorkListConverter2().convertToEntityProperty(p.isExpectedStartArrayToken() ? p.readValueAsTree().toString() : p.getValueAsString());
        }
    }
}
