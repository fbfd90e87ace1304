/*
 * Starts the ECG report flow with the presenter's record id, photo and name, passing null first
 * and 3 last.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.usecase.measure.ecg.start
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.pickEcgReport(jsObject: ServiceFragmentV2JsObject) {

    val v = jsObject.fragment
    val presenter = v.presenter

    start(null, v, presenter.getHealthRecordIdOrDefault(),
            presenter.getProfilePhoto(), presenter.getName(), 3)

}
