/*
 * Plain mutable bean for one rating of a service package by a user: four rating levels, a text
 * field and the comment time, with getters, setters and a one-line toString. The ids are primitive
 * longs that default to 0, while the ratings are nullable Byte values, so a level that was never
 * set stays null.
 */
package cn.com.braletor.health.doctor.storage.bean;

import java.util.Date;

/**
 * <p>
 * 签约包评论
 * </p>
 */
public class SpkgComment{

    /**
     * 主键
     */
    private long id;

    /**
     * 签约包id
     */
    private long spkgId;

    /**
     * 评论者的用户id
     */
    private long userId;

    /**
     * 期待程度
     */
    private Byte expectedLevel;

    /**
     * 医护人员的态度
     */
    private Byte attitudeLevel;

    /**
     * 医护人员的专业水平
     */
    private Byte professionalLevel;

    /**
     * 综合评分
     */
    private Byte comprehensiveLevel;

    /**
     * Text that toString prints inside single quotes, so a missing value shows as 'null'.
     */
    private String describe;

    /**
     * 评论时间
     */
    private java.util.Date commentTime;

    public Byte getAttitudeLevel() {
        return attitudeLevel;
    }

    public java.util.Date getCommentTime() {
        return commentTime;
    }

    public Byte getComprehensiveLevel() {
        return comprehensiveLevel;
    }

    public String getDescribe() {
        return describe;
    }

    public Byte getExpectedLevel() {
        return expectedLevel;
    }

    public long getId() {
        return id;
    }

    public Byte getProfessionalLevel() {
        return professionalLevel;
    }

    public long getSpkgId() {
        return spkgId;
    }

    public long getUserId() {
        return userId;
    }


    public void setAttitudeLevel(Byte attitudeLevel) {
        this.attitudeLevel = attitudeLevel;
    }

    public void setCommentTime(java.util.Date commentTime) {
        this.commentTime = commentTime;
    }

    public void setComprehensiveLevel(Byte comprehensiveLevel) {
        this.comprehensiveLevel = comprehensiveLevel;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setExpectedLevel(Byte expectedLevel) {
        this.expectedLevel = expectedLevel;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProfessionalLevel(Byte professionalLevel) {
        this.professionalLevel = professionalLevel;
    }

    public void setSpkgId(long spkgId) {
        this.spkgId = spkgId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Rating levels print as their number or as null. commentTime uses Date.toLocaleString, so its
     * text depends on the JVM default locale and zone.
     */
    @Override
    public String toString() {
        return "SpkgComment{" +
                "id=" + id +
                ", spkgId=" + spkgId +
                ", userId=" + userId +
                ", expectedLevel=" + expectedLevel +
                ", attitudeLevel=" + attitudeLevel +
                ", professionalLevel=" + professionalLevel +
                ", comprehensiveLevel=" + comprehensiveLevel +
                ", describe='" + describe + '\'' +
                ", commentTime=" + (commentTime == null ? null : commentTime.toLocaleString()) +
                '}';
    }
}
