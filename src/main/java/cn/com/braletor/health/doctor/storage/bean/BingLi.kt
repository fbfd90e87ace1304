/*
 * Models one B-scan case record stored through BingLiStorage and cached through IBingLiCacheable,
 * adding patient, diagnosis and file-location fields to HMRBase. New records get a day-based
 * number from createBingLiId, and srcDir is derived from that number. Image and report file paths
 * are built under srcDir, and cache-key and copy work is handed to CacheKeyUtil and
 * BingLiCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean

import android.content.Context
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.storage.dao.BingLiDao
import cn.com.braletor.health.doctor.storage.icacheable.BingLiCacheUtil
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil
import cn.com.braletor.health.doctor.storage.icacheable.IBingLiCacheable
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.service.BingLiStorage
import cn.com.braletor.health.doctor.util.IdcardInfoExtractor
import cn.com.braletor.health.doctor.util.StringUtil
import cn.com.braletor.health.doctor.util.TimeDate
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 编号格式：yyyyMMdd + 序号，取当天最大编号加一
fun createBingLiId(): String {
    // The date prefix uses the device's default locale and clock.
    val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
    // Finds today's stored code with the highest sort order, for example yyyyMMdd10005 when five
    // records already exist today.
    val last = BingLiStorage.getInstance().queryBuilder()
            .where(BingLiDao.IdCode.like(date + "%"))
            .orderDesc(BingLiDao.IdCode)
            .limit(1)
            .unique()
    // If no row exists today or its code is not numeric, lastId is null and numbering starts again
    // at date plus 10001. Otherwise the next code is one more, giving yyyyMMdd10006 in the example
    // above.
    val lastId = last?.ID?.toLongOrNull()
    return if (lastId == null) date + "10001" else (lastId + 1L).toString()
}

/**
 * The first six parameters are passed unchanged to HMRBase, and the remaining ones are this
 * record's own fields.
 */
class BingLi(id: Long? = null,
             idOnServer: Long?  = null,
             healthRecordId: String? = null,
             testDevId: String? = null,
             testTime: Date? = null,
             status: Int? = null
             ,var ID: String? = null   //试验编号
             ,var name: String? = null //姓名
             ,var idcard: String? = null //身份证号
             ,var gender: Byte? = null //性别
             ,var birthday: Date? = null //出生日期
             ,var desc: String? = null // 门诊诊断
             ,var tips: String? = null //副注
             ,var srcDir: String? = null
             ,var pickedImgPaths: MutableList<String>? = null //选中的图片
             ,@HMRBScan.BScanCheckResult var checkResult: Int? = null //检测结果
             ,var reportTitle: String? = null //报告标题
             ,var diagnosisDoctor: String? = null //诊断医生
             ,var approvalDoctorSignPath: String? = null  //审批医生签名地址
             ,var createDate: Date = Date() //创建日期
             ,var uploadedToPhs: Boolean? = false //是否已上传个人健康档案
             ,var address: String? = null // 地址
) : HMRBase(id, idOnServer, healthRecordId, testDevId, testTime, status)
        , Serializable, IBingLiCacheable {

    /**
     * ID must be set before srcDir because the directory is derived from it. Calling
     * createBingLiId here runs a database query on every construction.
     */
    constructor(resident: HealthMeasureResident):this(){
        this.healthRecordId = resident.healthRecordId;
        this.ID = createBingLiId();
        this.name = resident.name
        this.idcard = resident.idCrad
        this.gender = resident.gender
        this.birthday = resident.birthDay
        this.address = resident.address
        this.srcDir = FileManager.getBingLiDirPath(ID)
    }
    /**
     * Gender and birthday are not passed in but derived from the ID card number by
     * IdcardInfoExtractor.
     */
    constructor(archiveId: String?, ID: String, name: String, idcard: String,address:String? = null) : this() {
        this.healthRecordId = archiveId
        this.ID = ID
        this.name = name
        this.idcard = idcard

        val idcardInfoExtractor = IdcardInfoExtractor(idcard)

        this.gender = idcardInfoExtractor.gender.toByte()
        this.birthday = idcardInfoExtractor.birthday
        this.address = address
        this.srcDir = FileManager.getBingLiDirPath(ID)
    }

    /**
     * Copies the base fields first and then each field of this class. pickedImgPaths is assigned
     * by reference, so both objects share one list. createDate is not copied.
     */
    override fun cloneTo(cloned: BingLi?) {
        super.cloneTo(cloned)

        cloned?.ID = ID
        cloned?.name = name
        cloned?.idcard = idcard
        cloned?.gender = gender
        cloned?.birthday = birthday
        cloned?.desc = desc
        cloned?.tips = tips
        cloned?.srcDir = srcDir
        cloned?.pickedImgPaths = pickedImgPaths
        cloned?.reportTitle = reportTitle
        cloned?.checkResult = checkResult

        cloned?.diagnosisDoctor = diagnosisDoctor
        cloned?.approvalDoctorSignPath = approvalDoctorSignPath

        cloned?.uploadedToPhs = uploadedToPhs
        cloned?.address = address
    }

    override fun addSubHealthIndexData(context: Context?, subHealthIndex: MutableList<HMRBase.SubHealthIndex>?) {
    }

    override fun gradle() {
    }

    /**
     * The cache key is the local database id inherited from HMRBase, so it is null until the
     * record has one.
     */
    override fun getBingLiCacheKey(): Long? {
        return id
    }

    override fun getHealthIndex(): HealthIndex {
        return HealthIndex.BSCAN
    }

    fun getUSGImgDirPath(): String {
        return srcDir + File.separator + "img"
    }

    fun getUSGReportDirPath(): String {
        return srcDir + File.separator + "report"
    }

    /**
     * The four random characters keep names apart when several images are created in the same
     * minute, since the timestamp only goes down to minutes.
     */
    fun newUSGImgFilePath(): String {
        val p = "pwd_" + StringUtil.randomString(4) + "_" + TimeDate.now().format("yyyyMMddHHmm") + ".jpg"

        return getUSGImgDirPath() + File.separator + p
    }

    /**
     * Uses the same naming scheme and .jpg extension as images but places the file under the
     * report directory.
     */
    fun newUSGReportFilePath(): String {
        val p = "pwd_" + StringUtil.randomString(4) + "_" + TimeDate.now().format("yyyyMMddHHmm") + ".jpg"

        return getUSGReportDirPath() + File.separator + p
    }

    /**
     * The result comes from BingLiCacheUtil.isToDelete for this record.
     */
    override fun isValid(): Boolean {
        return BingLiCacheUtil.isToDelete(this)
    }

    override fun copy(): BingLi {
        return BingLiCacheUtil.toBingLi(this)
    }

    override fun toSimpleDescriptiveString(c: Context?): String? {
        return null
    }

    /**
     * Key splitting and joining are both handed to CacheKeyUtil with this instance, so the two
     * directions use one format.
     */
    override fun splitCacheKey(s: String): Array<String> {
        return CacheKeyUtil.splitKey(this, s)
    }

    override fun buildCacheKey(vararg fields: Any): String {
        return CacheKeyUtil.joinKey(this, *fields)
    }


}
