/*
 * Lists resident records as population statistics rows, each built by PopulationStatisticsHolder.
 * On every bind the adapter copies caseEnabled into the holder before the base bind runs, so the
 * holder's case-label rule always sees the adapter's current flag.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord

class PopulationStatisticsAdapter(context: Context) : DefaultAdapter<ResidentRecord>(context) {

    override fun onBindViewHolder(holder: DefaultViewHolder<ResidentRecord>, position: Int) {
        // The flag is copied on each bind, not when the holder is created, so a changed
        // caseEnabled also reaches recycled holders once they are rebound.
        if (holder is PopulationStatisticsHolder) {
            holder.caseVisible = caseEnabled
        }
        super.onBindViewHolder(holder, position)
    }

    override fun createViewHolder(view: View): DefaultViewHolder<ResidentRecord> {
        return PopulationStatisticsHolder(view, context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_population_statistics
    }

    /**
     * This is a plain field. Changing it does not refresh rows already on screen until they are
     * bound again.
     */
    var caseEnabled = false
}
