package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.R;

/**
 * A title bar: back icon, title, and the menu views that the layout puts inside it (at the
 * right), which can be shown, hidden and given click listeners by id.
 */
public class SnailTitleBar extends LinearLayout {

    private final ImageView navigateIcon;
    private final TextView titleView;
    private final List<View> menuViews = new ArrayList<>();

    public SnailTitleBar(Context context) {
        this(context, null);
    }

    public SnailTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        navigateIcon = new ImageView(context);
        navigateIcon.setImageResource(R.drawable.ic_search_bar_back);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        navigateIcon.setOnClickListener(v -> {
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).onBackPressed();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            menuViews.add(getChildAt(i));
        }
        addView(navigateIcon, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, 1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setNavigateIconClickListener(View.OnClickListener listener) {
        navigateIcon.setOnClickListener(listener);
    }

    public void setMenuClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void showMenu() {
        for (View view : menuViews) {
            view.setVisibility(VISIBLE);
        }
    }

    public void hideMenu() {
        for (View view : menuViews) {
            view.setVisibility(GONE);
        }
    }
}
