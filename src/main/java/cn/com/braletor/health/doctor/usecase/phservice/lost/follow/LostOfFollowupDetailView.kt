package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import cn.com.braletor.health.doctor.bo.Contacts
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp
import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import cn.com.braletor.health.doctor.view.base.BaseView

/**
 * Callbacks for the follow-up detail screen. onSaved and onDeleted carry no result.
 */
interface LostOfFollowupDetailView : BaseView {

    fun showContacts(contacts: Contacts)

    fun showTitle(title: String)

    fun onSaved()

    fun showDoctor(doctor: APIDoctor)

    fun showFollowUp(upware: ApiLostOfFollowUp)

    fun onDeleted()
}
