/*
 * Full-screen password prompt. Confirm with a non-empty field hides the keyboard and passes the
 * window and the typed text to onCommitListtener; cancel, or a tap that reaches the root layout,
 * closes the window. Confirm does not dismiss, so the listener decides when to close the window it
 * receives.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.util.Tools;

public class InputPasswordWindow extends BasePopWindow implements View.OnClickListener {

    private View rootView;
    private EditText passwordInput;
    private TextView cancelView;
    private TextView confirmView;
    public onCommitListtener commitListener;

    /**
     * One instance handles clicks for all three views, and onClick tells them apart by view id.
     */
    public InputPasswordWindow(Context context) {
        super(context);
        this.rootView = findView(R.id.rootLayout);
        this.passwordInput = (EditText) findView(R.id.passwordInput);
        this.cancelView = (TextView) findView(R.id.cancelView);
        this.confirmView = (TextView) findView(R.id.confirmView);
        this.cancelView.setOnClickListener(this);
        this.confirmView.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    /**
     * Sets the listener before showing, so the confirm button has a listener to call.
     */
    public static void show(View parent, onCommitListtener listtener) {
        InputPasswordWindow inputPasswordWindow = new InputPasswordWindow(parent.getContext());
        inputPasswordWindow.setCommitListener(listtener);
        inputPasswordWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setCommitListener(onCommitListtener listener) {
        this.commitListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootLayout:
                dismiss();
                break;
            case R.id.cancelView:
                dismiss();
                break;
            case R.id.confirmView:
                // An empty field shows an inline error on the input and moves focus back to it
                // instead of committing.
                if (!TextUtils.isEmpty(passwordInput.getText())) {
                    Tools.hideSoftInput(passwordInput);
                    commitListener.onCommit(this, passwordInput.getText().toString());
                } else {
                    passwordInput.setError("请输入密码");
                    passwordInput.requestFocus();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.window_input_password;
    }

    @Override
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    /**
     * onCommit gets the window itself so the receiver can dismiss it, for example after checking
     * the password.
     */
    public interface onCommitListtener {
        void onCommit(PopupWindow inputPassword, String password);
    }
}
