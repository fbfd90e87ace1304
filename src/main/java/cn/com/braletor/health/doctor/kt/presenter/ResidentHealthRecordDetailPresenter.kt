package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.view.ResidentRecordView
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiHealthRecordExist
import cn.com.braletor.health.doctor.network.httpservice.response.v2.AreaCode
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class ResidentHealthRecordDetailPresenter : JobBasePresenter<ResidentRecordView>() {

    /**
     * 查询档案信息
     */
    inner class CheckArchivesObserver(showLoading: Boolean) : SimpleHttpObserver<ApiHealthRecordExist>(showLoading) {
        override fun onSuccess(t: ApiHealthRecordExist?) {
            super.onSuccess(t)
            t?.let {
                // Null address or record id reach the view as empty strings. A null response
                // updates nothing.
                view?.showRecordItem(it.code, it.areaAddress.orEmpty(), it.residentHealthRecordId.orEmpty())
            }
        }
    }

    /**
     * 区域编码
     */
    inner class AreaCodeObserver(showLoading: Boolean) : SimpleHttpObserver<List<AreaCode>>(showLoading) {
        override fun onSuccess(t: List<AreaCode>?) {
            super.onSuccess(t)
            // Serialization runs on Dispatchers.Default and only the view call returns to the main
            // thread. A null list shows nothing.
            launch(Dispatchers.Default) {
                t?.let {
                    val json = JsonCodec.nonNullMapper.writeValueAsString(it)
                    widthMainThread {
                        view?.showRecordStatus(json)
                    }
                }
            }
        }
    }

    /**
     * 电子健康码
     */
    inner class ElectronicHealthCodeObserver(showLoading: Boolean) : SimpleHttpObserver<ElectronicHealthCode>(showLoading) {
        override fun onSuccess(t: ElectronicHealthCode?) {
            super.onSuccess(t)
            t?.let {
                view?.showHealthCode(t)
            }
        }
    }

    /**
     * 获取医生所属机构
     */
    inner class DoctorInstitutionsObserver(showLoading: Boolean) : SimpleHttpObserver<List<Any>>(showLoading) {
        override fun onSuccess(t: List<Any>?) {
            super.onSuccess(t)
            t?.let {
                // Unlike the area codes, this list is serialized on the calling thread.
                val json = Gson().toJson(t, List::class.java)
                view?.showRecordTitle(json)
            }
        }
    }

    /**
     * 变更关系，成功后回调
     */
    inner class ChangeRelationshipObserver(private val callback:()->Unit , showLoading: Boolean) : SimpleHttpResponseObserver<String>(showLoading) {
        override fun dispatchResponse(response: BaseResponse<String>) {
            super.dispatchResponse(response)
            // The callback runs after the base handling for every dispatched response, with no
            // result check here.
            callback()
        }
    }

    /**
     * 组装家庭成员数据
     */
    private suspend fun showFamilyMembers(memberCount: Int, members: List<Any>?) {
        val resultObject = JSONObject()
        resultObject.put("memberCount", memberCount)
        // A null member list is sent as "[]". "data" holds the array as a string inside the
        // object, so memberCount 2 with null members gives {"memberCount":2,"data":"[]"}.
        resultObject.put("data", JsonCodec.nonNullMapper.writeValueAsString(members ?: ArrayList<Any>()))
        showFamilyJson(resultObject)
    }

    /**
     * 在主线程显示家庭成员json
     */
    private suspend fun showFamilyJson(resultObject: JSONObject) {
        widthMainThread {
            view?.showRecordNote(resultObject.toString())
        }
    }

    fun setSpkgId(id: Long) {
        setArguments { ServiceProvider.spkgService().setSelectSpkgId(id) }
    }

    inner class ArgumentsObserver(showLoading: Boolean) : SimpleObserver<Spkg>(showLoading) {
        override fun onNext(t: Spkg) {
            super.onNext(t)
            // Each emitted Spkg passes its id on as the selected one.
            setSpkgId(t.id)
        }
    }

}
