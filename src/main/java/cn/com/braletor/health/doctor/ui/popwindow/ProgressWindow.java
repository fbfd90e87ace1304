/*
 * Full-screen transparent popup that shows the progress layout. It is focusable and ignores
 * outside touches, so while it is shown it takes input away from the screen beneath it.
 * show(Fragment) centers it on the fragment's view and returns it so the caller can dismiss it
 * when the work ends.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.braletor.health.doctor.R;

public class ProgressWindow extends PopupWindow {

    public ProgressWindow(Activity context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.window_progress, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
    }


    public static ProgressWindow show(Fragment fragment) {
        ProgressWindow window = new ProgressWindow(fragment.getActivity());
        // The fragment's view is the parent, so the fragment must already have created its view.
        window.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
        return window;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
