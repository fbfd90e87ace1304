/*
 * Searches resident health records and shows the hits in a paged list. A search can start from
 * typed text, a scanned QR code, a health code, an ID card reader, or an OCR read of an ID card
 * photo. Every route ends in the presenter's searchResident call. The presenter answers through
 * setListData, finishRefresh, showInstitutional and searchByHealthCode. The launch arguments,
 * which the presenter reads in onCreate, decide what a tap does: open the resident home page,
 * route by contract state, or hand the record back to the caller. RxBus events re-run the current
 * search.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.event.EventSyncResidentRecord
import cn.com.braletor.health.doctor.kt.adapter.ResidentRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.ResidentSignStateAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData
import cn.com.braletor.health.doctor.kt.hp.BaiduOcrListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.OnItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.ScanMenuBottomWindow
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener2
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.isIdCardNumber
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar
import cn.com.braletor.health.doctor.web.data.WioUserInfo

import com.baidu.ocr.sdk.exception.OCRError

import io.reactivex.functions.Consumer

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.fragment_search_resident_health.*

import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

/**
 * 搜索档案
 */
class SearchResidentHealthRecordFragment: DefaultFragment(), RecyclerViewItemClickListener<ResidentRecord> {

    /**
     * Created on first use without locking, so it must only be touched from one thread; the first
     * use is in onViewCreated, and context!! throws if the fragment is not attached by then.
     */
    private val adapter: ResidentRecordAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ResidentRecordAdapter(context!!)
    }

    private val signAdapter: ResidentSignStateAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ResidentSignStateAdapter(context!!)
    }

    /**
     * Holds the launch state read across this fragment (keyWords, isSigned, isSelected, proxy), so
     * it is created in onCreate by restoreFromBundle before any view callback reads it.
     */
    private val presenter: SearchResidentHealthRecordPresenter by lazy(LazyThreadSafetyMode.NONE) {
        SearchResidentHealthRecordPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_search_resident_health, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onActivityCreated and onViewCreated, since both read keyWords and
        // isSigned from the presenter.
        presenter.restoreFromBundle(arguments)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no launch keyword, the keyboard opens at once for typing; with a keyword the search
        // runs straight away, so the window only pans.
        if (TextUtils.isEmpty(presenter.keyWords)) {
            setInputSoftMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            setInputSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    override fun onViewCreated(contentView: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        // Registers the RxBus handlers before any search starts, so a change posted during the
        // first search still triggers a refresh.
        bindEventBus()
        snailSearchTitleBar.setScanQrCodeListener(View.OnClickListener {

            //创建扫码弹出窗
            Tools.hideSoftKeyboard(activity)
            ScanMenuBottomWindow(context!!).apply {
                setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemSelected(type: Int) {
                        // Menu type 1 scans a resident QR code; type 2 scans a health code, but
                        // only when judgeOfflineMode() returns true.
                        if (type == 1) {
                            //扫描二维码
                            ActivityResultProxyHelper.scanResidentQRCode(this@SearchResidentHealthRecordFragment, type) { healthRecordId, healthCode ->
                                val code = healthRecordId ?: healthCode
                                // The health record id is used when present, otherwise the health
                                // code. It is written into the toolbar so that searchByKeyword and
                                // the event handlers later reuse it.
                                snailSearchTitleBar.setSearchKey(code)
                                presenter.searchResident(RequestType.DOWN, code, true)
                            }
                        } else if (type == 2 && judgeOfflineMode()) {
                            //扫描健康码
                            ActivityResultProxyHelper.scanHealthCodeUrl(this@SearchResidentHealthRecordFragment.activity) { code ->
                                presenter.queryElectronicHealthCode(code)
                            }
                        }
                    }

                    // The window's onCancel callback starts the ID card reader. The ID number is
                    // used as the key, falling back to the name.
                    override fun onCancel() {
                        //读取身份证
                        ActivityResultProxyHelper.startIdCardReader(this@SearchResidentHealthRecordFragment) { info ->
                            val code = info.idNum ?: info.name
                            snailSearchTitleBar.setSearchKey(code)
                            presenter.searchResident(RequestType.DOWN, code, true)
                        }
                    }

                    // The window's onDismiss callback captures the front of an ID card, then sends
                    // the image to OCR. The loading dialog shown here is closed in both OCR
                    // callbacks.
                    override fun onDismiss() {
                        //拍摄身份证正面
                        ActivityResultProxyHelper.captureIdCardFront(this@SearchResidentHealthRecordFragment) { outputFile ->
                            showLoading()
                            ActivityResultProxyHelper.recognizeGeneralText(outputFile, this@SearchResidentHealthRecordFragment.context!!, object : BaiduOcrListener() {
                                override fun onError(error: OCRError?) {
                                    super.onError(error)
                                    // The OCR result can arrive after the fragment has been
                                    // detached; returning early keeps the callback from touching
                                    // views that no longer exist.
                                    if (!isAdded) return
                                    closeLoading()
                                    showToast("识别失败")
                                }

                                override fun onIdCardParsed(info: GetPictureFragment.IdCardFrontInfo) {
                                    super.onIdCardParsed(info)
                                    if (!isAdded) return
                                    closeLoading()
                                    // Same rule as the reader: the ID number is preferred, and the
                                    // name is used if the number was not recognised.
                                    val code = info.idNumber ?: info.name
                                    snailSearchTitleBar.setSearchKey(code)
                                    presenter.searchResident(RequestType.DOWN, code, true)
                                }
                            })
                        }
                    }
                })
            }.showAtCenter(contentView)
        })
        snailSearchTitleBar.setListener(object : MySearchToolbar.OnSearchListener {
            override fun onSearch(keyWords: String) {
                presenter.searchResident(RequestType.DOWN, keyWords, true)
            }
        })
        adapter.setOnItemClickListener(this)
        signAdapter.setOnItemClickListener(this)
        // The adapter is chosen once, from presenter.isSigned, when the view is created. Both
        // adapters report taps to this fragment's onItemClick.
        if (presenter.isSigned) {
            recyclerView.adapter = signAdapter
        } else {
            recyclerView.adapter = adapter
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        // Load-more requests the UP page and pull-to-refresh the DOWN page, both without the
        // loading dialog; the keyword is left out of both calls.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.searchResident(RequestType.UP, isLoading = false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.searchResident(RequestType.DOWN, isLoading = false)
            }
        })

        // The answer to this query comes back through showInstitutional, which appends the
        // sync/create footer to the list.
        presenter.queryDoctorInstitutions()
        // With a launch keyword, the keyword is shown in the toolbar and the first DOWN search
        // runs immediately.
        if (TextUtils.isEmpty(presenter.keyWords)) {
            snailSearchTitleBar.requestInputFocus()
        } else {
            snailSearchTitleBar.setSearchKey(presenter.keyWords)
            presenter.searchResident(RequestType.DOWN, presenter.keyWords, true)
        }
    }

    private fun bindEventBus() {
        // Each handler drops the event if the fragment is detached, then repeats the search with
        // the toolbar's current text.
        bindRxBus(EventCrowTagChange::class.java, {
            //人群标签变化
            if (!isAdded) return@bindRxBus
            searchByKeyword()
        })
        bindRxBus(EventSyncResidentRecord::class.java, {
            //同步跟新
            if (!isAdded) return@bindRxBus
            searchByKeyword()
        })

        bindRxBus(EventSignChange::class.java) {
            //签约信息更新
            if (!isAdded) return@bindRxBus
            searchByKeyword()
        }
    }

    /**
     * presenter.onDestroyView runs after the view is torn down, letting the presenter drop its
     * view-bound work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    /**
     * A null resident is ignored. Select mode is checked first, then sign mode; otherwise the tap
     * opens the resident home page.
     */
    override fun onItemClick(position: Int, item: View, resident: ResidentRecord?) {
        resident?.run {
            //是否是选人
            if (presenter.isSelected) {
                // proxy is set only by launcherSelected. The record is stored under "extra_data"
                // and RESULT_OK is set, so launcherSelected's onResult can read the record back.
                // Without proxy, the record is broadcast on RxBus instead.
                if (presenter.proxy) {
                    ActivityTransmitData.put("extra_data", this)
                    activity.setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    RxBus.post(this)
                }
                return
            }
            //是否是签约选择跳转到详情页
            if (presenter.isSigned) {
                // Sign mode routing: an already signed record opens the contract detail. An
                // overdue one opens the sign page with type 3. A to-be-renewed one opens the
                // detail page. Any other record opens a fresh sign page. A signed or overdue
                // record with a null contractId does nothing.
                if (isSign()) {
                    contractId?.let {
                        SignRecordDetailFragment.start(context!!, it.toLong(), residentHealthRecordId)
                    }
                } else {
                    if (isOverdue()) {
                        //已过期,跳转到签约页
                        contractId?.let {
                            ResidentSignFragment.startWithType(context!!, residentHealthRecordId ?: "", it.toLong(), 3)
                        }
                    } else {
                        //待续约，跳转到详情页
                        if (toBeRenewed()) {
                            // If contractId is missing, 0L is passed as the contract id.
                            SignRecordDetailFragment.start(context!!, contractId?.toLong() ?: 0L, residentHealthRecordId)
                        } else {
                            ResidentSignFragment.start(context!!, residentHealthRecordId ?: "")
                        }
                    }
                }
                return
            }

            //跳转到居民主页
            ResidentHomePageFragment.launchFromFragment(this@SearchResidentHealthRecordFragment, residentHealthRecordId)
        }
    }




    fun finishRefresh(requestType: RequestType) {
        if (!isAdded) return
        // finishFailure takes the request type, so it ends either the refresh or the load-more
        // indicator, whichever was running.
        refreshLayout.finishFailure(requestType)
    }

    fun setListData(requestType: RequestType, residents: List<ResidentRecord>?, finish: Boolean) {
        if (!isAdded) return
        // The refresh layout, request type, rows and finish flag are handed to ListDataHelper,
        // which ends the matching indicator with the new rows.
        ListDataHelper.finishRefresh(refreshLayout, requestType, residents, true, finish)
    }

    fun showInstitutional(institutional: DoctorInstitutional) {
        if (!isAdded) return
        // Each call appends another footer, so this should run once per view; the presenter calls
        // it after queryDoctorInstitutions.
        addSyncFootView(institutional)
    }

    private fun addSyncFootView(institutional: DoctorInstitutional) {
        val footView = LayoutInflater.from(context).inflate(R.layout.view_foot_async_family, recyclerView, false)
        val mTv = footView.findViewById<TextView>(R.id.mTv)
        // A null sync key becomes an empty string, leaving the sentence without a system name.
        val msg = String.format("点此处从%s获取同步", institutional.getSyncMsgKey() ?: "")
        val builder = SpannableStringBuilder()
        builder.append("没找到合适的居民档案时：").append("\n")
        // The sync line and its link are added only when the institution has a third-party system;
        // the create line is always added.
        if (institutional.hasThirdPartySystem()) {
            builder.append("若已有居民档案，").append(msg).append("\n")
        }
        builder.append("若无居民档案，").append("点此处去创建居民档案")

        if (institutional.hasThirdPartySystem()) {
            // The span range comes from searching the built text. Example: the prefix
            // "没找到合适的居民档案时：" (12 chars), plus the newline (1), plus "若已有居民档案，" (8) puts start at
            // 21 and end at 21 + msg.length.
            val start = builder.indexOf(msg)
            val end = start + msg.length
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Taps do nothing unless judgeOfflineMode() returns true. Otherwise the
                    // current toolbar text is passed to the sync screen.
                    if (!judgeOfflineMode()) return
                    SyncResidentRecordFragment.start(this@SearchResidentHealthRecordFragment, snailSearchTitleBar.searchText)
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#228EFF")
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The create link text is appended last, so its index is the builder length minus its 10
        // characters.
        val start = builder.indexOf("点此处去创建居民档案")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!judgeOfflineMode()) return
                val familyInfo: WioUserInfo?
                val nameOrIdCard = snailSearchTitleBar.searchText
                // Empty or null text gives no prefilled info. Text accepted by isIdCardNumber goes
                // into idcard; any other text goes into name.
                if (nameOrIdCard.isNullOrEmpty()) {
                    familyInfo = null
                } else {
                    familyInfo = WioUserInfo()
                    if (nameOrIdCard.isIdCardNumber()) {
                        familyInfo.idcard = nameOrIdCard.toString()
                    } else {
                        familyInfo.name = nameOrIdCard.toString()
                    }
                }
                // The user first picks a family; the new record detail then opens for that family
                // with the prefilled info.
                FamilyRecordListFragment.launchSelected(activity!!) {
                    ResidentHealthRecordDetailFragment.startFromFamilyV2(this@SearchResidentHealthRecordFragment, it, familyInfo)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#228EFF")
                ds.isUnderlineText = false
            }
        }, start, start + "点此处去创建居民档案".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTv.text = builder
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpans,
        // and both links stay inert.
        mTv.movementMethod = LinkMovementMethod()
        recyclerView.addFooterView(footView)
    }

    /**
     * A null code, or a code without userInfo, is silently ignored. The ID number is used when
     * present, otherwise the name.
     */
    fun searchByHealthCode(code: ElectronicHealthCode?) {
        if (code == null) return
        val userInfo = code.userInfo ?: return
        val idNo = userInfo.idNo ?: userInfo.name
        snailSearchTitleBar.setSearchKey(idNo)
        presenter.searchResident(RequestType.DOWN, idNo, true)
    }

    fun searchByKeyword() {
        // Nothing runs when the toolbar text is null; an empty string still triggers a DOWN
        // search.
        snailSearchTitleBar.searchText?.toString()?.run {
            presenter.searchResident(RequestType.DOWN, this, true)
        }
    }

    companion object {
        /**
         * Opens this screen from a fragment, with sign mode set from isSign and an optional
         * starting keyword.
         */
        fun start(fragment: Fragment, isSign: Boolean, keyWords: String? = null) {
            val extra = Bundle().apply {
                putString("keyWords", keyWords)
                putBoolean("isSign", isSign)
            }
            startFragment(fragment, SearchResidentHealthRecordFragment::class.java, extra)
        }

        /**
         * Stores the optional keyword under "keyWords" only; no sign or select flags are written.
         */
        fun start(activity: Activity, keyWorlds: String? = null) {
            val extra = Bundle().apply {
                putString("keyWords", keyWorlds)
            }
            startFragment(activity, SearchResidentHealthRecordFragment::class.java, extra)
        }

        /**
         * Sets select mode without proxy, so a tapped record is posted on RxBus rather than
         * returned as an activity result.
         */
        fun startForCrowdTag(activity: Activity, crowdTagType: Long) {
            val extra = Bundle().apply {
                putLong("crowdTagType", crowdTagType)
                putBoolean("isSelect", true)
            }
            startFragment(activity, SearchResidentHealthRecordFragment::class.java, extra)
        }

        //选择居民，选中的档案通过 result 回调
        fun launcherSelected(activity: Activity, gender: IntArray? = null, minAge: Int? = null, maxAge: Int? = null, keyWords: String? = null, result: (ResidentRecord) -> Unit) {
            // Starts this screen through a result proxy with request code 906 and expects
            // RESULT_OK. On return, the record that onItemClick stored under "extra_data" is read
            // and passed to result; if none was stored, result is never called.
            ActivityResultProxy.newInstance().setListener(object : ActivityProxyListener2 {
                override fun onResult(requestCode: Int, data: Intent?) {
                    (ActivityTransmitData.get("extra_data") as ResidentRecord?)?.run {
                        result(this)
                    }
                }

                override fun createIntent(): Intent {
                    val extras = Bundle().apply {
                        putBoolean("proxy", true)
                        putBoolean("isSelect", true)
                        // Each optional filter is written only when non-null, so the presenter
                        // sees the key as absent rather than as a default value.
                        keyWords?.run {
                            putString("keyWords", this)
                        }
                        minAge?.run {
                            putInt("minAge", this)
                        }
                        maxAge?.run {
                            putInt("maxAge", this)
                        }
                        gender?.run {
                            putIntArray("gender", this)
                        }
                    }
                    return buildIntent(activity, SearchResidentHealthRecordFragment::class.java, extras)
                }
            }).setRequestCode(906).setResultCode(Activity.RESULT_OK).start(activity)
        }
    }
}
