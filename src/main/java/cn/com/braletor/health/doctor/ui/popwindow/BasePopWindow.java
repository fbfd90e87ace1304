/*
 * Abstract PopupWindow base that inflates a layout chosen by the subclass as its content. It sizes
 * and colours the window from overridable hooks, which default to full screen on a transparent
 * background. The window is focusable and accepts outside touches. Subclasses read child views
 * through findView.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopWindow extends PopupWindow {

    private Context context;


    public BasePopWindow(Context context) {
        super(context);
        this.context = context;

        // All the hooks are called from this constructor, before any subclass field is
        // initialised, so overrides must not depend on subclass state.
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null, false));

        setWidth(getWindowWidth());
        setHeight(getWindowHeight());

        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(getBackgroundColor()));
        setOutsideTouchable(true);

        setTouchable(true);

    }

    protected abstract int getLayoutId();

    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    public <T extends View> T findView(int id) {
        // Unchecked cast: the caller's chosen type is not verified here, so a mismatch surfaces as
        // a ClassCastException where the result is assigned.
        return (T) getContentView().findViewById(id);
    }

    public Context getContext() {
        return context;
    }
}
