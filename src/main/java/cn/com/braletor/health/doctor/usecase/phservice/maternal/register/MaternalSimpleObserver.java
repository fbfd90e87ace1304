/*
 * Base RxJava observer for PhisResponse calls. It holds its subscription in a shared
 * CompositeDisposable while the call is live and removes it on completion or error. onNext treats
 * a null or unsuccessful response as an error and otherwise passes the response's msg payload to
 * the subclass's onSuccess.
 */
package cn.com.braletor.health.doctor.usecase.phservice.maternal.register;

import cn.com.braletor.health.doctor.network.httpservice.response.phis.PhisResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class MaternalSimpleObserver<T> implements Observer<PhisResponse<T>> {

    protected CompositeDisposable compositeDisposable;
    private Disposable disposable;

    public MaternalSimpleObserver(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
        compositeDisposable.add(disposable);
    }

    @Override
    public void onComplete() {
        compositeDisposable.remove(disposable);
    }

    @Override
    public void onNext(PhisResponse<T> response) {
        if (response == null || !response.isSuccessful()) {
            // Goes through onError so that a subclass override also sees failed responses; the
            // upstream stream itself is not ended here.
            onError(new Throwable("基卫请求失败"));
            return;
        }
        onSuccess(response.getMsg());
    }

    public abstract void onSuccess(T t);

    @Override
    public void onError(Throwable t) {
        compositeDisposable.remove(disposable);
    }
}
