/*
 * Lists ServiceTemplateV2 rows using item_follow_up_result_template and binds each row through
 * FollowUpResultTemplateViewHolder. It can also collect the rows whose isCheck flag is set.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplateV2

/**
 * 随访结果模板的适配器
 */
class FollowUpResultTemplateAdapter(context: Context) : DefaultAdapter<ServiceTemplateV2>(context) {
    override fun getLayoutRes(): Int {
        return R.layout.item_follow_up_result_template
    }

    override fun createViewHolder(view: View): DefaultViewHolder<ServiceTemplateV2> {
        return FollowUpResultTemplateViewHolder(view, context)
    }

    /**
     * Builds a new list of the items with isCheck true, in adapter order; the list is empty when
     * nothing is ticked.
     */
    fun getCheckedItems(): MutableList<ServiceTemplateV2> {
        return mutableListOf<ServiceTemplateV2>().apply {
            for (item in items) {
                if (item.isCheck) {
                    add(item)
                }
            }
        }
    }

}
