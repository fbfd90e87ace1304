/*
 * Supplies rows for Billboards items from item_no_upload_billboard, wrapping each one in a
 * HealthEduBillboardsHolder built with the base adapter's fragment, which must be non-null here.
 * Each bind runs the base binding first and then passes the item count, so the holder can hide its
 * side view on the final row.
 */
package cn.com.braletor.health.doctor.offline.adapter

import android.app.Fragment
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.Billboards

class HealthEduBillboardsAdapter(fragment: Fragment) : DefaultAdapter<Billboards>(fragment) {

    override fun createViewHolder(view: View): DefaultViewHolder<Billboards> {
        return HealthEduBillboardsHolder(view, fragment!!)
    }

    override fun onBindViewHolder(holder: DefaultViewHolder<Billboards>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is HealthEduBillboardsHolder){
            holder.setSideViewVisibility(itemCount)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_no_upload_billboard
    }

}
