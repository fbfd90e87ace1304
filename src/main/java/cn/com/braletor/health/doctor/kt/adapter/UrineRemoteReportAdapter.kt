/*
 * Shows ApiUrine reports in the item_urine_reprot layout and hands each holder the fragment the
 * adapter was built with.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.app.Fragment
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUrine

class UrineRemoteReportAdapter(fragment: Fragment) : DefaultAdapter<ApiUrine>(fragment) {

    override fun getLayoutRes(): Int {
        return R.layout.item_urine_reprot
    }

    override fun createViewHolder(view: View): DefaultViewHolder<ApiUrine> {
        // The Fragment constructor of DefaultAdapter always stores the fragment, so this non-null
        // assertion holds for adapters built that way.
        return UrineRemoteReportViewHolder(view, fragment!!)
    }

}
