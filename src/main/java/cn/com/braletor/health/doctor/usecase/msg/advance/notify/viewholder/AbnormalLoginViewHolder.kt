/*
 * Binds an AdvanceNotifyMsg into a list row about an account operation on another device. The
 * title, time and MM-dd date come from the message's created value, and the body text is a fixed
 * string. Login time, device id and address are read from the message's parameMap by key.
 */
package cn.com.braletor.health.doctor.usecase.msg.advance.notify.viewholder

import android.app.Fragment
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.util.TimeDate

class AbnormalLoginViewHolder constructor(itemView: View, fragment: Fragment): DefaultViewHolder<AdvanceNotifyMsg>(itemView, fragment) {
    override fun bindData(msg: AdvanceNotifyMsg?) {
        if (containerView == null || msg == null) return

        containerView?.findViewById<TextView>(R.id.titleTv)?.text = msg.title
        containerView?.findViewById<TextView>(R.id.timeTv)?.text = CalendarUtil.formatTime(msg.created)
        containerView?.findViewById<TextView>(R.id.dateTv)?.text = TimeDate.from(msg.created).format("MM-dd")
        containerView?.findViewById<TextView>(R.id.contentTv)?.text = "您的账号在其他设备进行了操作"

        val itemsMap = msg.parameMap

        // If parameMap is null or a key is missing, the safe calls yield null and the TextView is
        // cleared, so a recycled row never keeps the previous message's login details.
        containerView?.findViewById<TextView>(R.id.loginTime)?.text = itemsMap?.get("loginTime")
        containerView?.findViewById<TextView>(R.id.deviceId)?.text = itemsMap?.get("deviceId")
        containerView?.findViewById<TextView>(R.id.addressTv)?.text = itemsMap?.get("loginAddress")
    }
}
