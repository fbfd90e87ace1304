/*
 * Empty-list placeholder holder; binding ignores the data, which DefaultAdapter passes as null.
 */
package cn.com.braletor.health.doctor.kt.adapter.base

import android.content.Context
import android.view.View

class EmptyViewHolder<T>(context: Context, view: View) : DefaultViewHolder<T>(view, context) {

    override fun bindData(data: T?) {

    }
}
