/*
 * Describes one downloadable micro app resource: URL, size, file type, version and necessity flag,
 * all nullable.
 */
package cn.com.braletor.health.doctor.storage.bean

class MicroAppResource {
	var appId: Long? = null
	var downloadUrl: String? = null
	var id: Long? = null
	var isNecessary: Int? = null
	var name: String? = null
	var packageModel: String? = null
	var size: Long? = null
	var type: String? = null//文件类型
	var version: String? = null
}
