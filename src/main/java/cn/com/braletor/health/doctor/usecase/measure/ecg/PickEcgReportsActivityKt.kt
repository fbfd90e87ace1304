/*
 * Defines the result key for a picked ECG report and a launcher that opens the report picker for a
 * result. The caller can be an activity or a fragment, and it passes the patient's archive id,
 * avatar and name.
 */
@file:JvmName("PickEcgReportsActivityKt")

package cn.com.braletor.health.doctor.usecase.measure.ecg

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import cn.com.braletor.health.doctor.manager.ActivityNavigator

const val EXTRA_OUTPUT_ECG_REPORT = "extra_output_ecg_report"

fun start(
    activity: Activity? = null,
    fragment: Fragment? = null,
    archiveId: String?,
    avatar: String? = null,
    name: String? = null,
    requestCode: Int) {
    // Returns silently, starting nothing, when neither caller is given or archiveId is null or
    // blank.
    if ((activity ?: fragment) == null || archiveId.isNullOrBlank()) {
        return
    }

    val args = Bundle()
    // These keys must match the ones Presenter.loadArguments reads.
    args.putString("archiveId", archiveId)
    args.putString("avatar", avatar)
    args.putString("name", name)
    ActivityNavigator.startActivityForResult(activity, fragment, PickEcgReportsActivity::class.java, args, requestCode)
}
