/*
 * Shows a fixed notice in place of a member, whatever FamilyMember is bound.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember
import cn.com.braletor.health.doctor.util.HtmlUtils

class MEmptyViewHolder(view: View, context: Context) : DefaultViewHolder<FamilyMember>(view, context) {
    val titleTv: TextView = containerView.findViewById(R.id.titleTv)


    override fun bindData(member: FamilyMember?) {
        // The limit 99 is inserted into an HTML font-tag template, and HtmlUtils.toSpanned turns
        // the result into styled text, so the number shows in the tag's color.
        titleTv.text = HtmlUtils.toSpanned(String.format("您可以组建<font color=\"#FB2B2B\">%s </font>个家庭成员", 99))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }
}
