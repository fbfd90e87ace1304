/*
 * Adapter that shows health-screen records, one DoctorHealthScreenViewHolder per item using
 * item_doctor_health_screen. When the base adapter asks for an empty view, it inflates a separate
 * layout. That layout is bound to a holder configured with the current account's institution
 * setting.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.DoctorHealthScreenViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.DoctorServiceEmptyViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiDoctorHealthScreen

class DoctorHealthScreenAdapter(context: Context) : DefaultAdapter<ApiDoctorHealthScreen>(context) {

    override fun getLayoutRes(): Int {
        return R.layout.item_doctor_health_screen
    }

    override fun createViewHolder(view: View): DefaultViewHolder<ApiDoctorHealthScreen> {
        return DoctorHealthScreenViewHolder(view, context)
    }

    override fun getEmptyViewRes(): Int {
        return R.layout.view_empty_doctor_service
    }

    /**
     * The view is inflated with attachToRoot false, leaving the RecyclerView to attach it. If
     * getInstitutional() returns null, the safe call passes null as thirdSystem instead of
     * failing.
     */
    override fun createEmptyViewHolder(parent: ViewGroup): DefaultViewHolder<ApiDoctorHealthScreen> {
        val emptyView = LayoutInflater.from(context).inflate(getEmptyViewRes(), parent, false)
        return DoctorServiceEmptyViewHolder(Account.instance.getInstitutional()?.thirdSystem, context, emptyView)
    }
}
