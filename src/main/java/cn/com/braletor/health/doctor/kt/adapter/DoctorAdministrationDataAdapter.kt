/*
 * Supplies the shared empty-state view for the doctor administration list adapters. It inflates
 * one empty layout and hands the current serviceType to the empty holder, so each subclass only
 * supplies its item layout and holder.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.DoctorServiceEmptyViewHolder

abstract class DoctorAdministrationDataAdapter<T>(context: Context): DefaultAdapter<T>(context) {

    /**
     * This value is read when the empty holder is created, so it should be set before that holder
     * is built.
     */
    var serviceType: Int? = null

    override fun createEmptyViewHolder(parent: ViewGroup): DefaultViewHolder<T> {
        // The layout is inflated against the parent without attaching it, so the list can add it
        // itself.
        val inflate = LayoutInflater.from(context).inflate(getEmptyViewRes(), parent, false)
        return DoctorServiceEmptyViewHolder(serviceType, context, inflate)
    }

    override fun getEmptyViewRes(): Int {
        return R.layout.view_empty_doctor_service
    }

}
