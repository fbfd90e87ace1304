/*
 * Fallback row for messages the adapter has no holder for: it inflates the unsupported-message
 * layout inside the row and leaves bindData empty, so nothing from the message is shown.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.ChatMsg

class EmptyViewHolder(itemView: View, fragment: Fragment, viewType:Int) : ChatBaseViewHolder(itemView, fragment, viewType) {

    override fun createContentView(layout: RelativeLayout?): View? {
        return LayoutInflater.from(context).inflate(R.layout.unsupported_msg, layout, false)
    }

    override fun bindData(msg: ChatMsg?) {
    }
}
