package cn.com.braletor.health.doctor.bo;

import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.util.PinyinUtil;

import java.util.Locale;
import java.util.Date;

import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.RelationShip;
import cn.com.braletor.health.doctor.storage.bean.User;

/**
 * A contact of the doctor: the resident's health record, the user account behind it and the
 * relationship to the doctor, any of which may be missing. The shown values come from the health
 * record first, then from the user.
 */
public class Contacts {

    private User user;
    private RelationShip relationShip;
    private HealthRecord healthRecord;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public RelationShip getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(RelationShip relationShip) {
        this.relationShip = relationShip;
    }

    public HealthRecord getHealthRecord() {
        return healthRecord;
    }

    public void setHealthRecord(HealthRecord healthRecord) {
        this.healthRecord = healthRecord;
    }

    /** The user account's id, or 0 for a resident without an account. */
    public long getUserId() {
        if (user != null) {
            return user.getUserId();
        }
        return healthRecord == null || healthRecord.getUserId() == null ? 0 : healthRecord.getUserId();
    }

    public String getName() {
        if (healthRecord != null && healthRecord.getName() != null) {
            return healthRecord.getName();
        }
        if (relationShip != null && relationShip.getRemarkName() != null) {
            return relationShip.getRemarkName();
        }
        return user == null ? null : user.getShowName();
    }

    /** The health record's id, or null without a record. */
    public String getHealthRecordId() {
        return healthRecord == null ? null : healthRecord.getId();
    }

    /** The doctor's remark name for the contact, or null. */
    public String getRemark() {
        return relationShip == null ? null : relationShip.getRemarkName();
    }

    /** The health record's status (see HealthStatusHelper), or null without a record. */
    public Integer getHealthStatus() {
        return healthRecord == null ? null : healthRecord.getStatus();
    }

    public String getPhone() {
        if (healthRecord != null && healthRecord.getPhoneNumber() != null) {
            return healthRecord.getPhoneNumber();
        }
        return user == null ? null : user.getPhoneNumber();
    }

    public String getIdCardNo() {
        if (healthRecord != null && healthRecord.getIdCard() != null) {
            return healthRecord.getIdCard();
        }
        return user == null ? null : user.getIdCard();
    }

    public String getAddress() {
        return healthRecord == null ? null : healthRecord.getAddress();
    }

    public Byte getGender() {
        if (healthRecord != null && healthRecord.getGender() != null) {
            return healthRecord.getGender();
        }
        return user == null ? null : user.getGender();
    }

    public Date getBirthday() {
        if (healthRecord != null && healthRecord.getBirthDay() != null) {
            return healthRecord.getBirthDay();
        }
        return user == null ? null : user.getBirthDay();
    }

    public Integer getAge() {
        if (healthRecord != null && healthRecord.getAge() != null) {
            return healthRecord.getAge();
        }
        return user == null ? null : user.getAge();
    }

    /**
     * The contact's group for the child services: 1 to 6 for a child of 0 to 6 years (its age in years, the first
     * year counting as 1), 0 for everyone else.
     */
    public int getType() {
        return CrowdTag.isChild(healthRecord) ? Math.max(1, healthRecord.getAge()) : 0;
    }

    public String getAvatar() {
        if (healthRecord != null && healthRecord.getProfilePhoto() != null) {
            return healthRecord.getProfilePhoto();
        }
        return user == null ? null : user.getIconUrl();
    }

    /**
     * Whether the name's pinyin (without tones, e.g. "zhangsan" for 张三) contains the keyword,
     * ignoring case. A contact without a name matches nothing.
     */
    public boolean matchesPinyin(String keyword) {
        String pinyin = PinyinUtil.toPinyinWithoutTone(getName());
        return pinyin != null && keyword != null
                && pinyin.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }
}
