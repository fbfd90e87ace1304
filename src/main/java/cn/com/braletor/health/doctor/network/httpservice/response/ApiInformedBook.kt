package cn.com.braletor.health.doctor.network.httpservice.response

import cn.com.braletor.health.doctor.storage.bean.InformedBook
import cn.com.braletor.health.doctor.storage.icacheable.IInformedBookCacheable

/**
 * Server-side informed-book record that copies itself into a local InformedBook. The check items
 * are Int flags, each paired with a nullable reason string.
 */
class ApiInformedBook(
    var id: Long = 0L,
    var title: String? = null,
    var doctorPhoneNum: String? = null,
    var residentPhoneNum: String? = null,
    var doctorSignPath: String? = null,
    var residentSignPath: String? = null,
    var routineInspection: Int = 0,
    var routineInspectionReason: String? = null,
    var bloodRoutine: Int = 0,
    var bloodRoutineReason: String? = null,
    var urineRoutine: Int = 0,
    var urineRoutineReason: String? = null,
    var bloodSugar: Int = 0,
    var bloodSugarReason: String? = null,
    var ecg: Int = 0,
    var ecgReason: String? = null,
    var bScan: Int = 0,
    var bScanReason: String? = null,
    var liverAndKidney: Int = 0,
    var liverAndKidneyReason: String? = null,
    var bloodLipid: Int = 0,
    var bloodLipidReason: String? = null,
    var signTime: String? = null,
    var healthRecordId: String? = null,
    var imgs: String? = null,
    var spkgWorkNodeId: Long? = null
) : IInformedBookCacheable {

    /**
     * Overwrites every mapped field on target, including nulls, so any earlier values on target
     * are replaced.
     */
    override fun cloneTo(target: InformedBook?) {
        // A null target is a silent no-op rather than an error.
        if (target == null) return

        with(target) {
            this.id = this@ApiInformedBook.id
            this.title = this@ApiInformedBook.title
            this.doctorPhoneNum = this@ApiInformedBook.doctorPhoneNum
            this.residentPhoneNum = this@ApiInformedBook.residentPhoneNum
            this.doctorSignPath = this@ApiInformedBook.doctorSignPath
            this.residentSignPath = this@ApiInformedBook.residentSignPath
            this.routineInspection = this@ApiInformedBook.routineInspection
            this.routineInspectionReason = this@ApiInformedBook.routineInspectionReason
            this.bloodRoutine = this@ApiInformedBook.bloodRoutine
            this.bloodRoutineReason = this@ApiInformedBook.bloodRoutineReason
            this.urineRoutine = this@ApiInformedBook.urineRoutine
            this.urineRoutineReason = this@ApiInformedBook.urineRoutineReason
            this.bloodSugar = this@ApiInformedBook.bloodSugar
            this.bloodSugarReason = this@ApiInformedBook.bloodSugarReason
            this.ecg = this@ApiInformedBook.ecg
            this.ecgReason = this@ApiInformedBook.ecgReason
            this.bScan = this@ApiInformedBook.bScan
            this.bScanReason = this@ApiInformedBook.bScanReason
            this.liverAndKidney = this@ApiInformedBook.liverAndKidney
            this.liverAndKidneyReason = this@ApiInformedBook.liverAndKidneyReason
            this.bloodLipid = this@ApiInformedBook.bloodLipid
            this.bloodLipidReason = this@ApiInformedBook.bloodLipidReason
            this.signTime = this@ApiInformedBook.signTime
            // The server field imgs lands in imagePath; the names differ on purpose.
            this.imagePath = this@ApiInformedBook.imgs
            // Every copied record gets upload = 1, whatever the source held.
            this.isUpload = 1
            this.healthRecordId = this@ApiInformedBook.healthRecordId
            this.spkgWorkNodeId = this@ApiInformedBook.spkgWorkNodeId
        }
    }

    /**
     * The cache key is id alone. An unset id defaults to 0, so all such records share key 0.
     */
    override fun getInformedBookCacheKey(): Long {
        return id
    }
}
