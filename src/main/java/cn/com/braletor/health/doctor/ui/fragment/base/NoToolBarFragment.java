package cn.com.braletor.health.doctor.ui.fragment.base;

import android.view.View;
import android.view.WindowManager;

/**
 * A BaseFragment for screens that draw their own title (or none): their layout has no
 * R.id.toolbar, so the activity's action bar is left as it is.
 */
public abstract class NoToolBarFragment extends BaseFragment {

    /** The screen has bound its own title bar: it is placed below the status bar (setupTitleBar). */
    public void onToolbarCreated(View toolbar) {
        setupTitleBar(toolbar);
    }

    /**
     * When the activity draws under the status bar, moves the screen's own title bar below it.
     */
    protected void setupTitleBar(View titleBar) {
        if (getActivity() == null || titleBar == null) {
            return;
        }
        boolean translucent = (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (translucent && id > 0) {
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + getResources().getDimensionPixelSize(id),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }
}
