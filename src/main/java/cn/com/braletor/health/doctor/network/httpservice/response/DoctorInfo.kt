/*
 * Holds a doctor's profile as Jackson reads it from an HTTP response and copies it into the
 * storage-layer User through the IUserCacheable methods. birthDay is parsed with the yyyy-MM-dd
 * pattern in GMT+8, and healthRecordId is filled from the JSON key archiveId, not from its own
 * name. asUser makes a new User and fills it through cloneTo. getUserCacheKey hands the cache
 * userId as its key, so profiles with the same userId share one cache entry.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import android.annotation.SuppressLint

import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.Date

/**
 * 用户信息
 */
class DoctorInfo : IUserCacheable {

    /**
     * Defaults to 0 when the response has no userId, and that 0 is then returned as the cache key
     * and copied into User.
     */
    var userId: Long = 0
    var nickname: String? = null

    /**
     * 头像地址
     */
    var iconUrl: String? = null

    /**
     * 姓名
     */
    var name: String? = null

    /**
     * 生日
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    var birthDay: Date? = null

    /**
     * gender is a non-null Byte defaulting to 0, so once copied to User a missing value cannot be
     * told apart from an explicit 0.
     */
    @SuppressLint("SupportAnnotationUsage")
    var gender: Byte = 0

    /**
     * 是否进行面部识别
     */
    var isAuthenticated: Byte? = null

    /**
     * 角色
     */
    var role: Byte = 0

    var phoneNumber: String? = null

    /**
     * 邮件地址
     */
    var email: String? = null

    /**
     * 邮箱是否认证
     */
    var isEmailAuthenticated: Boolean = false

    /**
     * 病历档案ID
     */
    @JsonProperty("archiveId")
    var healthRecordId: String? = null

    /**
     * 身份证归属地
     */
    var areaCode: String? = null

    /**
     * 认证流水ID
     */
    var authRecordId: Long? = null

    /**
     * 身份证号
     */
    var idCard: String? = null

    /**
     * 人像面照片URL地址
     */
    var authPhotoFace: String? = null

    /**
     * 国徽面照片URL地址
     */
    var authPhotoBack: String? = null

    /**
     * 认证平台审核状态
     */
    var authStatus: Byte? = null

    /**
     * 申请时间
     */
    var authApplyTime: Date? = null

    /**
     * 擅长
     */
    var skills: String? = null

    /**
     * 校内外获奖情况
     */
    var honor: String? = null

    /**
     * 单位名称
     */
    var organization: String? = null

    /**
     * 当前职务
     */
    var jobType: Byte? = null

    /**
     * jobTitle, major and level are raw Byte codes with no mapping here; cloneTo passes them to
     * User unchanged, null included.
     */
    var jobTitle: Byte? = null

    var major: Byte? = null

    var level: Byte? = null

    /**
     * 从业起始时间
     */
    var hostedTime: Date? = null

    /**
     * 是否在职
     */
    var isWorked: Byte? = null

    /**
     * 是否有医师资格
     */
    var isQualified: Byte? = null

    /**
     * 个人简介
     */
    var introduction: String? = null

    /**
     * 单位地址
     */
    var address: String? = null

    /**
     * workAddress is printed by toString but has no setter call in cloneTo, so it does not reach
     * the User built by asUser.
     */
    var workAddress: String? = null

    /**
     * 工作点总数
     */
    var totalWorkPoint: Int? = null

    /**
     * 可用工作点
     */
    var usableWorkPoint: Int? = null

    /**
     * 工作点状态
     */
    var workPointStatus: Byte? = null

    /**
     * Unlike birthDay, this Date has no JsonFormat pattern, so Jackson's default Date handling
     * applies here, as it does to authApplyTime and hostedTime.
     */
    var workPointUpdatedTime: Date? = null

    /**
     * 安康通账号
     */
    var phisAccount: String? = null

    /**
     * 是否绑定安康通
     */
    var isBindPhis: Int? = null

    var mainTeamId: Long? = null

    var phisId: String? = null

    /**
     * Returns userId unchanged, so the key is 0 whenever the response left userId out.
     */
    override fun getUserCacheKey(): Long {
        return userId
    }

    /**
     * Creates a fresh User each call and delegates every field copy to cloneTo, so a field added
     * to the copy there also reaches asUser.
     */
    override fun asUser(): User = User().also { cloneTo(it) }

