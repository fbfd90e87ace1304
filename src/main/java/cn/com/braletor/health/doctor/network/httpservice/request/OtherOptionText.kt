/*
 * Pairs an attribute name with its other-option free text; both default to null.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

data class OtherOptionText (
    var AttrName: String? = null,
    var OtherText: String? = null
)
