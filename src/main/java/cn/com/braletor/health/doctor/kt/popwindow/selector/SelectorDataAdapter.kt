/*
 * Adapter for selector rows. The twoLine flag picks both the row layout and the holder class, so
 * the layout and the holder that binds it always match.
 */
package cn.com.braletor.health.doctor.kt.popwindow.selector

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder

/**
 * desc:  选择器数据适配器
 *
 */
class SelectorDataAdapter(context: Context, val twoLine: Boolean = false) : DefaultAdapter<SelectorData>(context) {


    override fun getLayoutRes(): Int {
        // With the default false, rows use the checkable single-line layout.
        return if(twoLine) R.layout.item_select_text2 else R.layout.item_select_text
    }


    override fun createViewHolder(view: View): DefaultViewHolder<SelectorData> {
        return if(twoLine) SelectorDataViewHolder2(view, context) else SelectorDataViewHolder(view, context)
    }


}
