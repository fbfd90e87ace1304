/*
 * Lists a doctor's service records for one csvId, using the filters inherited from
 * DoctorFilterFragment, and supports pull-to-refresh and load-more. Refresh gestures, bus events
 * and filter changes all go through refreshLayout.autoRefresh() or requestData, which hand the
 * current filter values to the presenter. The presenter answers through the
 * DoctorAdministrationServiceRecordView callbacks. Taps on an item are routed by view id to a
 * completeness check, error handling, syncing or the detail screen. csvId must be read from the
 * arguments in onCreate before the first request, because every query uses it.
 */
package cn.com.braletor.health.doctor.kt.fragment.doctor

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventDeleteServiceRecord
import cn.com.braletor.health.doctor.event.EventServiceDataChange
import cn.com.braletor.health.doctor.kt.adapter.DoctorAdministrationFollowUpAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.ImperfectTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.DoctorAdministrationServiceRecordPresenter
import cn.com.braletor.health.doctor.kt.service.ServiceFragmentV2
import cn.com.braletor.health.doctor.kt.view.DoctorAdministrationServiceRecordView
import cn.com.braletor.health.doctor.network.httpservice.error.ExtendErrorHandle
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiDoctorServiceRecord
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath
import cn.com.braletor.health.doctor.usecase.phservice.choose_service.ChooseServiceActivity
import cn.com.braletor.health.doctor.usecase.phservice.detail.ServiceRecordDetailActivity
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.csv.CsvUtil
import cn.com.braletor.health.doctor.view.customize.Tag
import kotlinx.android.synthetic.main.fragment_doctor_family_record.*
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class DoctorAdministrationFollowUpFragment : DoctorFilterFragment(),DoctorAdministrationServiceRecordView,RecyclerViewItemClickListener<ApiDoctorServiceRecord>{

    companion object{

        /**
         * Stores csvId under the "csvId" key that onCreate reads back; a fragment built with the
         * plain constructor keeps csvId at 0.
         */
        fun newInstance(csvId:Long)=DoctorAdministrationFollowUpFragment().apply {
            arguments = Bundle().apply {
                putLong("csvId",csvId)
            }
        }
    }

    /**
     * Holds the default of 0 until onCreate copies it from the arguments, and is passed to every
     * query.
     */
    private var csvId = 0L

    /**
     * Lazy, so it is first built in onViewCreated; context!! throws if this is touched while the
     * fragment is detached.
     */
    private val adapter by lazy {
        DoctorAdministrationFollowUpAdapter(context!!)
    }

    /**
     * Holds this fragment as its view, and the counts it keeps are read by buildDefaultTag.
     */
    private val presenter by lazy {
        DoctorAdministrationServiceRecordPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets an inherited flag; the completeness value from the parent is sent with each query.
        isShowCompleteness = true
        arguments?.let {
            csvId = it.getLong("csvId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_doctor_family_record,container,false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Deletion and data-change events both reload the list through autoRefresh; the isAdded
        // check skips the refresh once the fragment is no longer attached.
        bindRxBus(EventDeleteServiceRecord::class.java){
            if (isAdded){
                refreshLayout.autoRefresh()
            }
        }
        bindRxBus(EventServiceDataChange::class.java){
            if (isAdded){
                refreshLayout.autoRefresh()
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // Pull-down sends RequestType.DOWN to reload and pull-up sends UP for the next page; both
        // read the current filters inside requestData.
        refreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(RequestType.DOWN)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestData(RequestType.UP)
            }
        })
    }

    /**
     * Goes through autoRefresh instead of calling requestData directly, so the refresh indicator
     * shows and onRefresh issues the DOWN request.
     */
    override fun loadInitialData() {
        refreshLayout.autoRefresh()
    }

    /**
     * The summary text depends on sourceType. Null, or any value other than 0 or 1, shows the
     * total and the unsynced count, 0 shows only the unsynced count, and 1 shows only the synced
     * count. For example, sourceType 1 with syncCount 5 shows the synced label followed by 5. The
     * counts are read from the presenter each time this runs, so they match the last response.
     */
    override fun buildDefaultTag(): Tag {
        val tag = Tag()
        tag.setType(noneTagType)
        val dataCount = presenter.dataCount
        val unSyncCount = presenter.unSyncCount
        val syncCount = presenter.syncCount
        when(sourceType){
            null-> {
                tag.setText(HtmlUtils.toSpanned(String.format("共<font color=\"#228EFF\">%s</font> 未同步<font color=\"#FF3A21\">%s</font>", dataCount,unSyncCount)))
            }
            0-> {
                tag.setText(HtmlUtils.toSpanned(String.format("未同步<font color=\"#FF3A21\">%s</font>",unSyncCount)))
            }
            1-> {
                tag.setText(HtmlUtils.toSpanned(String.format("已同步<font color=\"#228EFF\">%s</font>",syncCount)))
            }
            else->{
                tag.setText(HtmlUtils.toSpanned(String.format("共<font color=\"#228EFF\">%s</font> 未同步<font color=\"#FF3A21\">%s</font>", dataCount,unSyncCount)))
            }
        }
        return tag
    }

    override fun onThirdSystemLoaded(serviceType: Int?) {
        // Hands the loaded service type to the adapter.
        adapter.serviceType = serviceType
    }

    override fun requestData(type : RequestType){
        // Each filter field is read when the request is made, so a changed filter only takes
        // effect on the next refresh or load-more.
        presenter.queryDoctorAdministrationServiceRecord(type, csvId, serviceScope, selectedRegion?.region, startDate, endDate,sourceType, completeness)
    }

    override fun onRequestStarted(type: RequestType) {
        if (isAdded){
            refreshLayout.finishFailure(type)
        }
    }

    override fun clearServiceRecords() {
        if (isAdded){
            showToast("同步成功")
            refreshLayout.autoRefresh()
        }
    }

    override fun refreshFilterUi() {
        refreshLayout.autoRefresh()
    }

    override fun clearSearch() {
        if (isAdded){
            showNoBindThirdPartySystemAccountWindow(institutional)
        }
    }

    override fun showServiceRecords(type: RequestType, list: MutableList<ApiDoctorServiceRecord>?, hasMore: Boolean) {
        if (isAdded){
            // Switches on the adapter's empty view only after a response has arrived. It then
            // rebuilds the tags from the presenter's updated counts before passing the list and
            // hasMore to ListDataHelper.
            adapter.showEmpty = true
            updateFilterTags()
            ListDataHelper.finishRefresh(refreshLayout,type,list,true,hasMore)
        }
    }

    override fun showErrorMessage(error: String) {
        if (isAdded){
            SyncErrorTipsWindow.show(activity,error)
        }
    }

    override fun showIncompleteItems(list: List<ApiImcompletedSpkgItem>, nodeId: Long, record: ApiDoctorServiceRecord?) {
        if (isAdded){
            // Shows no window if the inherited isClosed flag is set.
            if (isClosed){
                return
            }
            ImperfectTipsWindow(context!!,list){
                // The callback does nothing unless both the record and its residentHealthRecordId
                // are non-null.
                record?.let { nonNullRecord->
                    val spkgId = nonNullRecord.spkgId
                    /**
                     * This local csvId comes from the tapped record and shadows the fragment's
                     * csvId field.
                     */
                    val csvId = nonNullRecord.csvId
                    val residentHealthRecordId = nonNullRecord.residentHealthRecordId
                    residentHealthRecordId?.let { id->
                        val spkgItemPath = SpkgItemIdPath.create(spkgId, csvId)
                        // If the path needs a choice, ChooseServiceActivity is opened; otherwise
                        // the service form is launched directly, with a serviceId derived from
                        // csvId.
                        if (spkgItemPath.needChooseService()) {
                            ChooseServiceActivity.start(mActivity, spkgItemPath, id, nodeId)
                        } else {
                            val serviceId = CsvUtil.getServiceIdForType(csvId)
                            ServiceFragmentV2.launchFromFragment(this, spkgId, id, serviceId, nodeId, csvId)
                        }
                    }
                }
            }.showAtCenter(view)
        }
    }

    override fun showServiceRecordDetail(serviceRecord: ApiDoctorServiceRecord) {
        if (isAdded){
            // Builds a HealthRecord that carries only the id and name, for showNoRecordWindow.
            val record = HealthRecord()
            record.id = serviceRecord.residentHealthRecordId
            record.name = serviceRecord.name
            showNoRecordWindow(record)
        }
    }

    private fun syncServiceRecord(record: ApiDoctorServiceRecord) {
        // In offline mode the sync runs only when the secondary "continue" button is pressed;
        // otherwise it starts at once.
        if (OfflineModeManager.getCurrentInstance()) {
            CommonTipsWindow.create(context!!)
                .setErrorIconVisible(true)
                .setTitle("提示")
                .setMessage("当前处于离线模式，是否继续同步")
                .setPrimaryButton("不同步")
                .setSecondaryButton("继续同步") { presenter.syncRecord(record) }
                .showAtDecorView()
        } else {
            presenter.syncRecord(record)
        }
    }

    /**
     * A null item is ignored, and otherwise the tapped child view's id picks the action.
     */
    override fun onItemClick(position: Int, view: View, itemData: ApiDoctorServiceRecord?) {
        if (itemData == null){
            return
        }
        when(view.id){
            R.id.unComplete->{
                if (!itemData.isComplete){
                    // The uncompleted items are fetched only for an incomplete record and only
                    // when judgeOfflineMode returns true; the result comes back through
                    // showIncompleteItems.
                    if (judgeOfflineMode()){
                        presenter.queryServiceRecordUncompletedItems(itemData.nodeId, itemData)
                    }
                }
            }
            R.id.errorMsgTv-> {
                val response = itemData.buildResponse()
                // Builds a response from the item's stored error and passes ExtendErrorHandle a
                // callback that retries the sync.
                ExtendErrorHandle.handle(response, context!!){
                    syncServiceRecord(itemData)
                }
            }
            R.id.syncTv->{
                // Records that are already synced are not synced again.
                if (!itemData.isSynced) {
                    syncServiceRecord(itemData)
                }
            }
            else->{
                val csvId = itemData.csvId
                val spkgId = itemData.spkgId
                val nodeId = itemData.nodeId
                // Any other tap opens the record detail, using a path built from the record's
                // spkgId and csvId.
                val spkgItemPath = SpkgItemIdPath.create(spkgId,csvId)
                ServiceRecordDetailActivity.startRecordDetail(context, spkgItemPath, itemData.residentHealthRecordId, nodeId)
            }
        }
    }
}
