/*
 * Opens PregnantArchiveActivity for a result with request code 21, putting the id under
 * "archiveId" in the extras. It does nothing when both activity and fragment are null, or when
 * archiveId is null.
 */
@file:JvmName("PregnantArchiveActivityKt")

package cn.com.braletor.health.doctor.usecase.phservice.maternal.register2

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import cn.com.braletor.health.doctor.manager.ActivityNavigator

fun navigateToArchive(activity: Activity? = null, fragment: Fragment? = null, archiveId: String?) {
    if (activity == null && fragment == null) return
    archiveId?.let {
        val bundle = Bundle().apply {
            putString("archiveId", archiveId)
        }
        ActivityNavigator.startActivityForResult(
            activity, fragment,
            PregnantArchiveActivity::class.java,
            bundle, 21
        )
    }
}
