/*
 * EcgRecord holds one resident's ECG measurement: identity fields, interval, axis and amplitude
 * readings, a diagnosis, doctor sign-off data and a directory for the record's files. The
 * secondary constructor fills the identity fields from a HealthMeasureResident, assigns a
 * day-based ID by querying stored records, and then derives srcDir from that ID. cloneTo copies
 * the fields either onto another EcgRecord or, when the target is an Ecg, onto that type's
 * setters. Device checks match substrings of testDevId. The cache-related members hand off to
 * CacheKeyUtil and EcgRecordCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean

import android.content.Context

import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.storage.dao.EcgRecordDao
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil
import cn.com.braletor.health.doctor.storage.icacheable.EcgRecordCacheUtil
import cn.com.braletor.health.doctor.storage.icacheable.IEcgRecordCacheable
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.service.EcgRecordStorage
import cn.com.braletor.health.doctor.util.PinyinUtil
import cn.com.braletor.health.doctor.util.StringUtil
import cn.com.braletor.health.doctor.util.TimeDate

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The first six parameters go to HMRBase. Every other parameter has a default, so EcgRecord() is
 * valid and checkDate defaults to the moment of construction.
 */
class EcgRecord(
    id: Long? = null,
    idOnServer: Long? = null,
    healthRecordId: String? = null,
    testDevId: String? = null,
    testTime: Date? = null,
    status: Int? = null,
    var ID: String = "",
    var name: String? = null,
    var idcard: String? = null,
    var gender: Byte? = null,
    var birthday: Date? = null,
    var address: String? = null,
    var heartRate: Int? = null,
    var p: Int? = null,
    var pr: Int? = null,
    var qrs: Int? = null,
    var qt: Int? = null,
    var qtc: Int? = null,
    var pAxis: Int? = null,
    var qrsAxis: Int? = null,
    var tAxis: Int? = null,
    var rv5: Float? = null,
    var sv1: Float? = null,
    var rv6: Float? = null,
    var sv2: Float? = null,
    var srcDir: String = "",

    var reportTitle: String = "心电图检查报告",

    var isNormal: Boolean? = null,
    var diagnosis: String? = null,

    // 检查医生
    var checkDoctorId: Long? = null,
    var checkDoctorName: String? = null,
    var checkDate: Date? = Date(),

    // 诊断信息
    var diagnoseDoctorId: Long? = null,
    var diagnoseDoctorName: String? = null,
    var diagnoseDate: Date? = null,

    // 复核信息
    var reviewDoctorId: Long? = null,
    var reviewDoctorSignPath: String? = null,
    var reviewDate: Date? = null,
    var uploadedToPhs: Boolean? = false,//是否上传到平台,true平台,false未上传
    var mark: String? = null
) : HMRBase(id, idOnServer, healthRecordId, testDevId, testTime, status), Serializable,
    IEcgRecordCacheable {

    /**
     * The order matters: createID reads storage to pick the next ID, and srcDir is computed from
     * that ID, so ID must be set before srcDir.
     */
    constructor(hmr: HealthMeasureResident?) : this() {
        setResident(hmr)
        ID = createID()
        srcDir = FileManager.getEcgDirPath(ID)
    }

    /**
     * HMRBase copies its own fields first. Each assignment uses a safe call, so a null target
     * leaves nothing changed.
     */
    override fun cloneTo(any: EcgRecord?) {
        super.cloneTo(any)

        any?.ID = ID
        any?.name = name
        any?.idcard = idcard
        any?.gender = gender
        any?.birthday = birthday
        any?.address = address
        any?.srcDir = srcDir
        any?.heartRate = heartRate
        any?.p = p
        any?.pr = pr
        any?.qrs = qrs
        any?.qt = qt
        any?.qtc = qtc
        any?.pAxis = pAxis
        any?.qrsAxis = qrsAxis
        any?.tAxis = tAxis
        any?.rv5 = rv5
        any?.sv1 = sv1
        any?.rv6 = rv6
        any?.sv2 = sv2
        any?.srcDir = srcDir
        any?.reportTitle = reportTitle
        any?.isNormal = isNormal
        any?.diagnosis = diagnosis
        any?.checkDoctorId = checkDoctorId
        any?.checkDoctorName = checkDoctorName
        any?.checkDate = checkDate
        any?.diagnoseDoctorId = diagnoseDoctorId
        any?.diagnoseDoctorName = diagnoseDoctorName
        any?.diagnoseDate = diagnoseDate
        any?.reviewDoctorId = reviewDoctorId
        any?.reviewDoctorSignPath = reviewDoctorSignPath
        any?.reviewDate = reviewDate
        any?.uploadedToPhs = uploadedToPhs
        any?.mark = mark
    }

    /**
     * Only an Ecg target gets the measurement fields; any other HMRBase receives just the base
     * fields from super. Field names differ between the types, for example p goes to setPwavet and
     * qrs to setQrswavet.
     */
    override fun cloneTo(target: HMRBase?) {
        super.cloneTo(target)

        if (target is Ecg) {
            target.setHeartRate(heartRate)
            target.setPwavet(p)
            target.setQrswavet(qrs)
            target.setPwaveAxis(pAxis)
            target.setQrsWaveAxis(qrsAxis)
            target.setTwaveAxis(tAxis)
            target.setPr(pr)
            target.setQt(qt)
            target.setQtc(qtc)
            target.setRv5(rv5)
            target.setSv1(sv1)
            target.setRv6(rv6)
            target.setSv2(sv2)
            target.setResult(diagnosis)
            // 1 正常, 2 异常, 未知为 null
            target.setIsNormal(
                when (isNormal) {
                    true -> 1
                    false -> 2
                    else -> null
                }
            )
        }
    }

    /**
     * Take D as today's yyyyMMdd string. If no stored ID starts with D, the result is D followed
     * by 10001. If the greatest stored ID for today is D10007, the result is D10008.
     */
    fun createID(): String {

        // 格式：YYYYMMDD++10000
        // 生成规则
        // 1. 如果当天是第一条记录，则后面加10001
        // 2. 当天第二条记录则在第一条的基础上尾数加1
        val nowStr = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())

        // The like pattern matches IDs beginning with today's date. orderDesc compares them as
        // strings, which matches numeric order while every suffix has the same length.
        // limit(1).unique yields that single record, or null when none exists.
        val ecgRecord: EcgRecord? =
            (EcgRecordStorage.getInstance().queryBuilder()
                .where(EcgRecordDao.IDProperty.like("$nowStr%"))
                .orderDesc(EcgRecordDao.IDProperty).limit(1).unique() as EcgRecord?)

        // A stored ID that does not parse as a Long falls through to the first-of-day value.
        val idEnd: String? = ecgRecord?.ID
        idEnd?.toLongOrNull()?.let {
            return (it + 1).toString()
        }

        return "${nowStr}10001"
    }

    /**
     * The file sits inside srcDir and is named from the toneless pinyin of the resident's name.
     */
    fun ecgDataFileName(): String {
        return srcDir + File.separator + "ecg_data_" + PinyinUtil.toPinyinWithoutTone(name)
    }

    override fun getHealthIndex(): HealthIndex = HealthIndex.ECG

    /**
     * A null testDevId makes this and the other substring checks return false.
     */
    fun isContecEcg8000(): Boolean {
        return testDevId?.contains("CONTEC_ECG_8000") ?: false
    }

    fun isDrxkEcg(): Boolean {
        return testDevId?.contains("DR_ECG") ?: false
    }

    fun isKrkPc80B(): Boolean {
        return testDevId?.contains("KRK-PC80B") ?: false
    }

    /**
     * This is the fallback type: any record that matches none of the other four checks counts
     * here, including one with a null testDevId.
     */
    fun isRkhyEcg(): Boolean {
        return !isKrkPc80B()
                && !isDrxkEcg()
                && !isContecEcg8000()
                && !isWyEcg()
    }

    fun isWyEcg(): Boolean {
        return testDevId?.contains("WY_ECG") ?: false
    }

    /**
     * Each call builds a new name from four random digits and a minute-level timestamp, so calls
     * within the same minute differ only in the random part.
     */
    fun newEcgReportFilePath(): String {

        val randomFlag = "pwd_report_${StringUtil.getRandomNumber(4)}_${TimeDate.now()
            .format("yyyyMMddHHmm")}.jpg"

        return srcDir + File.separator + randomFlag
    }

    /**
     * The cache key is the database id, so it is null until id is set.
     */
    override fun getEcgRecordCacheKey(): Long? = id

    /**
     * Together with setResident, this carries the same six fields between the two types. It
     * returns a new object each time.
     */
    fun getResident(): HealthMeasureResident {
        val hmr = HealthMeasureResident()

        hmr.healthRecordId = healthRecordId
        hmr.name = name
        hmr.idCrad = idcard
        hmr.gender = gender
        hmr.address = address
        hmr.birthDay = birthday

        return hmr
    }

    /**
     * A null hmr clears all six fields, including healthRecordId.
     */
    fun setResident(hmr: HealthMeasureResident?) {
        this.healthRecordId = hmr?.healthRecordId
        this.name = hmr?.name
        this.idcard = hmr?.idCrad
        this.gender = hmr?.gender
        this.birthday = hmr?.birthDay
        this.address = hmr?.address
    }

    override fun toString(): String {
        // mark and the HMRBase fields are not part of this text.
        return "EcgRecord(ID='$ID', name=$name, idcard=$idcard, gender=$gender, birthday=$birthday, address=$address, heartRate=$heartRate, p=$p, pr=$pr, qrs=$qrs, qt=$qt, qtc=$qtc, pAxis=$pAxis, qrsAxis=$qrsAxis, tAxis=$tAxis, rv5=$rv5, sv1=$sv1, rv6=$rv6, sv2=$sv2, srcDir='$srcDir', reportTitle='$reportTitle', isNormal=$isNormal, diagnosis=$diagnosis, checkDoctorId=$checkDoctorId, checkDoctorName=$checkDoctorName, checkDate=$checkDate, diagnoseDoctorId=$diagnoseDoctorId, diagnoseDoctorName=$diagnoseDoctorName, diagnoseDate=$diagnoseDate, reviewDoctorId=$reviewDoctorId, reviewDoctorSignPath=$reviewDoctorSignPath, reviewDate=$reviewDate, uploadedToPhs=$uploadedToPhs)"
    }

    override fun addSubHealthIndexData(context: Context?, addTo: MutableList<SubHealthIndex>?) {
    }

    override fun gradle() {
    }

    /**
     * Both key methods pass this record to CacheKeyUtil, so the key format is decided there.
     */
    override fun splitCacheKey(key: String): Array<String> {
        return CacheKeyUtil.splitKey(this, key)
    }

    override fun buildCacheKey(vararg tokens: Any?): String {
        return CacheKeyUtil.joinKey(this, *tokens)
    }

    override fun toSimpleDescriptiveString(context: Context?): String? {
        return null
    }

    /**
     * The copy is produced by EcgRecordCacheUtil, not by cloneTo.
     */
    override fun copy(): EcgRecord {
        return EcgRecordCacheUtil.toEcgRecord(this)
    }

    override fun isValid(): Boolean {
        return EcgRecordCacheUtil.isToDelete(this)
    }
}
