/*
 * Adapter for a family's member list that passes a caller-supplied member count to every member
 * row. Member rows are bound through bindMember instead of the base bindData path. The empty view
 * is always enabled and forwards clicks to the adapter's item listener.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember

class FamilyMemberAdapter constructor(context: Context) : DefaultAdapter<FamilyMember>(context) {

    /**
     * The count is set by the caller and is not derived from the item list. Rows bound before it
     * changes keep the old value until they are bound again.
     */
    var memberCount = 0

    init {
        // Enabling the empty view in init makes it active from the moment the adapter exists.
        showEmpty = true
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_family_member
    }

    override fun createViewHolder(view: View): DefaultViewHolder<FamilyMember> {
        return FamilyMemberViewHolder(view, context)
    }

    /**
     * Only member rows take the custom path with the count; any other holder, such as the empty
     * one, uses the base binding.
     */
    override fun onBindViewHolder(holder: DefaultViewHolder<FamilyMember>, i: Int) {
        if (holder is FamilyMemberViewHolder)
            holder.bindMember(getItem(i), memberCount)
        else
            super.onBindViewHolder(holder, i)
    }

    override fun getEmptyViewRes(): Int {
        return R.layout.item_family_member_empty
    }

    override fun createEmptyViewHolder(parent: ViewGroup): DefaultViewHolder<FamilyMember> {
        val emptyView = LayoutInflater.from(context).inflate(getEmptyViewRes(), parent, false)
        val defaultViewHolder = MEmptyViewHolder(emptyView, context)
        // The empty holder shares the adapter's item click listener, so taps on the empty layout
        // reach the same handler as taps on members.
        defaultViewHolder.clickListener = getOnItemClickListener()
        return defaultViewHolder
    }

}
