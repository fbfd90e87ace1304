package cn.com.braletor.health.doctor.presenter

import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.view.KTRecyclerViewFragmentView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class KTRecyclerViewFragmentPresenter<T> : BasePresenter<KTRecyclerViewFragmentView<T>>() {

    open fun fetchList(type: KTRecyclerViewFragment.RequestType,
                  showProgress: Boolean,
                  request: Observable<BaseResponse<List<@UnsafeVariance T>>>) {

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<List<@UnsafeVariance T>>(showProgress) {

                    override fun onSuccess(list: List<@UnsafeVariance T>?) {
                        super.onSuccess(list)
                        // A null list is replaced with an empty one, so the view always receives
                        // non-null data marked OK.
                        view?.onLoadSuccess(BaseResponse(status = Status.OK, data = (list ?: ArrayList())), type)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        // A missing error message is passed as an empty string.
                        view?.onLoadFail(e?.message ?: "", type)
                    }
                })
    }
}
