/*
 * Adapts a signed-contract response to AdvanceNotifyDataProxy. The contract id and title fill the
 * target and package-name accessors, and the resident accessors read from the nested ApiArchive.
 * Each of them tolerates a missing user.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phs

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.SpkgContract
import cn.com.braletor.health.doctor.storage.icacheable.AdvanceNotifyDataProxy
import java.util.Date

class ApiSignContract2(val contrId: Long = 0,
                       val serviceStartTime: Date? = null,
                       val serviceEndTime: Date? = null,
                       val title:String?=null,
                       var syncStatus: String? = null,
                       val user: ApiArchive? = null
) : AdvanceNotifyDataProxy {
    /**
     * Always 0, since this response has no package id field.
     */
    override fun servicePackageId(): Long {
        return 0
    }

    override fun servicePackageName(): String? {
        return title
    }

    override fun targetId(): Long {
        return contrId
    }

    /**
     * SpkgContract decides how the textual syncStatus maps to synced.
     */
    fun hasSynced(): Boolean {
        return SpkgContract.hasSynced(syncStatus)
    }

    /**
     * Always 0, since the archive's user id is not used.
     */
    override fun userId(): Long {
        return 0
    }

    override fun userIcon(): String? {
        return user?.profilePhoto
    }

    override fun userName(): String? {
        return user?.name
    }

    override fun userSex(): String? {
        // A missing user or gender passes 0 to getGenderString.
        return BaseUser.getGenderString(PiPiApplicationProxy.context(),user?.gender?:0)
    }

    override fun userAge(): Int? {
        // A missing user gives getAge a null birthday.
        return BaseUser.getAge(user?.birthDay)
    }

    override fun time(): Date {
        // Falls back to the current time when serviceEndTime is null, so the result is never null.
        return serviceEndTime?:Date()
    }

    override fun getHealthRecordId(): String {
        // Empty string when the user or its record id is missing.
        return user?.residentHealthRecordId ?:""
    }
}
