/*
 * Holds a user's profile: identity, contact details, role and real-name verification fields, which
 * Jackson reads and writes with custom mappings for the birthday format and the health record id.
 * cloneTo copies every field into a User, while asUser hands the conversion to UserCacheUtil; the
 * cache key is userId and staleness is judged by UserCacheUtil.isStale. Static helpers work on raw
 * values so callers without an instance can use them, and instance methods such as getAge,
 * getGenderString, getRoleString and isNewBorn pass the matching field to them. Gender, role and
 * authentication codes become Android string resources through a Context, with an empty string
 * when a code has no mapping.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.UserCacheUtil;
import cn.com.braletor.health.doctor.util.CalendarUtil;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;

public class BaseUser implements IUserCacheable{

    public static final byte GENDER_UNKNOWN = 0;
    public static final byte GENDER_MALE = 1;
    public static final byte GENDER_FEMALE = 2;

    public static final byte GENDER_MALE_TO_FEMALE = 6; //变性（男变女）
    public static final byte GENDER_FEMALE_TO_MALE = 5; //变性（女变男）

    public static final byte GENDER_UNDEFINE = 9; //未明（性别未定义的编码）

    public static final byte STATUS_AUTH_FAILED= 0;//认证失败(待核实)
    public static final byte STATUS_AUTH_OK = 1;//已认证
    public static final byte STATUS_NOT_AUTH = 2;//未认证
    public static final byte STATUS_AUTH_ING = 3;//认证中(待审核)

    /**
     * Role values are bit flags: isUser and isDoctor each test one bit with a mask, so a role
     * holding both bits, 0x03, counts as both.
     */
    public static final Byte ROLE_USER = 0x01;//普通用户
    public static final Byte ROLE_DOCTOR = 0x02;//医生

    public static final int CERTIFICATE_TYPE_REALNAME = 10000;//实名认证
    public static final int CERTIFICATE_TYPE_QUALIFICATION = 20000;//专业资质认证
    public static final int CERTIFICATE_TYPE_WORK = 30000;//执业证书认证

    /**
     *  //0 保密/未知, 1 男, 2 女, 6 男变女, 5 女变男
     */
    @SuppressLint("SupportAnnotationUsage")
    @Gender
    private Byte gender = GENDER_UNKNOWN;
    private String iconUrl;

    private long userId;
    private String nickname;
    private String name;
    /**
     * Jackson reads and writes birthDay as year-month-day text in the GMT+8 zone, so a parsed Date
     * is the start of that day in GMT+8, not in the device zone.
     */
    @JsonFormat(
            pattern = "yyyy-MM-dd",
            timezone = "GMT+8")

    private Date birthDay;
    /**
     * Holds one of the STATUS_ codes; the real-name methods read this field, not authStatus.
     */
    private Byte isAuthenticated;
    private byte role;//1 普通用户    2 医生
    private String phoneNumber;
    private String email;
    /**
     * Defaults to false, but the full constructor overwrites it with whatever is passed, including
     * null, so isEmailAuthenticated can return null.
     */
    private Boolean isEmailAuthenticated = false;
    /**
     * Maps the JSON key archiveId onto this field for both reading and writing.
     */
    @JsonProperty("archiveId")
    private String healthRecordId;//健康档案id
    private String areaCode;//中国的区域代号
    private Long authRecordId;
    private String idCard;
    private String authPhotoFace;
    private String authPhotoBack;
    private Byte authStatus; // 2:未认证/已过期/驳回 ; 3:已认证，审核中 ; 1:已认证 ;
    private Date authApplyTime;
    private String phisAccount;

    public BaseUser() {
    }

    @Override
    public void cloneTo(User ret) {
        ret.setBirthDay(birthDay);
        ret.setGender(gender);
        ret.setIconUrl(iconUrl);
        ret.setIsAuthenticated(isAuthenticated);
        ret.setName(name);
        ret.setNickname(nickname);
        ret.setUserId(userId);
        ret.setAreaCode(areaCode);
        ret.setAuthApplyTime(authApplyTime);
        ret.setAuthPhotoBack(authPhotoBack);
        ret.setAuthPhotoFace(authPhotoFace);
        ret.setAuthRecordId(authRecordId);
        ret.setAuthStatus(authStatus);
        ret.setEmail(email);
        ret.setHealthRecordId(healthRecordId);
        ret.setIdCard(idCard);
        ret.setEmailAuthenticated(isEmailAuthenticated);
        ret.setPhoneNumber(phoneNumber);
        ret.setRole(role);
        ret.setPhisAccount(phisAccount);
    }

    public BaseUser(long userId, String nickname, String iconUrl, String name, Byte gender, byte role, String phoneNumber
            , Date birthDay, String email, Boolean isEmailAuthenticated, Byte isAuthenticated, String healthRecordId,
                    String areaCode, Long authRecordId, String idCard, String authPhotoFace,
                    String authPhotoBack, Byte authStatus, Date authApplyTime) {
        // phisAccount is not a parameter and stays null; gender is taken as passed, so a null
        // argument replaces the GENDER_UNKNOWN default.
        this.userId = userId;
        this.nickname = nickname;
        this.iconUrl = iconUrl;
        this.name = name;
        this.birthDay = birthDay;
        this.gender = gender;
        this.isAuthenticated = isAuthenticated;
        this.role = role;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.isEmailAuthenticated = isEmailAuthenticated;
        this.healthRecordId = healthRecordId;
        this.areaCode = areaCode;
        this.authRecordId = authRecordId;
        this.idCard = idCard;
        this.authPhotoFace = authPhotoFace;
        this.authPhotoBack = authPhotoBack;
        this.authStatus = authStatus;
        this.authApplyTime = authApplyTime;
    }

    /** 获取至月份的年龄 */
    public static String getAgeAccurateToMonth(Date date) {
        // Formats the age in whole years, else months, else days, using the device clock and
        // default time zone; null input gives an empty string and a future date gives the
        // unknown-age text.
        if (date == null) {
            return "";
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        Calendar c2 = Calendar.getInstance();
        // 获取具体的日期
        int birthDateDay = c1.get(Calendar.DATE);
        int nowDateDay = c2.get(Calendar.DATE);
        // 获取具体的月份
        int birthDateMonth = c1.get(Calendar.MONTH);
        int nowDateMonth = c2.get(Calendar.MONTH);
        // 获取具体的年度
        int birthDateYear = c1.get(Calendar.YEAR);
        int nowDateYear = c2.get(Calendar.YEAR);
        // 时间是否有效
        boolean dateEffective = true;
        if (date == null || c1.after(c2)) {
            dateEffective = false;
        }
        if (dateEffective) {
            int yearTag = nowDateYear - birthDateYear;
            int monthTag = nowDateMonth - birthDateMonth;
            int dayTag = nowDateDay - birthDateDay;
            // When today's day of month is below the birth day, one month is borrowed and the day
            // gap uses the length of the month before today. Example: born on the 20th in month
            // index 3 of year Y, today the 10th in month index 1 of Y+1, with a 31-day previous
            // month: dayTag -10 becomes 21 and monthTag -2 becomes -3.
            if (dayTag < 0) {
                // 不能凑足一个月
                monthTag = monthTag - 1;
                c2.add(Calendar.MONTH, -1);
                int dayMaximum = c2.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayTag = nowDateDay - birthDateDay + dayMaximum;
            }
            // Borrows a year: in the example, monthTag -3 becomes 9 and yearTag 1 becomes 0, so
            // the result is 9 with the month suffix.
            if (monthTag < 0) {
                // 不能凑足一年
                monthTag = monthTag + 12;
                yearTag = yearTag - 1;
                monthTag = monthTag % 12;
            }
            // The largest non-zero unit wins; a birth earlier today gives all three tags zero and
            // the zero-day text, and any other combination returns an empty string.
            if (yearTag > 0) {
                return yearTag + "岁";
            } else if (monthTag > 0) {
                return monthTag + "月";
            } else if (dayTag > 0) {
                return dayTag + "天";
            } else if (yearTag == 0 && monthTag == 0 && dayTag == 0) {
                return "0天";
            } else {
                return "";
            }
        } else {
            return "未知年龄";
        }
    }

    /**
     * Both annotations are checked only at compile time by lint; flag = true also lets values
     * combined with bitwise or pass without a warning.
     */
    @IntDef(flag = true, value = {GENDER_UNKNOWN, GENDER_MALE, GENDER_FEMALE, GENDER_FEMALE_TO_MALE, GENDER_MALE_TO_FEMALE, GENDER_UNDEFINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
    }

    @IntDef(flag = true, value = {STATUS_AUTH_FAILED, STATUS_AUTH_OK, STATUS_NOT_AUTH, STATUS_AUTH_ING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthStatus {
    }

    @Override
    public User asUser() {
        return UserCacheUtil.toUser(this);
    }

    public Integer getAge() {
        return getAge(getBirthDay());
    }

    public String getAgeString() {
        return getAgeString(getBirthDay());
    }

    public static Integer getAge(Date date) {
        // A null birthday yields 0, not null; otherwise CalendarUtil computes the age.
        if (date == null) {
            return 0;
        }

        return CalendarUtil.getAge(date);
    }



    public static String getAgeString(Date date) {
        // Ages of zero or less, including the 0 returned for a null date, give null rather than
        // "0", so callers must handle a null string.
        Integer age = getAge(date);
        if (age != null && age > 0) {
            return String.valueOf(age);
        } else {
            return null;
        }
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getShowName() {
        // Falls back to nickname when name is null or empty; the result is null if both are
        // missing.
        return TextUtils.isEmpty(name) ? nickname : name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public Byte getGender() {
        return gender;
    }

    public String getGenderString(Context context) {
        return getGenderString(context, getGender());
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public Byte getIsAuthenticated() {
        return isAuthenticated;
    }

    public void setIsAuthenticated(Byte isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public int getRoleStrResId() {
        return getRoleStrResId(role);
    }

    public String getRoleString(Context context) {
        return getRoleString(context, role);
    }

    public byte getRole() {
        return role;
    }

    public void setRole(byte role) {
        this.role = role;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean isEmailAuthenticated() {
        return isEmailAuthenticated;
    }

    public void setEmailAuthenticated(Boolean emailAuthenticated) {
        isEmailAuthenticated = emailAuthenticated;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public boolean isDoctor() {
        return isDoctor(Byte.valueOf(role));
    }

    public boolean isUser() {
        return isUser(Byte.valueOf(role));
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Long getAuthRecordId() {
        return authRecordId;
    }

    public void setAuthRecordId(Long authRecordId) {
        this.authRecordId = authRecordId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getAuthPhotoFace() {
        return authPhotoFace;
    }

    public void setAuthPhotoFace(String authPhotoFace) {
        this.authPhotoFace = authPhotoFace;
    }

    public String getAuthPhotoBack() {
        return authPhotoBack;
    }

    public void setAuthPhotoBack(String authPhotoBack) {
        this.authPhotoBack = authPhotoBack;
    }

    public Byte getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(Byte authStatus) {
        this.authStatus = authStatus;
    }

    public Date getAuthApplyTime() {
        return authApplyTime;
    }

    public void setAuthApplyTime(Date authApplyTime) {
        this.authApplyTime = authApplyTime;
    }

    public boolean isMale() {
        // The null check comes first because comparing a null Byte with a byte constant unboxes it
        // and would throw NullPointerException.
        return getGender() != null && getGender() == GENDER_MALE;
    }

    public boolean isFemale() {
        return getGender() != null && getGender() == GENDER_FEMALE;
    }

    public String getPhisAccount() {
        return phisAccount;
    }

    public void setPhisAccount(String phisAccount) {
        this.phisAccount = phisAccount;
    }

    @Override
    public String toString() {
        // Builds JSON-like text: string fields are quoted, a null prints as bare null, and dates
        // are rendered with toLocaleString in the default locale and zone.
        return "BaseUser{" +
                "\"userId\":" + userId +
                ", \"nickname\":" + (nickname == null ? null : "\"" + nickname + "\"") +
                ", \"iconUrl\":" + (iconUrl == null ? null : "\"" + iconUrl + "\"") +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") +
                ", \"gender\":" + gender +
                ", \"isAuthenticated\":" + isAuthenticated +
                ", \"role\":" + role +
                ", \"phoneNumber\":" + (phoneNumber == null ? null : "\"" + phoneNumber + "\"") +
                ", \"email\":" + (email == null ? null : "\"" + email + "\"") +
                ", \"isEmailAuthenticated\":" + isEmailAuthenticated +
                ", \"healthRecordId\":" + (healthRecordId == null ? null : "\"" + healthRecordId + "\"") +
                ", \"areaCode\":" + (areaCode == null ? null : "\"" + areaCode + "\"") +
                ", \"authRecordId\":" + authRecordId +
                ", \"idCard\":" + (idCard == null ? null : "\"" + idCard + "\"") +
                ", \"authPhotoFace\":" + (authPhotoFace == null ? null : "\"" + authPhotoFace + "\"") +
                ", \"authPhotoBack\":" + (authPhotoBack == null ? null : "\"" + authPhotoBack + "\"") +
                ", \"authStatus\":" + authStatus +
                ", \"authApplyTime\":" + (authApplyTime != null ? "\"" + authApplyTime.toLocaleString() + "\"" : null) +
                '}';
    }

    public boolean isNewBorn() {
        return BaseUser.isNewBorn(birthDay);
    }

    public static String getGenderString(Context context, Byte gender) {
        int stringResId = 0;
        if (gender != null) {
            // Only four codes map to a resource; the two sex-change codes, null and any unknown
            // value leave the id at 0 and give an empty string.
            switch (gender) {
                case GENDER_UNKNOWN:
                    stringResId = R.string.gender_unknown;
                    break;
                case GENDER_MALE:
                    stringResId = R.string.male;
                    break;
                case GENDER_FEMALE:
                    stringResId = R.string.female;
                    break;
                case GENDER_UNDEFINE:
                    stringResId = R.string.gender_undefine;
                    break;
            }
        }
        if (stringResId != 0) {
            return context.getString(stringResId);
        } else {
            return "";
        }
    }

    public String getRealNameAuthStatusString(Context context) {
        // Calls the resource lookup twice; a 0 id, which comes only from a null isAuthenticated,
        // gives an empty string.
        return getRealNameAuthStatusStrResId() > 0 ? context.getString(getRealNameAuthStatusStrResId()) : "";
    }

    public int getRealNameAuthStatusStrResId() {
        int resId = 0;
        if (this.getIsAuthenticated() != null) {
            // STATUS_NOT_AUTH and any unlisted code fall through to the not-certified text; only a
            // null value leaves the id at 0.
            switch (this.getIsAuthenticated()) {
                case BaseUser.STATUS_AUTH_FAILED:
                    resId = R.string.auth_failed;
                    break;
                case BaseUser.STATUS_AUTH_OK:
                    resId = R.string.is_certificated;
                    break;
                case BaseUser.STATUS_AUTH_ING:
                    resId = R.string.auth_ing;
                    break;
                case BaseUser.STATUS_NOT_AUTH:
                default:
                    resId = R.string.not_certificated;
                    break;
            }
        }

        return resId;
    }

    public static int getRoleStrResId(Byte role) {
        int resId = 0;
        // The user bit is tested first, so a role with both bits, 0x03, maps to the normal-user
        // text; a role with neither bit gives 0, which getRoleString turns into an empty string.
        if (isUser(role)) {
            resId = R.string.normal_user;
        } else if (isDoctor(role)) {
            resId = R.string.doctor;
        }

        return resId;
    }

    /**
     *
     * @return 是否已实名认证
     */
    public boolean isRealNameAuthed() {
        // Compares the isAuthenticated code with STATUS_AUTH_OK; a null code counts as not
        // verified.
        return getIsAuthenticated() != null && getIsAuthenticated() == BaseUser.STATUS_AUTH_OK;
    }

    public static String getRoleString(Context context, Byte role) {
        int resId = getRoleStrResId(role);
        return resId != 0 ? context.getString(resId) : "";
    }

    public static boolean isDoctor(Byte role) {
        // Masks role with ROLE_DOCTOR and checks that the bit is set: role 0x03 gives 0x02 and
        // true, role 0x01 gives 0 and false. A null role returns false before any unboxing.
        return role != null && BaseUser.ROLE_DOCTOR == (BaseUser.ROLE_DOCTOR & role);
    }

    public static boolean isUser(Byte role) {
        // Same mask test on the lowest bit: role 0x01 or 0x03 gives true, 0x02 gives false, null
        // gives false.
        return role != null && BaseUser.ROLE_USER == (BaseUser.ROLE_USER & role);
    }

    /**
     * 是否新生儿，出生时间为30天以内
     * @param birthDate
     * @return
     */
    public static boolean isNewBorn(@Nullable Date birthDate) {
        if (birthDate != null) {
            // Compares the milliseconds elapsed since birth with 30 days, 2,592,000,000 ms; the
            // 1000L keeps the product in long arithmetic, since the value exceeds the int range. A
            // birth date in the future gives a negative span and counts as newborn; null gives
            // false.
            long timeScale = System.currentTimeMillis() - birthDate.getTime();
            if (timeScale < 1000L * 60 * 60 * 24 * 30) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Long getUserCacheKey() {
        // Returns userId boxed, so the key is never null; an instance whose userId was never set
        // has key 0.
        return userId;
    }

    @Override
    public boolean isToDeleteUser() {
        // Staleness is decided by UserCacheUtil.isStale for this user.
        return UserCacheUtil.isStale(this);
    }

    @Override
    public String buildCacheKey(Object... args) {
        // Both key methods pass this user to CacheKeyUtil, which owns the join and split format
        // used with these keys.
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
}
