/*
 * Binds ApiDoctorServiceRecord follow-up records into rows using the item_doctor_health_record
 * layout. It inherits the shared empty view and creates a DoctorAdministrationFollowUpHolder for
 * each item view.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiDoctorServiceRecord

class DoctorAdministrationFollowUpAdapter(context: Context): DoctorAdministrationDataAdapter<ApiDoctorServiceRecord>(context) {

    override fun getLayoutRes(): Int = R.layout.item_doctor_health_record

    override fun createViewHolder(view: View): DefaultViewHolder<ApiDoctorServiceRecord> {
        return DoctorAdministrationFollowUpHolder(view, context)
    }

}
