/*
 * Lists resident records with the sign-state item layout. Each row is built by ResidentSignHolder,
 * and no case flag is passed to the holders.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord

class ResidentSignStateAdapter(context: Context) : DefaultAdapter<ResidentRecord>(context) {
    override fun createViewHolder(view: View): DefaultViewHolder<ResidentRecord> {
        return ResidentSignHolder(view, context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_resident_sign_state
    }

}
