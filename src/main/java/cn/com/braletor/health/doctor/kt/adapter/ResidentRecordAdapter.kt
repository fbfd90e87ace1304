/*
 * Lists resident records as rows built by ResidentRecordHolder. caseEnabled is copied into a
 * holder only when that holder is created.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord

class ResidentRecordAdapter(context: Context) : DefaultAdapter<ResidentRecord>(context) {
    override fun createViewHolder(view: View): DefaultViewHolder<ResidentRecord> {
        // Holders created before caseEnabled changes keep their old value, even after they are
        // rebound.
        return ResidentRecordHolder(view, context).also {
            it.caseVisible = caseEnabled
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_resident_record
    }

    var caseEnabled = false
}
