/*
 * Shows a centred modal dialog with an animated spinner and two text lines over a heavier dim.
 * show returns null for a null context; otherwise it builds, fills and displays the dialog and
 * returns it. The spinner animation starts on window focus changes and stops in dismiss, both
 * assuming the spinner image's background is an AnimationDrawable.
 */
package com.obrofen.ecg.applib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressOverlay extends Dialog {

    private static final String TAG = ProgressOverlay.class.getSimpleName();

    public ProgressOverlay(Context context) {
        super(context);
    }

    public ProgressOverlay(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressOverlay show(Context context, CharSequence line1, CharSequence line2, boolean indeterminate, DialogInterface.OnCancelListener cancelListener) {
        if (context == null) {
            return null;
        }
        ProgressOverlay dialog = new ProgressOverlay(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.ui_progress_overlay);
        // Both lines are always set and never hidden; a missing line renders blank.
        dialog.setMessages(line1, line2);
        // The indeterminate argument decides whether back can cancel; outside touches never
        // cancel.
        dialog.setCancelable(indeterminate);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 0.6 darkens the screen behind much more than the 0.2 ProgressHUD uses.
        lp.dimAmount = 0.6f;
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

    /**
     * A null line becomes empty text, so passing nulls clears the lines.
     */
    public void setMessages(CharSequence line1, CharSequence line2) {
        TextView line1View = findViewById(R.id.message_line1);
        line1View.setText(line1 == null ? "" : line1);

        TextView line2View = findViewById(R.id.message_line2);
        line2View.setText(line2 == null ? "" : line2);
    }
}
