/*
 * Shows ServiceItems rows in the item_service_item layout. Each row holder is built with the
 * adapter's current availability flag, which decides whether the row is colored as available or
 * unavailable.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceItems

class SpkgItemAdapter(context: Context) : DefaultAdapter<ServiceItems>(context) {

    /**
     * This flag is read only when a holder is created, so changing it later leaves existing rows
     * in their old colors.
     */
    var isAvailable: Boolean = true

    override fun getLayoutRes(): Int {
        return R.layout.item_service_item
    }

    override fun createViewHolder(view: View): DefaultViewHolder<ServiceItems> {
        return SpkgItemViewHolder(isAvailable, view, context)
    }

}
