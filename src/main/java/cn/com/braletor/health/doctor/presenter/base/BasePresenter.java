/*
 * Runs network and storage subscriptions for a screen and reflects their progress and failures on
 * an attached view. The inner observer classes are non-static, so every instance reads the
 * presenter's current `view` and shares the presenter's `mDisposables`. `SimpleObserver` adds its
 * subscription to that set on subscribe and removes it on completion or error, shows and closes a
 * loading indicator when `showLoading` is set, and sends every error through `onFail`. `onFail`
 * shows a message on the view and then calls the caller's fail callback. The HTTP subclasses hand
 * either the response's data or the whole `BaseResponse` to a callback, and `SyncHttpObserver`
 * uses the sync dialog instead of the loading indicator. `onDestroyView` disposes every live
 * subscription and then drops the view.
 */
package cn.com.braletor.health.doctor.presenter.base;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import cn.com.braletor.health.doctor.network.httpservice.error.ErrorMsgException;
import cn.com.braletor.health.doctor.network.httpservice.error.ExceptionHandle;
import cn.com.braletor.health.doctor.network.httpservice.error.ExtendErrorHandle;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.view.base.BaseView;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class BasePresenter<V extends BaseView> {

    /**
     * Holds every subscription that has not yet completed or failed, so `onDestroyView` can cancel
     * all pending work at once.
     */
    protected final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Null after the no-argument constructor until `addView`, and again after `onDestroyView`;
     * every observer checks it before touching the UI.
     */
    public V view;

    public BasePresenter() {
    }

    public BasePresenter(V view) {
        this.view = view;
    }

    public void addView(V view) {
        this.view = view;
    }

    private void detattch() {
        if (view != null) {
            view = null;
        }
    }

    /**
     * Clearing comes first so disposed streams send no more events once the view is gone; `clear`
     * leaves the composite usable, so the presenter can subscribe again after a new `addView`.
     */
    public void onDestroyView() {
        mDisposables.clear();
        detattch();
    }

    /**
     * 简单的HTTP请求的订阅者
     *
     * @param <T>
     */
    public class SimpleHttpObserver<T> extends SimpleObserver<BaseResponse<T>> {

        /**
         * Receives `BaseResponse.getData()` instead of the full response; the parent's `onNext`
         * callback is always left null for this class.
         */
        @Nullable
        private Consumer<? super T> onSuccess;

        public SimpleHttpObserver() {
            this(false);
        }

        /**
         * 是否显示加载弹窗
         */
        public SimpleHttpObserver(boolean showLoading) {
            super(showLoading);
        }

        public SimpleHttpObserver(boolean showLoading, @Nullable Consumer<? super T> onSuccess) {
            this(showLoading, onSuccess, null);
        }

        public SimpleHttpObserver(boolean showLoading, @Nullable Consumer<? super T> onSuccess, @Nullable Consumer<? super Throwable> onFail) {
            this(showLoading, onSuccess, onFail, null);
        }

        public SimpleHttpObserver(boolean showLoading, @Nullable Consumer<? super T> onSuccess, @Nullable Consumer<? super Throwable> onFail, @Nullable Action onComplete) {
            this(showLoading, null, onSuccess, onFail, onComplete);
        }

        /**
         * Passes null as the parent's `onNext` so that `super.onNext` does nothing, and stores the
         * data callback here instead.
         */
        public SimpleHttpObserver(boolean showLoading, @Nullable Consumer<? super Disposable> onSubscribe, @Nullable Consumer<? super T> onSuccess, @Nullable Consumer<? super Throwable> onFail, @Nullable Action onComplete) {
            super(showLoading, onSubscribe, null, onFail, onComplete);
            this.onSuccess = onSuccess;
        }

        /**
         * A callback exception is routed to `onError`, which removes the subscription, closes
         * loading and runs `onFail`; fatal JVM errors are rethrown by `throwIfFatal` instead.
         */
        public void onSuccess(@Nullable T t) {
            if (onSuccess != null) {
                try {
                    onSuccess.accept(t);
                } catch (Exception e) {
                    Exceptions.throwIfFatal(e);
                    onError(e);
                }
            }
        }

        @Override
        public final void onNext(BaseResponse<T> response) {
            super.onNext(response);
            onSuccess(response.getData());
        }
    }

    /**
     * 接收完整响应体的HTTP请求订阅者
     *
     * @param <T>
     */
    public class SimpleHttpResponseObserver<T> extends SimpleObserver<BaseResponse<T>> {

        /**
         * Receives the whole response, so callers can read fields besides the data.
         */
        @Nullable
        private Consumer<BaseResponse<T>> onResponse;

        public SimpleHttpResponseObserver() {
            this(false);
        }

        public SimpleHttpResponseObserver(boolean showLoading) {
            super(showLoading);
        }

        public SimpleHttpResponseObserver(boolean showLoading, @Nullable Consumer<BaseResponse<T>> onResponse) {
            super(showLoading, null);
            this.onResponse = onResponse;
        }

        public SimpleHttpResponseObserver(boolean showLoading, @Nullable Consumer<BaseResponse<T>> onResponse, @Nullable Consumer<? super Throwable> onFail) {
            super(showLoading, null, onFail);
            this.onResponse = onResponse;
        }

        public SimpleHttpResponseObserver(boolean showLoading, @Nullable Consumer<BaseResponse<T>> onResponse, @Nullable Consumer<? super Throwable> onFail, @Nullable Action onComplete) {
            super(showLoading, null, onFail, onComplete);
            this.onResponse = onResponse;
        }

        public SimpleHttpResponseObserver(boolean showLoading, @Nullable Consumer<? super Disposable> onSubscribe, @Nullable Consumer<BaseResponse<T>> onResponse, @Nullable Consumer<? super Throwable> onFail, @Nullable Action onComplete) {
            super(showLoading, onSubscribe, null, onFail, onComplete);
            this.onResponse = onResponse;
        }

        public void onResponse(@NonNull BaseResponse<T> response) {
            if (onResponse != null) {
                try {
                    onResponse.accept(response);
                } catch (Exception e) {
                    Exceptions.throwIfFatal(e);
                    onError(e);
                }
            }
        }

        @Override
        public final void onNext(BaseResponse<T> response) {
            super.onNext(response);
            // A null response goes straight to `onFail` with a `NullPointerException`, which shows
            // an error message and calls the fail callback without going through `onError`.
            if (response != null) {
                onResponse(response);
            } else {
                onFail(new NullPointerException("返回体为空"));
            }
        }
    }

    /**
     * Identical to `SimpleHttpObserver` except that loading is shown with the view's sync dialog.
     */
    public class SyncHttpObserver<T> extends SimpleHttpObserver<T> {

        public SyncHttpObserver() {
            super();
        }

        public SyncHttpObserver(boolean showLoading) {
            super(showLoading);
        }

        public SyncHttpObserver(boolean showLoading, @Nullable Consumer<? super T> onSuccess) {
            super(showLoading, onSuccess);
        }

        public SyncHttpObserver(boolean showLoading, @Nullable Consumer<? super T> onSuccess, @Nullable Consumer<? super Throwable> onFail) {
            super(showLoading, onSuccess, onFail);
        }

        public SyncHttpObserver(boolean showLoading, @Nullable Consumer<? super T> onSuccess, @Nullable Consumer<? super Throwable> onFail, @Nullable Action onComplete) {
            super(showLoading, onSuccess, onFail, onComplete);
        }

        public SyncHttpObserver(boolean showLoading, @Nullable Consumer<? super Disposable> onSubscribe, @Nullable Consumer<? super T> onSuccess, @Nullable Consumer<? super Throwable> onFail, @Nullable Action onComplete) {
            super(showLoading, onSubscribe, onSuccess, onFail, onComplete);
        }

        @Override
        protected void closeLoadingView() {
            if (view != null && showLoading) {
                view.dismissSyncDialog();
            }
        }

        @Override
        protected void showLoadingView() {
            if (view != null && showLoading) {
                view.showSyncDialog();
            }
        }
    }

    /**
     * Non-static, so each instance uses the enclosing presenter's `view` and `mDisposables`; all
     * callbacks are optional and skipped when null.
     */
    public class SimpleObserver<T> extends cn.com.braletor.health.doctor.util.SimpleObserver<T> {

        @Nullable
        private Consumer<? super Disposable> onSubscribe;

        @Nullable
        private Consumer<? super T> onNext;

        @Nullable
        private Consumer<? super Throwable> onFail;

        @Nullable
        private Action onComplete;
        /**
         * When false, the show and close loading methods do nothing, and this holds for subclasses
         * as well.
         */
        protected boolean showLoading = false;


        /**
         * Remembered from `onSubscribe` so that `onComplete` and `onError` can remove exactly this
         * subscription from `mDisposables`.
         */
        private Disposable disposable;

        public SimpleObserver(boolean showLoading) {
            this.showLoading = showLoading;
        }

        public SimpleObserver(boolean showLoading, @Nullable Consumer<? super T> onNext) {
            this(showLoading, onNext, null);
        }

        public SimpleObserver(boolean showLoading, @Nullable Consumer<? super T> onNext, @Nullable Consumer<? super Throwable> onFail) {
            this(showLoading, onNext, onFail, null);
        }

        public SimpleObserver(boolean showLoading, @Nullable Consumer<? super T> onNext, @Nullable Consumer<? super Throwable> onFail, @Nullable Action onComplete) {
            this(showLoading, null, onNext, onFail, onComplete);
        }

        public SimpleObserver(boolean showLoading, @Nullable Consumer<? super Disposable> onSubscribe, @Nullable Consumer<? super T> onNext, @Nullable Consumer<? super Throwable> onFail, @Nullable Action onComplete) {
            this.showLoading = showLoading;
            this.onSubscribe = onSubscribe;
            this.onNext = onNext;
            this.onFail = onFail;
            this.onComplete = onComplete;
        }

        /**
         * 重试请求
         */

        public void retry() {

        }

        /**
         * 显示加载信息
         */
        protected void showLoadingView() {
            if (view != null && showLoading) {
                view.showLoading();
            }
        }

        /**
         * 关闭加载
         */
        protected void closeLoadingView() {
            if (view != null && showLoading) {
                view.closeLoading();
            }
        }

        @Override
        @CallSuper
        public void onComplete() {
            // The subscription is removed and loading is closed before the callback runs, so a
            // failing callback cannot leave the indicator on screen. The stream has already ended,
            // so callback errors go to `RxJavaPlugins` rather than `onError`.
            mDisposables.remove(disposable);
            closeLoadingView();
            if (onComplete != null) {
                try {
                    onComplete.run();
                } catch (Exception e) {
                    Exceptions.throwIfFatal(e);
                    RxJavaPlugins.onError(e);
                }
            }
        }

        /**
         * 发生错误
         *
         * @param e 异常错误
         */
        @Override
        public final void onError(Throwable e) {
            // Final so that removal and closing always happen; `onFail` is the point to override.
            mDisposables.remove(disposable);
            closeLoadingView();
            onFail(e);
        }

        /**
         * 失败 需要进行通知显示错误信息
         */
        public void onFail(Throwable e) {
            // With no view, no message is shown but the fail callback below still runs.
            if (view != null) {
                if (e instanceof ErrorMsgException) {
                    // Error-message exceptions are dropped silently once the view reports it is
                    // closed, and the fail callback is not called in that case.
                    if (view.isClosed()) {
                        return;
                    }
                    ErrorMsgException exception = (ErrorMsgException) e;
                    // Extend code 311 opens a window whose action calls `retry()`, which does
                    // nothing here and exists for subclasses to override; any other code only
                    // shows the message.
                    if (exception.getResponse().getExtendCode() == 311) {
                        //错误提示后可重试
                        ExtendErrorHandle.showRetryMsgWindow(exception.getResponse(), view.getContext(), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                retry();
                                return null;
                            }
                        });
                    } else {
                        ExtendErrorHandle.showErrorMsg(exception.getResponse(), view.getContext());
                    }
                } else {
                    // When the pair's first value is positive it goes to `showToast`. Otherwise
                    // the text is shown, as in pair (0, "x") with a `ResponseException` of status
                    // `ALERT_SYSTEM_ERROR`, which calls `showMessage3("x")`; without that status
                    // the text becomes a toast.
                    Pair<Integer, String> errorPair = ExceptionHandle.handleException(e);
                    if (errorPair.first != null && errorPair.first > 0) {
                        view.showToast(errorPair.first);
                    } else {
                        if (e instanceof ResponseException && ((ResponseException) e).getStatus() == Status.ALERT_SYSTEM_ERROR) {
                            view.showMessage3(errorPair.second);
                        } else {
                            view.showToast(errorPair.second);
                        }
                    }
                }
            }
            // Runs after the UI message. The error path is already used, so an exception thrown
            // here is joined with the original error and reported to `RxJavaPlugins`.
            if (onFail != null) {
                try {
                    onFail.accept(e);
                } catch (Exception err) {
                    Exceptions.throwIfFatal(err);
                    RxJavaPlugins.onError(new CompositeException(e, err));
                }
            }
        }

        @Override
        public void onNext(T t) {
            if (onNext != null) {
                try {
                    onNext.accept(t);
                } catch (Exception e) {
                    Exceptions.throwIfFatal(e);
                    onError(e);
                }
            }
        }

        @Override
        @CallSuper
        public void onSubscribe(Disposable d) {
            // The assignment inside `add` stores `d` for later removal. Exceptions from the
            // callback go to `onError`, which removes `d` again and closes the loading shown just
            // before.
            mDisposables.add(disposable = d);
            showLoadingView();
            if (onSubscribe != null) {
                try {
                    onSubscribe.accept(d);
                } catch (Exception e) {
                    Exceptions.throwIfFatal(e);
                    onError(e);
                }
            }
        }
    }

}
