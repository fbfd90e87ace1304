/*
 * A source-retained marker for value parameters, with five int codes from 0 to 4, not checked at
 * runtime.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ToolsViewType {
    companion object {
        const val TYPE_0 = 0
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
    }
}
