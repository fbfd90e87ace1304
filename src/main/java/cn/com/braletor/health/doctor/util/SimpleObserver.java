package cn.com.braletor.health.doctor.util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer that needs only the callbacks it overrides: the others do nothing and an error is
 * logged. Presenters use their own kind, BasePresenter.SimpleObserver, which also ties the
 * subscription to the presenter's view.
 */
public class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e, null);
    }

    @Override
    public void onComplete() {
    }
}
