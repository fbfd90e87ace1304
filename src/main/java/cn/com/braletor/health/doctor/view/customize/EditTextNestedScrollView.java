/*
 * A NestedScrollView that turns down every request to scroll a rectangle into view, so a focused
 * child such as an EditText does not move the scroll position on its own. All three request
 * methods return false without calling super, which reports that this view did not scroll.
 * Scrolling by the user's gestures is untouched by these overrides.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 不响应子View（如获取焦点的EditText）请求滚动到可见区域的NestedScrollView
 */
public class EditTextNestedScrollView extends NestedScrollView {
    public EditTextNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public EditTextNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        return false;
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle) {
        return false;
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
        return false;
    }
}
