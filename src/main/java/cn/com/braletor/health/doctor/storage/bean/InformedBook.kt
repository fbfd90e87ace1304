/*
 * Holds one informed-consent record with a title, phone numbers, signature paths, eight
 * examination statuses each paired with a reason text, sign time, health record id, images, upload
 * flag and workflow node id. It is cached through IInformedBookCacheable, keyed by its id, with
 * key building and splitting delegated to CacheKeyUtil and copies made by cloneTo. Helper checks
 * read the integer flags, where 1 marks an examination as checked or the record as uploaded, and
 * decide whether the form is complete.
 */
package cn.com.braletor.health.doctor.storage.bean

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil
import cn.com.braletor.health.doctor.storage.icacheable.IInformedBookCacheable
import cn.com.braletor.health.doctor.util.KTStringUtils

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so InformedBook() builds an empty record that deepCopy then fills.
 * As a data class, equals and hashCode compare all constructor properties, and Gson maps imagePath
 * to the JSON key "imgs".
 */
data class InformedBook(
        var id: Long = 0,
        /**
         * 标题
         */
        var title: String? = null,

        /**
         * 医生电话号
         */
        var doctorPhoneNum: String? = null,

        /**
         * 居民电话号
         */
        var residentPhoneNum: String? = null,

        /**
         * 医生签名
         */
        var doctorSignPath: String? = null,

        /**
         * 居民签名
         */
        var residentSignPath: String? = null,

        /**
         * 常规检查
         */
        var routineInspection: Int = 0,
        /**
         * 常规检查未检查原因
         */
        var routineInspectionReason: String? = null,

        /**
         * 血常规
         */
        var bloodRoutine: Int = 0,
        /**
         * 血常规未检查原因
         */
        var bloodRoutineReason: String? = null,
        /**
         * 尿常规
         */
        var urineRoutine: Int = 0,
        /**
         * 尿常规未检查原因
         */
        var urineRoutineReason: String? = null,

        /**
         * 血糖代谢
         */
        var bloodSugar: Int = 0,
        /**
         * 血糖代谢未检查原因
         */
        var bloodSugarReason: String? = null,

        /**
         * 心电图
         */
        var ecg: Int = 0,
        /**
         * 心电图未检查原因
         */
        var ecgReason: String? = null,

        /**
         * b超
         */
        var bScan: Int = 0,
        /**
         * b超未检查原因
         */
        var bScanReason: String? = null,

        /**
         * 肝肾功能
         */
        var liverAndKidney: Int = 0,
        /**
         * 肝肾功能未检查原因
         */
        var liverAndKidneyReason: String? = null,

        /**
         * 血脂代谢
         */
        var bloodLipid: Int = 0,
        /**
         * 血脂代谢未检查原因
         */
        var bloodLipidReason: String? = null,

        /**
         * 签名时间
         */
        var signTime: String? = null,

        /**
         * 健康档案id
         */
        var healthRecordId: String? = null,

        @SerializedName(value = "imgs")
        var imagePath: String? = null,

        var isUpload: Int = 0,

        /**
         * spkg工作流id
         */
        var spkgWorkNodeId: Long? = null

) : IInformedBookCacheable {

    /**
     * The cache key is the record id, so records sharing an id map to the same key, including the
     * default 0.
     */
    override fun getInformedBookCacheKey(): Long {
        return id
    }

    override fun deepCopy(): InformedBook = InformedBook().also { cloneTo(it) }

    /**
     * Always reports false, whatever the record holds.
     */
    override fun isCacheValid(): Boolean = false

    override fun buildCacheKey(vararg parts: Any?): String = CacheKeyUtil.joinKey(this, *parts)

    override fun splitCacheKey(key: String): Array<String> = CacheKeyUtil.splitKey(this, key)

    /**
     * Copies each of the 27 constructor properties onto the given record, field by field, and
     * ignores a null target. A property added to the constructor needs a line here too, or
     * deepCopy will leave it at its default.
     */
    override fun cloneTo(informedBook: InformedBook?) {
        if (informedBook != null) {
            informedBook.id = this.id
            informedBook.title = this.title
            informedBook.doctorPhoneNum = this.doctorPhoneNum
            informedBook.residentPhoneNum = this.residentPhoneNum
            informedBook.doctorSignPath = this.doctorSignPath
            informedBook.residentSignPath = this.residentSignPath
            informedBook.routineInspection = this.routineInspection
            informedBook.routineInspectionReason = this.routineInspectionReason
            informedBook.bloodRoutine = this.bloodRoutine
            informedBook.bloodRoutineReason = this.bloodRoutineReason
            informedBook.urineRoutine = this.urineRoutine
            informedBook.urineRoutineReason = this.urineRoutineReason
            informedBook.bloodSugar = this.bloodSugar
            informedBook.bloodSugarReason = this.bloodSugarReason
            informedBook.ecg = this.ecg
            informedBook.ecgReason = this.ecgReason
            informedBook.bScan = this.bScan
            informedBook.bScanReason = this.bScanReason
            informedBook.liverAndKidney = this.liverAndKidney
            informedBook.liverAndKidneyReason = this.liverAndKidneyReason
            informedBook.bloodLipid = this.bloodLipid
            informedBook.bloodLipidReason = this.bloodLipidReason
            informedBook.signTime = this.signTime
            informedBook.imagePath = this.imagePath
            informedBook.isUpload = this.isUpload
            informedBook.healthRecordId = this.healthRecordId
            informedBook.spkgWorkNodeId = this.spkgWorkNodeId
        }
    }

    companion object {
        /**
         * Only the value 1 counts as checked; 0, 2 or any other value does not.
         */
        fun isCheck(status: Int): Boolean {
            return status == 1
        }
    }

    fun isUploaded() = isUpload == 1

    /**
     * True only when the examination status sum is positive and all six text fields pass
     * KTStringUtils.isAllNotEmpty; healthRecordId, imagePath and the reason texts are not
     * required.
     */
    fun isComplete(): Boolean {
        val selectdisagreeProject = isSelectdisagreeProject()
        // all required text fields and signatures must be filled in
        val allFilled = KTStringUtils.isAllNotEmpty(title, doctorPhoneNum, residentPhoneNum, doctorSignPath,
                residentSignPath, signTime)
        return selectdisagreeProject && allFilled
    }

    fun isSelectdisagreeProject(): Boolean {
        // Adds the eight status values and tests the sum: ecg = 1 with all others 0 gives 1 and
        // returns true, while all zeros returns false.
        return routineInspection + bloodRoutine + urineRoutine + bloodSugar + ecg + bScan + liverAndKidney + bloodLipid > 0
    }
}
