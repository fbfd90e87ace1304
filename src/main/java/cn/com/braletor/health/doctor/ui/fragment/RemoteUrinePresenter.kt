/*
 * Runs a caller-supplied request for a counted list of urine records on the IO scheduler and
 * delivers the outcome on the main thread. A response whose isSuccess flag is false is wrapped in
 * a ResponseException and routed through the same failure path as thrown errors. The view
 * therefore receives either onResponse or showError, each tagged with the request type.
 */
package cn.com.braletor.health.doctor.ui.fragment

import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUrine
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse
import cn.com.braletor.health.doctor.presenter.KTRecyclerViewFragmentPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RemoteUrinePresenter : KTRecyclerViewFragmentPresenter<ApiUrine>() {

    /**
     * type is not used here except to be passed unchanged to whichever view callback fires, and
     * showProgress goes only to SimpleObserver.
     */
    fun getRequest2(type: KTRecyclerViewFragment.RequestType, showProgress: Boolean, request: Observable<CountResponse<List<ApiUrine>>>) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<CountResponse<List<ApiUrine>>>(showProgress) {

                    override fun onNext(t: CountResponse<List<ApiUrine>>) {
                        super.onNext(t)
                        if (t.isSuccess) {
                            view?.onResponse(t, type)
                        } else {
                            // onFail is called directly, so an unsuccessful body ends in showError
                            // exactly as a stream error would.
                            onFail(ResponseException(t))
                        }
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        // A null throwable or null message becomes an empty string, and nothing is
                        // shown when view is null.
                        view?.showError(e?.message ?: "", type)
                    }

                })
    }

}
