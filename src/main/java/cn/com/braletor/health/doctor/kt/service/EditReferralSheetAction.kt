/*
 * Opens ReferralActivity to edit the referral sheet of the current service item, using the
 * presenter's health record, spkg id, service item id, node id and referral sheet. It does nothing
 * when the scope is no longer active, and in offline mode it shows a toast instead of opening.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath
import cn.com.braletor.health.doctor.usecase.phservice.service.referral.ReferralActivity
import cn.com.braletor.health.doctor.usecase.phservice.service.referral.Resident

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class EditReferralSheetAction(private val jsObject: ServiceFragmentV2JsObject) {

    fun run(coroutineScope: CoroutineScope) {
        if(coroutineScope.isActive) {
            if (OfflineModeManager.getCurrentInstance()) {
                jsObject.fragment.showToast("离线模式下无法编辑转诊单！！")
                return
            }
            val fragment = jsObject.fragment
            val presenter = fragment.presenter
            // Stays null when there is no health record, so ReferralActivity is started without a
            // resident.
            var resident: Resident? = null
            if (presenter.getHealthRecord() != null) {
                resident = Resident(presenter.getHealthRecord())
            }
            // The path holds the spkg id first, then the service item id.
            val path = SpkgItemIdPath()
            path.add(presenter.getSpkgId())
            path.add(presenter.getServiceItemId())
            ReferralActivity.start(null, fragment, path, presenter.getNodeId(),
                    resident, presenter.getReferralSheet(), 1)
        }
    }

}
