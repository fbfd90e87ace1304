/*
 * Shows a doctor's list of resident health records in a pull-to-refresh list, filtered by the base
 * fragment's fields. Refresh and load-more gestures call requestData, which passes the current
 * filter values to the presenter. The presenter answers through the view callbacks, and
 * showResidentRecords hands each page to ListDataHelper to close the refresh. Row taps sync a
 * record, route its error through ExtendErrorHandle with a sync retry, or open the record detail.
 * The summary tag is built from the presenter's counts, and bus events or filter changes trigger
 * an automatic refresh.
 */
package cn.com.braletor.health.doctor.kt.fragment.doctor

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventResidentHealthRecord
import cn.com.braletor.health.doctor.kt.adapter.DoctorAdministrationHealthRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.ResidentHealthRecordDetailFragment
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.DoctorAdministrationHealthRecordsPresenter
import cn.com.braletor.health.doctor.kt.view.DoctorAdministrationHealthRecordView
import cn.com.braletor.health.doctor.network.httpservice.error.ExtendErrorHandle
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.view.customize.Tag
import kotlinx.android.synthetic.main.fragment_doctor_helath_record.*
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class DoctorAdministrationHealthRecordsFragment : DoctorFilterFragment(),
    DoctorAdministrationHealthRecordView, RecyclerViewItemClickListener<ResidentRecord> {

    /**
     * Lazy, so the context is read on first use, which onViewCreated makes while attached;
     * context!! throws if this is first touched while detached.
     */
    private val adapter by lazy { DoctorAdministrationHealthRecordAdapter(context!!) }
    private val presenter by lazy { DoctorAdministrationHealthRecordsPresenter(this) }

    /**
     * Picks the summary by sourceType: null, or any value other than 0 or 1, shows the total and
     * unsynced counts; 0 shows only unsynced; 1 shows only synced. For example, sourceType 1 with
     * syncCount 7 renders the synced label followed by a coloured 7. The HTML markup becomes a
     * Spanned so each number keeps its own font colour.
     */
    override fun buildDefaultTag(): Tag {
        val tag = Tag()
        tag.setType(noneTagType)
        val dataCount = presenter.dataCount
        val unSyncCount = presenter.unSyncCount
        val syncCount = presenter.syncCount
        val selectedType = sourceType
        if (selectedType == null) {
            tag.setText(
                HtmlUtils.toSpanned(
                    String.format(
                        "共<font color=\"#228EFF\">%s</font> 未同步<font color=\"#FF3A21\">%s</font>",
                        dataCount, unSyncCount
                    )
                )
            )
        } else if (selectedType == 0) {
            tag.setText(
                HtmlUtils.toSpanned(
                    String.format(
                        "未同步<font color=\"#FF3A21\">%s</font>",
                        unSyncCount
                    )
                )
            )
        } else if (selectedType == 1) {
            tag.setText(
                HtmlUtils.toSpanned(
                    String.format(
                        "已同步<font color=\"#228EFF\">%s</font>",
                        syncCount
                    )
                )
            )
        } else {
            tag.setText(
                HtmlUtils.toSpanned(
                    String.format(
                        "共<font color=\"#228EFF\">%s</font> 未同步<font color=\"#FF3A21\">%s</font>",
                        dataCount, unSyncCount
                    )
                )
            )
        }
        return tag
    }

    override fun onThirdSystemLoaded(serviceType: Int?) {
        // Stored on the adapter for its rows to use when they bind.
        adapter.serviceType = serviceType
    }

    /**
     * Reads every filter field at call time, so a refresh after a filter change sends the new
     * values; DOWN asks for the first page and UP for the next one.
     */
    override fun requestData(type: RequestType) {
        presenter.queryDoctorModifyArchives(
            type,
            serviceScope,
            selectedRegion?.region,
            startDate,
            endDate,
            sourceType
        )
    }

    override fun clearSearch() {
        // Presenter callbacks can arrive after the fragment is detached, so each one returns early
        // when it is no longer added.
        if (!isAdded()) return
        showNoBindThirdPartySystemAccountWindow(institutional)
    }

    override fun showHealthRecordDetail(record: HealthRecord) {
        if (!isAdded()) return
        showNoRecordWindow(record)

    }

    override fun showErrorMessage(s: String) {
        if (!isAdded()) return
        SyncErrorTipsWindow.show(activity, s)
    }


    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_doctor_helath_record, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        adapter.setOnItemClickListener(this)
        // In offline mode the list shows its empty state and both swipe gestures are switched off,
        // so swiping starts no request.
        if (OfflineModeManager.getCurrentInstance()) {
            adapter.showEmpty = true
            refreshLayout.disableRefreshAndLoadMore()
        }
        // Each EventResidentHealthRecord on the bus reloads the list, but only while the fragment
        // is attached.
        bindRxBus(EventResidentHealthRecord::class.java) {
            if (isAdded) {
                refreshLayout.autoRefresh()
            }

        }
        recyclerView.adapter = adapter
        // Pull-down refresh and pull-up load-more share requestData and differ only in the
        // RequestType they pass.
        refreshLayout.setOnRefreshLoadMoreListener(
            object :
                OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    requestData(RequestType.UP)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requestData(RequestType.DOWN)
                }
            })
        initializeOnce(0)
    }

    override fun onRequestStarted(type: RequestType) {
        if (!isAdded) return
        refreshLayout.finishFailure(type)
    }

    override fun onItemClick(position: Int, item: View, t: ResidentRecord?) {
        // Null items are ignored; otherwise the clicked child view's id decides the action.
        if (t == null) return
        when (item.id) {
            R.id.errorMsgTv->{
                // The stored error is turned into a response for ExtendErrorHandle, and the lambda
                // passed to it retries the sync for this record.
                val response = t.buildResponse()
                ExtendErrorHandle.handle(response, context!!) {
                    syncRecord(t)
                }
            }
            R.id.syncTv->{
                syncRecord(t)
            }
            else -> {
                // Rows without a record id open nothing.
                if (t.residentHealthRecordId.isNullOrEmpty()) return
                ResidentHealthRecordDetailFragment.startWithRecordId(
                    this,
                    t.residentHealthRecordId!!
                )
            }
        }
    }

    fun syncRecord(obj: ResidentRecord) {
        // Already-synced records are skipped, so repeated taps send no extra sync.
        if (obj.isSynced()) return
        // Offline, the user must confirm first; only the secondary button's listener calls the
        // presenter, and the primary button carries no sync.
        if (OfflineModeManager.getCurrentInstance()) {
            CommonTipsWindow.create(context!!)
                .setErrorIconVisible(true)
                .setTitle("提示")
                .setMessage("当前处于离线模式，是否继续同步")
                .setPrimaryButton("不同步")
                .setSecondaryButton("继续同步", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        presenter.syncHealthRecord(obj)
                    }

                })
                .showAtDecorView()

        } else {
            presenter.syncHealthRecord(obj)
        }
    }

    override fun refreshFilterUi() {
        refreshLayout.autoRefresh()
    }

    override fun loadInitialData() {
        refreshLayout.autoRefresh()
    }

    override fun showEmptyState() {
        if (!isAdded()) return
        refreshLayout.autoRefresh()
    }

    /**
     * Each delivered page sets showEmpty and rebuilds the filter tags, so the counts reflect the
     * presenter's latest values. ListDataHelper then finishes the refresh or load-more with the
     * list, which may be null, and hasMore.
     */
    override fun showResidentRecords(
        type: RequestType,
        list: MutableList<ResidentRecord>?,
        hasMore: Boolean
    ) {
        if (!isAdded()) return
        adapter.showEmpty = true
        updateFilterTags()
        ListDataHelper.finishRefresh(
            refreshLayout,
            type,
            list,
            true,
            hasMore
        )
    }

}
