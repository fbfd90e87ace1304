package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.view.ResidentRecordView
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.isValidString
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import org.json.JSONObject

class ResidentHealthRecordDetailObserver(
    isShowLoadingDialog: Boolean,
    private val presenter: ResidentHealthRecordDetailPresenter
) : BasePresenter<ResidentRecordView>.SimpleHttpObserver<Any>(isShowLoadingDialog) {
    override fun onSuccess(t: Any?) {
        super.onSuccess(t)
        // A null response shows nothing at all.
        t?.let {
            // The response is serialized as a Map so org.json can edit it.
            val json = Gson().toJson(t, Map::class.java)
            // Starts as the unedited JSON. If any edit below throws, this unedited text is what
            // gets shown.
            var result = json
            try {
                val jsonObj = JSONObject(json)
                // If personBaseInfo is present but is not an object, getJSONObject throws. The
                // catch then keeps the raw JSON.
                if (jsonObj.has("personBaseInfo")) {
                    val baseInfo = jsonObj.getJSONObject("personBaseInfo")
                    baseInfo?.let {
                        // Take the phone number from the resident info when it has one
                        presenter.getResidentInfo()?.let { info ->
                            val phonenumber = info.phonenumber
                            if (phonenumber?.isNotEmpty() == true) {
                                baseInfo.put("phoneNumber", phonenumber)
                            }
                        }

                        if (baseInfo.has("profilePhoto")) {
                            val photo = baseInfo.getString("profilePhoto")
                            // Only a valid photo string is turned into a loadable URL. Anything
                            // else stays as it came.
                            if (photo.isValidString()) {
                                baseInfo.put("profilePhoto", ImageLoadUtil.buildImageUrl(photo, 0))
                            }
                        }

                        result = jsonObj.toString()
                    }
                } else {
                    // The key is always added, even when it ends up empty because there is no
                    // phone number.
                    val baseInfo = JSONObject()
                    presenter.getResidentInfo()?.let { info ->
                        val phonenumber = info.phonenumber
                        if (phonenumber?.isNotEmpty() == true) {
                            baseInfo.put("phoneNumber", phonenumber)
                        }
                    }

                    jsonObj.put("personBaseInfo", baseInfo)
                    result = jsonObj.toString()
                }
            } catch (e: Exception) {
            }

            presenter.launch(Dispatchers.Main) {
                // Nothing is shown if the coroutine was cancelled before this ran.
                if (isActive) {
                    presenter.view.showRecordDate(result)
                }
            }
        }
    }
}
