/*
 * Shows a resident's header card: the constructor inflates the layout, binds its child views and
 * reads three display flags from XML attributes, and setUserInfo fills the views from a
 * HealthRecord or with placeholder texts. The public flags are read only when setUserInfo runs, so
 * they must be set before that call to take effect. Call, chat, avatar and tag-management
 * listeners go straight to the matching child views. The sign badge wraps its listener so clicks
 * pass through only while unsigned, and setSignState updates that state and the badge look.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.formatAddress
import cn.com.braletor.health.doctor.util.formatIdCard
import cn.com.braletor.health.doctor.util.formatPhoneNumber

/**
 * 居民信息view
 */
class UIResidentHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val statusView: TextView
    private val genderView: GenderView
    private val iconView: ImageView
    private val nameView: TextView
    private val phoneView: TextView
    private val idCardView: TextView
    private val addressView: TextView
    private val tagsView: ResidentTagView
    private val chatIcon: ImageView
    private val callIcon: ImageView
    private val viewSwitcher: FrameLayout
    private val actionLayout: LinearLayout
    private val signStatusView: TextView
    private val ageView: TextView


    /**
     * Defaults to true and is not read from XML; together with showEditCrowd it decides whether
     * setUserInfo shows the tag view.
     */
    var showCrowdTag = true


    /**
     * Set in init from attribute index 0; when showSignStatus is false and this is true,
     * setUserInfo shows the action layout instead of the sign badge.
     */
    var showActionView: Boolean
    /**
     * Set in init from attribute index 1; copied into tagsView.showEditBtn on each setUserInfo
     * call, and keeps the tag view visible even when there are no tags.
     */
    var showEditCrowd: Boolean
    var showSignStatus: Boolean

    /**
     * Only changes the flags; views already filled keep their state until setUserInfo is called
     * again.
     */
    fun resetDisplayFlags() {
        showSignStatus = false
        showActionView = false
        showEditCrowd = false
        showCrowdTag = false
    }

    fun setCallClickListener(l: OnClickListener) {
        callIcon.setOnClickListener(l)
    }

    fun setChatClickListener(l: OnClickListener) {
        chatIcon.setOnClickListener(l)
    }

    fun setIconClickListener(l: OnClickListener) {
        iconView.setOnClickListener(l)
    }

    fun setProjectAndCrowdManagement(l: OnClickListener) {
        tagsView.setProjectAndCrowdManagement(l)
    }

    /**
     * Checked at click time rather than when the listener is set, so setSignState and setSignClick
     * can be called in either order.
     */
    private var signed = false
    fun setSignClick(l: OnClickListener) {
        signStatusView.setOnClickListener {
            if (!signed) {
                l.onClick(it)
            }
        }
    }

    /**
     * Makes the badge visible regardless of showSignStatus, but a later setUserInfo call with
     * showSignStatus false hides it again.
     */
    fun setSignState(isSign: Boolean) {
        signed = isSign
        signStatusView.visibility = View.VISIBLE
        val resId = if (isSign) R.drawable.bg_sign_state_signed else R.drawable.bg_sign_state_un_sign
        val text = if (isSign) "已签约" else "去签约"
        signStatusView.setBackgroundResource(resId)
        signStatusView.text = text
    }

    @SuppressLint("SetTextI18n")
    fun setUserInfo(info: HealthRecord?) {
        // Applied before the null check so the placeholder path and the record path both use the
        // current edit setting.
        tagsView.showEditBtn = showEditCrowd
        if (info == null) {
            ImageLoadUtil.loadImage(iconView, null)
            statusView.visibility = View.GONE
            genderView.setGender(99.toByte())
            nameView.text = "无姓名信息"
            phoneView.text = "无电话信息"
            idCardView.text = "无身份证号"
            addressView.text = "无地址信息"
            ageView.text = "无年龄"

            chatIcon.visibility = View.GONE
            callIcon.visibility = View.GONE
            viewSwitcher.visibility = View.GONE
            if (showCrowdTag) {
                tagsView.visibility = View.VISIBLE
                tagsView.showEditButtonOnly()
            } else {
                tagsView.visibility = View.GONE
            }
        } else {
            ageView.text = info.ageV2
            ImageLoadUtil.loadImage(iconView, info.profilePhoto)
            statusView.visibility = if (HealthStatusHelper.shouldShowStatus(info.status)) View.VISIBLE else View.GONE
            genderView.setGender(info.gender)
            // Each formatter result falls back to a placeholder text when it is null; the address
            // is shown as formatted, with no fallback.
            nameView.text = KTStringUtils.formatName(info.name) ?: "无姓名信息"
            phoneView.text = info.phoneNumber.formatPhoneNumber() ?: "无电话信息"
            idCardView.text = info.idCard.formatIdCard() ?: "无身份证号信息"
            addressView.text = info.address.formatAddress()

            // The sign badge wins when both flags are true: showSignStatus=true and
            // showActionView=true shows the badge and hides the action layout.
            if (showSignStatus) {
                signStatusView.visibility = View.VISIBLE
                actionLayout.visibility = View.GONE
            } else if (showActionView) {
                actionLayout.visibility = View.VISIBLE
                signStatusView.visibility = View.GONE
            } else {
                signStatusView.visibility = View.GONE
                actionLayout.visibility = View.GONE
                viewSwitcher.visibility = View.GONE
            }
            // Calling needs a non-empty phone number and chatting needs a user account; each icon
            // is toggled on its own.
            if (info.phoneNumber.isNullOrEmpty()) {
                callIcon.visibility = View.GONE
            } else {
                callIcon.visibility = View.VISIBLE
            }
            if (info.hasUserAccount()) {
                chatIcon.visibility = View.VISIBLE
            } else {
                chatIcon.visibility = View.GONE
            }
            // Without tags the tag view only stays visible when crowd editing is allowed
            if (showCrowdTag || showEditCrowd) {
                // Example: showCrowdTag=true, showEditCrowd=false and an empty tag list hide the
                // tag view, while showEditCrowd=true keeps it visible with the empty list.
                if (info.tags.isNullOrEmpty()) {
                    if (showEditCrowd) {
                        tagsView.visibility = View.VISIBLE
                        tagsView.setTags(info?.tags)
                    } else {
                        tagsView.visibility = View.GONE
                    }
                } else {
                    tagsView.visibility = View.VISIBLE
                    tagsView.setTags(info?.tags)
                }
            } else {
                tagsView.visibility = View.GONE
            }
        }
    }

    init {
        // Inflates into this view itself, so the findViewById calls below resolve the layout's
        // children.
        inflate(context, R.layout.view_ui_resident_header, this)

        statusView = findViewById(R.id.rhrStatus)
        genderView = findViewById(R.id.sexTv)
        iconView = findViewById(R.id.iconIv)
        nameView = findViewById(R.id.userNameTv)
        phoneView = findViewById(R.id.phoneTv)
        idCardView = findViewById(R.id.idCardTv)
        addressView = findViewById(R.id.addressTv)
        tagsView = findViewById(R.id.tagsGridView)
        chatIcon = findViewById(R.id.iconChat)
        callIcon = findViewById(R.id.iconCall)
        viewSwitcher = findViewById(R.id.viewSwitcher)
        actionLayout = findViewById(R.id.userAction)
        signStatusView = findViewById(R.id.signStatus)
        ageView = findViewById(R.id.ageTv)

        // Values are read by position, so indexes 0, 1 and 2 must match the attribute order in the
        // UIResidentHeaderView styleable; recycle returns the TypedArray after reading.
        val array = context.obtainStyledAttributes(attrs, R.styleable.UIResidentHeaderView)
        showActionView = array.getBoolean(0, false)
        showEditCrowd = array.getBoolean(1, false)
        showSignStatus = array.getBoolean(2, false)
        array.recycle()
    }
}
