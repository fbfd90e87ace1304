/*
 * Binds one resident's family-signing form inside a list item view to a RequestSign, and copies
 * the user's edits back into it. bindSign fills the header, phone fields, service package view,
 * team and images from a HealthRecord, a Spkg and the request. It turns listenerEnabled off while
 * it does this, so the no-phone checkbox callback does not rewrite the request. After binding, the
 * checkbox switches between the resident's own phone and a required guardian phone plus
 * relationship. validateSign and syncInputToRequest read the inputs into requestSign, and clicks
 * and certificate changes are passed to changeListener along with position.
 */
package cn.com.braletor.health.doctor.kt.hp

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.custom.SignSpkgView
import cn.com.braletor.health.doctor.kt.custom.UIResidentHeaderView
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.util.FileEncryptionUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.util.isValidPhone
import cn.com.braletor.health.doctor.view.customize.RecordInputView
import cn.com.braletor.health.doctor.view.customize.ServiceItemsPickerView
import java.io.File

class FamilySignViewHelper(itemView: View) {

    /**
     * Index of this form among its siblings; it is passed to onDeleteUser and
     * onSigningCertificateChanged so the owner can tell which entry acted.
     */
    var position: Int = 0
    private var healthRecord: HealthRecord? = null
    private var spkg: Spkg? = null

    /**
     * Request that edits are written into; bindSign replaces it with its parameter, and
     * validateSign returns false while it is null.
     */
    var requestSign: RequestSign? = null
    var changeListener: OnMsgChangeListener? = null

    private val residentHeader: UIResidentHeaderView = itemView.findViewById(R.id.residentHeader)
    private val deleteView: ImageView = itemView.findViewById(R.id.deleteUserIv)
    private val userPhoneInput: RecordInputView = itemView.findViewById(R.id.userPhoneNum)
    private val phoneNumCheckBox: CheckBox = itemView.findViewById(R.id.phoneNumCheckBox)
    private val guardianPhoneInput: RecordInputView = itemView.findViewById(R.id.guardianPhoneNum)
    private val relationshipInput: RecordInputView = itemView.findViewById(R.id.relationship)

    private val spkgSignView: SignSpkgView = itemView.findViewById(R.id.spkgSignView)

    private val voucherView: ImageView = itemView.findViewById(R.id.voucherIv)
    private val autographView: ImageView = itemView.findViewById(R.id.autographIv)

    // Suppresses the checkbox callback while bindSign fills in the form
    private var listenerEnabled = true

