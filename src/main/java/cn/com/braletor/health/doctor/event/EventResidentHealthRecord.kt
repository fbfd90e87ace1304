/*
 * Mutable event carrying a resident's record ID and name, both nullable.
 */
package cn.com.braletor.health.doctor.event

/**
 * 扫描获取的ed的code
 */
class EventResidentHealthRecord{

    var recordId: String? =null
    var residentName: String? =null
}
