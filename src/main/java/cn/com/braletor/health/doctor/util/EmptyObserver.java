/*
 * An RxJava Observer that ignores subscriptions and values and only logs errors and completion
 * under one tag, so a stream can be subscribed without handling its results.
 */
package cn.com.braletor.health.doctor.util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EmptyObserver implements Observer<Object> {

    public EmptyObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {

    }

    @Override
    public void onError(Throwable e) {
        Timber.tag("EmptyObserver").d(e.getMessage());
    }

    @Override
    public void onComplete() {
        Timber.tag("EmptyObserver").d("onComplete");
    }
}
