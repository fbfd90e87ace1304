/*
 * Holds an item id and callback, both defaulted for no-argument construction.
 */
package cn.com.braletor.health.doctor.web.data

data class WioArgGetServiceTemplates(val itemId: Long = 0L, val callback: String? = null)
