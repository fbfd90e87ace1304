/*
 * Renders sign-up related notification rows whose layout depends on msg.type. Each of the codes 11
 * to 14 selects a branch in bindData that toggles sections and fills labels and counts from
 * parameMap. The click listener on the link-style text is attached once, when the holder is
 * created. bindData runs on every rebind, so it sets the visibility of each view it toggles,
 * clearing state left behind by the previous message.
 */
package cn.com.braletor.health.doctor.usecase.msg.advance.notify.viewholder

import android.app.Fragment
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.RoundImageView
import java.util.Date

class SignNotifyViewHolder constructor(itemView: View, fragment: Fragment) : DefaultViewHolder<AdvanceNotifyMsg>(itemView, fragment){
    /**
     * Registered once per holder rather than per bind. adapterPosition and getData() are read at
     * click time, so the listener reports whichever item the holder currently shows.
     */
    init {
        itemView.findViewById<TextView>(R.id.itemClickTv)?.setOnClickListener {
            clickListener?.onItemClick(adapterPosition, it, getData())
        }
    }

    override fun onClick(v: View?) {

        super.onClick(v)
    }

    override fun bindData(msg: AdvanceNotifyMsg?) {
        if (containerView == null || msg == null) return

        // A null created falls back to the current time for timeTv only, while dateTv below passes
        // created through unchanged.
        containerView?.findViewById<TextView>(R.id.timeTv)?.text = CalendarUtil.formatTime(msg.created ?: Date())

        containerView?.findViewById<TextView>(R.id.titleTv)?.text = msg.title
        containerView?.findViewById<TextView>(R.id.contentTv)?.text = msg.content
        containerView?.findViewById<TextView>(R.id.dateTv)?.text = TimeDate.from(msg.created).format("MM-dd")

        val itemsMap = msg.parameMap

        // Types 11 and 12 carry no service package. Every other type, including unknown ones,
        // shows the spkgName row.
        if (msg.type == 11 || msg.type == 12){
            containerView?.findViewById<LinearLayout>(R.id.spkgNameLL)?.visibility = View.GONE
        } else {
            containerView?.findViewById<LinearLayout>(R.id.spkgNameLL)?.visibility = View.VISIBLE
            containerView?.findViewById<TextView>(R.id.servicePackageNameTv)?.text = itemsMap?.get("spkgName")
        }

        // 11: renewal due, 12: expired, 13: follow-up reminder, 14: sign-up request
        containerView?.findViewById<TextView>(R.id.descriptionTv)?.visibility = View.VISIBLE
        // descriptionTv is made visible before this when because branch 12 hides it. Without the
        // reset, a recycled holder that last showed type 12 would keep the description hidden for
        // types 11, 13 and 14.
        when(msg.type) {
            11 -> {
                containerView?.findViewById<ImageView>(R.id.processedIv)?.visibility = View.GONE
                containerView?.findViewById<LinearLayout>(R.id.userMsgLL)?.visibility = View.GONE

                containerView?.findViewById<TextView>(R.id.itemClickTv)?.text = "查看待续约列表>>>"

                containerView?.findViewById<TextView>(R.id.secondaryMsgTv)?.text = "到期人数"
                // A missing personNum shows as "0". The count is wrapped in a red font tag that
                // Html.fromHtml renders, so personNum "5" appears as a red 5 followed by the unit
                // text.
                val personNum = itemsMap?.get("personNum") ?: "0"
                containerView?.findViewById<TextView>(R.id.secondaryContentTv)?.text = Html.fromHtml(String.format("<font color=\"#de2626\">%s</font>人", personNum))

                containerView?.findViewById<TextView>(R.id.descriptionTv)?.text = "如需续约,请及时处理"
            }
            12 -> {
                containerView?.findViewById<ImageView>(R.id.processedIv)?.visibility = View.GONE
                containerView?.findViewById<LinearLayout>(R.id.userMsgLL)?.visibility = View.GONE

                containerView?.findViewById<TextView>(R.id.itemClickTv)?.text = "查看已过期列表>>>"
                containerView?.findViewById<TextView>(R.id.secondaryMsgTv)?.text = "过期人数"

                containerView?.findViewById<TextView>(R.id.secondaryContentTv)?.text = Html.fromHtml(String.format("<font color=\"#de2626\">%s</font>人", itemsMap?.get("personNum") ?: "0"))

                containerView?.findViewById<TextView>(R.id.descriptionTv)?.text = "如有疑问,请及时处理"

                // For type 12 the description is hidden, so the text set just above is not shown.
                containerView?.findViewById<TextView>(R.id.descriptionTv)?.visibility = View.GONE
            }
            13 -> {
                containerView?.findViewById<ImageView>(R.id.processedIv)?.visibility = View.GONE
                containerView?.findViewById<LinearLayout>(R.id.userMsgLL)?.visibility = View.GONE

                containerView?.findViewById<TextView>(R.id.itemClickTv)?.text = "查看随访列表>>>"
                containerView?.findViewById<TextView>(R.id.secondaryMsgTv)?.text = "随访次数："
                // frequency follows the same pattern as personNum: it defaults to "0" and is drawn
                // in red with a unit suffix.
                containerView?.findViewById<TextView>(R.id.secondaryContentTv)?.text =Html.fromHtml(String.format("<font color=\"#de2626\">%s</font>次", itemsMap?.get("frequency") ?: "0"))
                containerView?.findViewById<TextView>(R.id.descriptionTv)?.text = "如需随访,请及时处理"
            }
            14 -> {
                // Only processed == 1 shows the processed marker. Any other value, including 0,
                // hides it.
                if (msg.processed == 1) {
                    containerView?.findViewById<ImageView>(R.id.processedIv)?.visibility = View.VISIBLE
                } else {
                    containerView?.findViewById<ImageView>(R.id.processedIv)?.visibility = View.GONE
                }

                containerView?.findViewById<LinearLayout>(R.id.userMsgLL)?.visibility = View.VISIBLE
                containerView?.findViewById<TextView>(R.id.userNameTv)?.text = itemsMap?.get("userName")
                containerView?.findViewById<TextView>(R.id.userSexTv)?.text = itemsMap?.get("userSex")
                // The age is shown with a unit suffix, and a missing userAge displays as "0".
                containerView?.findViewById<TextView>(R.id.userAgeTv)?.text = "${itemsMap?.get("userAge") ?: "0"}岁"
                // userIcon may be null here, and loading it is left to
                // ImageLoadUtil.loadCircleImage.
                ImageLoadUtil.loadCircleImage(containerView?.findViewById<RoundImageView>(R.id.userIconIv), itemsMap?.get("userIcon"))

                containerView?.findViewById<TextView>(R.id.itemClickTv)?.text = "查看签约申请列表>>>"
                containerView?.findViewById<TextView>(R.id.secondaryMsgTv)?.text = "服务项："
                containerView?.findViewById<TextView>(R.id.secondaryContentTv)?.text = itemsMap?.get("serviceItem")
                containerView?.findViewById<TextView>(R.id.descriptionTv)?.text = "请及时处理"
            }
        }
    }
}
