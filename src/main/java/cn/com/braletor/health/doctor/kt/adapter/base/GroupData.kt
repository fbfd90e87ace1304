/*
 * Contract for items that expose a group name and whether that group expands.
 */
package cn.com.braletor.health.doctor.kt.adapter.base

interface GroupData {

    fun getGroupName(): String

    fun isGroupExpandable(): Boolean
}
