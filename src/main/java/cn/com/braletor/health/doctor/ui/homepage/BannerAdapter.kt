/*
 * Feeds advertisements to a looping banner. While it holds any data it reports a near-endless item
 * count, and it folds each adapter position back onto the real list before the base adapter binds
 * it. Each row is a BannerViewHolder built from the item_banner layout.
 */
package cn.com.braletor.health.doctor.ui.homepage

import android.content.Context
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.Advertisement

class BannerAdapter(context: Context) : DefaultAdapter<Advertisement>(context) {

    /**
     * Number of advertisements actually held. It is used to map looped positions and the indicator
     * dot index.
     */
    fun getRealItemCount(): Int {
        return super.getItemCount()
    }

    // Reports an effectively endless count so the banner can loop
    override fun getItemCount(): Int {
        return if (super.getItemCount() != 0) Integer.MAX_VALUE else 0
    }

    override fun createViewHolder(view: View): DefaultViewHolder<Advertisement> {
        return BannerViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: DefaultViewHolder<Advertisement>, position: Int) {
        // Folds the looped position onto the real list. For example, with 3 ads, position 7 binds
        // item 7 % 3 = 1.
        super.onBindViewHolder(holder, position % this.getRealItemCount())
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_banner
    }

}
