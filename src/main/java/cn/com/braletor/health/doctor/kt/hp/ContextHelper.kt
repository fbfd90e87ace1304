package cn.com.braletor.health.doctor.kt.hp

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextHelper {

    /** The activity a context belongs to, unwrapping context wrappers; null when there is none. */
    fun findActivity(context: Context?): Activity? {
        var ctx = context
        while (ctx != null) {
            if (ctx is Activity) return ctx
            ctx = (ctx as? ContextWrapper)?.baseContext
        }
        return null
    }
}
