/*
 * Text-only tab entry for the flyco tab layout; both icon resources are 0.
 */
package cn.com.braletor.health.doctor.kt.hp

import com.flyco.tablayout.listener.CustomTabEntity

class MTabEntity(val title: String) : CustomTabEntity {

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return 0
    }

    override fun getTabUnselectedIcon(): Int {
        return 0
    }

}
