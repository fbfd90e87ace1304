/*
 * Searches resident health records for the fragment and also loads the doctor's institutions and
 * looks up electronic health codes. Filter values restored from a Bundle are copied into one
 * reused request object, and the search then goes to an offline query, a signed-record query or a
 * general resident query. Paging is kept in `page`: a DOWN request asks for page 1 and a
 * successful one sets `page` to 2, while other requests use the stored page and increment it on
 * success. Results reach the view through setListData with a has-more flag, and failures end the
 * refresh through finishRefresh.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.os.Bundle
import android.text.TextUtils
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.network.httpservice.request.ResidentSearchRequestParameters
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage

class SearchResidentHealthRecordPresenter(view: SearchResidentHealthRecordFragment): JobBasePresenter<SearchResidentHealthRecordFragment>(view){

    private val residentModel = ResidentModel()

    /**
     * This object is kept between searches, so a field set by an earlier call stays set;
     * searchKey, for example, is replaced only when a non-empty keyword is passed.
     */
    private var requestParameters:ResidentSearchRequestParameters = ResidentSearchRequestParameters()
    var keyWords:String? = null
    var isSelected = false
    var isSigned = false
    var crowdTagType:Long? = null
    /**
     * The page that the next non-DOWN request will ask for; it changes only after a successful
     * response.
     */
    private var page = 1
    var gender:IntArray? = null
    var minAge:Int? = null
    var maxAge:Int? = null
    var proxy = false

    /**
     * The status array is set only here, so calling this before searchResident is what puts it on
     * the request.
     */
    fun restoreFromBundle(bundle: Bundle?){

        bundle?.let {

            gender = bundle.getIntArray("gender")
            // With a default of -1, a missing key still makes minAge and maxAge non-null, and
            // searchResident treats -1 as no bound.
            minAge = bundle.getInt("minAge", -1)
            maxAge = bundle.getInt("maxAge", -1)
            keyWords = bundle.getString("keyWords")
            isSelected = bundle.getBoolean("isSelect", false)
            isSigned = bundle.getBoolean("isSign", false)
            // No default is given here, so a missing key yields 0, which matches neither crowd tag
            // case in searchResident.
            crowdTagType = bundle.getLong("crowdTagType")
            proxy = bundle.getBoolean("proxy", false)
        }
        // This runs even when the bundle is null.
        requestParameters.rhrStatusArray = mutableListOf("0", "1", "2", "3", "4")
    }

    fun queryDoctorInstitutions(){
        DictionaryStorage.getInstance().doctorInstitutions.subscribeOn(rxIo())
                .observeOn(rxUI()).subscribe(object : SimpleObserver<DoctorInstitutional>(false){
                    override fun onNext(t: DoctorInstitutional) {
                        super.onNext(t)

                        view.showInstitutional(t)
                    }

                    // Only defers to the base observer; the view gets no callback when the
                    // institution query fails.
                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                    }
                })
    }

    fun queryElectronicHealthCode(tag: String) {
        residentModel.getElectronicHealthCode(tag).subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<ElectronicHealthCode>(true) {
                    override fun onSuccess(code: ElectronicHealthCode?) {
                        super.onSuccess(code)
                        view?.searchByHealthCode(code)
                    }
                })
    }

    fun searchResident(requestType: RequestType, keywords : String? = null, isLoading: Boolean = false){

        // A DOWN request always starts from page 1, whatever the stored page is.
        requestParameters.page = if (requestType == RequestType.DOWN) 1 else page
        if (keywords!=null && !TextUtils.isEmpty(keywords)){
            requestParameters.searchKey = keywords
        }
        if (gender!=null){
            requestParameters.gender = gender
        }

        minAge?.let {
            if (it != -1){
                requestParameters.minAge = minAge
            }
        }

        maxAge?.let {
            if (it != -1){
                requestParameters.maxAge = maxAge
            }
        }
        // These overrides run after the age and gender filters and so replace them: with
        // crowdTagType 32 and minAge 20, the request goes out with minAge 0 and maxAge 14. With
        // 16, gender becomes [2] and minAge 10, and maxAge keeps any earlier value.
        crowdTagType?.let {
            when(it){
                32L -> {
                    //儿童
                    requestParameters.maxAge = 14
                    requestParameters.minAge = 0
                }
                16L -> {
                    //孕妇
                    requestParameters.gender = intArrayOf(2)
                    requestParameters.minAge = 10
                }
            }
        }
        if (OfflineModeManager.isOfflineMode()) {
            searchOffline(requestType, requestParameters)
        } else {
            (if (isSigned) residentModel.searchResidentRecords(requestParameters) else residentModel.searchResidents(requestParameters))
                    .subscribeOn(rxIo()).observeOn(rxUI())
                    .subscribe(object : SimpleHttpObserver<List<ResidentRecord>>(isLoading) {
                        override fun onSuccess(t: List<ResidentRecord>?) {
                            super.onSuccess(t)
                            if (requestType == RequestType.DOWN) {
                                page = 2
                            } else {
                                page++
                            }
                            // A full page means more may follow: with a size of 20, 20 results
                            // give true, 12 give false, and a null list counts as 0 and gives
                            // false.
                            val hasMoreData = (t?.size ?: 0) >= requestParameters.size
                            view.setListData(requestType, t, hasMoreData)
                        }

                        override fun onFail(e: Throwable?) {
                            super.onFail(e)
                            view.finishRefresh(requestType)
                        }
                    })
        }
    }

    private fun searchOffline(requestType: RequestType, requestParameters: ResidentSearchRequestParameters) {
        residentModel.searchOffline(requestParameters)
            .subscribeOn(rxIo()).observeOn(rxUI())
            .subscribe(object : SimpleObserver<CountResponse<List<ResidentRecord>>>(false) {
                override fun onNext(t: CountResponse<List<ResidentRecord>>) {
                    super.onNext(t)
                    if (t.isSuccess) {
                        if (requestType == RequestType.DOWN) {
                            page = 2
                        } else {
                            page++
                        }
                        val hasMoreData = (t.data?.size ?: 0) >= requestParameters.size
                        view.setListData(requestType, t.data, hasMoreData)
                    } else {
                        // A response that is not a success goes through onFail, so the view still
                        // ends its refresh and the page counter does not move.
                        onFail(NullPointerException("未查询到档案"))
                    }
                }

                override fun onFail(e: Throwable?) {
                    super.onFail(e)
                    view.finishRefresh(requestType)
                }
            })
    }

}
