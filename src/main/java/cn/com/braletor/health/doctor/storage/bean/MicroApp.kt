/*
 * Holds a user's authorization for a micro app, such as its time window, price and code. It reads
 * the code, name and small icon from the nested MicroAppInfo, returning null when that is absent.
 */
package cn.com.braletor.health.doctor.storage.bean

class MicroApp {
    var userId: String? = null
    var version: String? = null
    var authStartDatetime: String? = null
    var authEndDatetime: String? = null
    var microApplications: MicroAppInfo? = null
    var authType: Int? = null
    var authCode: String? = null
    var price: String? = null
    var model: Int? = null //1 应用内微应用，2 子程序小程序

    fun getAppCode(): String? {
        return microApplications?.appCode
    }

    fun getAppName(): String? {
        return microApplications?.appName
    }

    fun getAppIcon(): String? {
        return microApplications?.iconSmall
    }
}
