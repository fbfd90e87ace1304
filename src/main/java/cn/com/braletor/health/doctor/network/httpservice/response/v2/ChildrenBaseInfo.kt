/*
 * Holds a child's basic record plus matching father and mother fields (id, name, birthday,
 * occupation, work unit, phone). All are nullable strings except gender, which is an Int, and each
 * stays null until set.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class ChildrenBaseInfo{
    var residentHealthRecordId: String?=null
    var name: String?=null
    var phoneNumber: String?=null
    var gender: Int?=null
    var birthDay: String?=null
    var address: String?=null
    var fatherId: String?=null
    var fatherName: String?=null
    var fatherBirthday: String?=null
    var fatherOccupation: String?=null
    var fatherWorkUnit: String?=null
    var fatherTel: String?=null
    var motherId: String?=null
    var motherName: String?=null
    var motherBirthday: String?=null
    var motherOccupation: String?=null
    var motherWorkUnit: String?=null
    var motherTel: String?=null
}
