/*
 * Wraps a special-case type with its existence and closed flags. Its title, support, child and
 * gravida checks delegate to the lookups in SpecialCaseData, and name is computed once at
 * construction.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class SpecialCaseAddData(val type: Int, val existence: Boolean, val isCloseCase: Boolean) {

    val name: String = getTitle(type)

    private fun getTitle(type: Int): String {
        return SpecialCaseData.getTitle(type)
    }

    fun isSupport(): Boolean {
        return SpecialCaseData.isSupport(type)
    }

    fun isChild(): Boolean {
        return SpecialCaseData.isChild(type)
    }

    fun isGravida(): Boolean {
        return SpecialCaseData.isGravida(type)
    }

}
