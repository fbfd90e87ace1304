package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.com.braletor.health.doctor.R;

/**
 * The one loading dialog of the app: a spinner in the middle of the screen. At most one shows at
 * a time; showing it for another screen replaces the old one.
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog dialog;
    private static Context owner;

    private LoadingDialog(Context context) {
        super(context, R.style.Dialog_Loading);
        setContentView(R.layout.dialog_loading);
    }

    public static void showLoading(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (dialog != null && owner != context) {
            dismissLoading();
        }
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            owner = context;
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        owner = null;
    }

    /** Drops the dialog so that it keeps no finished activity alive. */
    public static void release() {
        dismissLoading();
    }
}
