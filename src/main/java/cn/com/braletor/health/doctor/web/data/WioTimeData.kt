/*
 * Mutable holder for a time string, min and max date strings, and a callback string.
 */
package cn.com.braletor.health.doctor.web.data

class WioTimeData {
	var time: String? = null
	var minDate: String? = null
	var maxDate: String? = null
	var callback: String? = null
}
