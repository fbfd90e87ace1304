/*
 * Reports a contract's id and whether that contract was deleted.
 */
package cn.com.braletor.health.doctor.event

data class SignContractEvent(
        var contractId: Long? = null,
        var isDeleted: Boolean = false
)
