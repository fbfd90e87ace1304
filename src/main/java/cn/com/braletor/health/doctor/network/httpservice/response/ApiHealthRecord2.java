/*
 * Health record read by univocity-parsers from a row of columns rather than from JSON. @Parsed
 * assigns columns 0 to 13 to fields by position, birthDay is parsed with the pattern yyyy/MM/dd,
 * and the tags column goes through Tag.TagsConverter. Like ApiHealthRecord, it copies itself into
 * a HealthRecord bean and delegates conversion, cache keys and the stale check to
 * HealthRecordCacheUtil and CacheKeyUtil. It carries only identity, contact, tag, status, area and
 * pinyin fields.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthRecordCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthRecordCacheable;

import com.univocity.parsers.annotations.Convert;
import com.univocity.parsers.annotations.Parsed;
import com.univocity.parsers.conversions.DateConversion;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApiHealthRecord2 implements IHealthRecordCacheable {

    /**
     * Columns are matched by position, not by header name, so the column order of the input
     * decides which value lands in which field.
     */
    @Parsed(index = 0)
    public String id;

    @Parsed(index = 1)
    public String name;

    @Parsed(index = 2)
    public Long userId;

    @Parsed(index = 3)
    public String profilePhoto;

    @Parsed(index = 4)
    public String phoneNumber;

    @Parsed(index = 5)
    public String idCard;

    @Parsed(index = 6)
    public Byte gender;

    /**
     * Slash-separated pattern, for example 1980/05/01, unlike the dashed yyyy-MM-dd used by the
     * JSON models.
     */
    @Parsed(index = 7)
    @Convert(conversionClass = DateConversion.class, args = "yyyy/MM/dd")
    public Date birthDay;

    @Parsed(index = 8)
    public String address;

    /**
     * args is empty, so the converter is created without arguments.
     */
    @Parsed(index = 9)
    @Convert(conversionClass = Tag.TagsConverter.class, args = {})
    public Map<Long, String> tags;

    @Parsed(index = 10)
    public String phisHealthRecordId;

    @Parsed(index = 11)
    private String areaCode;

    @Parsed(index = 12)
    public Integer status;

    @Parsed(index = 13)
    private String namePinyin;

    /**
     * Copies only the fields this row provides; r's other fields, such as bloodType or
     * workOrgName, are left as they were.
     */
    @Override
    public void cloneTo(HealthRecord r) {
        r.setAddress(address);
        r.setBirthDay(birthDay);
        r.setGender(gender);
        r.setIdCard(idCard);
        r.setName(name);
        r.setPhoneNumber(phoneNumber);
        r.setId(id);
        r.setUserId(userId);
        r.setProfilePhoto(profilePhoto);
        r.setPhisHealthRecordId(phisHealthRecordId);
        // A null map stays null. Otherwise r receives a new HashMap holding the same entries,
        // never this object's map.
        if (tags == null) {
            r.setTags(null);
        } else {
            Map<Long, String> map = new HashMap<>();
            map.putAll(tags);
            r.setTags(map);
        }
        r.setStatus(status);

        r.setAreaCode(areaCode);
        r.setNamePinyin(namePinyin);

    }

    /**
     * The id column alone is the cache key.
     */
    @Override
    public String getHealthRecordCacheKey() {
        return id;
    }

    @Override
    public String toString() {
        return "ApiHealthRecord2{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", userId=" + userId +
                ", profilePhoto='" + profilePhoto + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", idCard='" + idCard + '\'' +
                ", gender=" + gender +
                ", birthDay=" + birthDay +
                ", address='" + address + '\'' +
                ", tags=" + tags +
                ", phisHealthRecordId='" + phisHealthRecordId + '\'' +
                ", status=" + status +
                ", areaCode='" + areaCode + '\'' +
                ", namePinyin='" + namePinyin + '\'' +
                '}';
    }

    @Override
    public HealthRecord toHealthRecord() {
        return HealthRecordCacheUtil.toHealthRecord(this);
    }

    @Override
    public String buildCacheKey(Object... objects) {
        return CacheKeyUtil.joinKey(this, objects);
    }

    @Override
    public boolean isToDeleteHealthRecord() {
        return HealthRecordCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String s) {
        return CacheKeyUtil.splitKey(this, s);
    }
}
