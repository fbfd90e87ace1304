/*
 * Sends a job type and subtype pair for the held user and tells the view once the request
 * succeeds. The user must be assigned before pushJobType is called, because the call depends on
 * it.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.model.MyInfoModel
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.view.ChangeJobTypeView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangeJobTypePresenter(view: ChangeJobTypeView) : BasePresenter<ChangeJobTypeView>(view) {

    val myInfoModel: MyInfoModel = MyInfoModel()

    var user: User? = null

    fun pushJobType(jobType: Byte, jobSubType: Byte) {
        // With no user set, nothing is sent and the view is never notified.
        user ?: return
        myInfoModel.updateUserStatusPair(jobType, jobSubType, user!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<String>(true) {
                    override fun onSuccess(data: String?) {
                        super.onSuccess(data)
                        // The view is told only after the base observer's success handling has
                        // run, and only when the request succeeds.
                        view.onJobTypeChanged()
                    }
                })
    }
}
