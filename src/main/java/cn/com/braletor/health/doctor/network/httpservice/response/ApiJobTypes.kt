/*
 * Declares an empty class with no properties, members or behavior.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

class ApiJobTypes
