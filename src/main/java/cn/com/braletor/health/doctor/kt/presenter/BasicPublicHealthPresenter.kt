/*
 * Fetches public health statistics on an IO scheduler and hands them to the fragment on the UI
 * scheduler. A successful response is bound to the view, and a failure is either shown as a toast
 * or passed to the base observer's handling.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.fragment.BasicPublicHealthFragment
import cn.com.braletor.health.doctor.kt.test.OfflineDataException
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.response.v2.PublicHealthStatistic

class BasicPublicHealthPresenter : JobBasePresenter<BasicPublicHealthFragment>() {

    val apiBaseModel: ApiBaseModelV2 = ApiBaseModelV2()

    fun queryPublicHealthStatistics() {
        apiBaseModel.getPublicHealthStatistic()
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<PublicHealthStatistic>(false) {
                    override fun onSuccess(data: PublicHealthStatistic?) {
                        super.onSuccess(data)
                        // A null payload leaves the view untouched, after the base observer has
                        // already handled success.
                        data?.run { view.bindStatistics(this) }
                    }

                    override fun onFail(e: Throwable?) {
                        // offline data is only reported as a toast
                        if (e is OfflineDataException) {
                            view.showToast(e.message)
                        } else {
                            // Every other failure, including null, goes to the base observer's
                            // default error handling.
                            super.onFail(e)
                        }
                    }
                })
    }
}
