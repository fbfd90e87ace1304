package cn.com.braletor.health.doctor.kt.service

import android.os.Bundle
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory
import cn.com.braletor.health.doctor.dongruan.DRMeasurePageController
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.web.data.WioArgMeasure
import cn.com.braletor.health.doctor.wymachine.WYDeviceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.measure(jsObject: ServiceFragmentV2JsObject, measure: WioArgMeasure) {
    // Stops before showing or starting anything if the scope is already cancelled.
    if (!isActive) return

    val fragment = jsObject.fragment

    // When the device reports ready, measurement goes through DRMeasurePageController; otherwise
    // through the device check, picker and HealthMeasureActivity.
    if (DeviceUtils.isDeviceReady()) {
        // 测量东软
        val index = HealthIndex.fromFlag(measure.indexCode)
        DRMeasurePageController.startMeasure(fragment.activity,
                index, Resident(HealthMeasureResident(fragment.presenter.getHealthRecord())), measure.height)
    } else {
        val resident = HealthMeasureResident(fragment.presenter.getHealthRecord())

        // The bundle is built before the device check so onHealthIndexClick receives it, and the
        // listener later adds the chosen factory to this same bundle.
        val bundle = Bundle()
        bundle.putBoolean("extra_measure_to_upload", false)
        bundle.putSerializable("resident", resident)
        bundle.putLong("healthIndexCode", measure.indexCode)
        bundle.putString("extra_user_height", measure.height)

        val healthIndex = HealthIndex.fromFlag(measure.indexCode)

        // The device picker is shown only when onHealthIndexClick returns true.
        if (WYDeviceUtils.onHealthIndexClick(fragment.context!!, healthIndex, bundle)) {
            DialogUtil.chooseSupportDevice(fragment.mActivity, healthIndex,
                    object : DialogUtil.OnDeviceSelectedListener {
                        override fun onDeviceSelected(factory: SupportDeviceFactory?) {
                            // A null factory leaves the key out, and the activity is still started
                            // below.
                            if (factory != null) {
                                bundle.putSerializable("extra_support_device_factory", factory)
                            }

                            // post defers the runnable to the view's queue; with no view nothing
                            // runs.
                            if (factory == SupportDeviceFactory.SONOSTAR_B_ULTRASONIC) {
                                // 镁动超声测量
                                fragment.view?.post(MeasureRetryRunnable(fragment, bundle))
                            } else {
                                ActivityNavigator
                                        .startForResult(fragment, HealthMeasureActivity::class.java, bundle, 14)
                            }
                        }
                    })
        }
    }
}
