/*
 * Models a doctor's institution as mutable fields and derives third-party-system facts from the
 * integer thirdSystem. The member methods read the instance's own code. The companion function and
 * the Int? extensions take a raw, possibly null code directly. A code of 0 means no third-party
 * system, and so does null in the static forms. Code 3 selects the cloud-platform labels, and
 * every other code falls back to the basic-health labels.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class DoctorInstitutional {
    var address: String? = null
    var areaCode: String? = null
    var assistantStatus: Int = 0
    var contactTel: String? = null
    var created: String? = null
    var describe: String? = null
    var fullName: String? = null
    var id: Int = 0
    var managementType: Int = 0
    var name: String? = null
    var parentId: Int = 0
    var regionCode: String? = null
    var regionLevel: String? = null
    var regioncode: String? = null
    var remarks: String? = null
    var rootId: Int = 0
    var thirdSystem: Int = 0
    var type: Int = 0
    var updated: String? = null

    /**
     * Code 2 maps like 1, and any unknown code, including 0, also gets the basic-health short
     * label, so the result is never null despite the String? type.
     */
    fun getSyncMsgKey(): String? {
        return when (thirdSystem) {
            1, 2 -> "省基卫"
            3 -> "省云平台"
            else -> "省基卫"
        }
    }

    fun getTheFullNameOfTheThirdPartySystem(): String? {
        return when (thirdSystem) {
            1, 2 -> "四川省基层医疗卫生机构管理信息系统"
            3 -> "四川省健康档案云平台"
            else -> "四川省基层医疗卫生机构管理信息系统"
        }
    }

    fun hasThirdPartySystem(): Boolean {
        return thirdSystem != 0
    }

    /**
     * Only code 1 counts here, although code 2 shares its labels above.
     */
    fun isBasicHealthSystem(): Boolean {
        return thirdSystem == 1
    }

    fun isCloudPlatform(): Boolean {
        return thirdSystem == 3
    }

    override fun toString(): String {
        return "DoctorInstitutional(id=$id, name=$name, address=$address, type=$type" +
                ", managementType=$managementType, regioncode=$regioncode, created=$created" +
                ", updated=$updated, rootId=$rootId, parentId=$parentId, describe=$describe" +
                ", contactTel=$contactTel, assistantStatus=$assistantStatus, thirdSystem=$thirdSystem" +
                ", remarks=$remarks, fullName=$fullName, regionLevel=$regionLevel, regionCode=" +
                "$regionCode, areaCode=$areaCode)"
    }

    companion object {
        /**
         * Gives the same answer for callers holding just the code, for example null or 0 gives
         * false and 5 gives true.
         */
        fun hasThirdPartySystem(thirdSystem: Int?): Boolean {
            if (thirdSystem == null) {
                return false
            }

            return thirdSystem != 0
        }
    }
}

fun Int?.hasThirdPartySystem(): Boolean {
    if (this == null) {
        return false
    }

    return this != 0
}

/**
 * Only 1 and 3 are listed here, yet 2 still reaches the same label as 1 through else.
 */
fun Int?.toThirdPartySystemFullName(): String {
    return when (this) {
        1 -> "四川省基层医疗卫生机构管理信息系统"
        3 -> "四川省健康档案云平台"
        else -> "四川省基层医疗卫生机构管理信息系统"
    }
}

fun Int?.toThirdPartySystemName(): String {
    return when (this) {
        1 -> "省基卫"
        3 -> "省云平台"
        else -> "省基卫"
    }
}
