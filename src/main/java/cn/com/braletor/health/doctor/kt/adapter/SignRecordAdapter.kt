/*
 * Adapter for sign records. Each row is inflated from item_sign_record and bound by a
 * SignRecordHolder.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecord

class SignRecordAdapter(context: Context) : DefaultAdapter<ApiSignRecord>(context) {
    override fun getLayoutRes(): Int {
        return R.layout.item_sign_record
    }

    /**
     * Each created row gets its own holder, which shares the adapter's context.
     */
    override fun createViewHolder(view: View): DefaultViewHolder<ApiSignRecord> {
        return SignRecordHolder(view, context)
    }
}
