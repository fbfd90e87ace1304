/*
 * Shows the last step of a signing flow and lists sign errors passed in through
 * ActivityTransmitData, one inflated row per ApiSignErrorMsg, with each row tagged with its
 * message. Tapping a row's action label opens the record detail screen to edit the phone number.
 * When an EventResidentHealthRecord arrives on the Rx bus, the matching row is relabelled and
 * updateCloseButton shows the close button once no row still reads "去修改". The event subscription
 * is bound before the rows are built, and both handlers find rows through their view tags.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventResidentHealthRecord
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg
import cn.com.braletor.health.doctor.web.data.WioUserInfo
import kotlinx.android.synthetic.main.fragment_sign_success.*

class SignSuccessFragment : DefaultFragment() {
    // Screen title read from "extra_input_title"; when it is null the title bar is left as the
    // layout sets it.
    private var title: String? = null
    // Error entries read from "extra_data". Null or empty shows the close button at once, and null
    // also skips building any rows.
    private var errorMsgs: List<ApiSignErrorMsg>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_sign_success, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.bindRxBus(EventResidentHealthRecord::class.java) {
            // Events can arrive after the fragment is detached, so this guard keeps the handler
            // from touching views then.
            if (!isAdded) {
                return@bindRxBus
            }
            val linearLayout =
                userInfoBox
            val childCount = linearLayout.childCount
            // The scan runs only while the box is visible and holds more than one child; otherwise
            // no row is relabelled.
            if (userInfoBox.visibility == View.VISIBLE && childCount > 1) {
                for (i in 0 until childCount) {
                    val childView = userInfoBox.getChildAt(i)
                    val objTag = childView.tag
                    if (null != objTag && objTag is ApiSignErrorMsg) {
                        val apiSignErrorMsg = objTag
                        // A row matches only when both record id and name agree; TextUtils.equals
                        // treats two nulls as equal.
                        if (TextUtils.equals(
                                apiSignErrorMsg.residentHealthRecordId,
                                it.recordId
                            ) && TextUtils.equals(
                                apiSignErrorMsg.name,
                                it.residentName
                            )
                        ) {
                            val actionTv =
                                childView.findViewById<TextView>(R.id.actionTv)
                            actionTv.setTextColor(
                                Color.parseColor("#57BE6A")
                            )
                            // Once relabelled, the row's click listener stops navigating, because
                            // it acts only while the label reads "去修改".
                            actionTv.text = "已修改"
                        }
                    }
                }
            }
            // Runs for every event, matched or not, so the close button state is rechecked each
            // time.
            updateCloseButton()
        }
        val titleTmp: CharSequence? = ActivityTransmitData.get("extra_input_title")
        title = titleTmp?.toString()
        errorMsgs = ActivityTransmitData.get("extra_data")
        //没有签约错误信息时直接显示关闭按钮
        closeBtn.visibility =
            if (errorMsgs == null || errorMsgs!!.isEmpty()) View.VISIBLE else View.GONE
        closeBtn.setOnClickListener { finish() }

        signStepView.setStyle(2)
        signStepView.setStep(3)
        if (null != title) {
            snailTitleBar.setTitle(title!!)
        }
        if (null != errorMsgs) {
            userTipsBox.visibility = View.VISIBLE
            userInfoBox.visibility = View.VISIBLE
            errorMsgs!!.forEach {
                val userInfoView = LayoutInflater.from(context)
                    .inflate(
                        R.layout.item_change_user_info,
                        userInfoBox, false
                    )
                // The tag is how the event handler and updateCloseButton tell these rows from
                // other children, which they skip.
                userInfoView.tag=it
                userInfoView.findViewById<TextView>(R.id.nameTv).text = it.name
                userInfoView.findViewById<TextView>(R.id.phoneNum).text = it.currentPhoneNumber
                userInfoView.findViewById<TextView>(R.id.recordPhoneNum).text = it.previousPhoneNumber
                val actionTv: TextView = userInfoView.findViewById(R.id.actionTv)
                // Navigation happens only while the label reads "去修改". The current phone number is
                // passed in as the prefilled value, along with the arguments 1 and
                // "personBaseInfo.phoneNumber" as given.
                actionTv.setOnClickListener { _ ->
                    if (TextUtils.equals(actionTv.text, "去修改")) {
                        //去修改
                        val userInfo = WioUserInfo()
                        userInfo.phonenumber = it.currentPhoneNumber
                        ResidentHealthRecordDetailFragment.startWithUserInfo(
                            this@SignSuccessFragment, it.residentHealthRecordId,
                            userInfo, 1, "personBaseInfo.phoneNumber"
                        )
                    }
                }
                userInfoBox.addView(userInfoView)
            }
        }
    }

    // Scans the tagged rows and stops at the first one still labelled "去修改". If none is found, or
    // the box is hidden or holds at most one child, flag stays true and the close button becomes
    // visible. This method only ever shows the button and never hides it.
    fun updateCloseButton() {
        val linearLayout =
            userInfoBox
        val childCount: Int = linearLayout.childCount
        var flag = true
        if (userInfoBox.visibility == View.VISIBLE && childCount > 1) {
            for (i in 0 until childCount) {
                val childView = userInfoBox.getChildAt(i)
                val objTag = childView.tag
                if (null != objTag && objTag is ApiSignErrorMsg) {
                    val actionTv =
                        childView.findViewById<TextView>(R.id.actionTv)
                    if (TextUtils.equals("去修改", actionTv.text)) {
                        flag = false
                        break
                    }
                }
            }
        }
        if (flag) {
            closeBtn.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
