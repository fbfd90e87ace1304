/*
 * Shows a plain text chat message. The inflated text view is capped at two thirds of the screen
 * width, 720 px on a 1080 px screen. bindData copies the message text, and a null message clears
 * it. The protected accessors let subclasses read or replace the text view that bindData writes
 * to.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.ChatMsg

/**
 * @pkg     cn.com.braletor.health.doctor.usecase.msg.chat2
 */
open class TextMsgViewHolder(
        itemView: View,
        fragment: Fragment,
        @ViewTypeDelegate viewType: Int
)
    : ChatBaseViewHolder(itemView, fragment, viewType) {
    private var textView: TextView? = null

    protected fun getTextView(): TextView? {
        return textView
    }

    protected fun setTextView(textView: TextView?) {
        this.textView = textView
    }


    override fun createContentView(layout: RelativeLayout?): View? {
        val inflate = LayoutInflater.from(context).inflate(R.layout.list_item_chat_msg_item_text, layout, false)
        textView = inflate.findViewById(R.id.textView)
        textView?.maxWidth = context.resources.displayMetrics.widthPixels * 2 / 3
        return inflate
    }

    override fun bindData(msg: ChatMsg?) {
        textView?.text = msg?.text
    }

}
