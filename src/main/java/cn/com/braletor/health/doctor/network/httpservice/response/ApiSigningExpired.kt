/*
 * Carries one expiring service-contract entry and exposes it through AdvanceNotifyDataProxy, so
 * advance-notice code can read the date, package, user and record fields through one interface.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.icacheable.AdvanceNotifyDataProxy
import java.util.Date

/**
 * Describe : 签约到期
 */
data class ApiSigningExpired(
    var contractId: Long = 0,  // 签约记录id
    var spkgId: Long = 0,      // 服务包id
    var serviceEndTime: Date = Date(),            // 有效期至
    var title: String? = null, // 服务包名称
    var profilePhoto: String? = null, // 用户头像
    var rhrName: String? = null,      // 用户姓名
    var birthDay: Date = Date(),      // 生日
    var gender: Byte = 0,             // 性别
    var rhrId: String? = null     // 档案id
) : AdvanceNotifyDataProxy {

    /**
     * The notice date is the service end date, which defaults to the moment of construction when
     * it is not supplied.
     */
    override fun time(): Date = this.serviceEndTime

    override fun servicePackageName(): String? = title

    override fun userIcon(): String? = profilePhoto

    override fun userName(): String? = rhrName


    override fun servicePackageId(): Long = spkgId
    override fun targetId(): Long = contractId
    /**
     * Always 0, because this response carries no numeric user id.
     */
    override fun userId(): Long = 0

    /**
     * The gender byte is converted to text through BaseUser, using the application-wide context.
     */
    override fun userSex(): String? =
        BaseUser.getGenderString(PiPiApplicationProxy.context(), gender)

    override fun userAge(): Int? = BaseUser.getAge(birthDay)

    /**
     * A null record id becomes an empty string, so the non-null return type holds.
     */
    override fun getHealthRecordId(): String = rhrId ?: ""

}
