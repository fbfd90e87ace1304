/*
 * Binds one ServiceTemplateV2 to a CheckedTextView, showing its templateContent and ticking the
 * row from isCheck.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import android.widget.CheckedTextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplateV2

class FollowUpResultTemplateViewHolder(view: View, context: Context) : DefaultViewHolder<ServiceTemplateV2>(view, context) {

    val checkedTextView = findView(R.id.textView) as CheckedTextView

    override fun bindData(v: ServiceTemplateV2?) {
        // A null item unticks the row and clears its text, so a recycled view keeps nothing from
        // its earlier binding.
        checkedTextView.isChecked = v?.isCheck ?: false
        checkedTextView.text = v?.templateContent
    }
}
