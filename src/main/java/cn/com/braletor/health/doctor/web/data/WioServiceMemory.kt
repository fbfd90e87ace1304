/*
 * Mutable holder pairing an id and a parentId with a nullable list of strings.
 */
package cn.com.braletor.health.doctor.web.data

class WioServiceMemory {

	var id: Long? = null
	var parentId: Long? = null
	var value: MutableList<String>? = null
}
