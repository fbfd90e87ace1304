/*
 * Hosts the face-to-face signing screen as one fragment inside a container layout. It also hides
 * the soft keyboard when a touch starts outside the text field that has focus.
 */
package cn.com.braletor.health.doctor.usecase.sign.ftfSign;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.Tools;

public class FtfSignActivity extends BaseActivity{
    private boolean isSoftInputVisible() {
        return getWindow().getAttributes().softInputMode
                == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * box. A null or non-EditText view gives false, so the keyboard stays up. The comparisons are
     * strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isTouchOutsideView(View targetView, final MotionEvent event) {
        if (targetView == null) {
            return false;
        }
        if (targetView instanceof EditText) {
            int[] location = {0, 0};
            targetView.getLocationInWindow(location);
            // Example: a field at (100, 200) sized 300x50 gives an inside box of x in (100, 400)
            // and y in (200, 250). A tap at (50, 220) is therefore outside.
            int left = location[0], top = location[1], right = left + targetView.getWidth(), bottom
                    = top + targetView.getHeight();
            // 点击的是输入框区域，保留点击EditText的事件
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first down of a gesture is checked, so a drag that starts in the field and
        // leaves it does not hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView = getCurrentFocus();
            if (isTouchOutsideView(focusView, ev)) {
                // 隐藏键盘
                Tools.hideKeyboard(this);
            }
        }

        // The event is always passed on, so the touched view still gets its click after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        // On recreation the fragment manager already holds the restored fragment, so a new one is
        // added only when none is found. The activity's extras become the new fragment's
        // arguments.
        FtfSignFragment fragment = (FtfSignFragment) fragmentManager.findFragmentById(R.id.content_frame);
        if (fragment == null) {
            fragment = new FtfSignFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
