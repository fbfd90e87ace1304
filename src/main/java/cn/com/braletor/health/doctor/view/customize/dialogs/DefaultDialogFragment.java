package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * A dialog in the app's style: no title, its own back handling (onBackPressed), and options for
 * full screen and for closing on a touch outside or on back.
 */
public class DefaultDialogFragment extends DialogFragment {

    /** Back was pressed: true when the dialog handled it itself. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isCancelableOutside() {
        return true;
    }

    public boolean isCancelOnTouchOutside() {
        return true;
    }

    public boolean isCancelableOnBack() {
        return true;
    }

    protected boolean shouldHideKeyboard() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancelableOnBack();
            }
            if (!isCancelableOnBack()) {
                return true;
            }
            return onBackPressed();
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(isCancelableOutside() && isCancelOnTouchOutside());
        Window window = dialog.getWindow();
        if (window != null && isFullScreen()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void dismiss() {
        if (shouldHideKeyboard() && getDialog() != null && getDialog().getCurrentFocus() != null) {
            View focus = getDialog().getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
