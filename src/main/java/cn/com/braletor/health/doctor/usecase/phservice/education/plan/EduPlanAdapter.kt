/*
 * Adapts a list of health education plans for display: each row inflates item_edu_plan and is
 * bound by an EduPlanViewHolder built with the adapter's context.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.plan

import android.content.Context
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan

class EduPlanAdapter(context : Context) : DefaultAdapter<HealthEducationPlan>(context){
    override fun getLayoutRes(): Int {
        return R.layout.item_edu_plan
    }

    override fun createViewHolder(view: View): DefaultViewHolder<HealthEducationPlan> {
        return EduPlanViewHolder(view, context)
    }
}
