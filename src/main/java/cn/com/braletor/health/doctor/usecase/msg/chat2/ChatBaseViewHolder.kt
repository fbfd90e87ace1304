/*
 * Common base for chat list items: subclasses supply the message body view, and this class finds
 * the shared timestamp, avatar and send-status views and routes their clicks to the adapter's item
 * listener. initViews must be called before bindStatus, because bindStatus skips any view that is
 * still null. For each item, bindStatus then decides whether to show the time, loads the avatar
 * and picks the send-status child to display.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewAnimator
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.ChatMsg
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.util.ImageLoadUtil

abstract class ChatBaseViewHolder(itemView: View, fragment: Fragment, val viewType: Int) : DefaultViewHolder<ChatMsg>(itemView, fragment) {
    var dateTimeView: TextView? = null
    var avatarView: ImageView? = null
    var sendStatusView: ViewAnimator? = null
    /**
     * Supplies the avatar URL; if it is not set before bindStatus, no avatar is loaded.
     */
    var user: User? = null

    fun initViews() {
        val msgLayout = containerView?.findViewById<RelativeLayout>(R.id.mMsgLayout)
        // The subclass builds its content for msgLayout; the content is attached only when both
        // the view and the layout exist.
        val contentView = createContentView(msgLayout)
        if (contentView != null && msgLayout != null) {
            msgLayout.addView(contentView)
        }
        dateTimeView = containerView?.findViewById(R.id.mDateTimeTv)
        avatarView = containerView?.findViewById(R.id.mAvatarIv)
        sendStatusView = containerView?.findViewById(R.id.sendStatusViewAnimator)

        // add click listener
        containerView?.findViewById<View>(R.id.resendIv)?.setOnClickListener(this)
        // The resend, avatar and status views all report through onClick, so the listener tells
        // them apart by the view it receives.
        avatarView?.setOnClickListener(this)
        sendStatusView?.setOnClickListener(this)
    }

    abstract fun createContentView(parent: RelativeLayout?): View?

    override fun onClick(v: View?) {
        // use the item listener when click
        val listener = clickListener
        if (v != null && listener != null) {
            // adapterPosition is read at click time, so it reflects the item's current place in
            // the adapter.
            listener.onItemClick(adapterPosition, v, getData())
        }
    }

    fun bindStatus(data: ChatMsg?, preMsg: ChatMsg?) {
        // The time is shown by default, so an item with no previous message, or with no data,
        // always gets one.
        var showDatetime = true
        if (data != null && preMsg != null) {
            // Whole seconds, independent of order. With the previous message at 10:00:00, one at
            // 10:03:59 gives 239 and hides the time, while one at 10:04:00 gives 240 and shows it.
            val timeDiff = Math.abs(preMsg.time.time - data.time.time) / 1000
            showDatetime = timeDiff >= TIME_INTERVAL_SECONDS
        }
        if (dateTimeView != null) {
            if (showDatetime) {
                dateTimeView!!.visibility = View.VISIBLE
                dateTimeView!!.text = CalendarUtil.formatChatTime(data?.time)
            } else {
                dateTimeView!!.visibility = View.GONE
            }
        }

        if (avatarView != null && user != null) {
            ImageLoadUtil.loadAvatar(avatarView!!, user!!.iconUrl)
        }

        if (sendStatusView != null) {
            val sendStatus = data?.sendStatus
            // Status 0 shows child 0 and status 2 shows child 1; any other value, or a missing
            // status, hides the indicator.
            if (sendStatus != null && sendStatus.toInt() == 0) {
                sendStatusView!!.visibility = View.VISIBLE
                sendStatusView!!.displayedChild = 0
            } else if (sendStatus != null && sendStatus.toInt() == 2) {
                sendStatusView!!.visibility = View.VISIBLE
                sendStatusView!!.displayedChild = 1
            } else {
                sendStatusView!!.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Gap in seconds at or above which a message gets its own timestamp.
         */
        private const val TIME_INTERVAL_SECONDS = 240
    }
}
