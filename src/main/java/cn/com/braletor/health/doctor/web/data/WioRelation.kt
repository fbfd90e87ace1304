/*
 * Holds family id, health record id and callback, null by default, settable only inside the class.
 */
package cn.com.braletor.health.doctor.web.data

class WioRelation {
    var familyId: String? = null
        private set

    var residentHealthRecordId: String? = null
        private set

    var callback: String? = null
        private set
}
