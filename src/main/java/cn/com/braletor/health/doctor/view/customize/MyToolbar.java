package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The app's title bar (R.id.toolbar in the layouts); BaseActivity and BaseFragment make it the
 * action bar and send its navigation button to back.
 */
public class MyToolbar extends Toolbar {

    public MyToolbar(Context context) {
        super(context);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View.OnClickListener titleClickListener;

    /** Clicks on the title text; the title view is made by Toolbar when a title is first set. */
    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleClickListener = listener;
        applyTitleClickListener();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        applyTitleClickListener();
    }

    private void applyTitleClickListener() {
        CharSequence title = getTitle();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && title != null && title.equals(((TextView) child).getText())) {
                child.setOnClickListener(titleClickListener);
            }
        }
    }
}
