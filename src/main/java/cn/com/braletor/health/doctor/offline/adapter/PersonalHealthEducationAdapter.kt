/*
 * Supplies item_no_upload_education rows for HealthEducation items, taking a DefaultFragment that
 * the base adapter keeps and that createViewHolder hands to each PersonalHealthEducationHolder.
 * After the base binding, holders of that type receive the item count through
 * setSideViewVisibility; any other holder type gets only the base binding.
 */
package cn.com.braletor.health.doctor.offline.adapter

import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.storage.bean.HealthEducation

class PersonalHealthEducationAdapter(fragment: DefaultFragment) : DefaultAdapter<HealthEducation>(fragment) {

    override fun createViewHolder(view: View): DefaultViewHolder<HealthEducation> {
        return PersonalHealthEducationHolder(view,fragment!!)
    }

    override fun onBindViewHolder(holder: DefaultViewHolder<HealthEducation>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is PersonalHealthEducationHolder){
            holder.setSideViewVisibility(itemCount)
        }
    }
    override fun getLayoutRes(): Int {
        return R.layout.item_no_upload_education
    }

}
