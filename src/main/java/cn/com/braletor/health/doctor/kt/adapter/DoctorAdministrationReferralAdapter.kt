/*
 * Binds ApiReferral records into rows using the item_doctor_referral layout. It inherits the
 * shared empty view and creates a DoctorAdministrationReferralHolder for each item view.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiReferral

class DoctorAdministrationReferralAdapter(context: Context): DoctorAdministrationDataAdapter<ApiReferral>(context) {

    override fun getLayoutRes(): Int = R.layout.item_doctor_referral

    override fun createViewHolder(view: View): DefaultViewHolder<ApiReferral> {
        return DoctorAdministrationReferralHolder(view, context)
    }

}
