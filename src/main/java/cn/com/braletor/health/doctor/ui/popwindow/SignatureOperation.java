/*
 * Shows a small popup below an anchor view with select and delete actions from the
 * signature_operation layout. The static show builds the window, gives the listener a reference to
 * it and wires both action views to the listener. The listener runs the matching callback and then
 * dismisses the window.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.braletor.health.doctor.R;

/**
 * 签名操作弹窗
 *
 */

public class SignatureOperation extends PopupWindow {

    /**
     * Must receive the window through setPopupWindow before any click, because onClick dismisses
     * that window after the callback; show does this before wiring. Clicks on other ids do
     * nothing.
     */
    public static abstract class OnOptionSelectListener implements View.OnClickListener {
        private PopupWindow popupWindow;
        public void setPopupWindow(PopupWindow window) {
            this.popupWindow = window;
        }
        public abstract void onSelect(PopupWindow popupWindow);
        public abstract void onDelete(PopupWindow popupWindow);
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select:
                    onSelect(popupWindow);
                    popupWindow.dismiss();
                    break;
                case R.id.delete:
                    onDelete(popupWindow);
                    popupWindow.dismiss();
                    break;
            }
        }
    }

    private OnOptionSelectListener listener;
    public SignatureOperation(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.signature_operation, null, false);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, with a transparent background and outside touches enabled, so a touch outside
        // the popup closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setTouchable(true);
    }

    public static void show(View anchor, OnOptionSelectListener listener) {
        SignatureOperation operation = new SignatureOperation(anchor.getContext());
        // With a null listener the window still opens, but neither action view has a click
        // handler.
        if (listener != null) {
            listener.setPopupWindow(operation);
            operation.setOnOptionSelectListener(listener);
        }
        operation.showAsDropDown(anchor, 0, 0);
    }

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        this.listener = listener;
        getContentView().findViewById(R.id.select).setOnClickListener(listener);
        getContentView().findViewById(R.id.delete).setOnClickListener(listener);
    }
}
