/*
 * Pairs an optional array of team ids to delete with an optional array of contracts.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phs

data class ApiSignContractInfo(val deleteTeamIds: Array<Long>? = null,
                               val contracts: Array<ApiSignContract>? = null)
