package cn.com.braletor.health.doctor.ui.fragment.base

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.bean.Biochemical
import cn.com.braletor.health.doctor.storage.bean.BloodFat
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.Bmi
import cn.com.braletor.health.doctor.storage.bean.BodyFat
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.storage.bean.Breath
import cn.com.braletor.health.doctor.storage.bean.Cholesterol
import cn.com.braletor.health.doctor.storage.bean.Ecg
import cn.com.braletor.health.doctor.storage.bean.HMRBScan
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HeartRate
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin
import cn.com.braletor.health.doctor.storage.bean.Pacs
import cn.com.braletor.health.doctor.storage.bean.StepCount
import cn.com.braletor.health.doctor.storage.bean.UricAcid
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.storage.bean.VitalSigns
import cn.com.braletor.health.doctor.storage.service.BingLiStorage
import cn.com.braletor.health.doctor.storage.service.BiochemicalStorage
import cn.com.braletor.health.doctor.storage.service.BloodFatStorage
import cn.com.braletor.health.doctor.storage.service.BloodGlucoseStorage
import cn.com.braletor.health.doctor.storage.service.BloodOxygenStorage
import cn.com.braletor.health.doctor.storage.service.BloodPressureStorage
import cn.com.braletor.health.doctor.storage.service.BmiStorage
import cn.com.braletor.health.doctor.storage.service.BodyFatStorage
import cn.com.braletor.health.doctor.storage.service.BodyTempStorage
import cn.com.braletor.health.doctor.storage.service.BreathStorage
import cn.com.braletor.health.doctor.storage.service.CholesterolStorage
import cn.com.braletor.health.doctor.storage.service.EcgStorage
import cn.com.braletor.health.doctor.storage.service.HMRBScanStorage
import cn.com.braletor.health.doctor.storage.service.HeartRateStorage
import cn.com.braletor.health.doctor.storage.service.HemoglobinStorage
import cn.com.braletor.health.doctor.storage.service.PacsStorage
import cn.com.braletor.health.doctor.storage.service.StepCountStorage
import cn.com.braletor.health.doctor.storage.service.UricAcidStorage
import cn.com.braletor.health.doctor.storage.service.UrineStorage
import cn.com.braletor.health.doctor.storage.service.VitalSignsStorage

import io.reactivex.Observable

/**
 * Model shared by measurement screens. It adds persistence of a finished measurement on top of
 * BusinessBaseModel.
 */
open class BaseMeasureModel: BusinessBaseModel() {

    /**
     * 持久化体检数据
     */
    fun saveMeasurement(data:HMRBase): Observable<HMRBase> {
        // Dispatches on the runtime type of the record to the storage singleton for that type.
        // `when` takes the first branch that matches, so if one listed type extends another, the
        // subtype must stay above its supertype or it will be saved by the wrong storage. A record
        // whose type matches none of these falls through to Observable.just. It is emitted
        // unchanged and is not persisted, so callers still receive one item. A new record type
        // needs its own branch here before it is written to storage. The branches emit their own
        // HMRBase subtypes, mapped to HMRBase for one signature.
        return when(data){
            is BingLi -> BingLiStorage.getInstance().save(data)
            is Biochemical -> BiochemicalStorage.getInstance().save(data)
            is BloodFat -> BloodFatStorage.getInstance().save(data)
            is BloodGlucose -> BloodGlucoseStorage.getInstance().save(data)
            is BloodOxygen -> BloodOxygenStorage.getInstance().save(data)
            is VitalSigns -> VitalSignsStorage.getInstance().save(data)
            is BloodPressure -> BloodPressureStorage.getInstance().save(data)
            is Bmi -> BmiStorage.getInstance().save(data)
            is BodyFat -> BodyFatStorage.getInstance().save(data)
            is BodyTemp -> BodyTempStorage.getInstance().save(data)
            is Breath -> BreathStorage.getInstance().save(data)
            is Cholesterol -> CholesterolStorage.getInstance().save(data)
            is Ecg -> EcgStorage.getInstance().save(data)
            is HeartRate -> HeartRateStorage.getInstance().save(data)
            is Hemoglobin -> HemoglobinStorage.getInstance().save(data)
            is HMRBScan -> HMRBScanStorage.getInstance().save(data)
            is Pacs -> PacsStorage.getInstance().save(data)
            is StepCount -> StepCountStorage.getInstance().save(data)
            is UricAcid -> UricAcidStorage.getInstance().save(data)
            is Urine -> UrineStorage.getInstance().save(data)
            else -> Observable.just(data)
        }.map { it }
    }

}
