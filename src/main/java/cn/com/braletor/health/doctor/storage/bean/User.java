/*
 * Doctor-side user profile that extends BaseUser with professional details, qualification and
 * work-verification codes, work-point balances and a PHIS binding state, and turns those raw codes
 * into display text or string resource ids. Fields are nullable wrapper types, and most readers
 * map null to a fallback such as 0, an empty string, false or UNBIND instead of throwing. cloneTo
 * copies BaseUser state first and then this class's fields through the setters, while the long
 * constructor hands the shared fields to BaseUser and keeps the rest here.
 * getJobTypeString(Context) resolves job type and title by parsing, with Gson, a JSON list kept in
 * a string resource.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import cn.com.braletor.health.doctor.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class User extends BaseUser implements Serializable {

    /**
     * Source-only annotation limiting int arguments to the four JOB_TYPE codes below, the same
     * values 0 to 3 that getJobTypeString() turns into names.
     */
    @IntDef({JOB_TYPE_OTHER, JOB_TYPE_DOCTOR, JOB_TYPE_NURSE, JOB_TYPE_FITNESS_COACH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JobType { }
    public static final byte JOB_TYPE_OTHER = 0;
    public static final byte JOB_TYPE_DOCTOR = 1;
    public static final byte JOB_TYPE_NURSE = 2;
    public static final byte JOB_TYPE_FITNESS_COACH = 3;

    private String skills; // 专长

    private String honor;

    private String organization; // 单位

    /**
     * Boxed so null can mean unknown; expected to hold one of the JOB_TYPE codes.
     */
    private Byte jobType;    //工作类型

    /**
     * Matched against the child entries of the jobType item in the job_type resource list, so it
     * only has meaning together with jobType.
     */
    private Byte jobTitle;    //从事职业(职称)

    private Byte major; // 专科

    private Byte level; // 级别

    private Date hostedTime; // 开始从事时间

    /**
     * Work verification code read by getWorkAuthStatusStrResId and isWorkAuthed: 0 no, 1 yes, 2
     * not verified, 3 in progress.
     */
    private Byte isWorked;

    /**
     * Qualification code with the same 0 to 3 meaning, read by getCertificationAuthStatusStrResId
     * and isCertificationAuthed.
     */
    private Byte isQualified;

    private String introduction; // 简介

    private String address; // 地址

    private String workAddress; // 任职单位

    private Integer totalWorkPoint; // 总工费

    private Integer usableWorkPoint; // 可用工费

    private Byte workPointStatus; // 工费状态

    private Date workPointUpdatedTime; // 工费更新时间

    private String phisAccount; // phis账号

    @Nullable
    private Long mainTeamId;
    /** 是否绑定了phis
     * {@link #BIND_FAILED}, {@link #BIND_OK},
     * {@link #UNBIND}, {@link #BINDING} */
    @PhisAccountBindStatus
    @Nullable
    private Integer isBindPhis;
    private String phisId;

    public User() {
    }

    /**
     * Fills an existing instance rather than creating one, and super.cloneTo runs first so
     * BaseUser fields are set before this class's. The setters shown only assign, so Date fields
     * such as hostedTime end up shared by both objects, not duplicated.
     */
    @Override
    public void cloneTo(User to) {
        super.cloneTo(to);
        to.setSkills(skills);
        to.setHonor(honor);
        to.setOrganization(organization);
        to.setJobType(jobType);
        to.setJobTitle(jobTitle);
        to.setMajor(major);
        to.setLevel(level);
        to.setHostedTime(hostedTime);
        to.setIsWorked(isWorked);
        to.setIsQualified(isQualified);
        to.setIntroduction(introduction);
        to.setAddress(address);
        to.setWorkAddress(workAddress);
        to.setTotalWorkPoint(totalWorkPoint);
        to.setUsableWorkPoint(usableWorkPoint);
        to.setWorkPointStatus(workPointStatus);
        to.setWorkPointUpdatedTime(workPointUpdatedTime);
        to.setPhisAccount(phisAccount);
        to.setMainTeamId(mainTeamId);
        to.setIsBindPhis(isBindPhis);
        to.setPhisId(phisId);
    }

    public String getAddress() {
        return address;
    }

    /**
     * 获取资质认证状态描述
     *
     * @return 暂不支持资质认证时, 返回0
     */
    @StringRes
    public int getCertificationAuthStatusStrResId() {
        // A null code gives 0, so callers must check for 0 before using the result as a resource
        // id.
        if (null == getIsQualified()) {
            return 0;
        }

        //0否 1是 2未认证 3认证中
        switch (getIsQualified()){
            case 0:
                return R.string.identify_quality_failed;
            case 1:
                return R.string.identify_quality_finish;
            case 2:
                return R.string.identify_quality_noyet;
            case 3:
                return R.string.identify_quality_processing;
            // Codes outside 0 to 3, for example 5, fall through to this default resource.
            default:
                return R.string.identify_work_noyet;
        }
    }

    public String getHonor() {
        return honor;
    }

    public Date getHostedTime() {
        return hostedTime;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Null is reported as UNBIND (2), so a caller of this getter cannot tell an unset state from
     * an explicit UNBIND.
     */
    public int getIsBindPhis() {
        return null == isBindPhis ? UNBIND : isBindPhis;
    }

    public Byte getIsQualified() {
        return isQualified;
    }

    public Byte getIsWorked() {
        return isWorked;
    }

    public Byte getJobTitle() {
        return jobTitle;
    }

    public Byte getJobType() {
        return jobType;
    }

    /**
     * Uses fixed names written in the code, for example jobType 3 gives the text for
     * JOB_TYPE_FITNESS_COACH; null and codes above 3 give an empty string.
     */
    public String getJobTypeString() {
        if (jobType == null) {
            return "";
        }

        switch (jobType) {
            case 0:
                return "其他";
            case 1:
                return "医生";
            case 2:
                return "护士";
            case 3:
                return "健身教练";
            default:
                return "";
        }
    }

    public Byte getLevel() {
        return level;
    }

    public String getLevelString() {
        // Prefixes the level with V, so level 3 becomes "V3"; a null level gives an empty string.
        return null == getLevel() ? "" : String.format("V%s", getLevel());
    }

    @Nullable
    public Long getMainTeamId() {
        return mainTeamId;
    }

    public Byte getMajor() {
        return major;
    }

    /**
     * 获取专科
     */
    public String getMajorString() {
        // Delegates to the static overload so the instance and static forms give the same text.
        return getMajorString(major);
    }

    public String getOrganization() {
        return organization;
    }

    @Override
    public String getPhisAccount() {
        return phisAccount;
    }

    /**
     * Null, UNBIND and any code outside 0 to 3 all yield the same not-verified text, so the result
     * alone cannot tell them apart; BINDING maps to the under-review text.
     */
    public String getPhisAccountBindStatusStr() {
        String str = null;
        if (null == isBindPhis) {
            str = "未认证";
        } else {
            switch (isBindPhis.intValue()) {
                case BIND_FAILED: {
                    str = "认证失败";
                }
                break;

                case BIND_OK: {
                    str = "认证成功";
                }
                break;

                case UNBIND: {
                    str = "未认证";
                }
                break;

                case BINDING: {
                    str = "审核中";
                }
                break;

                default: {
                    str = "未认证";
                }
                break;
            }
        }
        return str;
    }

    public String getPhisId() {
        return phisId;
    }

    public String getSkills() {
        return skills;
    }

    public Integer getTotalWorkPoint() {
        return totalWorkPoint;
    }

    public Integer getUsableWorkPoint() {
        return usableWorkPoint;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    /**
     * 获取工作资质审核状态描述
     */
    @StringRes
    public int getWorkAuthStatusStrResId() {
        // As with qualification, a null code gives 0, which is not a valid resource id.
        if (getIsWorked() == null) {
            return 0;
        }

        //工作认证状态 0否 1是 2未认证 3认证中
        switch (getIsWorked()){
            case 0:
                return R.string.identify_work_failed;
            case 1:
                return R.string.identify_work_finish;
            case 2:
                return R.string.identify_work_noyet;
            case 3:
                return R.string.identify_work_processing;
            default:
                return R.string.identify_work_noyet;
        }
    }

    public Byte getWorkPointStatus() {
        return workPointStatus;
    }

    public Date getWorkPointUpdatedTime() {
        return workPointUpdatedTime;
    }

    public boolean isBindPhis() {
        // The Integer is unboxed and compared with 1, so only BIND_OK counts as bound; BINDING and
        // BIND_FAILED both return false.
        return isBindPhis == null ? false : isBindPhis == 1 ;
    }

    public Boolean isCertificationAuthed() {
        if (null == getIsQualified()) {
            return Boolean.FALSE;
        }

        // Unboxes the Byte, so the result is true only for code 1; 0, 2, 3 and any other code
        // return false.
        return getIsQualified() == 1;
    }

    /**
     * 用户是否通过工作认证
     */
    public Boolean isWorkAuthed() {
        // Same rule as isCertificationAuthed, applied to the work verification code.
        return getIsWorked() == null ? Boolean.FALSE : getIsWorked() == 1;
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

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsBindPhis(@Nullable Integer state) {
        this.isBindPhis = state;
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

    public void setJobType(Byte jobType) {
        this.jobType = jobType;
    }

    public void setLevel(Byte level) {
        this.level = level;
    }

    public void setMainTeamId(@Nullable Long mainTeamId) {
        this.mainTeamId = mainTeamId;
    }

    public void setMajor(Byte major) {
        this.major = major;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    @Override
    public void setPhisAccount(String phisAccount) {
        this.phisAccount = phisAccount;
    }

    public void setPhisId(String phisId) {
        this.phisId = phisId;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public void setTotalWorkPoint(Integer totalWorkPoint) {
        this.totalWorkPoint = totalWorkPoint;
    }

    public void setUsableWorkPoint(Integer usableWorkPoint) {
        this.usableWorkPoint = usableWorkPoint;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public void setWorkPointStatus(Byte workPointStatus) {
        this.workPointStatus = workPointStatus;
    }

    public void setWorkPointUpdatedTime(Date workPointUpdatedTime) {
        this.workPointUpdatedTime = workPointUpdatedTime;
    }

    @Override
    public String toString() {
        // Builds a JSON-like dump: text and date fields are quoted only when non-null so null
        // prints bare, dates go through Date.toLocaleString and so follow the device locale, and
        // the BaseUser description is appended after an arrow separator.
        return "User{" +
                "\"skills\":" + (skills == null ? null : '"' + skills + '"') +
                ", \"honor\":" + (honor == null ? null : '"' + honor + '"') +
                ", \"organization\":" + (organization == null ? null : '"' + organization + '"') +
                ", \"jobType\":" + jobType +
                ", \"jobTitle\":" + jobTitle +
                ", \"major\":" + major +
                ", \"level\":" + level +
                ", \"hostedTime\":" + (hostedTime == null ? null : '"' + hostedTime.toLocaleString() + '"') +
                ", \"isWorked\":" + isWorked +
                ", \"isQualified\":" + isQualified +
                ", \"introduction\":" + (introduction == null ? null : '"' + introduction + '"') +
                ", \"address\":" + (address == null ? null : '"' + address + '"') +
                ", \"workAddress\":" + (workAddress == null ? null : '"' + workAddress + '"') +
                ", \"totalWorkPoint\":" + totalWorkPoint +
                ", \"usableWorkPoint\":" + usableWorkPoint +
                ", \"workPointStatus\":" + workPointStatus +
                ", \"workPointUpdatedTime\":" + (workPointUpdatedTime == null ? null : '"' + workPointUpdatedTime.toLocaleString() + '"') +
                ", \"phisAccount\":" + (phisAccount == null ? null : '"' + phisAccount + '"') +
                ", \"isBindPhis\":" + isBindPhis +
                ", \"mainTeamId\":" + mainTeamId +
                ", \"phisId\":" + (phisId == null ? null : '"' + phisId + '"') +
                '}' +
                " \t——>\t" +
                super.toString();
    }

    /**
     * Source-only annotation limiting isBindPhis values to the four binding codes declared just
     * below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BIND_FAILED, BIND_OK, UNBIND, BINDING})
    public @interface PhisAccountBindStatus {
    }

    /**
     * Binding codes kept in isBindPhis; declared as byte but widened to int when compared with the
     * Integer field.
     */
    public static final byte BIND_FAILED = 0;
    public static final byte BIND_OK = 1;
    public static final byte UNBIND = 2;
    public static final byte BINDING = 3;



    /**
     * Every input, null included, yields the same general-practice text, because the switch has
     * only a default branch.
     */
    public static String getMajorString(Byte major) {
        String majorStr = null;

        // 专科
        if (null == major) {
            majorStr = "全科";
        } else {
            switch (major) {
                default:
                    majorStr = "全科";
                    break;
            }
        }
        return majorStr;
    }

    /**
     * Full constructor: level goes to BaseUser while level1 becomes this class's own level field,
     * so the two levels are set independently.
     */
    public User(Long id, String userName, String nickname, String avatar, Byte gender, Byte status, String mobile, Date birthday, String email, Boolean verified, Byte role, String token, String password, Long createTime, String city, String province, String country, Byte level, Date updateTime, String skills, String honor, String organization, Byte jobType, Byte jobTitle, Byte major, Byte level1, Date hostedTime, Byte isWorked, Byte isQualified, String introduction, String address, String workAddress, Integer totalWorkPoint, Integer usableWorkPoint, Byte workPointStatus, Date workPointUpdatedTime, String phisAccount, Long mainTeamId, Integer isBindPhis, String phisId) {
        super(id, userName, nickname, avatar, gender, status, mobile, birthday, email, verified, role, token, password, createTime, city, province, country, level, updateTime);
        this.skills = skills;
        this.honor = honor;
        this.organization = organization;
        this.jobType = jobType;
        this.jobTitle = jobTitle;
        this.major = major;
        this.level = level1;
        this.hostedTime = hostedTime;
        this.isWorked = isWorked;
        this.isQualified = isQualified;
        this.introduction = introduction;
        this.address = address;
        this.workAddress = workAddress;
        this.totalWorkPoint = totalWorkPoint;
        this.usableWorkPoint = usableWorkPoint;
        this.workPointStatus = workPointStatus;
        this.workPointUpdatedTime = workPointUpdatedTime;
        this.phisAccount = phisAccount;
        this.mainTeamId = mainTeamId;
        this.isBindPhis = isBindPhis;
        this.phisId = phisId;
    }

    public String getJobTypeString(Context context) {

        // The lookup is two-level, so both codes are required; missing either gives an empty
        // string.
        if((jobTitle == null) || (jobType == null)) {
            return "";
        }

        String strJobType = null;

        // The job tree is stored as JSON text in a string resource and parsed again on every call;
        // no parsed result is kept.
        String jobStr = context.getResources().getString(R.string.job_type);

        // The anonymous TypeToken subclass captures the generic element type so Gson builds
        // JobType objects for the list.
        Type listType = new TypeToken<List<cn.com.braletor.health.doctor.storage.bean.JobType>>(){}.getType();
        List<cn.com.braletor.health.doctor.storage.bean.JobType> jobTypeList = new ArrayList<>();
        Gson gson = new Gson();

        jobTypeList = gson.fromJson(jobStr, listType);

        int size = jobTypeList.size();
        // The outer loop picks the entry whose type matches jobType; the inner loop then searches
        // that entry's children for jobTitle.
        for (int i = 0; i < size; i++) {
            cn.com.braletor.health.doctor.storage.bean.JobType jobTypeItem = jobTypeList.get(i);
            if (jobTypeItem.getType() == jobType){
                // A null child list is treated as empty, which leaves the result null.
                int len = jobTypeItem.getChild() == null?0:jobTypeItem.getChild().size();
                List<cn.com.braletor.health.doctor.storage.bean.JobType> jobL = jobTypeItem.getChild();
                for (int j = 0; j < len; j++){
                    // The loop does not stop at a match, so if two children share the title code
                    // the last one wins; with no match the method returns null, not an empty
                    // string.
                    if (jobL.get(j).getType() == jobTitle) {
                        strJobType = jobL.get(j).getName();
                    }
                }
            }
        }

        return strJobType;
    }
}
