/*
 * Stand-in for the outside event bus android.woniu.com.eventbuse.RxBus (no registry serves it):
 * a real event bus on RxJava with the members the app calls. post() hands an event to every
 * subscription of its class; a subscription bound to a screen ends when the screen is destroyed.
 */
package android.woniu.com.eventbuse;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    /** Delivery on the main thread (the default). Any other mode delivers on the posting thread. */
    public static final int MAIN_THREAD = 0;

    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Object> subject = PublishSubject.create().toSerialized();
    private final CompositeDisposable all = new CompositeDisposable();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public static void post(Object event) {
        if (event != null) {
            INSTANCE.subject.onNext(event);
        }
    }

    /** Ends every subscription. */
    public static void unSubscribeAll() {
        INSTANCE.all.clear();
    }

    /** Starts a subscription owned by the given screen (or any object). */
    public Binding<Object> bind(Object owner) {
        return new Binding<>(owner, Object.class, MAIN_THREAD);
    }

    public class Binding<T> {
        private final Object owner;
        private final Class<T> type;
        private final int threadMode;

        Binding(Object owner, Class<T> type, int threadMode) {
            this.owner = owner;
            this.type = type;
            this.threadMode = threadMode;
        }

        @SuppressWarnings("unchecked")
        public <E> Binding<E> eventClass(Class<E> type) {
            return new Binding<>(owner, (Class<E>) type, threadMode);
        }

        public Binding<T> threadMode(int threadMode) {
            return new Binding<>(owner, type, threadMode);
        }

        public Disposable subscribe(Consumer<? super T> consumer) {
            Observable<T> events = subject.ofType(type);
            if (threadMode == MAIN_THREAD) {
                events = events.observeOn(AndroidSchedulers.mainThread());
            }
            Disposable d = events.subscribe(consumer, Throwable::printStackTrace);
            all.add(d);
            if (owner instanceof LifecycleOwner) {
                final Lifecycle lifecycle = ((LifecycleOwner) owner).getLifecycle();
                lifecycle.addObserver((GenericLifecycleObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        all.remove(d);
                    }
                });
            }
            return d;
        }
    }
}
