/*
 * Looks up an electronic health code for a given tag through ApiBaseModelV2, running the request
 * on the IO scheduler and delivering the result to the view on the Android main thread.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.view.SearchArchivesView
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchArchivesPresenter(view:SearchArchivesView):LifecyclePresenter<SearchArchivesView>(view){
        private val apiBaseModelV2:ApiBaseModelV2 = ApiBaseModelV2()

        fun queryElectronicHealthCode(tag:String){
                apiBaseModelV2.getElectronicHealthCode(tag)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object:SimpleHttpObserver<ElectronicHealthCode?>(true){
                                override fun onSuccess(t: ElectronicHealthCode?) {
                                        super.onSuccess(t)
                                        // The result is typed nullable and passed on unchecked, so
                                        // showHealthCode must accept null.
                                        view.showHealthCode(t)
                                }
                        })
        }
}
