/*
 * Backs a list of RequestSign items. Each row is inflated from item_family_sign and given a
 * FamilySignViewHolder, whose binding draws nothing from the item.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign

class FamilySignAdapter(context: Context) : DefaultAdapter<RequestSign>(context) {


    override fun createViewHolder(view: View): DefaultViewHolder<RequestSign> {
        return FamilySignViewHolder(view, context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_family_sign
    }

    /**
     * Adds nothing to the base count: the number of rows comes from DefaultAdapter.
     */
    override fun getItemCount(): Int {
        return super.getItemCount()
    }

}
