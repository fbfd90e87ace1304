/*
 * Binds one lost-follow-up record to a row, showing its reason, next follow-up date, responsible
 * doctor and record date. It shows either a sync button or a synced icon, depending on isSynced.
 * The holder itself listens for sync button clicks and hands them, with the bound record, to
 * syncClickListener; other clicks go to the base class.
 */
package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import android.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp
import cn.com.braletor.health.doctor.util.Tools

class LostOfFollowsViewHolder(fragment: Fragment, view: View) : DefaultViewHolder<ApiLostOfFollowUp>(view, fragment) {

    /**
     * Assigned by the adapter right after construction; when null, sync clicks do nothing.
     */
    var syncClickListener: SyncClickListener? = null

    private val reasonText: TextView = findView(R.id.reasonTv) as TextView
    private val syncStatusIcon: ImageView = findView(R.id.syncStatusIv) as ImageView
    private val nextTimeText: TextView = findView(R.id.nextTimeTv) as TextView
    private val operatorText: TextView = findView(R.id.latestOperatorTv) as TextView
    private val dateText: TextView = findView(R.id.dateTv) as TextView
    private val syncButton: Button = findView(R.id.sync) as Button
    private val shadowLayout: FrameLayout = findView(R.id.shadowLayout) as FrameLayout

    init {
        syncButton.setOnClickListener(this)
    }

    override fun bindData(item: ApiLostOfFollowUp?) {
        if (item == null) return
        // Offsets the icon by the shadow layout's top padding minus 2 dp as converted by
        // Tools.dpToPx; for example, padding 12 and a conversion of 6 gives a translation of 6f.
        syncStatusIcon.translationY = shadowLayout.paddingTop - Tools.dpToPx(2, context).toFloat()

        reasonText.text = item.reasonsDes
        nextTimeText.text = item.nextFollowUpDate
        operatorText.text = item.responsibilityDoctor
        dateText.text = item.recordDate

        // Exactly one of the sync button and the synced icon is visible, which resets a recycled
        // row's previous state.
        if (item.isSynced) {
            syncButton.visibility = View.GONE
            syncStatusIcon.visibility = View.VISIBLE
        } else {
            syncButton.visibility = View.VISIBLE
            syncStatusIcon.visibility = View.GONE
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {

            // Clicks on a row with no bound record are dropped.
            R.id.sync -> if (getData() != null) {
                syncClickListener?.onSyncClick(getData()!!)
            }

            else -> super.onClick(v)
        }
    }
}
