/*
 * Lists locally stored records of one kind that have not been uploaded yet, in pages, with a sync
 * button on each item and a sync-all action. The kind comes from the extra_long_id argument, read
 * in onCreate. It drives both the time label the adapter shows and the id path passed to
 * ChooseServiceActivity. Loading, statistics and syncing are delegated to Presenter, and the
 * fragment exposes showUnuploadedCount and onSyncSuccess so results can be reported back. Sync
 * actions go ahead only when judgeOfflineMode returns true, and the dialog listener passed to it
 * selects the offline mode radio on the host OfflineModeActivity.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.offline.adapter.HealthCheckupAdapter
import cn.com.braletor.health.doctor.offline.bean.HealthCheckupBean
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath
import cn.com.braletor.health.doctor.usecase.phservice.choose_service.ChooseServiceActivity
import smart.api.RefreshLayout

class HealthCheckupFragment : NotUploadedResourcesListFragment<HealthCheckupBean>(),
    RecyclerViewItemClickListener<HealthCheckupBean> {

    val presenter = Presenter(this)
    var type: Long = 1L

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Passes the number of rows already loaded together with the page size, so the next page
        // follows the current list.
        presenter.query(itemCount.toLong(), pageSize.toLong())
    }

    override fun appendData(list: List<HealthCheckupBean>?) {
        super.appendData(list)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // itemCount is reset so the query starts again from the first row instead of appending
        // after the current list.
        itemCount = 0
        presenter.loadStatistics()
        presenter.query(itemCount.toLong(), pageSize.toLong())
    }

    override fun createAdapter(): DefaultAdapter<HealthCheckupBean> {
        return HealthCheckupAdapter(this, getTimeLabel()).apply {
            setOnItemClickListener(this@HealthCheckupFragment)
        }
    }

    fun getTimeLabel(): String {
        // Type 1 gives the checkup time label and type 5 the identification time label; any other
        // value falls back to the follow-up time label.
        return when (type) {
            1L -> "体检时间"
            5L -> "辨识时间"
            else -> {
                "随访时间"
            }
        }
    }

    override fun refreshData(list: List<HealthCheckupBean>?) {
        super.refreshData(list)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first page is loaded once the view exists, without going through the refresh layout.
        presenter.refresh(pageSize.toLong())
    }

    override fun onItemClick(position: Int, item: View, bean: HealthCheckupBean?) {
        // Clicks without a bound record are ignored.
        if (bean == null) {
            return
        }
        if (item.id == R.id.syncBtn) {
            if (judgeOfflineMode(DialogInterface.OnClickListener { _, _ ->
                   (activity as OfflineModeActivity).selectOfflineModeRadio()
                })) {
                // A record with a null id is sent as 0.
                presenter.syncRecord(bean.id ?: 0L)
            }
            return
        }
        // The path holds spkgId first and then type; both go to ChooseServiceActivity along with
        // the health record id.
        val idPath = SpkgItemIdPath()
        idPath.add(bean.spkgId)
        idPath.add(type)

        ChooseServiceActivity.start(
            mActivity,
            idPath,
            bean.healthRecordId,
            bean.id ?: 0L
        )
    }

    fun onSyncSuccess() {
        // Skipped if the fragment is no longer added. Otherwise a success toast is shown and the
        // first page is reloaded so the synced record drops out of the list.
        if (isAdded) {
            showToast("同步成功")
            presenter.refresh(pageSize.toLong())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 1 when there are no arguments or the key is missing.
        type = arguments?.getLong("extra_long_id", 1L) ?: 1L
        // The same kind value is handed to the presenter as its userId.
        presenter.userId = type
    }

    override fun syncAll(view: View) {
        if (judgeOfflineMode(DialogInterface.OnClickListener { _, _ ->
           (activity as OfflineModeActivity).selectOfflineModeRadio()
        })) {
            presenter.syncAll()
        }
    }

    fun showUnuploadedCount(dataCount: Int) {
        if (isAdded) {
            // %s places the count inside a red font tag, and Html.fromHtml turns that markup into
            // styled text. For a count of 3, the tip shows 3 in red.
            val html = String.format("共 <font color=\"#de2626\">%s</font> 条数据未上传", dataCount)
            view?.findViewById<TextView>(R.id.tips)?.text = Html.fromHtml(html)
        }
    }
}
