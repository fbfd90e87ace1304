/*
 * Chat row for file messages: the shared shell gets the file message layout on both sides. No
 * ViewHolder is returned, so the tag stays null and bind leaves the inflated row unchanged.
 */
package cn.com.braletor.health.doctor.view.customize.chat.chatitemviews;

import android.content.Context;
import android.view.View;

import cn.com.braletor.health.doctor.R;

public class FileChatMsgItemView extends ChatMsgItemView {

    public FileChatMsgItemView(Context context, boolean mine) {
        super(context, mine);
    }

    @Override
    protected int getMsgLayoutIdMine() {
        return R.layout.list_item_chat_msg_item_file;
    }

    @Override
    protected int getMsgLayoutIdOthers() {
        return R.layout.list_item_chat_msg_item_file;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return null;
    }
}
