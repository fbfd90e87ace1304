/*
 * Holds a row for a RequestSign item; bindData ignores its argument, so the row shows only what
 * its layout defines.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign

class FamilySignViewHolder(item: View, context: Context) : DefaultViewHolder<RequestSign>(item, context) {


    override fun bindData(requestSign: RequestSign?) {

    }

}
