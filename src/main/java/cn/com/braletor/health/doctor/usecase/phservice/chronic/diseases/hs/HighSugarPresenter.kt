/*
 * Creates a diabetes chronic-disease archive for a resident and then reopens the related case
 * through the presenter's model, reporting back to the view. The create request and the
 * case-resolving request are chained in one reactive stream, so the second starts only after the
 * first emits. Both requests run on the IO scheduler, and results are delivered on the Android
 * main thread.
 */
package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.hs

import android.os.Bundle

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.storage.bean.CrowdArchives
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base.BaseFileManagementPresenter
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base.BaseFileManagementView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HighSugarPresenter : BaseFileManagementPresenter<BaseFileManagementView>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The archive type and resident record id come from the base presenter's getters and are read
     * again inside the chain, so they must already be set when this is called.
     */
    fun createHSFileOrResolveTheCase(archives: CrowdArchives) {
        model.createHSFile(archives, getArchivesType(), getResidentHealthRecordId())
                .map { cr -> BaseResponse<Any>(cr.status, cr.data) }
                .concatMap {
                    // This lambda never reads the wrapped response from the previous step; it
                    // sends the same resident id, the phis record id, the archive's doctor, ID
                    // card and diagnosis date, and the fixed label "糖尿病".
                    model.resolveTheCase(getResidentHealthRecordId(), getPhisHealthRecordId(), archives.doctorId, archives.doctorName,
                            archives.idCard, "糖尿病", archives.diagnosisdateDiabetes,
                            archives.createTime)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<Any>(true) {
                    override fun onSuccess(t: Any?) {
                        super.onSuccess(t)
                        // Reached only after the resolve call succeeds, so the view is told about
                        // creation only once both requests are done.
                        view.onArchivesCreated(getArchivesType())
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                    }
                })
    }

}
