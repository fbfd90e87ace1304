/*
 * Chat row for video messages, with a separate full layout for each side. It returns no
 * ViewHolder, so the tag stays null and bind changes nothing in the inflated row.
 */
package cn.com.braletor.health.doctor.view.customize.chat.chatitemviews;

import android.content.Context;
import android.view.View;

import cn.com.braletor.health.doctor.R;

public class VideoChatMsgItemView extends ChatMsgItemView {
    public VideoChatMsgItemView(Context context, boolean mine) {
        super(context, mine);
    }

    @Override
    public int getItemLayoutIdMine() {
        return R.layout.list_item_chat_msg_item_video_mine;
    }

    @Override
    public int getItemLayoutIdOthers() {
        return R.layout.list_item_chat_msg_item_video_others;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return null;
    }
}