    /**
     * Always false, so a DoctorInfo never marks its cached user for removal.
     */
    override fun isToDeleteUser(): Boolean = false

    /**
     * Copies field by field onto an existing User. A null target is skipped by the safe call, so
     * nothing happens and no exception is thrown.
     */
    override fun cloneTo(target: User?) {
        target?.apply {
            // Inside apply the receiver is the User, so the DoctorInfo label is needed to read
            // this object's fields and not the User's own members.
            setUserId(this@DoctorInfo.userId)
            setNickname(this@DoctorInfo.nickname)
            setIconUrl(this@DoctorInfo.iconUrl)
            setName(this@DoctorInfo.name)
            setBirthDay(this@DoctorInfo.birthDay)
            setGender(this@DoctorInfo.gender)
            setIsAuthenticated(this@DoctorInfo.isAuthenticated)
            setRole(this@DoctorInfo.role)
            setPhoneNumber(this@DoctorInfo.phoneNumber)
            setEmail(this@DoctorInfo.email)
            setEmailAuthenticated(this@DoctorInfo.isEmailAuthenticated)
            setHealthRecordId(this@DoctorInfo.healthRecordId)
            setAreaCode(this@DoctorInfo.areaCode)
            setAuthRecordId(this@DoctorInfo.authRecordId)
            setIdCard(this@DoctorInfo.idCard)
            setAuthPhotoFace(this@DoctorInfo.authPhotoFace)
            setAuthPhotoBack(this@DoctorInfo.authPhotoBack)
            setAuthStatus(this@DoctorInfo.authStatus)
            setAuthApplyTime(this@DoctorInfo.authApplyTime)
            setSkills(this@DoctorInfo.skills)
            setHonor(this@DoctorInfo.honor)
            setOrganization(this@DoctorInfo.organization)
            setJobTitle(this@DoctorInfo.jobTitle)
            setJobType(this@DoctorInfo.jobType)
            setMajor(this@DoctorInfo.major)
            setLevel(this@DoctorInfo.level)
            setHostedTime(this@DoctorInfo.hostedTime)
            setIsWorked(this@DoctorInfo.isWorked)
            setIsQualified(this@DoctorInfo.isQualified)
            setIntroduction(this@DoctorInfo.introduction)
            setAddress(this@DoctorInfo.address)
            setTotalWorkPoint(this@DoctorInfo.totalWorkPoint)
            setUsableWorkPoint(this@DoctorInfo.usableWorkPoint)
            setWorkPointStatus(this@DoctorInfo.workPointStatus)
            setWorkPointUpdatedTime(this@DoctorInfo.workPointUpdatedTime)
            setPhisAccount(this@DoctorInfo.phisAccount)
            setIsBindPhis(this@DoctorInfo.isBindPhis)
            setMainTeamId(this@DoctorInfo.mainTeamId)
            setPhisId(this@DoctorInfo.phisId)
        }
    }

    /**
     * Lists every field, including workAddress. Some segments join with no space after the comma;
     * for example, isEmailAuthenticated false prints as
     * isEmailAuthenticated=false,healthRecordId=…
     */
    override fun toString(): String {
        return ("DoctorInfo(userId=$userId, nickname=$nickname, iconUrl=$iconUrl, name=$name, birthDay=$birthDay, " +
                "gender=$gender, isAuthenticated=$isAuthenticated, role=$role, phoneNumber=$phoneNumber, " +
                "email=$email, isEmailAuthenticated=$isEmailAuthenticated," +
                "healthRecordId=$healthRecordId, areaCode=$areaCode, authRecordId=$authRecordId, idCard=$idCard," +
                "authPhotoFace=$authPhotoFace," +
                "authPhotoBack=$authPhotoBack, authStatus=$authStatus, authApplyTime=$authApplyTime, skills=$skills, " +
                "honor=$honor, organization=$organization, " +
                "jobType=$jobType, jobTitle=$jobTitle, major=$major, level=$level, hostedTime=$hostedTime, " +
                "isWorked=$isWorked, isQualified=$isQualified," +
                "introduction=$introduction, address=$address," +
                "workAddress=$workAddress, totalWorkPoint=$totalWorkPoint, usableWorkPoint=$usableWorkPoint, " +
                "workPointStatus=$workPointStatus, workPointUpdatedTime=$workPointUpdatedTime, phisAccount=$phisAccount, " +
                "isBindPhis=$isBindPhis, mainTeamId=$mainTeamId, phisId=$phisId" +
                ")")
    }

}
