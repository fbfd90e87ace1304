/*
 * Holds one advance notification about a patient, with its type, target and service package, and
 * serves it through the AdvanceNotifyDataProxy accessors. Most accessors return the matching
 * property directly, while userAge is computed from birthday.
 */
package cn.com.braletor.health.doctor.storage.bean

import cn.com.braletor.health.doctor.storage.icacheable.AdvanceNotifyDataProxy
import java.util.Date

class AdvanceNotifyData(var id: Int = 0,
                        @AdvanceNotifyType var type: Int = AdvanceNotifyType.SYSTEM,
                        var targetId: Long = 0
        , var spkgName:String? = null, var spkgId: Long = 0 //服务包
        , var userId: Long = 0, var userName: String? = null, var userSex: String? = null//"男" "女"
        , var userIcon: String? = null // 用户icon
        , var userAge:String? = null //年龄
        , var birthday: Date = Date()
        , var time: Date = Date()
) : AdvanceNotifyDataProxy {
    /**
     * Not a constructor parameter, so it stays 0 until assigned after construction.
     */
    var followUpType: Int = 0

    override fun servicePackageId(): Long {
        return spkgId
    }

    override fun servicePackageName(): String? {
        return spkgName
    }

    /**
     * No health record id is kept on this class, so the same constant is returned for every
     * instance.
     */
    override fun getHealthRecordId(): String {
        return ""
    }

    override fun targetId(): Long {
        return targetId
    }

    override fun time(): Date {
        return time
    }

    /**
     * Ignores the userAge string property and works from birthday, which defaults to the moment of
     * construction when not given.
     */
    override fun userAge(): Int? {
        return BaseUser.getAge(birthday);
    }

    override fun userIcon(): String? {
        return userIcon
    }

    override fun userId(): Long {
        return userId
    }

    override fun userName(): String? {
        return userName
    }

    override fun userSex(): String? {
        return userSex
    }
}
