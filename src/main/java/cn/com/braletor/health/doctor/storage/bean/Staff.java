/*
 * Holds a staff member's profile (identity, contact, job, qualification and team fields) as a
 * mutable bean and plugs it into the user cache through IUserCacheable. Callers fill it by
 * setters, by the full constructor or from JSON, where userId travels as "staffId", and cloneTo
 * copies it onto a User. Cache calls go to UserCacheUtil and CacheKeyUtil, with userId as the
 * cache key. Several fields take defaults from their initializers, which run before either
 * constructor body, so a new instance is level 1 and job type 0, and is not yet work- or
 * certification-authenticated.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.UserCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class Staff implements IUserCacheable {

    /**
     * jobType must stay declared above jobTitle, because jobTitle's initializer reads it.
     */
    private
    @JobType Byte jobType = JOB_TYPE_OTHER;
    /**
     * Starts equal to jobType, which is 0. A Byte is immutable, so a later setJobType leaves
     * jobTitle unchanged.
     */
    private Byte jobTitle = jobType;
    /**
     * The default level is 1, which getLevelString shows as "V1".
     */
    private Byte level = (byte) 1;
    /**
     * Defaults to the moment of construction. The full constructor then replaces it with its
     * argument, even a null one.
     */
    private Date hostedTime = new Date();
    /**
     * The default is 2, and isQualified copies it. Both auth checks test for 1, so a fresh Staff
     * reports false for each.
     */
    private Byte isWorked = 2;
    private Byte isQualified = isWorked;
    private String phisAccount;

    /**
     * Jackson reads and writes this field under the JSON name "staffId".
     */
    @JsonProperty(value = "staffId")
    private Long userId;
    private String phoneNumber;
    private String idCard;
    private String skills;
    private String honor;
    private String organization;
    private Byte major;
    private String introduction;
    private String address;
    private String workAddress;
    private Long personalTeamId;
    /**
     * This is a primitive, so it stays 0 unless setIsBindPhis runs. The full constructor sets
     * neither this field nor phisAccount.
     */
    private int isBindPhis;


    public Staff() {
    }

    /**
     * Copies the profile field by field onto the given User. phoneNumber is not copied, and
     * personalTeamId goes into the User's mainTeamId.
     */
    @Override
    public void cloneTo(User user) {
        user.setAddress(this.getAddress());
        user.setHonor(this.getHonor());
        user.setHostedTime(this.getHostedTime());
        user.setIdCard(this.getIdCard());
        user.setIntroduction(this.getIntroduction());
        user.setIsQualified(this.getIsQualified());
        user.setIsWorked(this.getIsWorked());
        user.setJobTitle(this.getJobTitle());
        user.setJobType(this.getJobType());
        user.setLevel(this.getLevel());
        user.setMajor(this.getMajor());
        user.setOrganization(this.getOrganization());
        user.setSkills(this.getSkills());
        user.setUserId(this.getUserId());
        user.setWorkAddress(this.getWorkAddress());
        user.setPhisAccount(this.getPhisAccount());
        user.setMainTeamId(this.personalTeamId);
        user.setIsBindPhis(this.getIsBindPhis());
    }

    public String getAddress() {
        return this.address;
    }

    public String getHonor() {
        return this.honor;
    }

    public Date getHostedTime() {
        return this.hostedTime;
    }

    public String getIdCard() {
        return this.idCard;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public int getIsBindPhis() {
        return this.isBindPhis;
    }

    public Byte getIsQualified() {
        return this.isQualified;
    }

    public Byte getIsWorked() {
        return this.isWorked;
    }

    public Byte getJobTitle() {
        return this.jobTitle;
    }

    /**
     * Returns an empty string whatever jobTitle holds.
     */
    public String getJobTitleString() {
        return "";
    }

    public @JobType
    Byte getJobType() {
        return this.jobType;
    }

    public Byte getLevel() {
        return this.level;
    }

    public String getLevelString() {
        // A level of 3 gives "V3", and a null level gives "".
        return this.getLevel() == null ? "" : String.format("V%s", this.getLevel());
    }

    /**
     * Returns null for every Staff.
     */
    public String getHealthRecordId() {
        return null;
    }

    public Byte getMajor() {
        return this.major;
    }

    public String getMajorString() {
        return Staff.getMajorString(this.major);
    }

    public String getOrganization() {
        return this.organization;
    }

    public Long getPersonalTeamId() {
        return this.personalTeamId;
    }

    public String getPhisAccount() {
        return this.phisAccount;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getSkills() {
        return this.skills;
    }

    @Override
    public Long getUserCacheKey() {
        return this.getUserId();
    }

    public Long getUserId() {
        return this.userId;
    }

    public String getWorkAddress() {
        return this.workAddress;
    }

    public Boolean isCertificationAuthed() {
        // The null check comes first, so unboxing a null isQualified cannot throw. Only the value
        // 1 counts as authenticated.
        return (this.getIsQualified() != null && this.getIsQualified() == 1);
    }

    public Boolean isWorkAuthed() {
        // Applies the same rule as isCertificationAuthed, but to isWorked.
        return (this.getIsWorked() != null && this.getIsWorked() == 1);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setHostedTime(Date hostedTime) {
        this.hostedTime = hostedTime;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsBindPhis(int isBindPhis) {
        this.isBindPhis = isBindPhis;
    }

    public void setIsQualified(Byte isQualified) {
        this.isQualified = isQualified;
    }

    public void setIsWorked(Byte isWorked) {
        this.isWorked = isWorked;
    }

    public void setJobTitle(Byte jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setJobType(@JobType Byte jobType) {
        this.jobType = jobType;
    }

    public void setLevel(Byte level) {
        this.level = level;
    }

    public void setMajor(Byte major) {
        this.major = major;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setPersonalTeamId(Long personalTeamId) {
        this.personalTeamId = personalTeamId;
    }

    public void setPhisAccount(String phisAccount) {
        this.phisAccount = phisAccount;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    @Override
    public String
    toString() {
        // Builds JSON-like text. Strings and hostedTime are quoted, null values print as a bare
        // null, and hostedTime uses the locale-dependent Date.toLocaleString. phisAccount and
        // isBindPhis are left out.
        return "Staff{\"userId\":" + userId
                + ", \"phoneNumber\":" + (phoneNumber == null ? null : "\"" + phoneNumber + "\"")
                + ", \"idCard\":" + (idCard == null ? null : "\"" + idCard + "\"")
                + ", \"skills\":" + (skills == null ? null : "\"" + skills + "\"")
                + ", \"honor\":" + (honor == null ? null : "\"" + honor + "\"")
                + ", \"organization\":" + (organization == null ? null : "\"" + organization + "\"")
                + ", \"jobType\":" + jobType
                + ", \"jobTitle\":" + jobTitle
                + ", \"major\":" + major
                + ", \"level\":" + level
                + ", \"hostedTime\":" + (hostedTime == null ? null : "\"" + hostedTime.toLocaleString() + "\"")
                + ", \"isWorked\":" + isWorked
                + ", \"isQualified\":" + isQualified
                + ", \"introduction\":" + (introduction == null ? null : "\"" + introduction + "\"")
                + ", \"address\":" + (address == null ? null : "\"" + address + "\"")
                + ", \"workAddress\":" + (workAddress == null ? null : "\"" + workAddress + "\"")
                + ", \"personalTeamId\":" + personalTeamId
                + '}';
    }

    /**
     * Field initializers run before this body, then each argument overwrites its field, nulls
     * included. phisAccount and isBindPhis keep their defaults of null and 0.
     */
    public Staff(Long userId, String phoneNumber, String idCard, String skills, String honor, String organization, Byte jobType, Byte jobTitle, Byte major, Byte level, Date hostedTime, Byte isWorked, Byte isQualified, String introduction, String address, String workAddress, Long personalTeamId) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.idCard = idCard;
        this.skills = skills;
        this.honor = honor;
        this.organization = organization;
        this.jobType = jobType;
        this.jobTitle = jobTitle;
        this.major = major;
        this.level = level;
        this.hostedTime = hostedTime;
        this.isWorked = isWorked;
        this.isQualified = isQualified;
        this.introduction = introduction;
        this.address = address;
        this.workAddress = workAddress;
        this.personalTeamId = personalTeamId;
    }

    /**
     * Returns the same fixed label for every input, null included, so the major code never changes
     * the text.
     */
    public static String getMajorString(Byte major) {
        return "全科";
    }

    @Override
    public User asUser() {
        // Conversion to a User is handed to UserCacheUtil.
        return UserCacheUtil.toUser(this);
    }

    @Override
    public String buildCacheKey(Object... additions) {
        // Keys are joined here and split in splitCacheKey, both by CacheKeyUtil with this object
        // as the first argument.
        return CacheKeyUtil.joinKey(this, additions);
    }

    @Override
    public boolean isToDeleteUser() {
        // UserCacheUtil.isStale decides whether the cached entry should be removed.
        return UserCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String oriKey) {
        return CacheKeyUtil.splitKey(this, oriKey);
    }

    /* 枚举 */
    public static final byte JOB_TYPE_OTHER = 0;
    /**
     * These are the byte codes for jobType, from JOB_TYPE_OTHER (0) to JOB_TYPE_FITNESS_COACH (3);
     * 0 is the default.
     */
    public static final byte JOB_TYPE_DOCTOR = 1;
    public static final byte JOB_TYPE_NURSE = 2;
    public static final byte JOB_TYPE_FITNESS_COACH = 3;

    /**
     * This marker has source retention only, so the compiler drops it and nothing checks at run
     * time that a jobType value is one of these codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface JobType {
    }
}
