/*
 * Supplies item_no_upload_plan_education rows for HealthEducationPlan items, wrapping each one in
 * a HealthEduPlanViewHolder built with the adapter's context. It adds no onBindViewHolder step, so
 * binding is left wholly to the base adapter and no item count reaches the holders.
 */
package cn.com.braletor.health.doctor.offline.adapter

import android.content.Context
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan

class HealthEduPlansAdapter(context: Context) : DefaultAdapter<HealthEducationPlan>(context) {

    override fun createViewHolder(view: View): DefaultViewHolder<HealthEducationPlan> {
        return HealthEduPlanViewHolder(view,context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_no_upload_plan_education
    }
}
