/*
 * Supplies rows for a single-choice list of region codes. Each entry uses item_region_code, an
 * empty list uses its own layout, and SelectedRegionCodeViewHolder does the binding.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.RegionCode

class SelectedRegionCodeAdapter(context: Context) : DefaultAdapter<RegionCode>(context) {

    init {
        showEmpty = true
    }

    /**
     * Marks only the item at position as checked and clears every other item, then redraws the
     * whole list. A position outside the list leaves nothing checked.
     */
    fun selectPosition(position: Int) {
        items.forEachIndexed { index, regionCode ->
            regionCode.checked = index == position
        }
        this@SelectedRegionCodeAdapter.notifyDataSetChanged()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_region_code
    }

    override fun getEmptyViewRes(): Int {
        return R.layout.item_lost_of_follow_up_empty
    }

    override fun createViewHolder(view: View): DefaultViewHolder<RegionCode> {
        return SelectedRegionCodeViewHolder(view, context)
    }

}
