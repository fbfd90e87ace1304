package cn.com.braletor.health.doctor.view.base;

import android.content.Context;

import io.reactivex.functions.Consumer;

/**
 * What every screen offers its presenter: messages, the loading and sync dialogs, going back and
 * events from RxBus.
 */
public interface BaseView {

    Context getContext();

    /** True once the screen is finishing or gone, so that late results are dropped. */
    boolean isClosed();

    default void back() {
        BaseViewHelper.back(this);
    }

    void showToast(String message);

    void showToast(int resId);

    void showLoading();

    void closeLoading();

    default void hideLoading() {
        closeLoading();
    }

    void showSyncDialog();

    void dismissSyncDialog();

    void showSyncErrorMsg(int errCode, String errMsg);

    default void showMessage3(String message) {
        BaseViewHelper.showMessage(this, message);
    }

    default <T> void bindEvent(Class<T> eventType, Consumer<? super T> eventHandler) {
        BaseViewHelper.bindEvent(this, eventType, eventHandler);
    }
}
