package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.bumptech.glide.Glide;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A shortcut on the home page: its title, with the count of unread items beside it when any. */
public class ShortcutMenu extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView unreadView;

    public ShortcutMenu(Context context) {
        this(context, null);
    }

    public ShortcutMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        titleView = new TextView(context);
        unreadView = new TextView(context);
        unreadView.setTextColor(0xFFFFFFFF);
        unreadView.setBackgroundColor(0xFFE53935);
        unreadView.setVisibility(GONE);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        addView(iconView);
        addView(titleView);
        addView(unreadView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setImageUrl(String url) {
        iconView.setVisibility(VISIBLE);
        Glide.with(getContext()).load(url).into(iconView);
    }

    public void setUnreadNum(int count) {
        unreadView.setText(String.valueOf(count));
        unreadView.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
