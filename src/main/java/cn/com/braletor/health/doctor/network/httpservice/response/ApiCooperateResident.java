/*
 * Resident in a signing team as returned by the server, cached both as a team and resident link
 * (CooperateResident) and as the resident's HealthRecord. The link is keyed by groupId and
 * healthRecordId and is removed when deleted is 1. The record is keyed by healthRecordId alone and
 * is removed when rhrStatus is 99, so the two removals are decided apart. Key handling and the
 * conversions are handed to CacheKeyUtil and the matching cache utilities.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.CooperateResident;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CooperateResidentCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthRecordCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ICooperateResidentCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthRecordCacheable;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * destination:签约团队居民
 */
public class ApiCooperateResident implements ICooperateResidentCacheable,IHealthRecordCacheable
{
    public long groupId;
    /**
     * The JSON "id" field fills healthRecordId, which keys both cached forms.
     */
    @JsonProperty("id")
    public String healthRecordId;
    /**
     * destination:居民姓名
     */
    public String name;
    /**
     * destination:居民头像
     */
    public String profilePhoto;
    /**
     * destination:性别
     */
    public Byte gender;
    public int done;
    public int total;
    /**
     * destination:完整度
     */
    public String completionDegree;
    /**
     * destination:生日
     */
    @JsonFormat(pattern = "yyyy-MM-dd",timezone = "GMT+8")
    public Date birthDay;
    /**
     * destination:居民的标签
     */
    @JsonDeserialize(using = Tag.TagsDeserializer.class)
    @JsonSerialize(using = Tag.TagsSerializer.class)
    public Map<Long,String> tags;
    /**
     * destination:身份证
     */
    public String idCard;
    /**
     * destination:住址
     */
    public String address;

    /**
     * {@link HealthRecord#getStatus()}
     */
    public Integer rhrStatus;
    public String areaCode;
    /**
     * Private, so Jackson reaches it through the getter and setter below.
     */
    private String namePinyin;

    @JsonProperty("deleted")
    private Integer deleted;
    public Date joinTime;

    @Override
    public CooperateResident copy()
    {
        return CooperateResidentCacheUtil.toCooperateResident(this);
    }

    @Override
    public String getCooperateResidentCacheKey()
    {
        // The key is built from groupId then healthRecordId, so a resident in two teams gives two
        // link entries but one HealthRecord.
        return buildCacheKey(groupId,healthRecordId);
    }

    @Override
    public String buildCacheKey(Object... args)
    {
        return CacheKeyUtil.joinKey(this,args);
    }

    @Override
    public String[] splitCacheKey(String cacheKey)
    {
        return CacheKeyUtil.splitKey(this,cacheKey);
    }

    @Override
    public boolean isToDeleteCooperateResident()
    {
        // Only the value 1 removes the link; null keeps it.
        return deleted != null && deleted == 1;
    }

    /**
     * Copies only the link fields; resident details go through the HealthRecord overload.
     */
    @Override
    public void cloneTo(final CooperateResident t)
    {
        t.setGroupId(groupId);
        t.setHealthRecordId(healthRecordId);
        t.setJoinTime(joinTime);
    }

    @Override
    public String getHealthRecordCacheKey()
    {
        return healthRecordId;
    }

    @Override
    public HealthRecord toHealthRecord()
    {
        return HealthRecordCacheUtil.toHealthRecord(this);
    }

    /**
     * Copies the resident's profile, tags, status, area and pinyin name into t; done, total and
     * completionDegree are not copied.
     */
    @Override
    public void cloneTo(final HealthRecord t)
    {
        t.setId(healthRecordId);
        t.setName(name);
        t.setProfilePhoto(profilePhoto);
        t.setGender(gender);
        t.setBirthDay(birthDay);
        t.setIdCard(idCard);
        t.setAddress(address);
        // A null tags map clears t's tags instead of keeping the old ones.
        if (tags == null){
            t.setTags(null);
        }
        else {
            // The tags go into a fresh HashMap, so t does not share this object's map instance.
            t.setTags(new HashMap<Long, String>());
            t.getTags().putAll(tags);
        }
        t.setStatus(rhrStatus);
        t.setAreaCode(areaCode);
        t.setNamePinyin(namePinyin);
    }

    @Override
    public boolean isToDeleteHealthRecord()
    {
        // Status 99 deletes the cached health record; null or any other status keeps it.
        return rhrStatus != null && rhrStatus == 99;
    }

    public String getNamePinyin()
    {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin)
    {
        this.namePinyin = namePinyin;
    }

    @Override
    public String toString(){
        // Uses a key=value format unlike the JSON-like format of the sibling classes; a null
        // String prints quoted, e.g. name='null'.
        return "ApiCooperateResident{" +
                "groupId=" + groupId +
                ", healthRecordId='" + healthRecordId + '\'' +
                ", name='" + name + '\'' +
                ", profilePhoto='" + profilePhoto + '\'' +
                ", gender=" + gender +
                ", done=" + done +
                ", total=" + total +
                ", completionDegree='" + completionDegree + '\'' +
                ", birthDay=" + birthDay +
                ", tags=" + tags +
                ", idCard='" + idCard + '\'' +
                ", address='" + address + '\'' +
                ", deleted=" + deleted +
                ", joinTime=" + joinTime +
                ", rhrStatus=" + rhrStatus +
                ", areaCode='" + areaCode + '\'' +
                ", namePinyin='" + namePinyin + '\'' +
                '}';
    }
}
