/*
 * Carries four identifiers defaulting to zero for the Long fields and empty strings otherwise.
 */
package cn.com.braletor.health.doctor.storage.bean

class ServiceAdditional {

	var spkgId = 0L
	var caseId = ""
	var rhrId = ""
	var csvId = 0L
}
