/*
 * Contract through which a detail presenter pushes the resident, title, responsible doctor and a
 * record's fields into the follow-up detail screen, and signals when a save or delete has
 * finished.
 */
package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import cn.com.braletor.health.doctor.bo.Contacts
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp
import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import cn.com.braletor.health.doctor.view.base.BaseView

/**
 * Callbacks for the follow-up detail screen. onSaveSuccess and onDeleteSuccess carry no result.
 */
interface LostOfFollowupDetailView : BaseView {

    fun showResidentInfo(contacts: Contacts)

    fun showTitle(title: String)

    fun onSaveSuccess()

    fun showResponsibleDoctor(doctor: APIDoctor)

    fun showFollowUpDetail(data: ApiLostOfFollowUp)

    fun onDeleteSuccess()
}
