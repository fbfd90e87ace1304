/*
 * Searches family records by typed keyword, scanned resident QR code, electronic health code, ID
 * card photo recognition or card reader, and lists the results in a pull-to-refresh list.
 * FamilyRecordPresenter runs every query and reports back through the FamilyRecordListView
 * callbacks below, which finish the refresh state, add the institution footer or re-run a search.
 * Launch arguments choose one of three modes: sign mode shows signing state and opens family
 * signing, select mode returns the tapped family to the caller, and the default mode opens the
 * family for editing. A footer built from the doctor's institution offers links to sync or create
 * records.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.app.Activity
import android.app.Fragment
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
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.adapter.FamilyRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.FamilySignStateAdapter
import cn.com.braletor.health.doctor.usecase.sign.familysign.FamilySignFragment
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragmentForResult
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData
import cn.com.braletor.health.doctor.kt.hp.BaiduOcrListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.KTBasePopupWindow
import cn.com.braletor.health.doctor.kt.popwindow.OnItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.ScanMenuBottomWindow
import cn.com.braletor.health.doctor.kt.presenter.FamilyRecordPresenter
import cn.com.braletor.health.doctor.kt.view.FamilyRecordListView
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthInfo
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar
import com.baidu.ocr.sdk.exception.OCRError
import kotlinx.android.synthetic.main.fragment_search_family_record.*
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

/**
 * Acts as both the presenter's view and the click listener for whichever adapter is installed, so
 * each query result and each row tap comes back to this class.
 */
class SearchFamilyRecordFragment : DefaultFragment(), FamilyRecordListView, RecyclerViewItemClickListener<FamilyV2> {

    /**
     * Set only in onCreate from the launch arguments; when non-empty it starts a search as soon as
     * the view exists.
     */
    private var searchKey: String? = null
    /**
     * When true, tapping a family with free capacity hands it back to the launching activity
     * instead of opening the editor.
     */
    private var selectMode = false
    /**
     * Picks the sign-state adapter, tells the presenter to run in sign mode, and subscribes to
     * sign-change events.
     */
    private var signMode = false

    /**
     * Created on first use with this fragment as its view; the default lazy mode is synchronized.
     */
    private val presenter: FamilyRecordPresenter by lazy { FamilyRecordPresenter(this) }
    /**
     * The adapter is built on first access and needs an attached context, since context!! throws
     * otherwise.
     */
    private val familyRecordAdapter by lazy(LazyThreadSafetyMode.NONE) { FamilyRecordAdapter(context!!) }
    private val familySignStateAdapter by lazy(LazyThreadSafetyMode.NONE) { FamilySignStateAdapter(context!!) }


