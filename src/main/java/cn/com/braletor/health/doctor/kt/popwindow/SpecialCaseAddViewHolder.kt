/*
 * Fills one add-special-case row with a name and shows a tip for entries that already exist.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseAddData

class SpecialCaseAddViewHolder(view: View, context: Context) : DefaultViewHolder<SpecialCaseAddData>(view, context) {
    private val nameView = findView<TextView>(R.id.serviceNameTv)
    private val iconView = findView<ImageView>(R.id.iconTv)
    private val addTipsView = findView<TextView>(R.id.addTipsTv)

    /**
     * A null item leaves the recycled view as it was. When existence is true, the tip is shown and
     * the row is drawn at 0.5 alpha; otherwise the tip is hidden and the row is fully opaque.
     */
    override fun bindData(data: SpecialCaseAddData?) {
        data?.let {
            this.nameView.text = it.name
            this.addTipsView.visibility = if (it.existence) View.VISIBLE else View.GONE
            this.itemView.alpha = if (it.existence) 0.5f else 1f
        }
    }
}
