/*
 * Binds SpecialCaseAddData rows into item_add_special_case views; each view gets a
 * SpecialCaseAddViewHolder that fills in the row.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseAddData

class SpecialCaseAddAdapter(context: Context) : DefaultAdapter<SpecialCaseAddData>(context) {
    override fun getLayoutRes(): Int {
        return R.layout.item_add_special_case
    }

    override fun createViewHolder(view: View): DefaultViewHolder<SpecialCaseAddData> {
        // Passes the adapter's context on so the holder can use it.
        return SpecialCaseAddViewHolder(view, context)
    }
}
