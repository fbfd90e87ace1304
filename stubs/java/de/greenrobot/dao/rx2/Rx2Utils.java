// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao.rx2;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

/** Runs database work when subscribed; a null result completes without an item. */
public final class Rx2Utils {
    private Rx2Utils() {
    }

    public static <T> Observable<T> wrap(Callable<T> callable) {
        return Observable.defer(() -> {
            T value = callable.call();
            return value == null ? Observable.<T>empty() : Observable.just(value);
        });
    }
}
