/*
 * Loads and edits a pregnancy archive for PregnantArchiveActivity. The activity first calls
 * restoreArchiveId, then loadInitialData, which parses three lookup maps from string resources and
 * starts the doctor and archive-detail requests. Every request runs on the io scheduler and
 * delivers its result on the main thread, where it is stored in a field and pushed to the view.
 * submitArchiveEdit sends the edit and, on success, closes the screen. loadArchiveDetailById
 * fetches another archive for contact details.
 */
package cn.com.braletor.health.doctor.usecase.phservice.maternal.register2

import android.os.Bundle
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.network.httpservice.request.Request_EditPregnantArchive
import cn.com.braletor.health.doctor.network.httpservice.response.ApiArchiveDetail
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class Presenter : BasePresenter<PregnantArchiveActivity> {
    /**
     * Must be set by restoreArchiveId before loadInitialData runs, or the archive request is
     * skipped.
     */
    var archiveId: String? = null
    private val businessModel = BusinessBaseModel()

    var doctor: APIDoctor? = null
    var archiveDetail: ApiArchiveDetail? = null
    /**
     * Separate from archiveDetail, so looking up another archive never replaces the one being
     * edited.
     */
    var searchedArchiveDetail: ApiArchiveDetail? = null
    /**
     * Gson parses these into LinkedHashMap, which keeps the order of the resource JSON.
     */
    var occupationMap: LinkedHashMap<*, *>? = null
    var nationMap: LinkedHashMap<*, *>? = null
    var educationMap: LinkedHashMap<*, *>? = null

    constructor(view: PregnantArchiveActivity) : super(view)

    private fun loadDoctor() {
        businessModel.fetchDoctor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<APIDoctor>(false, Consumer { apiDoctor ->
                    doctor = apiDoctor
                    view.fillDoctorInfo(doctor)
                }))
    }

    private fun loadArchiveDetail() {
        // A null or empty id sends no request, so archiveDetail stays null and fillPersonInfo is
        // not called.
        if (archiveId.isNullOrEmpty()) {
            return
        }

        businessModel.fetchArchiveDetail(archiveId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<ApiArchiveDetail>(true, Consumer { apiArchiveDetail ->
                    archiveDetail = apiArchiveDetail
                    view.fillPersonInfo(archiveDetail)
                }))
    }

    fun restoreArchiveId(bundle: Bundle?) {
        // A null bundle or a missing key leaves archiveId null.
        archiveId = bundle?.getString("archiveId")
    }

    fun loadInitialData() {
        // Parsed on the calling thread before either request starts.
        occupationMap = Gson().fromJson(view.resources.getString(R.string.occupationJson), LinkedHashMap::class.java)
        nationMap = Gson().fromJson(view.resources.getString(R.string.nation), LinkedHashMap::class.java)
        educationMap = Gson().fromJson(view.resources.getString(R.string.educationLevel), LinkedHashMap::class.java)

        // The two requests run independently, so their callbacks may arrive in either order.
        loadDoctor()
        loadArchiveDetail()
    }

    fun submitArchiveEdit(request: Request_EditPregnantArchive) {
        businessModel.editPregnantArchive(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<String>(true, Consumer { _ ->
                    view.setResult(161)
                    RxBus.post(EventCrowTagChange(request.rhrId, 16L, false))
                    view.finish()
                }))
    }

    fun loadArchiveDetailById(archiveId: String?) {
        // This parameter shadows the archiveId field, which this method leaves unchanged.
        if (archiveId.isNullOrEmpty()) {
            return
        }
        businessModel.fetchArchiveDetail(archiveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<ApiArchiveDetail>(true, Consumer { apiArchiveDetail ->
                    searchedArchiveDetail = apiArchiveDetail
                    view.fillContactInfo(searchedArchiveDetail)
                }))
    }

}
