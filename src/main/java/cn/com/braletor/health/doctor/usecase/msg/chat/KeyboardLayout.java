/*
 * Root layout that detects the soft keyboard on every global layout pass by comparing the window's
 * visible frame with the display height, tracks the keyboard height, and reports show/hide changes
 * to a listener. The height starts from the value saved in preferences, and the first differing
 * measured height is saved back once per instance. Where a vendor notch API reports a notch, the
 * navigation bar height is added to the starting height and to each reported height. The layout's
 * context must be an Activity, since the window is read through it.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.PhoneUtil;

import java.lang.reflect.Method;

public class KeyboardLayout extends RelativeLayout {

    private boolean keyboardShowing = false;
    private int keyboardHeight = 0;

    private KeyboardLayoutListener keyboardListener;

    private boolean pendingHeightSave = true;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        keyboardHeight = PreferenceUtil.getKeyBoardHeight();

        if (hasNotch(getContext())) {//如果第一次加载时，有虚拟导航栏，没关系，后面会计算出更准确的值
            keyboardHeight += PhoneUtil.getNavigationBarHeight(getContext());
        }
        getViewTreeObserver()
                .addOnGlobalLayoutListener(new KeyboardOnGlobalChangeListener());
    }

    /**
     * Looks up the vendor notch utility by reflection. Any lookup or call failure is logged and
     * the {0, 0} default is returned; the return in finally also discards any exception.
     */
    public static int[] getNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 刘海屏全面屏判断
     */
    public static boolean hasNotch(Context context) {
        // Returns false wherever the vendor class or method is absent or the call fails.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public KeyboardLayoutListener getKeyboardListener() {
        return keyboardListener;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public void setKeyboardListener(KeyboardLayoutListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public interface KeyboardLayoutListener {

        /**
         * @param keyboardShowing 键盘是否显示
         * @param keyboardHeight 显示时键盘高度
         */
        void onKeyboardChanged(boolean keyboardShowing, int keyboardHeight);
    }

    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Filled on the first call that reads a positive height and reused afterwards.
         */
        int cachedScreenHeight = 0;

        private int getScreenHeight() {
            if (cachedScreenHeight > 0) {
                return cachedScreenHeight;
            }

            return cachedScreenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            int screenHeight = getScreenHeight();
            int rectBottom = rect.bottom;
            int heightDifference = screenHeight - rectBottom;

            // The keyboard counts as shown when the hidden strip exceeds a fifth of the screen. On
            // a 1920-pixel display the threshold is 384: a visible bottom of 1100 gives 820 and
            // counts, while a bottom of 1820 gives 100 and does not.
            boolean isKeyboardShowing = Math.abs(heightDifference) > (screenHeight/5);
            if (isKeyboardShowing) {
                if (keyboardHeight != heightDifference) {
                    keyboardHeight = heightDifference;

                    // Only the first change per instance is persisted; later changes update the
                    // field alone.
                    if (pendingHeightSave) {
                        pendingHeightSave = false;
                        PreferenceUtil.edit().setKeyBoardHeight(keyboardHeight).apply2();
                    }
                }
            }

            if (hasNotch(getContext())) {//增加虚拟导航栏高度
                // Applied to the reported value only; keyboardHeight keeps the measured
                // difference.
                heightDifference += PhoneUtil.getNavigationBarHeight(getContext());
            }
            // Fires only on a show/hide transition. keyboardShowing is updated inside this branch,
            // so while no listener is set it keeps its old value, and the first transition after a
            // listener is set is still reported.
            if (keyboardListener != null && keyboardShowing != isKeyboardShowing) {

                keyboardShowing = isKeyboardShowing;
                keyboardListener.onKeyboardChanged(keyboardShowing, heightDifference);
            }

        }
    }
}
