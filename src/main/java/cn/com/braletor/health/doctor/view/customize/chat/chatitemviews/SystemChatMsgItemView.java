/*
 * Chat row for system messages, always built as "others", with the session item layout as its
 * whole row. It supplies no ViewHolder, so bind leaves the inflated content unchanged.
 */
package cn.com.braletor.health.doctor.view.customize.chat.chatitemviews;

import android.content.Context;
import android.view.View;

import cn.com.braletor.health.doctor.R;

public class SystemChatMsgItemView extends ChatMsgItemView {

    public SystemChatMsgItemView(Context context) {
        super(context, false);
    }

    @Override
    public int getItemLayoutIdMine() {
        return R.layout.list_item_chat_session_item;
    }

    @Override
    public int getItemLayoutIdOthers() {
        return R.layout.list_item_chat_session_item;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return null;
    }
}
