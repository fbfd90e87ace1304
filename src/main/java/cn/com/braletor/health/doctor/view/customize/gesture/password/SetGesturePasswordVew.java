package cn.com.braletor.health.doctor.view.customize.gesture.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;

/**
 * Sets a new gesture password: it is drawn twice, and saved when both drawings agree.
 */
public class SetGesturePasswordVew extends LinearLayout {

    public interface OnPasswordSetListener {
        void onPasswordSet(String message);
    }

    private final TextView tipsView;
    private final GestureLockLayout lockLayout;
    private List<Integer> firstPattern;
    private OnPasswordSetListener listener;

    public SetGesturePasswordVew(Context context) {
        this(context, null);
    }

    public SetGesturePasswordVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tipsView = new TextView(context);
        tipsView.setText(R.string.gesture_draw_new);
        lockLayout = new GestureLockLayout(context);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(lockLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        lockLayout.setMode(GestureLockLayout.RESET_MODE);
        lockLayout.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {
            @Override
            public void onPatternDrawn(List<Integer> pattern) {
                onDrawn(pattern);
            }

            @Override
            public void onPatternTooShort(int minCount) {
                tipsView.setText(getResources().getString(R.string.gesture_too_short, minCount));
                lockLayout.resetGesture();
            }
        });
    }

    private void onDrawn(List<Integer> pattern) {
        lockLayout.resetGesture();
        if (firstPattern == null) {
            firstPattern = pattern;
            tipsView.setText(R.string.gesture_draw_again);
        } else if (firstPattern.equals(pattern)) {
            DictionaryStorage.getInstance().setGesturePassword(pattern);
            if (listener != null) {
                listener.onPasswordSet(getResources().getString(R.string.gesture_set_done));
            }
        } else {
            firstPattern = null;
            tipsView.setText(R.string.gesture_not_same);
        }
    }

    public void setListener(OnPasswordSetListener listener) {
        this.listener = listener;
    }
}
