/*
 * Holds one resident's signing request, sent through Jackson except for the @JsonIgnore fields,
 * and checks it before sending. isComplete tests the fields in a fixed order and stops at the
 * first problem, returning false and, if asked, showing a toast that names the resident. Setting
 * noPhone also sets hasPhoneNum, so the byte that gets sent follows the UI flag. workContent has
 * to hold Base64 text of a JSON list of SpkgWork, because isComplete decodes it to check each
 * chosen item.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.SpkgWork
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.util.isEmptyOrPhoneNumber
import cn.com.braletor.health.doctor.util.isPhoneNumber
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.core.type.TypeReference

/**
 * 签约需要的参数类
 */
class RequestSign {

    //签约服务包id
    var spkgId: Long? = null
    //签约团队id
    var teamId: Long? = null

    //当前团队返回的数据
    @JsonIgnore
    var teamInfo: TeamInfo? = null

    /**
     * Not sent and not read by isComplete, which validates phoneNum instead.
     */
    @JsonIgnore
    var inputPhoneNum: String? = null

    //联系人电话
    var contactPhone: String? = null
    //联系人姓名
    var contactName: String? = null
    //联系人关系
    var contactRelationship: Int? = null
    //联系人关系
    var contactRelationshipStr: String? = null
    //工作项json（Base64编码）
    var workContent: String? = null

    /**
     * Resident's own phone; isComplete requires it when noPhone is false and, when filled, it must
     * be a valid number either way.
     */
    var phoneNum: String? = null

    var autographUrl: String? = null

    var signingCertificateUrl: String? = null

    var residentHealthRecordId: String? = null

    /** The contract being renewed; set only for a renewal. */
    var contractId: Long? = null

    /**
     * 是否有本人电话  有电话为“1”  无电话为“0”
     */
    var hasPhoneNum: Byte = 1
    /**
     * 是否无本人电话
     * 无本人电话时需要填写监护人电话和关系
     */
    @JsonIgnore
    var noPhone: Boolean = false
        set(value) {
            // Writing the backing field first keeps noPhone readable; the next line derives
            // hasPhoneNum, e.g. noPhone = true gives hasPhoneNum 0. Assigning hasPhoneNum directly
            // does not update noPhone.
            field = value
            hasPhoneNum = if (value) 0.toByte() else 1.toByte()
        }

    //是否同意协议
    @JsonIgnore
    var isAgreeAgreement = true

    constructor()

    /**
     * Only sets the record id; every other field keeps its default, so spkgId and teamId stay null
     * until chosen.
     */
    constructor(residentHealthRecordId: String) {
        this.residentHealthRecordId = residentHealthRecordId
    }

    /**
     * The flag lets isComplete run silently, for example to test a form, while still reporting the
     * result.
     */
    private fun showToast(context: Context, msg: String, showToast: Boolean) {
        if (showToast) ToastUtil.show(context, msg)
    }

    /**
     * Returns true only after every check passes; each failing check returns false at once, so
     * only the first problem is reported.
     */
    fun isComplete(context: Context, record: HealthRecord, showToast: Boolean = false): Boolean {
        if (spkgId == null) {
            showToast(context, "请选择${record.name}的签约服务包", showToast)
            return false
        }
        if (!noPhone && TextUtils.isEmpty(phoneNum)) {
            showToast(context, "请输入${record.name}的本人电话", showToast)
            return false
        }
        if (!noPhone && !isPhoneNumber(phoneNum)) {
            showToast(context, "请输入${record.name}的正确的本人电话", showToast)
            return false
        }
        // Runs even when noPhone is true, so a filled but invalid phoneNum still fails.
        if (!isEmptyOrPhoneNumber(phoneNum)) {
            showToast(context, "请输入${record.name}的正确的本人电话", showToast)
            return false
        }
        // A guardian phone is optional here, but if present it must be a valid number.
        if (!isEmptyOrPhoneNumber(contactPhone)) {
            showToast(context, "请输入${record.name}正确的监护人电话", showToast)
            return false
        }
        //无本人电话
        if (noPhone) {
            if (TextUtils.isEmpty(contactPhone)) {
                showToast(context, "请输入${record.name}的监护人电话", showToast)
                return false
            }
            if (TextUtils.isEmpty(contactRelationshipStr)) {
                showToast(context, "请选择${record.name}的监护人关系", showToast)
                return false
            }
        } else {
            if (TextUtils.isEmpty(phoneNum)) {
                showToast(context, "请输入${record.name}的本人电话", showToast)
                return false
            }
            if (!isPhoneNumber(phoneNum)) {
                showToast(context, "请输入${record.name}的正确的本人电话", showToast)
                return false
            }
        }
        //联系人正确性校验
        val contactPhoneValid = KTStringUtils.isAllEmpty(contactPhone, contactRelationshipStr)
        val contactEmpty = KTStringUtils.isAllNotEmpty(contactPhone, contactRelationshipStr)

        if (!contactPhoneValid && !contactEmpty) {
            if (TextUtils.isEmpty(contactPhone)) {
                showToast(context, "请输入${record.name}的监护人电话", showToast)
                return false
            }
            if (TextUtils.isEmpty(contactRelationshipStr)) {
                showToast(context, "请选择${record.name}的监护人关系", showToast)
                return false
            }
        }
        //团队id
        if (teamId == null) {
            showToast(context, "请选择${record.name}的签约团队", showToast)
            return false
        }
        //签约服务项
        if(workContent == null){
            showToast(context, "请选择${record.name}的签约服务项", showToast)
            return false
        }
        // Malformed Base64 or JSON throws from here or the next line instead of returning false,
        // so callers see an exception.
        val workJson = Base64.decode(workContent, Base64.NO_WRAP)
        val spkgWorks: List<SpkgWork> = JsonCodec.nonNullMapper.readValue(String(workJson), object : TypeReference<List<SpkgWork>>() {})

        val sex = record.gender
        val age = record.age

        for (work in spkgWorks) {
            // Item id 10 fails unless gender is 2; a null gender also fails.
            if (work.spkgWorkItemId == 10L && sex?.toInt() != 2) {
                showToast(context, record.name + "不是女性，不能勾选" + work.serviceItemName, showToast)
                return false
            }
            // Item id 20 fails only when age is known and above 6; a null age passes.
            if (work.spkgWorkItemId == 20L && age != null && age.toInt() > 6) {
                showToast(context, record.name + "不是儿童,不能勾选" + work.serviceItemName, showToast)
                return false
            }
        }

        //协议
        if (!isAgreeAgreement) {
            showToast(context, "请同意" + record.name + "的签约协议", showToast)
            return false
        }

        // Passes if either the signature URL or the certificate URL is filled.
        if (KTStringUtils.isAllEmpty(autographUrl, signingCertificateUrl)) {
            if (showToast) ToastUtil.show(context, "请上传" + record.name + "的签约凭证或居民电子签名")
            return false
        }

        return true
    }
}
