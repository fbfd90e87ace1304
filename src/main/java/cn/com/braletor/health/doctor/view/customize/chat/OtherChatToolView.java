package cn.com.braletor.health.doctor.view.customize.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/** The "more" panel of the chat: one button a tool (album, camera, ...). */
public class OtherChatToolView extends GridLayout {

    /** A tool: its icon, its name and what a tap does. */
    public static class ChatTool {
        final int iconRes;
        final String title;
        final View.OnClickListener listener;

        public ChatTool(int iconRes, String title, View.OnClickListener listener) {
            this.iconRes = iconRes;
            this.title = title;
            this.listener = listener;
        }
    }

    public OtherChatToolView(Context context) {
        this(context, null);
    }

    public OtherChatToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    public void setChatUtils(ChatTool... tools) {
        removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (ChatTool tool : tools) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setCompoundDrawablesWithIntrinsicBounds(0, tool.iconRes, 0, 0);
            button.setText(tool.title);
            button.setOnClickListener(tool.listener);
            addView(button);
        }
    }

    public void release() {
        removeAllViews();
    }
}
