/*
 * Shows a video-call message whose text is a JSON object with an integer "type". Type 3 is an
 * invitation: incoming ones show the accept and refuse buttons, while outgoing ones show a plain
 * notice. Type 4 shows a processed notice. Types 1 and 2 show rejected or cancelled wording,
 * colored at its last four characters, and set the text view's tag to true, whereas types 3 and 4
 * clear it to null. Empty text, bad JSON or a missing "type" all fall back to the unknown-message
 * text with the buttons hidden.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.app.Fragment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.ChatMsg
import org.json.JSONObject

/**
 * @pkg     cn.com.braletor.health.doctor.usecase.msg.chat2
 */
class OnlineVideoMsgHolder(
        itemView: View,
        fragment: Fragment,
        viewType: Int)
    : ChatBaseViewHolder(itemView, fragment, viewType) {
    /**
     * Holds the accept and refuse buttons. It is visible only for an incoming type 3 invitation.
     */
    var applyLayout: View? = null
    var contentText: TextView? = null


    override fun createContentView(layout: RelativeLayout?): View? {
        val inflate = LayoutInflater.from(context).inflate(R.layout.list_item_chat_msg_online_voide_item, layout, false)
        applyLayout = inflate.findViewById(R.id.applyLayout)

        contentText = inflate.findViewById(R.id.onlineVideoContentTv)
        // Clicks on the text, the accept button and the refuse button all go to the holder's own
        // click handler.
        contentText?.setOnClickListener(this)

        val receiveOnlineVideo = inflate.findViewById<View>(R.id.receiveOnlineVideo)
        receiveOnlineVideo?.setOnClickListener(this)
        val refuseOnlineVideo = inflate.findViewById<View>(R.id.refuseOnlineVideo)
        refuseOnlineVideo?.setOnClickListener(this)
        return inflate
    }

    override fun bindData(msg: ChatMsg?) {
        if (msg == null) {
            return
        }
        try {
            val text = msg.text
            if (TextUtils.isEmpty(text)) {
                applyLayout?.visibility = View.GONE
                contentText?.text = getString3(R.string.unknown_message)
                return
            }

            val json = JSONObject(text)
            val type: Int = json.getInt("type")
            // Any other type value changes nothing, so the views keep whatever an earlier binding
            // of this recycled holder set.
            when (type) {
                3 -> {
                    contentText?.tag = null
                    if (msg.isFromMe) {
                        contentText?.text = getString3(R.string.str_other_side_you_to_video)
                        applyLayout?.visibility = View.GONE
                    } else {
                        contentText?.text = getString3(R.string.str_invite_you_to_video)
                        applyLayout?.visibility = View.VISIBLE
                    }
                }
                4 -> {
                    contentText?.tag = null
                    applyLayout?.visibility = View.GONE
                    contentText?.text = getString3(R.string.the_processed)
                }
                1 -> {
                    applyLayout?.visibility = View.GONE
                    contentText?.tag = true
                    if (msg.isFromMe) {
                        val tag = ForegroundColorSpan(getColor2(R.color.blue_light))
                        val builder = SpannableStringBuilder(getString3(R.string.the_rejected))
                        // The span covers the final four characters of the string. If a string
                        // were shorter than four characters, setSpan would throw, and the catch
                        // below would show the unknown-message text.
                        builder.setSpan(tag, builder.length - 4, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        contentText?.text = builder
                    } else {
                        val tag = ForegroundColorSpan(getColor2(R.color.blue_light))
                        val builder = SpannableStringBuilder(getString3(R.string.the_other_party_has_declined))
                        builder.setSpan(tag, builder.length - 4, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        contentText?.text = builder
                    }
                }
                2 -> {
                    contentText?.tag = true
                    applyLayout?.visibility = View.GONE
                    if (msg.isFromMe) {
                        val tag = ForegroundColorSpan(getColor2(R.color.blue_light))
                        val builder = SpannableStringBuilder(getString3(R.string.the_cancelled))
                        builder.setSpan(tag, builder.length - 4, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        contentText?.text = builder
                    } else {
                        val tag = ForegroundColorSpan(getColor2(R.color.blue_light))
                        val builder = SpannableStringBuilder(getString3(R.string.the_other_party_has_cancelled))
                        builder.setSpan(tag, builder.length - 4, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        contentText?.text = builder
                    }
                }
            }
        } catch (e: Exception) {
            applyLayout?.visibility = View.GONE
            contentText?.text = getString3(R.string.unknown_message)
        }

    }
}
