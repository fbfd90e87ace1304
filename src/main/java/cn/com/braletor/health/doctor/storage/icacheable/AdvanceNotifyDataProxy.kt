/*
 * Describes what an advance-notice message needs from its source. The record, user, target and
 * service-package ids and the time are always present, while the names, age, sex and icon may be
 * null.
 */
package cn.com.braletor.health.doctor.storage.icacheable

import java.util.Date

interface AdvanceNotifyDataProxy {

    fun getHealthRecordId(): String

    fun userId(): Long

    fun targetId(): Long

    /**
     * 服务id
     */
    fun servicePackageId(): Long

    /**
     * 服务名
     */
    fun servicePackageName(): String?

    /**
     * 用户名
     */
    fun userName(): String?

    /**
     * 年龄
     */
    fun userAge(): Int?

    /**
     * 性别
     */
    fun userSex(): String?

    /**
     * 头像
     */
    fun userIcon(): String?

    /**
     * 时间
     */
    fun time(): Date
}
