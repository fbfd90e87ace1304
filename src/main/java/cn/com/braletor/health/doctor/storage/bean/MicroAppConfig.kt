/*
 * Serializable per-app settings keyed by appId, with a personal information authorization flag
 * that defaults to false.
 */
package cn.com.braletor.health.doctor.storage.bean

import java.io.Serializable

class MicroAppConfig : Serializable {
    var appId: String? = null
    var appName: String? = null
    var personalInformationAuthorization = false
    constructor()

    constructor(appId: String) {
        this.appId = appId
    }


}
