/*
 * Loads a family's members page by page and changes a member's relationship to the householder,
 * running requests on the IO scheduler and delivering results to FamilyRecordMembersFragment on
 * the UI thread. A refresh always asks for page 1, while load-more uses pageIndex, which advances
 * only after a successful response. Each response first reports its total count, then hands over
 * the list with a flag telling whether more pages may follow.
 */
package cn.com.braletor.health.doctor.kt.fragment

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.request.RequestPostFamily
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember

import io.reactivex.functions.Function

class FamilyRecordMembersPresenter(view: FamilyRecordMembersFragment) : JobBasePresenter<FamilyRecordMembersFragment>(view) {

    val apiModel = ApiBaseModelV2()
    val residentModel = ResidentModel()
    /**
     * One request object is reused; each query overwrites familyId and page, and its size later
     * decides whether load-more stays on.
     */
    val familyRequest = RequestPostFamily()

    /**
     * Next page for load-more, 1-based; set back to 2 after every refresh.
     */
    var pageIndex: Int = 1

    /**
     * 修改和户主关系
     */
    fun changeRelationship(residentId: String?, familyId: String?, relationshipCode: String?, success: () -> Unit) {
        residentModel.changeRelationship(residentId, familyId, relationshipCode)
                .subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleHttpResponseObserver<String>(true) {
                    override fun onResponse(response: BaseResponse<String>) {
                        super.onResponse(response)
                        success()
                    }
                })
    }

    fun queryFamilyMembers(familyId: String?, requestType: RequestType, isShowLoading: Boolean = false) {
        if (familyId.isNullOrEmpty()) return
        familyRequest.familyId = familyId
        familyRequest.page = if (requestType == RequestType.DOWN) 1 else pageIndex

        // The map step runs after observeOn, so updateMemberCount receives dataCount on the UI
        // thread before onSuccess delivers the list.
        apiModel.getFamilyMembers(familyRequest)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .map(Function<CountResponse<List<FamilyMember>>, CountResponse<List<FamilyMember>>> { t ->
                    view.updateMemberCount(t.dataCount)
                    t
                })
                .subscribe(object : SimpleHttpObserver<List<FamilyMember>>(isShowLoading) {
                    override fun onSuccess(data: List<FamilyMember>?) {
                        super.onSuccess(data)
                        val dataSize = data?.size ?: 0
                        if (requestType == RequestType.DOWN) {
                            pageIndex = 2
                        } else {
                            // E.g. a refresh loads page 1 and sets 2; the next load-more asks for
                            // page 2 and sets 3.
                            pageIndex ++
                        }
                        // If size is 20, a page of 20 keeps load-more on, while 7 turns it off.
                        view?.onMembersLoaded(data?.toMutableList(), requestType, dataSize >= familyRequest.size)
                    }

                    override fun onFail(throwable: Throwable?) {
                        super.onFail(throwable)
                        // pageIndex is left unchanged, so the next load-more retries the same
                        // page.
                        view.stopRefreshing(requestType)
                    }
                })
    }
}
