package cn.com.braletor.health.doctor.view.customize.healthrecord

import android.app.Activity

import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthRecordDetailed

/**
 * A section of the health record form: it shows a HealthRecordDetailed and writes its inputs back
 * into it.
 */
interface HealthRecordView {

    /** Writes the inputs into the record; returns a message for the user when one is missing. */
    fun collectFormData(): String?

    fun setActivity(activity: Activity?)

    fun getActivity(): Activity

    fun setCreate(isCreate: Boolean)

    fun setHealthRecordDetailed(detailed: HealthRecordDetailed?)
}
