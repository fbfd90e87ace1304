package cn.com.braletor.health.doctor.mylistener;

import android.widget.PopupWindow;

/**
 * The two buttons of a confirm popup (DialogUtil): OK hands on the popup, cancel closes it.
 */
public interface OnDialogClickListener {

    void onOKClickListener(PopupWindow popupWindow);

    void onCancleListener();
}
