// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao.rx2;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.Observable;

import java.util.List;

/** A query run when subscribed: list() and toObservable() emit the list, unique() the unique result (none if absent). */
public class RxQuery<T> {
    private final QueryBuilder<T> builder;

    public RxQuery(QueryBuilder<T> builder) {
        this.builder = builder;
    }

    public Observable<List<T>> list() {
        return Rx2Utils.wrap(builder::list);
    }

    public Observable<T> unique() {
        return Rx2Utils.wrap(builder::unique);
    }

    public Observable<List<T>> toObservable() {
        return list();
    }
}
