/*
 * Binds one SpecialCaseData into a row showing its title, blood-pressure level label, diagnosis
 * date, optional close-case date, and a sync-failure notice with a retry button. The sync-failure
 * icon is prepared once per holder in init. bindData then sets each view's text and visibility for
 * every record.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData
import cn.com.braletor.health.doctor.network.httpservice.response.v2.hasThirdPartySystem
import cn.com.braletor.health.doctor.network.httpservice.response.v2.toThirdPartySystemFullName

class SpecialCaseViewHolder(view: View, context: Context) : DefaultViewHolder<SpecialCaseData>(view, context) {
    private val titleTv: TextView = findView(R.id.title)
    private val bloodPressureLevelTv: TextView = findView(R.id.bloodPressureLevel)
    private val diagnosisDateTv: TextView = findView(R.id.diagnosisDateTv)
    private val closeCaseDateTv: TextView = findView(R.id.closeCaseDateTv)
    private val syncTipsTv: TextView = findView(R.id.syncTips)
    private val syncRetryBtn: Button = findView(R.id.syncBtn)
    private val closeCaseDateIv: ImageView = findView(R.id.closeCaseDateIv)

    init {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to a 12dp square
        // first. If the drawable cannot be loaded, the tip shows no icon.
        val syncFailDrawable = ContextCompat.getDrawable(this.context, R.drawable.icon_sync_fail)
        syncFailDrawable?.let {
            it.setBounds(0, 0, this.context.resources.getDimensionPixelOffset(R.dimen.dimen_value_12dp),
                    this.context.resources.getDimensionPixelOffset(R.dimen.dimen_value_12dp))
            syncTipsTv.setCompoundDrawables(it, null, null, null)
        }

        // Retry clicks go to this holder, which is set as the listener.
        syncRetryBtn.setOnClickListener(this)
    }

    override fun bindData(data: SpecialCaseData?) {
        // A null record returns before any view is touched, so the row keeps whatever it showed
        // last.
        if (data == null) {
            return
        }
        titleTv.text = data.title
        // hyLevel values 1, 2, 4, 8 and 16 map to fixed labels. Any other value, such as 0 or 3,
        // gives null, which clears the label.
        val bpLevel: String? = when(data.hyLevel) {
            1 -> "一级高血压"
            2 -> "二级高血压"
            4 -> "三级高血压"
            8 -> "单纯收缩期高血压"
            16 -> "正常高值"
            else -> null
        }
        bloodPressureLevelTv.text = bpLevel

        // A null diagnosisDate shows a placeholder in place of the date.
        diagnosisDateTv.text = "确诊日期：${data.diagnosisDate ?: "暂无"}"

        // Closed cases show the close date, using statusDate or the placeholder, together with its
        // icon. Open cases hide both with GONE so they take no space.
        if (data.isCloseTheCase) {
            closeCaseDateTv.visibility = View.VISIBLE
            closeCaseDateTv.text = "结案日期：${data.statusDate ?: "暂无"}"
            closeCaseDateIv.visibility = View.VISIBLE
        } else {
            closeCaseDateTv.visibility = View.GONE
            closeCaseDateIv.visibility = View.GONE
        }

        // The failure tip and retry button appear only when the record is not synced and its
        // syncSystem names a third-party system, whose full name goes into the message. Every
        // other case hides both.
        if (data.isNotSynced) {
            if (data.syncSystem.hasThirdPartySystem()) {
                syncTipsTv.text = String.format("同步至“%s”失败，请重新同步", data.syncSystem.toThirdPartySystemFullName())
                syncTipsTv.visibility = View.VISIBLE
                syncRetryBtn.visibility = View.VISIBLE
            } else {
                syncTipsTv.visibility = View.GONE
                syncRetryBtn.visibility = View.GONE
            }
        } else {
            syncTipsTv.text = ""
            syncTipsTv.visibility = View.GONE
            syncRetryBtn.visibility = View.GONE
        }
    }

}
