/*
 * Chat row for text messages: the shared shell gets the text layout on both sides. Its ViewHolder
 * sets the message text after the shared timestamp, avatar and status handling.
 */
package cn.com.braletor.health.doctor.view.customize.chat.chatitemviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;

public class TextChatMsgItemView extends ChatMsgItemView {
    public TextChatMsgItemView(Context context, boolean isMine) {
        super(context, isMine);
    }

    @Override
    protected int getMsgLayoutIdMine() {

        return R.layout.list_item_chat_msg_item_text;
    }

    @Override
    protected int getMsgLayoutIdOthers() {

        return R.layout.list_item_chat_msg_item_text;
    }

    @Override
    public ChatMsgItemView.ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends ChatMsgItemView.ViewHolder {

        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            // Caps the text at two thirds of the screen width, for example 720 px on a 1080 px
            // screen. It is set once, when the holder is built.
            textView.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 2 / 3);
        }

        @Override
        protected void update(ChatMsg previous, ChatMsg current) {

            super.update(previous, current);
            textView.setText(current.getText());
        }
    }
}
