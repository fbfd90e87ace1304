package cn.com.braletor.health.doctor.usecase.phservice.child.followup.archive

import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.response.RequestChildArchive
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Child archive form: the signed-in doctor builds the archive, which is then saved on the server.
 */
class ChildArchiveDetailPresenter : BasePresenter<ChildArchiveDetailView>() {

    private val model = ApiBaseModel()

    fun loadData() {
        model.fetchDoctor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<APIDoctor>(false) { view.showBuildDoctor(it) })
    }

    fun saveArchive(request: RequestChildArchive) {
        model.apiService.addChildArchive(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<String>(true) { view.onArchiveSaved() })
    }
}
