package cn.com.braletor.health.doctor.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts; an empty message or a missing context shows none. */
public class ToastUtil {

    public static void show(Context context, CharSequence message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, CharSequence message) {
        show(context, message);
    }
}
