/*
 * Opens the measurement screen that matches the chosen health index for one resident. startMeasure
 * packs the resident and an optional height string into one Bundle, which the target fragment or
 * the ECG activity reads back by key. Body weight and BMI share the weight fragment, which turns
 * the height into a BMI. Any index not matched opens nothing.
 */
package cn.com.braletor.health.doctor.dongruan

import android.app.Activity
import android.os.Bundle
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.dongruan.ecg.DrxkEcg12DeviceActivity
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident

class DRMeasurePageController {

    companion object {

        @JvmStatic
        fun startMeasure(activity: Activity, healthIndex: HealthIndex,
                         resident: Resident, heightStr: String? = null) {

            val bundle = Bundle()
            bundle.putParcelable("resident", resident)

            //体重
            bundle.putString("extra_user_height", heightStr)

            when (healthIndex) {
                HealthIndex.BLOOD_PRESSURE -> {
                    startFragment(activity, DRXKMeasureBloodPressureFragment::class.java, bundle)
                }
                HealthIndex.BLOOD_OXYGEN -> {
                    startFragment(activity, DRMeasureBloodOxygenFragment::class.java, bundle)
                }
                HealthIndex.URINE -> {
                    startFragment(activity, DRMeasureUrineFragment::class.java, bundle)
                }
                // Both indices open the same screen; whether a BMI appears depends only on whether
                // a parsable height was passed.
                HealthIndex.BODY_WEIGHT, HealthIndex.BMI -> {
                    startFragment(activity, DRMeasureBodyWeightFragment::class.java, bundle)
                }
                HealthIndex.BLOOD_GLUCOSE -> {
                    startFragment(activity, DRXKMeasureBloodGlucoseFragment::class.java, bundle)
                }
                HealthIndex.THERMOMETER -> {
                    startFragment(activity, DRMeasureBodyTemperature::class.java, bundle)
                }
                HealthIndex.ECG -> {
                    // ECG is the one case started as an activity rather than a fragment, using the
                    // same bundle.
                    ActivityNavigator.startActivity(activity, DrxkEcg12DeviceActivity::class.java, bundle)
                }
                else -> {
                }
            }
        }

    }

}
