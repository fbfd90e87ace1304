/*
 * Searches and lists signing records for the doctor. A search bar, a pull-to-refresh list and a
 * scan menu all feed one value: each path writes a keyword into
 * presenter.requestParameters.searchKey and then asks the presenter to reload. The presenter
 * reports back through the SignRecordView callbacks, which close the refresh layout, show pop-up
 * windows or reload the list again. The views are bound in onCreateView and must exist before
 * onViewCreated wires listeners to them. An EventSignChange on the Rx bus triggers the same reload
 * as a manual pull-down.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.adapter.SignRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.kt.hp.BaiduOcrListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.OnItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.ScanMenuBottomWindow
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.SignRecordPresenter
import cn.com.braletor.health.doctor.kt.view.SignRecordView
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecord
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.view.SearchBar2
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar

import com.baidu.ocr.sdk.exception.OCRError

import io.reactivex.functions.Consumer

import smart.SnailsRefreshLayout
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

/**
 * Serves as the presenter's view and as the adapter's item click handler, so both route their
 * events back into this fragment.
 */
class SearchSigningRecordsFragment : DefaultFragment(), SignRecordView, RecyclerViewItemClickListener<ApiSignRecord> {

    /**
     * These three views are assigned only when the inflater yields a root; reading them before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var searchBar: SearchBar2
    private lateinit var refreshLayout: SnailsRefreshLayout
    private lateinit var recyclerView: MyRecyclerView

    /**
     * Built on first access without locking; context!! throws if the fragment is not attached at
     * that moment.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { SignRecordAdapter(context!!) }
    /**
     * The presenter holds this fragment as its SignRecordView and calls the override methods below
     * with its results.
     */
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { SignRecordPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater?.inflate(R.layout.fragment_search_sign_record, container, false)
        root?.let {
            searchBar = it.findViewById(R.id.snailSearchTitleBar)
            refreshLayout = it.findViewById(R.id.refreshLayout)
            recyclerView = it.findViewById(R.id.recyclerView)
        }
        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitleBar()
        // autoRefresh fires onRefresh, which becomes requestSignRecords(DOWN); the isAdded check
        // skips events that arrive while the fragment is detached.
        bindRxBus(EventSignChange::class.java, {
            if (isAdded){
                refreshLayout.autoRefresh()
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)

        // Pull-down maps to RequestType.DOWN and pull-up to RequestType.UP; both go through the
        // same presenter.request entry point.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestSignRecords(RequestType.DOWN)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestSignRecords(RequestType.UP)
            }
        })

        searchBar.setListener(object : MySearchToolbar.OnSearchListener {
            override fun onSearch(s: String?) {
                // The keyword is stored on the presenter before the request, so the request and
                // any later load-more pages use it; a null keyword is stored as null.
                presenter.requestParameters.searchKey = s
                requestSignRecords(RequestType.DOWN)
            }
        })

