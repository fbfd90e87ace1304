package cn.com.braletor.health.doctor.usecase.msg.advance.notify.adapter

import android.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg
import cn.com.braletor.health.doctor.util.CalendarUtil

class ServiceNotificationHolder(item: View, fragment: Fragment) : DefaultViewHolder<AdvanceNotifyMsg>(item, fragment) {

    override fun bindData(data: AdvanceNotifyMsg?) {
        val itemView = containerView
        if (data != null && itemView != null) {
            // Types 10 to 14 set both the title and the icon. Any other type leaves both as
            // inflated, or as a recycled row last showed them.
            when (data.type) {
                10 -> {
                    itemView.findViewById<TextView>(R.id.titleTv).setText("登录操作通知")
                    itemView.findViewById<ImageView>(R.id.icon)
                            .setImageResource(R.drawable.icon_notify_login_error)
                }
                11 -> {
                    itemView.findViewById<TextView>(R.id.titleTv).setText("续约通知")
                    itemView.findViewById<ImageView>(R.id.icon)
                            .setImageResource(R.drawable.icon_notify_renew)
                }
                12 -> {
                    itemView.findViewById<TextView>(R.id.titleTv).setText("签约过期通知")
                    itemView.findViewById<ImageView>(R.id.icon)
                            .setImageResource(R.drawable.icon_notfy_signing_expired)
                }
                13 -> {
                    itemView.findViewById<TextView>(R.id.titleTv).setText("公卫服务通知")
                    itemView.findViewById<ImageView>(R.id.icon)
                            .setImageResource(R.drawable.icon_notify_follow_up)
                }
                14 -> {
                    itemView.findViewById<TextView>(R.id.titleTv).setText("签约申请通知")
                    itemView.findViewById<ImageView>(R.id.icon)
                            .setImageResource(R.drawable.icon_notify_signing_application)
                }
                else -> {}
            }

            itemView.findViewById<TextView>(R.id.contentTv).text = data.content

            // A negative id leaves the time blank instead of formatting created. Both branches set
            // the text, so a recycled row never keeps an old time.
            if (data.id < 0L) {
                itemView.findViewById<TextView>(R.id.timeTv).text = ""
            } else {
                itemView.findViewById<TextView>(R.id.timeTv).text = CalendarUtil.formatTime(data.created)
            }

            // The badge shows only for a positive count, for example 3 shows "3". Zero or less
            // hides it with GONE, so it takes no space.
            if (data.unReadNum > 0) {
                itemView.findViewById<TextView>(R.id.newMsgCountTv).visibility =View.VISIBLE
                itemView.findViewById<TextView>(R.id.newMsgCountTv).text =data.unReadNum.toString()
            } else {
                itemView.findViewById<TextView>(R.id.newMsgCountTv).visibility =View.GONE
            }
        }
    }
}
