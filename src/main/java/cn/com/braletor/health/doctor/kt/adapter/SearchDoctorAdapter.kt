/*
 * Lists PhisDoctor search results as rows built by SearchDoctorHolder. It replaces the base
 * empty-state holder with a GifEmptyViewHolder that uses its own empty layout.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.GifEmptyViewHolder
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor

class SearchDoctorAdapter(context: Context) : DefaultAdapter<PhisDoctor>(context) {
    override fun createViewHolder(view: View): DefaultViewHolder<PhisDoctor> {
        return SearchDoctorHolder(view, context)
    }

    override fun createEmptyViewHolder(parent: ViewGroup): DefaultViewHolder<PhisDoctor> {
        // Inflating against parent with attachToRoot false gives the view the parent's layout
        // params and leaves adding the view to the RecyclerView.
        val emptyView = LayoutInflater.from(context).inflate(getEmptyViewRes(), parent, false)
        return GifEmptyViewHolder(emptyView, context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_phis_doctor
    }

    override fun getEmptyViewRes(): Int {
        return R.layout.item_service_record_empty
    }
}
