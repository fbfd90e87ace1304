/*
 * Supplies both halves of the urine-report pick: createIntent puts the presenter's name and
 * health-record id into a bundle for UrineRemoteReportsFragment, and onResult reads the parcelable
 * stored under "extra_data", wraps it in a WioMeasureResult and passes it with the callback to
 * urineReportResult, run on the presenter's coroutine with the Default dispatcher.
 */
package cn.com.braletor.health.doctor.kt.service

import android.content.Intent
import android.os.Bundle
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUrine
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.ui.fragment.UrineRemoteReportsFragment
import cn.com.braletor.health.doctor.web.data.WioMeasureResult
import kotlinx.coroutines.Dispatchers

class ServiceFragmentV2_jsObject_1_pickUrineReport_1_1(private val outer: ServiceFragmentV2_jsObject_1_pickUrineReport_1) : ActivityProxyListener {
    override fun onResult(code: Int, data: Intent) {
        val urine: ApiUrine = data.getParcelableExtra("extra_data")
        val result = WioMeasureResult(urine)
        try {
            // Only starting the coroutine is guarded here; an exception thrown inside the launched
            // block is handled by the coroutine machinery, not by this catch.
            outer.jsObject.fragment.presenter.launch(Dispatchers.Default) { urineReportResult(outer.jsObject, result, outer.callback) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createIntent(): Intent {
        val bundle = Bundle()
        bundle.putString("extra_user_name", outer.jsObject.fragment.presenter.getName())
        bundle.putString("extra_user_id", outer.jsObject.fragment.presenter.getHealthRecordIdOrDefault())
        return ActivityResultProxy.createIntent(outer.jsObject.fragment.activity, UrineRemoteReportsFragment::class.java, bundle)
    }
}
