/*
 * Adapter for family records that gives each row a search keyword and a sync-button flag. Rows are
 * bound through bindFamily with the current keyword. The sync flag is passed to each holder only
 * when the holder is created.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2

class FamilyRecordAdapter constructor(context: Context) : DefaultAdapter<FamilyV2>(context) {

    /**
     * Read on every bind, so after changing it a refresh redraws visible rows with the new
     * keyword.
     */
    var keyword: String? = null
    /**
     * Read only in createViewHolder, so holders that already exist keep the value they were built
     * with.
     */
    var showSyncButton: Boolean = false

    override fun getLayoutRes(): Int {
        return R.layout.item_family
    }

    override fun createViewHolder(view: View): DefaultViewHolder<FamilyV2> {
        return FamilyRecordViewHolder(view, context, showSyncButton)
    }

    override fun onBindViewHolder(holder: DefaultViewHolder<FamilyV2>, i: Int) {
        if (holder is FamilyRecordViewHolder)
            holder.bindFamily(getItem(i), keyword)
        else
            super.onBindViewHolder(holder, i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): DefaultViewHolder<FamilyV2> {
        return super.onCreateViewHolder(parent, i)
    }
}
