package cn.com.braletor.health.doctor.view.customize.gesture.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;

/** Asks for the current gesture password before it may be changed. */
public class VerifyPasswordView extends LinearLayout {

    public interface VerifyPasswordListener {
        /** The current password was drawn right: the new one may be set. */
        void showSetPasswordPage();
    }

    private final TextView tipsView;
    private final GestureLockLayout lockLayout;
    private VerifyPasswordListener listener;

    public VerifyPasswordView(Context context) {
        this(context, null);
    }

    public VerifyPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tipsView = new TextView(context);
        tipsView.setText(R.string.gesture_verify_tips);
        lockLayout = new GestureLockLayout(context);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(lockLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        lockLayout.setMode(GestureLockLayout.VERIFY_MODE);
        lockLayout.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {
            @Override
            public void onVerifyResult(boolean success, int times) {
                if (success) {
                    if (listener != null) {
                        listener.showSetPasswordPage();
                    }
                } else {
                    tipsView.setText(R.string.gesture_wrong);
                    lockLayout.resetGesture();
                }
            }

            @Override
            public void onPatternStart(int counts) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lockLayout.setAnswer(DictionaryStorage.getInstance().getGesturePassword());
    }

    public void setListener(VerifyPasswordListener listener) {
        this.listener = listener;
    }
}