    init {
        deleteView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeListener?.onDeleteUser(position)
            }
        })

        // Checking the box stores the typed number in inputPhoneNum, then clears and locks the
        // phone field. For example, "13800000000" is kept and the field becomes empty. Unchecking
        // puts the stored number back and makes guardian phone and relationship optional again.
        phoneNumCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Without this guard, resetForm unchecking the box would write noPhone and
                // inputPhoneNum into the request of the previous binding.
                if (!listenerEnabled) {
                    return
                }
                requestSign?.noPhone = isChecked

                if (isChecked) {
                    requestSign?.inputPhoneNum = userPhoneInput.getStringValue()
                    userPhoneInput.setValue("")
                    userPhoneInput.setRequired(false)
                    userPhoneInput.setEditEnabled(false)

                    guardianPhoneInput.setRequired(true)
                    relationshipInput.setRequired(true)
                } else {
                    userPhoneInput.setValue(requestSign?.inputPhoneNum)
                    userPhoneInput.setRequired(true)
                    userPhoneInput.setEditEnabled(true)

                    guardianPhoneInput.setRequired(false)
                    relationshipInput.setRequired(false)
                }
            }
        })

        spkgSignView.changeTeamListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeListener?.onTeamChangeRequested()
            }
        }

        voucherView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeListener?.onPreviewImage(voucherView, requestSign?.signingCertificateUrl)
            }
        })

        autographView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeListener?.onPreviewImage(autographView, requestSign?.autographUrl)
            }
        })
    }

    /**
     * Returns every field to its unbound state, so values from an earlier resident do not carry
     * over when the item view is reused.
     */
    private fun resetForm() {
        phoneNumCheckBox.isChecked = false
        userPhoneInput.setEditEnabled(true)
        userPhoneInput.setRequired(true)
        userPhoneInput.setValue("")
        guardianPhoneInput.setValue("")
        guardianPhoneInput.setRequired(false)
        relationshipInput.setRequired(false)
        relationshipInput.clear()
        spkgSignView.setTeamInfo(null)
        voucherView.setImageResource(0)
        autographView.setImageResource(0)
    }


    /**
     * Call this before validateSign or the setters below, because they act on the requestSign
     * stored here.
     */
    fun bindSign(healthRecord: HealthRecord, spkg: Spkg, parameter: RequestSign) {
        listenerEnabled = false
        this.healthRecord = healthRecord
        this.spkg = spkg
        // Runs after listenerEnabled is cleared, so setting the checkbox here changes only the
        // view and not any request.
        resetForm()

        residentHeader.showSignStatus = false
        residentHeader.showActionView = false
        residentHeader.showEditCrowd = false
        residentHeader.showCrowdTag = true
        residentHeader.setUserInfo(healthRecord)

        userPhoneInput.setValue(healthRecord.phoneNumber)

        spkgSignView.bind(healthRecord, spkg)
        spkgSignView.setAgreeChecked(parameter.isAgreeAgreement)

        requestSign = parameter

        // The checkbox callback is suppressed here, so the required and enabled states that it
        // would normally set are applied directly from noPhone.
        phoneNumCheckBox.isChecked = parameter.noPhone
        userPhoneInput.setRequired(!parameter.noPhone)
        userPhoneInput.setEditEnabled(!parameter.noPhone)
        userPhoneInput.setValue(parameter.phoneNum)

        guardianPhoneInput.setValue(parameter.contactPhone)
        guardianPhoneInput.setRequired(parameter.noPhone)
        // The stored relationship number becomes the picker key as a string, for example 2 to "2";
        // validateSign converts selectedKey back with toInt.
        relationshipInput.setKey(parameter.contactRelationship?.toInt()?.toString())
        relationshipInput.setRequired(parameter.noPhone)

        spkgSignView.applyWorkContent(parameter.workContent)

        if (parameter.teamInfo != null) {
            spkgSignView.setTeamInfo(parameter.teamInfo)
        }

        // The certificate loads as a plain image, while the autograph goes through the
        // encrypted-image loader.
        parameter.signingCertificateUrl?.let {
            ImageLoadUtil.loadImage(voucherView, it)
        }

        parameter.autographUrl?.let {
            FileEncryptionUtil.loadEncryptedImage(autographView, it)
        }

        if (requestSign == null) {
            requestSign = RequestSign()
        }
        
        // The callback is turned on again only after every field holds the request's values.
        listenerEnabled = true
    }

    /**
     * Copies the inputs into requestSign, then checks them in a fixed order: package, phone for
     * the chosen mode, guardian pair, team, service items, then proof of signing. The first
     * failure shows a toast and returns false.
     */
    fun validateSign(): Boolean {
        val requestSign = requestSign ?: return false

        if (requestSign.spkgId == null) {
            ToastUtil.show(spkgSignView.context, "请选择签约服务包")
            return false
        }

        // Mode is read from the checkbox rather than from requestSign.noPhone.
        val noPhone = phoneNumCheckBox.isChecked
        requestSign.phoneNum = userPhoneInput.getStringValue()
        requestSign.contactPhone = guardianPhoneInput.getStringValue()
        requestSign.contactRelationship = relationshipInput.selectedKey?.toInt()
        requestSign.contactRelationshipStr = relationshipInput.getStringValue()

        if (noPhone) {
            if (requestSign.contactPhone.isNullOrEmpty()) {
                ToastUtil.show(spkgSignView.context, "请输入监护人电话")
                return false
            }

            if (!requestSign.contactPhone.isValidPhone()) {
                ToastUtil.show(spkgSignView.context, "请输入正确的监护人电话")
                return false
            }

            if (requestSign.contactRelationshipStr.isNullOrEmpty()) {
                ToastUtil.show(spkgSignView.context, "请选择监护人关系")
                return false
            }

        } else {
            if (TextUtils.isEmpty(requestSign.phoneNum)) {
                ToastUtil.show(spkgSignView.context, "请输入本人电话")
                return false
            }
            if (!requestSign.phoneNum.isValidPhone()) {
                ToastUtil.show(spkgSignView.context, "请输入正确的本人电话")
                return false
            }
        }

        // Guardian fields must be both empty or both filled. For example, in own-phone mode a
        // guardian phone with no relationship fails with the relationship toast.
        val isSelf = KTStringUtils.isAllEmpty(requestSign.contactPhone, requestSign.contactRelationshipStr)
        val isParent = KTStringUtils.isAllNotEmpty(requestSign.contactPhone, requestSign.contactRelationshipStr)
        if (!isSelf && !isParent) {
            if (TextUtils.isEmpty(requestSign.contactPhone)) {
                ToastUtil.show(spkgSignView.context, "请输入监护人电话")
                return false
            }
            if (TextUtils.isEmpty(requestSign.contactRelationshipStr)) {
                ToastUtil.show(spkgSignView.context, "请选择监护人关系")
                return false
            }
        }

        if (requestSign.teamId == null) {
            ToastUtil.show(spkgSignView.context, "请选择签约团队")
            return false
        }

        // Service items are encoded using the resident's gender, age and name; only a
        // SelectServiceException stops validation, and its message becomes the toast.
        if (healthRecord != null) {
            try {
                requestSign.workContent = spkgSignView.encodeSelectedWorks(
                        healthRecord!!.getGenderString(userPhoneInput.context), healthRecord!!.age, healthRecord!!.name)
            } catch (e: Exception) {
                if (e is ServiceItemsPickerView.SelectServiceException) {
                    ToastUtil.show(spkgSignView.context, e.message)
                    return false
                }
            }
        }

        // Either an electronic signature or a certificate photo is enough; validation fails only
        // when both are empty.
        if (KTStringUtils.isAllEmpty(requestSign.autographUrl, requestSign.signingCertificateUrl)) {
            ToastUtil.show(spkgSignView.context, "请上传签约凭证或居民电子签名")
            return false
        }

        return true
    }

    /**
     * Copies the same fields as validateSign without checking them, and lets spkgSignView write
     * its package fields; it does nothing when requestSign is null.
     */
    fun syncInputToRequest() {
        requestSign?.let { req ->
            req.phoneNum = userPhoneInput.getStringValue()
            req.contactPhone = guardianPhoneInput.getStringValue()
            req.contactRelationship = relationshipInput.selectedKey?.toInt()
            req.contactRelationshipStr = relationshipInput.getStringValue()
            spkgSignView.fillSignRequest(req)
        }
    }

    /**
     * A path whose file does not exist is ignored, so the request and the image keep their earlier
     * autograph.
     */
    fun setAutographPath(filePath: String) {
        if (!FileUtil.fileExistsAtPath(filePath)) return
        requestSign?.autographUrl = filePath
        FileEncryptionUtil.loadEncryptedImage(autographView, filePath)
    }

    /**
     * The view updates even with no request bound; a null teamInfo clears teamId, so validateSign
     * then asks for a team.
     */
    fun setTeamInfo(teamInfo: TeamInfo?) {
        spkgSignView.setTeamInfo(teamInfo)
        val req = requestSign ?: return
        req.teamId = teamInfo?.id
        req.teamInfo = teamInfo
    }

    /**
     * The old path is read before it is overwritten so the listener receives both; the listener is
     * called even when no request is bound.
     */
    fun updateSigningCertificate(filePath: String) {
        val req = requestSign
        val oldPath = req?.signingCertificateUrl
        req?.signingCertificateUrl = filePath
        ImageLoadUtil.loadFile(voucherView.context, File(filePath), voucherView)
        changeListener?.onSigningCertificateChanged(oldPath, filePath, position, req)
    }

}
