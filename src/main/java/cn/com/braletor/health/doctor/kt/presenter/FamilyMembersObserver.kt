package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.view.ResidentRecordView
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class FamilyMembersObserver(
    private val count: Ref.IntRef,
    isShowLoadingDialog: Boolean,
    private val presenter: ResidentHealthRecordDetailPresenter,
    private val pageIndex: Int,
    private val pageSize: Int
) : BasePresenter<ResidentRecordView>.SimpleHttpObserver<List<FamilyMember>>(isShowLoadingDialog) {
    override fun onSuccess(list: List<FamilyMember>?) {
        super.onSuccess(list)

        // Saving runs off the main thread. A null list is passed on to saveFamilyMembers as is.
        presenter.launch(Dispatchers.IO) {
            saveFamilyMembers(list)
        }
    }

    override fun onFail(e: Throwable?) {
        super.onFail(e)

        presenter.launch(Dispatchers.IO) {
            // On failure, report the known member count with an empty member list
            val localData = JSONObject()
            // The count is read when the failure happens, so it holds whatever was last stored in
            // the shared reference.
            localData.put("memberCount", count.element)
            // "data" is the empty list serialized to a JSON string, not a nested JSON array.
            localData.put("data", JsonCodec.mapper.writeValueAsString(ArrayList<Any>()))

            // The view callback has to run on the main thread, so it is posted back from the IO
            // coroutine.
            presenter.widthMainThread {
                familyResult(localData)
            }
        }
    }
}
