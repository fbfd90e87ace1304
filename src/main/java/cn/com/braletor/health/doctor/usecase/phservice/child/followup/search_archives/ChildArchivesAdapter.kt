/*
 * Binds ApiChildArchives records into list_item_child_archives_list2 rows. Each row is handed to
 * the search_archives ChildViewHolder, which is built with the adapter's fragment.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives

import android.app.Fragment
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiChildArchives

class ChildArchivesAdapter(fragment: Fragment) : DefaultAdapter<ApiChildArchives>(fragment) {

    override fun getLayoutRes(): Int {
        return R.layout.list_item_child_archives_list2
    }

    override fun createViewHolder(view: View): DefaultViewHolder<ApiChildArchives> {
        // The !! makes row creation throw if the base adapter holds no fragment.
        return ChildViewHolder(fragment!!, view)
    }

}
