/*
 * Binds one selector row to a checkable text view, showing its label and checked state.
 */
package cn.com.braletor.health.doctor.kt.popwindow.selector

import android.content.Context
import android.view.View
import android.widget.CheckedTextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder

/**
 * desc:  选择器数据ViewHolder
 *
 */
class SelectorDataViewHolder(item: View, context: Context) : DefaultViewHolder<SelectorData>(item, context) {

    override fun bindData(t: SelectorData?) {
        if(containerView != null && t != null) {
            containerView!!.findViewById<CheckedTextView>(R.id.textTv).text = t.valueAlias
            // The check mark is set on every bind, so a recycled view never keeps another row's
            // state.
            containerView!!.findViewById<CheckedTextView>(R.id.textTv).isChecked = t.isChecked
        }

    }

}
