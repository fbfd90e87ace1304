/*
 * Adapter that shows ApiImcompletedSpkgItem rows with the item_imperfect_tips layout, each row
 * bound by ImperfectTipHolder.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem

class ImperfectTipAdapter(context: Context):DefaultAdapter<ApiImcompletedSpkgItem>(context) {
    override fun getLayoutRes(): Int {
        return R.layout.item_imperfect_tips
    }

    /**
     * Each view gets its own ImperfectTipHolder that shares this adapter's context.
     */
    override fun createViewHolder(view: View): DefaultViewHolder<ApiImcompletedSpkgItem> {
        return ImperfectTipHolder(view, this.context)
    }
}
