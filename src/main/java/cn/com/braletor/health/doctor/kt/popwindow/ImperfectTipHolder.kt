/*
 * Binds one ApiImcompletedSpkgItem to a single TextView as HTML: the item's name in bold, followed
 * by the names of its required entries.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem
import cn.com.braletor.health.doctor.util.HtmlUtils

class ImperfectTipHolder(view: View, context: Context): DefaultViewHolder<ApiImcompletedSpkgItem>(view, context) {

    val textView = findView(R.id.text) as TextView

    override fun bindData(item: ApiImcompletedSpkgItem?) {
        item?.run {
            val sb = StringBuilder()
            this.required?.run {
                if (this.isNotEmpty()) {
                    // hasFirst puts a full-width colon before the first name and an enumeration
                    // comma between later ones; for example, required entries named A and B give
                    // "：A、B".
                    var hasFirst = true
                    this.forEach {
                        if (hasFirst) {
                            sb.append("：")
                            hasFirst = false
                        } else {
                            sb.append("、")
                        }

                        sb.append(it.name)
                    }
                }
            }

            // With a null or empty required list, sb stays empty and only the bold name shows; a
            // null item leaves the text unchanged.
            val text = String.format("<b><font color='#2A2A2A'>%s</font></b>%s", this.name, sb.toString())
            textView.text = HtmlUtils.toSpanned(text)
        }
    }
}
