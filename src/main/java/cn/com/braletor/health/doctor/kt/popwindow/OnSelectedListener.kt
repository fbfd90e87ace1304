/*
 * Callback receiving the chosen service template, which may be null.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate

interface OnSelectedListener {
    fun onTemplateSelected(item: ServiceTemplate?)
}
