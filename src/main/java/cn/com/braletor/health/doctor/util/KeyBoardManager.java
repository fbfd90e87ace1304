/*
 * Shows, hides and measures the soft keyboard through one process-wide instance that holds the
 * InputMethodManager. Height is inferred from how much shorter the window's visible frame is than
 * the screen, and a global layout listener on the decor view turns changes in that inferred state
 * into callbacks. The last shown height is kept in a static field so callers can read it while the
 * keyboard is hidden.
 */
package cn.com.braletor.health.doctor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘管理工具
 */
public class KeyBoardManager {

    /**
     * Updated only when the state flips to shown; a hide keeps the previous value.
     */
    static private int lastKeyboardHeight = 0;
    static private KeyBoardManager instance;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private InputMethodManager inputMethodManager;

    private KeyBoardManager(Context context) {
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Synchronized lazy singleton; only the first caller's context is used, and only to fetch the
     * input method service.
     */
    synchronized static public KeyBoardManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeyBoardManager(context);
        }

        return instance;
    }

    public static int getLastKeyboardHeight() {
        return lastKeyboardHeight;
    }

    public static void setLastKeyboardHeight(int lastKeyboardHeight) {
        KeyBoardManager.lastKeyboardHeight = lastKeyboardHeight;
    }

    public int getKeyboardHeight(Activity activity) {
        Rect rect = new Rect();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int notificationBarHeight = 0;
        int navigationBarHeight = 0;
        int screenHeight = metrics.heightPixels;
        // With a translucent status or navigation bar flag, that bar's height is subtracted from
        // the screen height before comparing.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            notificationBarHeight = PhoneUtil.getStatusBarHeight(activity);
            screenHeight -= notificationBarHeight;
        }
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            navigationBarHeight = PhoneUtil.getNavigationBarHeight(activity);
            screenHeight -= navigationBarHeight;
        }
        // The gap between the adjusted screen height and the visible frame is taken as the
        // keyboard height.
        int contentHeight = screenHeight - (rect.bottom - rect.top);
        // 高度差超过屏幕的四分之一才认为软键盘已弹出
        boolean keyboardShown = contentHeight > screenHeight / 4;
        // Screen 1920 with a visible frame of 1100 gives 820, above 480, so 820 is returned; a
        // frame of 1800 gives 120 and so -1.
        contentHeight = keyboardShown ? contentHeight : -1;
        return contentHeight;
    }

    public void hideKeyboard(View view, ResultReceiver receiver) {
        if (view != null) {
            this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0, receiver);
        }

    }

    /**
     * Passes no flag, so the keyboard is hidden even if it was shown explicitly or forced. A null
     * view is ignored.
     */
    public void hideKeyboardForced(View view, ResultReceiver receiver) {
        if (view != null) {
            this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0, receiver);
        }

    }

    public boolean isKeyboardShowing(Activity activity) {
        // True only when getKeyboardHeight found a gap above a quarter of the screen, since it
        // returns -1 otherwise.
        return this.getKeyboardHeight(activity) > 0;
    }

    public void setKeyboardStateListener(final Activity activity, @Nullable final OnSoftKeyboardStateChangedListener listener) {
        // Only one listener is held; null removes the stored one from this activity's decor view
        // and clears the field.
        if (listener == null) {
            // Releases before API 16 only have the older removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT >= 16) {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            } else {
                activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
            }

            this.layoutListener = null;
        } else {
            // A non-null listener replaces the stored field and is registered on the decor view;
            // it reports only state transitions, not every layout pass.
            this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // Starts false, so a first layout with the keyboard hidden reports nothing, while
                // one with it up reports shown.
                private boolean keyboardShown = false;

                public void onGlobalLayout() {
                    int keyboardHeight = KeyBoardManager.this.getKeyboardHeight(activity);
                    final boolean currentShown = keyboardHeight > 0;
                    if (this.keyboardShown != currentShown) {
                        this.keyboardShown = currentShown;
                        // On a hide the callback receives the last shown height, not -1.
                        lastKeyboardHeight = currentShown ? keyboardHeight : lastKeyboardHeight;
                        listener.onKeyboardStateChanged(currentShown, lastKeyboardHeight);
                    }

                }
            };
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }

    }

    public void showKeyboard(View view, ResultReceiver receiver) {
        if (view != null) {
            // Flag 0 asks for an ordinary, non-forced show.
            this.inputMethodManager.showSoftInput(view, 0, receiver);
        }

    }

    /**
     * Passes SHOW_FORCED as the flag. A null view is ignored.
     */
    public void showKeyboardForced(View view, ResultReceiver receiver) {
        if (view != null) {
            this.inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED, receiver);
        }

    }

    public interface OnSoftKeyboardStateChangedListener {
        void onKeyboardStateChanged(boolean shown, int keyboardHeight);
    }
}
