/*
 * Hosts a FamilySignFragment in the container layout and hides the soft keyboard when a touch
 * starts outside the focused EditText. dispatchTouchEvent checks each ACTION_DOWN against the
 * focused view before passing the event on. onContentReady adds the fragment only when
 * content_frame holds none yet, and passes the intent extras to it as arguments.
 */
package cn.com.braletor.health.doctor.usecase.sign.familysign;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.Tools;

/**
 * <p>Description  : FamilysignActivity.</p>
 * 家庭签约！
 */
public class FamilySignActivity extends BaseActivity {

    private boolean isSoftInputStateVisible() {
        return getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
    }

    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // With no focused view there is nothing to compare against, so the keyboard is left alone.
        if (v == null) {
            return false;
        }

        if (v instanceof EditText) {
            // getLocationInWindow fills this array with the view's window coordinates. The touch
            // point from dispatchTouchEvent is compared against those bounds. For example, with
            // left 100 and width 200, right is 300, so a touch at x 350 counts as outside.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();

            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            boolean touchInEditText = ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;

            return !touchInEditText;
        }

        // When focus is on a view that is not an EditText, the keyboard is not hidden.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                Tools.hideSoftKeyboard(this);
            }
        }

        // The event is always passed on, so hiding the keyboard does not consume the touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onContentReady() {
        FamilySignFragment fragment = (FamilySignFragment) fragmentManager.findFragmentById(R.id.content_frame);
        // After recreation the fragment manager may already hold the fragment. The null check
        // keeps a second copy from being added.
        if (fragment == null) {
            fragment = new FamilySignFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
