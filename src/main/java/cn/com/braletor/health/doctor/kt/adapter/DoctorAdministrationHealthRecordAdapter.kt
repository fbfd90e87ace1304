/*
 * Binds ResidentRecord health records into rows using the item_doctor_health_record layout, the
 * same layout the follow-up adapter uses. It inherits the shared empty view and creates a
 * DoctorAdministrationHealthRecordHolder for each item.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord

class DoctorAdministrationHealthRecordAdapter(context: Context): DoctorAdministrationDataAdapter<ResidentRecord>(context) {

    override fun getLayoutRes(): Int = R.layout.item_doctor_health_record

    override fun createViewHolder(view: View): DefaultViewHolder<ResidentRecord> {
        return DoctorAdministrationHealthRecordHolder(view, context)
    }

}
