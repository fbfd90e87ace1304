/*
 * Supplies the list rows for GroupHealthEdu items from item_no_upload_group_education, wrapping
 * each one in a GroupHealthEduViewHolder built with the base adapter's fragment, which must be
 * non-null at that point. Every bind runs the base binding first and then gives the holder the
 * item count, so the holder can hide its side view on the final row.
 */
package cn.com.braletor.health.doctor.offline.adapter

import android.app.Fragment
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu

class GroupHealthEduAdapter(fragment: Fragment) : DefaultAdapter<GroupHealthEdu>(fragment) {

    override fun createViewHolder(view: View): DefaultViewHolder<GroupHealthEdu> {
        return GroupHealthEduViewHolder(view,fragment!!)
    }

    override fun onBindViewHolder(holder: DefaultViewHolder<GroupHealthEdu>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is GroupHealthEduViewHolder){
            holder.setSideViewVisibility(itemCount)
        }
    }
    override fun getLayoutRes(): Int {
        return R.layout.item_no_upload_group_education
    }

}
