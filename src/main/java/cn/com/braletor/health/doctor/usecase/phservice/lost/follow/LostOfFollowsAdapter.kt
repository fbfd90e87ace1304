/*
 * Supplies lost-follow-up records to a RecyclerView, building a LostOfFollowsViewHolder per row
 * from item_lost_of_follow_up and a GifEmptyViewHolder when there are no rows. The adapter-level
 * syncClickListener is copied into each holder only when that holder is created, so it must be set
 * before rows are built; holders created earlier keep whatever value they received.
 */
package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import android.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.GifEmptyViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp

class LostOfFollowsAdapter(fragment: Fragment) : DefaultAdapter<ApiLostOfFollowUp>(fragment) {

    init {
        // The empty view is on by default; LostOfFollowsUpFragment switches it off until its first
        // full list arrives.
        showEmpty = true
    }

    var syncClickListener: SyncClickListener? = null

    override fun getLayoutRes(): Int {
        return R.layout.item_lost_of_follow_up
    }

    override fun getEmptyViewRes(): Int {
        return R.layout.item_lost_of_follow_up_empty
    }

    override fun createViewHolder(view: View): DefaultViewHolder<ApiLostOfFollowUp> {
        // The non-null assertion throws if the adapter has no fragment.
        val viewHolder = LostOfFollowsViewHolder(fragment!!, view)
        viewHolder.syncClickListener = syncClickListener
        return viewHolder
    }

    /**
     * The empty layout is inflated with parent only for layout params, not attached, as
     * RecyclerView attaches it itself.
     */
    override fun createEmptyViewHolder(parent: ViewGroup): DefaultViewHolder<ApiLostOfFollowUp> {
        val view = LayoutInflater.from(context).inflate(getEmptyViewRes(), parent, false)
        return GifEmptyViewHolder(view, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder<ApiLostOfFollowUp> {

        return super.onCreateViewHolder(parent, viewType)
    }


}
