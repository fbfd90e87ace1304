/*
 * Holds one location's name and address, listed by H5LocationInteractive.
 */
package cn.com.braletor.health.doctor.storage.bean

class H5Location {
    var name: String? = null
    var address: String? = null
}
