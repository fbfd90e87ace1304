/*
 * Request body wrapping a collection of RequestSign entries, nullable and unset by default.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

class RequestFamilySigning {
    var personSignForm: Collection<RequestSign>? = null
}