        searchBar.setScanQrCodeListener(View.OnClickListener {
            Tools.hideSoftInput(activity)
            // The menu callbacks are wired by what they run, not by their names: a selected item
            // goes to scanQrCode with its position, onDismiss starts the ID card photo capture,
            // and onCancel starts the card reader.
            val bottomWindow = ScanMenuBottomWindow(this.context!!).setOnItemClickListener(object : OnItemClickListener {
                override fun onItemSelected(position: Int) {
                    scanQrCode(position)
                }

                override fun onDismiss() {
                    scanIDCard()
                }

                override fun onCancel() {
                    ActivityResultProxyHelper.startIdCardReader(this@SearchSigningRecordsFragment) {
                        // The ID number is preferred and the name is used only when the number is
                        // null; the same value goes into the search bar and the presenter so they
                        // stay in step.
                        searchBar.setSearchKey(it.idNum ?: it.name)
                        presenter.requestParameters.searchKey = it.idNum ?: it.name
                        presenter.request(RequestType.DOWN)
                    }
                }
            })
            bottomWindow.showAtCenter(view!!)
        })

    }

    /**
     * Captures a photo of the front of the ID card, shows loading, and runs text recognition on
     * it. Both result callbacks check isAdded because recognition can finish after the fragment is
     * detached. In either case the loading indicator is closed, then the code either searches by
     * the parsed keyword or shows a toast.
     */
    private fun scanIDCard() {
        ActivityResultProxyHelper.captureIdCardFront(this) {
            showLoading()
            ActivityResultProxyHelper.recognizeGeneralText(it, context!!, object : BaiduOcrListener() {
                override fun onIdCardParsed(idCardFrontInfo: GetPictureFragment.IdCardFrontInfo) {
                    super.onIdCardParsed(idCardFrontInfo)
                    if (isAdded) {
                        closeLoading()
                        // The ID number wins over the name, matching the card reader path.
                        val searchKey = idCardFrontInfo.idNumber ?: idCardFrontInfo.name
                        searchBar.setSearchKey(searchKey)
                        presenter.requestParameters.searchKey = searchKey
                        presenter.request(RequestType.DOWN)
                    }
                }

                override fun onError(error: OCRError?) {
                    super.onError(error)
                    if (isAdded) {
                        closeLoading()
                        showToast("身份证识别失败")
                    }
                }
            })
        }
    }

    /**
     * A type of 1 scans a resident QR code, and a type of 2 scans a health code URL. Any other
     * value does nothing.
     */
    private fun scanQrCode(type: Int) {
        if (type == 1){
            ActivityResultProxyHelper.scanResidentQRCode(this, type,
                    { name, address -> searchBar.setSearchKey(name ?: address)
                        presenter.requestParameters.searchKey = (name ?: address)
                        presenter.request(RequestType.DOWN)
                    })
        } else if (type == 2){
            // The health code path runs only when judgeOfflineMode() returns true.
            if (judgeOfflineMode()){
                ActivityResultProxyHelper.scanHealthCodeUrl(activity) {
                    presenter.queryElectronicHealthCode(it) {
                        // The lookup result is read from userInfo; when it is null, a toast is
                        // shown instead of a search.
                        if (userInfo != null){
                            val keyword = userInfo!!.idNo ?: userInfo!!.name
                            searchBar.setSearchKey(keyword)
                            presenter.requestParameters.searchKey = keyword
                            requestSignRecords(RequestType.DOWN)
                        } else {
                            showToast("查询个人信息失败")
                        }
                    }
                }
            }
        }
    }

    override fun onItemClick(position: Int, item: View, obj: ApiSignRecord?) {
        obj?.let {
            // A tap on the syncBtn child syncs an unsynced record, and a tap on an already
            // synced one does nothing; a tap anywhere else opens the detail view.
            if (item.id == R.id.syncBtn){
                if (!obj.isSynced()){
                    this.presenter.syncSignRecord(obj)
                }
            } else {
                // The detail screen opens only when there is a contract id, which is converted
                // with toLong before being passed along with the resident health record id.
                if (obj.contractId != null){
                    SignRecordDetailFragment.start(context!!, obj.contractId!!.toLong(), obj.residentHealthRecordId)
                }
            }
        }
    }

    override fun clearSearch() {
        if (isAdded) {
            // Shows the account-binding window for the current account; nothing happens once the
            // fragment is detached.
            showNoBindThirdPartySystemAccountWindow(Account.ACCOUNT.currentAccount())
        }
    }

    override fun showErrorMessage(msg: String) {
        if (isAdded) {
            SyncErrorTipsWindow.show(activity, msg)
        }
    }

    fun requestSignRecords(type: RequestType){
        presenter.request(type)
    }

    override fun onRequestStarted(type: RequestType) {
        if (isAdded) {
            // Hands the request type to the refresh layout's finishFailure when the presenter
            // starts a request.
            this.refreshLayout.finishFailure(type)
        }
    }

    override fun showSignRecords(type: RequestType, signRecords: MutableList<ApiSignRecord>?, hasMoreData: Boolean) {
        if (isAdded) {
            // ListDataHelper receives the layout, the type and the page, so it can end the
            // matching refresh or load-more and record whether more data follows.
            ListDataHelper.finishRefresh(this.refreshLayout, type, signRecords, true, hasMoreData)
        }
    }

    override fun showSignRecordDetail(signRecord: ApiSignRecord) {
        if (isAdded) {
            // Builds a HealthRecord that carries only the resident id and the name, which is
            // enough to fill in the no-record window.
            val healthRecord = HealthRecord()
            healthRecord.id = signRecord.residentHealthRecordId
            healthRecord.name = signRecord.name
            showNoRecordWindow(healthRecord)
        }
    }

    override fun showEmptyState() {
        if (isAdded) {
            showToast("同步成功")
            // autoRefresh goes through onRefresh, so the list reloads with a DOWN request using
            // the current searchKey.
            this.refreshLayout.autoRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
