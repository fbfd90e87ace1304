/*
 * Binds FamilyV2 records into rows using the item_doctor_family layout. It inherits the shared
 * empty view and creates a DoctorAdministrationFamilyViewHolder for each item view.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2

class DoctorAdministrationFamilyRecordAdapter(context: Context): DoctorAdministrationDataAdapter<FamilyV2>(context) {

    override fun getLayoutRes(): Int = R.layout.item_doctor_family

    override fun createViewHolder(view: View): DefaultViewHolder<FamilyV2> {
        return DoctorAdministrationFamilyViewHolder(view, context)
    }

}
