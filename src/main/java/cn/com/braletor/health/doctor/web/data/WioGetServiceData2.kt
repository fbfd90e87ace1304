/*
 * Holds an optional collection of WIO_ServiceData entries, null until set.
 */
package cn.com.braletor.health.doctor.web.data

class WioGetServiceData2 {
    var formData: Collection<WIO_ServiceData>? = null
}
