package cn.com.braletor.health.doctor.kt.presenter

import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.event.EventResidentHealthRecord
import cn.com.braletor.health.doctor.kt.view.ResidentRecordView
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.presenter.base.BasePresenter

class SubmitResponseObserver(
    private val presenter: ResidentHealthRecordDetailPresenter,
    private val record: EventResidentHealthRecord,
    isShowLoadingDialog: Boolean
) : BasePresenter<ResidentRecordView>.SimpleHttpResponseObserver<String>(isShowLoadingDialog) {
    override fun dispatchResponse(response: BaseResponse<String>) {
        super.dispatchResponse(response)
        // The event is posted for every dispatched response, whatever its extendCode.
        RxBus.post(record)
        // A non-zero extendCode shows a toast that depends on whether this was a create or an
        // edit, and then passes the response on. Zero shows the empty state.
        if (response.extendCode != 0) {
            if (presenter.isCreate()) {
                presenter.view.showToast("保存档案成功")
            } else {
                presenter.view.showToast("修改档案成功")
            }
            presenter.handleExtendResponse(response)
        } else {
            presenter.view?.showRecordEmpty()
        }
    }

    override fun onFail(e: Throwable?) {
        // For this status, data is expected to be the family code string. If the cast fails, the
        // error is swallowed and super.onFail is never called.
        if (e is ResponseException && e.response?.status == Status.IDCARD_USERD) {
            try {
                val familyCode = e.response.data as String
                val msg = e.response.msg
                presenter.view.showRecordLink(familyCode, msg ?: "")
            } catch (e: Exception) {
            }
        } else {
            super.onFail(e)
        }
    }
}
