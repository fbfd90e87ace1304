package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.content.Context
import android.os.Bundle
import cn.com.braletor.health.doctor.manager.ActivityNavigator

const val DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm"

/**
 * Starts nothing if either argument is null; the id goes under extra key "ecgRecordId".
 */
fun openEcgReport(context: Context?, recordId: Long?) {
    context ?: return
    recordId ?: return
    val bundle = Bundle()
    bundle.putLong("ecgRecordId", recordId)
    ActivityNavigator.startActivityWithExtras(context, EcgReportActivity::class.java, bundle)
}
