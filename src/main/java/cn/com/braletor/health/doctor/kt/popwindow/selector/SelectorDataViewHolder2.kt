/*
 * Binds one selector row in the item_select_text2 layout to a plain text view showing only its
 * label. isChecked is never shown here.
 */
package cn.com.braletor.health.doctor.kt.popwindow.selector

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder

/**
 * desc:  选择器数据ViewHolder
 *
 */
class SelectorDataViewHolder2(item: View, context: Context) : DefaultViewHolder<SelectorData>(item, context) {

    override fun bindData(t: SelectorData?) {
        // A null view or item leaves the row unchanged.
        if(containerView != null && t != null) {
            containerView!!.findViewById<TextView>(R.id.textTv).text = t.valueAlias

        }

    }

}
