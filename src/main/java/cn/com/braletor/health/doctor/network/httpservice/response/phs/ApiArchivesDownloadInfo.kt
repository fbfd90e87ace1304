/*
 * Describes a downloadable archive file; fileSize defaults to 0 when absent.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phs

data class ApiArchivesDownloadInfo(var fileName: String? = null,

                                   var fileSize: Long = 0L,


                                   var downloadUrl: String? = null)
