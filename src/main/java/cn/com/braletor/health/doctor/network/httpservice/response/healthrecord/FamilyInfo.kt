/*
 * Holds the family fields of a health record response as nullable strings, each starting null, so
 * every reader must null-check them.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.healthrecord

class FamilyInfo {
        /**
         * 所属区域听用
         */
        var countyCommittee:String? = null
        /**
         * 就近村卫生室
         */
        var customNumber:String? = null
        /**
         * 家庭住址
         */
        var familyAddress:String? = null
        /**
         * 家庭ID
         */
        var familyId:String? = null
        /**
         * 与户主的关系
         */
        var householderRelationship:String? = null
        var regionCodeFullName:String? = null
}
