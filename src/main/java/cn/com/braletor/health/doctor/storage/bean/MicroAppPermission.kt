/*
 * Pairs one granted interface code with its authorization end time.
 */
package cn.com.braletor.health.doctor.storage.bean

class MicroAppPermission {
	var authEndDatetime: String? = null
	var interfaceCode: String? = null

}