    /**
     * Must run after the layout is inflated because it reaches the synthetic view properties; it
     * is called from onViewCreated.
     */
    private fun initViewListener() {
        recyclerView.setLayoutManager(LinearLayoutManager(context))

        snailSearchTitleBar.setListener(object : MySearchToolbar.OnSearchListener {
            override fun onSearch(keyword: String) {
                // The adapter receives the keyword before the query goes out, so it holds the new
                // keyword when the results arrive.
                familyRecordAdapter.keyword = keyword
                presenter.queryFamilyRecordList(keyword, requestType = RequestType.DOWN, showLoading = true)
            }
        })

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull to refresh re-queries without a keyword, using DOWN, while load-more uses
                // UP to fetch the next page.
                presenter.queryFamilyRecordList(requestType = RequestType.DOWN)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.queryFamilyRecordList(requestType = RequestType.UP)
            }
        })

        snailSearchTitleBar.setScanQrCodeListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Tools.hideSoftInput(activity)
                val window: KTBasePopupWindow = ScanMenuBottomWindow(context!!)
                        .setOnItemClickListener(object : OnItemClickListener {
                            override fun onItemSelected(position: Int) {
                                // Menu position 1 scans a resident QR code and searches by the
                                // first non-null of the two returned strings; position 2 scans a
                                // health code URL, whose lookup comes back through showHealthCode.
                                // Other positions do nothing.
                                if (position == 1) {
                                    ActivityResultProxyHelper.scanResidentQRCode(this@SearchFamilyRecordFragment, position, { s, s1 ->
                                        presenter.queryFamilyRecordList(s ?: s1, requestType = RequestType.DOWN, showLoading = true)
                                    })
                                } else if (position == 2) {
                                    ActivityResultProxyHelper.scanHealthCodeUrl(activity, {
                                        presenter.queryElectronicHealthCode(it)
                                    } )
                                }
                            }

                            // Dismissing the menu starts ID card photo capture and recognition.
                            override fun onDismiss() {
                                scanIDCard()
                            }

                            // Cancelling the menu starts the ID card reader and searches by ID
                            // number, falling back to the name when that is null.
                            override fun onCancel() {
                                ActivityResultProxyHelper.startIdCardReader(this@SearchFamilyRecordFragment, { it ->
                                    presenter.queryFamilyRecordList(it.idNum ?: it.name, requestType = RequestType.DOWN, showLoading = true)
                                } )
                            }
                        })

                // The menu is anchored to the fragment's root view, so this requires the view to
                // still exist.
                window.showAtCenter(view!!)
            }
        })
    }

    /**
     * After a front-side photo is taken, loading stays shown until recognition answers. Both
     * callbacks check isAdded because recognition may finish after the fragment has been detached,
     * when closing the loader or touching the presenter would be invalid.
     */
    private fun scanIDCard() {
        ActivityResultProxyHelper.captureIdCardFront(this@SearchFamilyRecordFragment, { path ->
            showLoading()
            ActivityResultProxyHelper.recognizeGeneralText(path, context!!, object : BaiduOcrListener() {
                override fun onError(error: OCRError?) {
                    super.onError(error)
                    if (isAdded) {
                        closeLoading()
                        showToast("身份证识别失败")
                    }
                }

                override fun onIdCardParsed(info: GetPictureFragment.IdCardFrontInfo) {
                    super.onIdCardParsed(info)
                    if (isAdded) {
                        closeLoading()
                        presenter.queryFamilyRecordList(info.idNumber ?: info.name, requestType = RequestType.DOWN, showLoading = true)
                    }
                }
            })
        } )
    }

    /**
     * Builds a two-link footer under the list. Each link's range is found by searching the built
     * text, so the appended strings must match the searched ones exactly.
     */
    private fun addSyncFooter(institutional: DoctorInstitutional) {
        val footView = LayoutInflater.from(context).inflate(R.layout.view_foot_async_family, recyclerView, false)
        val mTv = footView.findViewById(R.id.mTv) as TextView
        // If getSyncMsgKey() is null, the placeholder becomes an empty string and the link reads
        // 点此处获取同步.
        val syncMsgKey = "点此处%s获取同步".format(institutional.getSyncMsgKey() ?: "")
        val spannableStr = SpannableStringBuilder()
        spannableStr.append("没找到合适的家庭档案时：").append("\n")
        // The sync line and its link exist only when the institution has a third-party system; the
        // create link is always added.
        if (institutional.hasThirdPartySystem()) {
            spannableStr.append("若已有家庭档案，").append(syncMsgKey).append("\n")
        }
        spannableStr.append("若无家庭档案，").append("点此处去创建家庭档案")

        if (institutional.hasThirdPartySystem()) {
            val start = spannableStr.indexOf(syncMsgKey)
            val end = start + syncMsgKey.length
            spannableStr.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Navigation happens only when judgeOfflineMode() returns true; otherwise the
                    // tap is ignored.
                    if (judgeOfflineMode()) {
                        val keyWord = snailSearchTitleBar.getSearchText()
                        val bundle = Bundle()
                        // The current search text is forwarded to the sync screen when present, so
                        // it can start with the same keyword.
                        keyWord?.let {
                            bundle.putString("extra_data", keyWord.toString())
                        }
                        startFragment(this@SearchFamilyRecordFragment, SyncFamilyRecordFragment::class.java, bundle)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Drawn in a fixed blue without an underline, so the links stand out from the
                    // plain text around them.
                    ds.color = Color.parseColor("#228EFF")
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val auditStart = spannableStr.indexOf("点此处去创建家庭档案")
        val auditEnd = auditStart + "点此处去创建家庭档案".length
        spannableStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (judgeOfflineMode()) {
                    FamilyRecordEditFragment.launchCreateFrom(this@SearchFamilyRecordFragment)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#228EFF")
                ds.isUnderlineText = false
            }
        }, auditStart, auditEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTv.setText(spannableStr)
        // ClickableSpan taps are only delivered when the TextView has a LinkMovementMethod.
        mTv.movementMethod = LinkMovementMethod()
        // Each call adds another footer, so the footer appears once per institution result
        // received.
        recyclerView.addFooterView(footView)
    }

    /**
     * Only sign mode listens for sign changes. Each event triggers autoRefresh, which runs
     * onRefresh and re-queries the list with DOWN.
     */
    private fun bindEvent() {
        if (signMode) {
            bindRxBus(EventSignChange::class.java, {
                if (isAdded) {
                    refreshLayout.autoRefresh()
                }
            })
        }
    }

    override fun setRefreshing(refreshing: Boolean) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no preset search key the keyboard is shown on entry for typing; with a key only pan
        // adjustment is applied, since a search starts on its own.
        if (TextUtils.isEmpty(searchKey)) {
            setInputSoftMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            setInputSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones written by start in the companion object.
        arguments?.let {
            selectMode = it.getBoolean("isSelected")
            searchKey = it.getString("extra_data")
            signMode = it.getBoolean("isSign")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_search_family_record, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    /**
     * Order matters: the adapter and listeners are in place before the first query, so results and
     * taps have somewhere to go.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        netWorkRemind.setEnableSwitchOffline(false)

        bindEvent()

        if (signMode) {
            presenter.signMode = signMode
            recyclerView.let {
                it.setAdapter(familySignStateAdapter)
                familySignStateAdapter.setOnItemClickListener(this@SearchFamilyRecordFragment)
                // Both adapters have showEmpty turned off.
                familySignStateAdapter.showEmpty = false
            }
        } else {
            recyclerView.let {
                it.setAdapter(familyRecordAdapter)
                familyRecordAdapter.setOnItemClickListener(this@SearchFamilyRecordFragment)
                familyRecordAdapter.showEmpty = false
            }
        }

        initViewListener()

        // A preset key is shown in the search bar and searched immediately.
        if (!TextUtils.isEmpty(searchKey)) {
            snailSearchTitleBar.setSearchKey(searchKey)
            familyRecordAdapter.keyword = searchKey
            presenter.queryFamilyRecordList(searchKey, requestType = RequestType.DOWN, showLoading = true)
        } else {
            // Focus is requested in a posted runnable, so it runs after the view is laid out and
            // attached.
            snailSearchTitleBar.post(object : Runnable {
                override fun run() {
                    snailSearchTitleBar.requestInputFocus()
                }
            } )
        }


        // The institution result arrives through showInstitution, which adds the sync footer.
        presenter.queryDoctorInstitutional()
    }

    override fun onItemClick(position: Int, item: View, family: FamilyV2?) {
        // A null family is ignored.
        family ?: return

        if (signMode) {
            // In sign mode, a fully signed family is not opened.
            if (!family.isAllSign()) {
                FamilySignFragment.startFamilySign(context!!, family.familyId)
            }
        } else if (selectMode) {
            val maxMemberCount = family.maxMemberCount
            val memberCount = family.memberCount

            // Full when the count reaches the limit: with a maximum of 5, a count of 5 shows the
            // tip, while a count of 4 passes the family back.
            if (memberCount >= maxMemberCount) {
                CommonTipsWindow.create(context!!)
                        .setErrorIconVisible(true)
                        .setTitle("该家庭已满员")
                        .setMessage("请新建或选择其他家庭")
                        .setPrimaryButton("确定")
                        .showAtDecorView()
            } else {
                // The family travels through ActivityTransmitData under extra_data, not through an
                // intent; the caller reads it after RESULT_OK.
                ActivityTransmitData.put("extra_data", family)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        } else {
            FamilyRecordEditFragment.launchEditFrom(this, family.familyId ?: "")
        }
    }

    override fun showRegionCodeData(regionCodeData: RegionCodeData?) {

    }

    override fun showInstitution(msg: DoctorInstitutional) {
        if (isAdded) {
            addSyncFooter(msg)
        }
    }

    override fun showFamilyList(requestType: RequestType, list: MutableList<FamilyV2>, isLoadMore: Boolean) {
        if (isAdded) {
            // Results are handed to ListDataHelper together with the refresh layout and request
            // type, so it can end the matching refresh or load-more.
            ListDataHelper.finishRefresh(refreshLayout, requestType, list, true, isLoadMore)
        }
    }

    override fun showPageIndex(pageIndex: Int) {

    }

    override fun onRequestStarted(requestType: RequestType) {
        if (isAdded) {
            refreshLayout.finishFailure(requestType)
        }
    }

    override  fun showHealthCode(code: ElectronicHealthCode?) {
        // A null code, or a code without user info, is ignored; otherwise the ID number, or the
        // name when it is null, fills the search bar and starts a new search.
        if (isAdded && code != null) {
            val info: ElectronicHealthInfo? = code.userInfo
            if (info != null) {
                snailSearchTitleBar.setSearchKey(info.idNo ?: info.name)
                presenter.queryFamilyRecordList(info.idNo ?: info.name, requestType = RequestType.DOWN, showLoading = true)
            }
        }
    }



    companion object {
        /**
         * The request code defaults to 18. A null or empty searchKey is not stored, so the
         * fragment opens with the keyboard shown instead of searching at once.
         */
        fun start(fragment: Fragment, searchKey: String?, selectMode: Boolean, signMode: Boolean, requestCode: Int = 18) {
            val bundle = Bundle()
            if (searchKey != null && searchKey.isNotEmpty()) {
                bundle.putString("extra_data", searchKey)
            }
            bundle.putBoolean("isSelected", selectMode)
            bundle.putBoolean("isSign", signMode)

            startFragmentForResult(fragment, SearchFamilyRecordFragment::class.java, requestCode, bundle)
        }
    }

}
