/*
 * Pairs an integer id, used as a menu row's view id, with its label.
 */
package cn.com.braletor.health.doctor.kt.popwindow

data class ActionMenu(val id: Int, val name: String)
