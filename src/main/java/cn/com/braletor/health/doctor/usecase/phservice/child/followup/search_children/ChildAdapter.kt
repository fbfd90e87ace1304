/*
 * Binds ApiResident search results into item_search_child rows. Each row is handed to the
 * search_children ChildViewHolder, which is built with the adapter's fragment.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children

import android.app.Fragment
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident

class ChildAdapter(fragment: Fragment) : DefaultAdapter<ApiResident>(fragment) {

    override fun getLayoutRes(): Int {
        return R.layout.item_search_child
    }

    override fun createViewHolder(view: View): DefaultViewHolder<ApiResident> {
        // The !! makes row creation throw if the base adapter holds no fragment.
        return ChildViewHolder(fragment!!, view)
    }

}
