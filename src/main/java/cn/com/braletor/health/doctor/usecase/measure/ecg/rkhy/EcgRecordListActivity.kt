package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.content.Context
import cn.com.braletor.health.doctor.manager.ActivityNavigator

/**
 * A null context is ignored; nothing starts.
 */
fun openEcgRecordList(context: Context?) {
    context ?: return
    ActivityNavigator.startActivity(context, EcgRecordListActivity::class.java)
}
