package cn.com.braletor.health.doctor.view.customize.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The emoji panel of the chat (the chat shows or hides it when its button is tapped). */
public class EmojiChatToolView extends LinearLayout {

    public EmojiChatToolView(Context context) {
        super(context);
    }

    public EmojiChatToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
