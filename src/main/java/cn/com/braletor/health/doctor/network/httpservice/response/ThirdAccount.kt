/*
 * Holds the third-party account identifiers linked to one user, all nullable. toString lists every
 * field by name for logging.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

class ThirdAccount {

    /**
     * Identifies the user who owns these linked identifiers.
     */
    var userId:Long ?= null
    var jwmsXzqhCode:String ?= null
    var jwmsPersonId:String ?= null
    var jwmsDoctorProductCode:String ?= null
    var jwmsTeamId:String ?= null
    var jwmsOrgId:String ?= null
    var phisBindId:Long ?= null // phis 绑定id

    override fun toString(): String {
        return "ThirdAccount(userId=$userId, jwmsXzqhCode=$jwmsXzqhCode, jwmsPersonId=$jwmsPersonId, jwmsDoctorProductCode=$jwmsDoctorProductCode, jwmsTeamId=$jwmsTeamId, jwmsOrgId=$jwmsOrgId, phisBindId=$phisBindId)"
    }
}
