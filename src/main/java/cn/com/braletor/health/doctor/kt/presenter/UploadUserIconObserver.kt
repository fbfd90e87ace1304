package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.view.ResidentRecordView
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.Attachment
import java.io.File

class UploadUserIconObserver(
    private val presenter: ResidentHealthRecordDetailPresenter,
    private val path: String,
    isShowLoadingDialog: Boolean
) : BasePresenter<ResidentRecordView>.SimpleHttpObserver<Map<String, Attachment>>(isShowLoadingDialog) {
    override fun onSuccess(map: Map<String, Attachment>?) {
        super.onSuccess(map)
        map?.let {
            // Results are keyed by the uploaded file's name, which is the last path segment. If
            // nothing matches, the view gets no call.
            val attachment = it[File(path).name]
            attachment?.let { localData ->
                presenter.view?.showRecordError(localData.remotePath)
            }
        }
    }
}
