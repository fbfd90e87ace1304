/*
 * Describes a micro app's running version, with its resource id string and main URL.
 */
package cn.com.braletor.health.doctor.storage.bean

class MicroAppVersion {
	var id: Long? = null
	var appId: Long? = null
	var name: String? = null
	var resourceIds: String? = null
	var version: String? = null
	var mainUrl: String? = null
}
