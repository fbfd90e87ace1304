package cn.com.braletor.health.doctor.view.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.woniu.com.eventbuse.RxBus;

import io.reactivex.functions.Consumer;

/**
 * The shared parts of BaseView for views that are not screens of their own (custom views,
 * dialogs).
 */
public class BaseViewHelper {

    /** Goes back in the activity that shows the view. */
    public static void back(BaseView view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    /** Shows the message in a dialog with one confirm button. */
    public static void showMessage(BaseView view, String message) {
        Context context = view.getContext();
        if (context == null || view.isClosed()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Subscribes the handler to the events of the given type that RxBus posts for the view. */
    public static <T> void bindEvent(BaseView view, Class<T> eventType, Consumer<? super T> eventHandler) {
        RxBus.getInstance().bind(view).eventClass(eventType).subscribe(eventHandler);
    }
}
