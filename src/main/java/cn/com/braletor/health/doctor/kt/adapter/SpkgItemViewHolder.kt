/*
 * Renders one service item row. The availability flag given at construction fixes the text colors
 * once, and each bind fills the name, last-service and yearly-count texts from a ServiceItems
 * value.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceItems

class SpkgItemViewHolder(val available: Boolean, item: View, context: Context)
    : DefaultViewHolder<ServiceItems>(item, context) {
    private val serviceNameView = findView<TextView>(R.id.serviceNameTv)
    private val lastServiceTimeView = findView<TextView>(R.id.lastServiceTimeTv)
    private val countView = findView<TextView>(R.id.countTv)

    /**
     * Colors are set once per holder, not on each bind, so a recycled holder keeps the
     * availability it was built with. Available rows color the name apart from the two detail
     * lines, while unavailable rows use one shared color for all three.
     */
    init {
        if (available) {
            serviceNameView.setTextColor(Color.parseColor("#000000"))
            lastServiceTimeView.setTextColor(Color.parseColor("#666666"))
            countView.setTextColor(Color.parseColor("#666666"))
        } else {
            serviceNameView.setTextColor(Color.parseColor("#999999"))
            lastServiceTimeView.setTextColor(Color.parseColor("#999999"))
            countView.setTextColor(Color.parseColor("#999999"))
        }
    }

    override fun bindData(items: ServiceItems?) {
        // A null item skips every assignment, so the row keeps whatever text it last showed.
        items?.let {
            serviceNameView.text = "%s服务".format(items.serviceItemName)
            // TextUtils.isEmpty is true for null as well as for an empty string, so both cases
            // show the no-record text.
            lastServiceTimeView.text = if (TextUtils.isEmpty(items.lastServiceTime))
                "暂无服务记录" else "最后服务时间：%s".format(items.lastServiceTime)
            countView.text = "今年：%s次".format(items.count)
        }
    }
}
