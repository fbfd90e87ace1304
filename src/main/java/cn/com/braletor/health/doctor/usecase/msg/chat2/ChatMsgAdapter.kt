/*
 * Shows chat messages as list rows, picking each row's layout by sender and its holder by content
 * type. getItemViewType packs both choices into one int of bit flags. onCreateViewHolder unpacks
 * that int to inflate the mine or others layout and build the matching holder, and
 * onBindViewHolder gives the holder its user and message. mineUser and othersUser should be set
 * before rows are created or bound, or holders get a null user.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.ChatMsg
import cn.com.braletor.health.doctor.storage.bean.User

class ChatMsgAdapter(fragment:ChatFragment2) : DefaultAdapter<ChatMsg>(fragment){
    var mineUser: User? = null
    var othersUser: User? = null

    // A view type is a sender flag plus a content flag
    companion object {
        /**
         * MINE and OTHERS are bits 0 and 1 and the content flags are bits 2 to 7, so adding one
         * sender flag to one content flag never carries into another bit.
         */
        const val FLAG_MINE = 1
        const val FLAG_OTHERS = 1.shl(1)
        const val FLAG_TEXT = 1.shl(2)
        const val FLAG_VOICE = 1.shl(3)
        const val FLAG_IMAGE = 1.shl(4)
        const val FLAG_TYPE_4 = 1.shl(5)
        const val FLAG_TYPE_5 = 1.shl(6)
        const val FLAG_VIDEO = 1.shl(7)
    }

    /**
     * Only the sender bit picks the layout; the holder chosen by content type fills that layout.
     */
    private fun getItemLayoutRes(viewType: Int) : Int {
        return when (viewType) {
            else -> if (hasFlag(viewType, FLAG_MINE)) R.layout.list_item_chat_msg_item_mine else R.layout.list_item_chat_msg_item_others
        }
    }

    override fun getLayoutRes(): Int = 0

    /**
     * The checks run in this order, and TYPE_4, TYPE_5 or no content flag fall through to
     * EmptyViewHolder; for example 32 + 2 = 34 gets an empty holder.
     */
    fun createViewHolderForType(view:View, viewType:Int): DefaultViewHolder<ChatMsg> {
        when {
            hasFlag(viewType, FLAG_TEXT) -> return TextMsgViewHolder(view, fragment!!, viewType)
            hasFlag(viewType, FLAG_IMAGE) -> return ImageViewHolder(view, fragment!!, viewType)
            hasFlag(viewType, FLAG_VOICE) -> return VoiceMsgViewHolder(view, fragment!!, viewType)
            hasFlag(viewType, FLAG_VIDEO) -> return OnlineVideoMsgHolder(view, fragment!!, viewType)
            else -> return EmptyViewHolder(view, fragment!!, viewType)
        }
    }

    /**
     * Removes only the first element equal to the message under ChatMsg equality, and does nothing
     * when it is absent.
     */
    fun removeMsg(chatMsg: ChatMsg) {
        val indexOf = items.indexOf(chatMsg)
        if (indexOf >= 0) {
            items.removeAt(indexOf)
            notifyItemRemoved(indexOf)
        }
    }

    /**
     * Matches by id rather than by equality, swaps the new object into the first match and redraws
     * only that row.
     */
    override fun onItemBound(t: ChatMsg) {
        super.onItemBound(t)
        val size = items.size
        for (i in 0 until size) {
            if (t.id == items[i].id) {
                items[i] = t
                notifyItemChanged(i)
                return
            }
        }

    }

    /**
     * Updates only rows already present; incoming messages equal to none of them are dropped, not
     * added.
     */
    fun replaceItems(chatMsgs:List<ChatMsg>) {
        if (chatMsgs.isEmpty()) {
            return
        }
        val size = items.size
        for (i in 0 until size) {
            val indexOf = chatMsgs.indexOf(items[i])
            if (indexOf >= 0) {
                items[i] = chatMsgs[indexOf]
                notifyItemChanged(i)
            }
        }

    }

    /**
     * Example: an image sent by me gives 16 + 1 = 17. A missing item or an unknown content type
     * counts as text, and anything not marked isFromMe counts as others.
     */
    override fun getItemViewType(position: Int): Int {
        val pos = getItem(position)
        var flag = when (pos?.contentType?.toInt()) {
            1 -> FLAG_TEXT
            2 -> FLAG_IMAGE
            3 -> FLAG_VOICE
            4 -> FLAG_TYPE_4
            5 -> FLAG_TYPE_5
            6 -> FLAG_VIDEO
            else -> FLAG_TEXT
        }
        flag += if (pos?.isFromMe == true) FLAG_MINE else FLAG_OTHERS
        return flag
    }

    override fun createViewHolder(view: View): DefaultViewHolder<ChatMsg> {
        // View type 0 matches no flag.
        return EmptyViewHolder(view, fragment!!, 0);
    }

    override fun onBindViewHolder(holder: DefaultViewHolder<ChatMsg>, position: Int) {
        if (holder is ChatBaseViewHolder) {
            @Suppress("UNCHECKED_CAST")
            val vh = holder as ChatBaseViewHolder
            // The user set when the holder was created may be null if mineUser or othersUser were
            // assigned later, so it is filled on the first bind.
            if (vh.user == null) {
                vh.user = if (hasFlag(getItemViewType(position), FLAG_MINE)) mineUser else othersUser
            }

            holder.setData(getItem(position))
            // Also passes the message of the row above, at position - 1.
            vh.bindStatus(getItem(position), getItem(position - 1))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder<ChatMsg> {
        // Inflates the sender layout first; the holder built next fills it by content type.
        val view = LayoutInflater.from(context).inflate(getItemLayoutRes(viewType), parent, false)
        val vh = createViewHolderForType(view, viewType)
        vh.clickListener = getOnItemClickListener()
        if (vh is ChatBaseViewHolder) {
            @Suppress("UNCHECKED_CAST")
            val typedVh = vh as ChatBaseViewHolder
            typedVh.initViews()
            typedVh.user = if (hasFlag(viewType, FLAG_MINE)) mineUser else othersUser
        }
        return vh
    }


}
