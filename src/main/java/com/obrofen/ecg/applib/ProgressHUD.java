/*
 * Shows a centred, lightly dimmed modal dialog with an animated spinner and an optional message.
 * Callers get it from show, which builds, displays and returns the dialog, or returns null when
 * the context is null, so callers must check. The spinner starts on window focus changes and stops
 * in dismiss; both assume the spinner image's background is an AnimationDrawable.
 */
package com.obrofen.ecg.applib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressHUD show(Context context, CharSequence message,
                                   boolean indeterminate, DialogInterface.OnCancelListener cancelListener) {
        if (context == null) {
            return null;
        }
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.ui_progress_hud);
        // A null or empty message hides the text view, leaving only the spinner.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        // The indeterminate argument decides whether back can cancel; outside touches never
        // cancel.
        dialog.setCancelable(indeterminate);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

    @Override
    public void dismiss() {
        AnimationDrawable ad = (AnimationDrawable) ((ImageView) this
                .findViewById(R.id.spinnerImageView)).getBackground();
        ad.stop();
        super.dismiss();
    }

    /**
     * hasFocus is not read, so the spinner is started on both gaining and losing focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        AnimationDrawable ad = (AnimationDrawable) ((ImageView) this
                .findViewById(R.id.spinnerImageView)).getBackground();
        ad.start();
    }

    public void setMessage(CharSequence message) {
        // Null or empty input is ignored and the current text stays as it is; a non-empty message
        // also makes visible a view that show hid.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }
}
