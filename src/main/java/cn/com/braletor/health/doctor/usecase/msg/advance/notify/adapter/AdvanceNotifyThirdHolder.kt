package cn.com.braletor.health.doctor.usecase.msg.advance.notify.adapter

import android.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.icacheable.AdvanceNotifyDataProxy
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.RoundImageView

import java.util.Date

class AdvanceNotifyThirdHolder(fragment: Fragment, view: View, val type: Int) : DefaultViewHolder<AdvanceNotifyDataProxy>(view, fragment) {

    // Dates in the current year omit the year
    private fun formatDate(date: Date) : String {
        val dateTime = TimeDate.fromDate(date)
        return if (dateTime.isSameYear(TimeDate.now())) {
            dateTime.format("MM-dd")
        } else {
            dateTime.format("yyyy-MM-dd")
        }
    }

    override fun bindData(data: AdvanceNotifyDataProxy?) {
        val itemView = containerView
        // If the view or the data is null, nothing is bound and the row keeps what it showed
        // before.
        if (itemView != null && data != null) {
            ImageLoadUtil.loadImage(itemView.findViewById<RoundImageView>(R.id.userIconIv), data.userIcon())

            itemView.findViewById<TextView>(R.id.userNameTv).text =data.userName()
            itemView.findViewById<TextView>(R.id.sexTv).text = data.userSex()
            // A null age is shown as 0 followed by the years unit.
            itemView.findViewById<TextView>(R.id.ageTv).text = "${(data.userAge() ?: "0")}岁"
            itemView.findViewById<TextView>(R.id.spkgNameTv).text = data.servicePackageName()
            itemView.findViewById<TextView>(R.id.timeTv).text = formatDate(data.time())

            // Only the label changes per type: 11 is expiry time, 12 is expired time, 13 is next
            // follow-up, 14 is application time. Any other type keeps the label as inflated.
            when (type) {
                11 -> {
                    itemView.findViewById<TextView>(R.id.timeTitleTv).text = "到期时间："
                }
                12 -> {
                    itemView.findViewById<TextView>(R.id.timeTitleTv).text = "过期时间："
                }
                13 -> {
                    itemView.findViewById<TextView>(R.id.timeTitleTv).text = "下次随访："
                }
                14 -> {
                    itemView.findViewById<TextView>(R.id.timeTitleTv).text = "申请时间："
                }
            }
        }
    }

    // Hides the side line on the last item
    fun updateSideView(position : Int) {
        val itemView = containerView ?: return
        // The argument is the item count, not a position. With 5 items, adapterPosition 4 is last
        // and becomes INVISIBLE, so it keeps its space and the row height does not change.
        if (adapterPosition == position - 1) {
            itemView.findViewById<ImageView>(R.id.sideView).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.sideView).visibility = View.VISIBLE
        }
    }
}
