/*
 * Shows a searchable, pageable list of family records and lets the doctor pick one to sync. Search
 * keys come from the toolbar, the launch argument, a scanned resident QR code, an ID-card reader,
 * ID-card photo OCR or a scanned health-code URL. Each source ends in
 * SyncFamilyRecordPresenter.loadFamilyPage, and the presenter calls back into showFamilyList,
 * finishRefresh, showNoBindAccount, onSyncSuccess and fillSearchFromHealthCode. Async callbacks
 * check isAdded before touching the UI, so late results after the fragment is detached are
 * dropped.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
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
import android.support.v7.widget.LinearLayoutManager

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.FamilyRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.kt.hp.BaiduOcrListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.OnItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.ScanMenuBottomWindow
import cn.com.braletor.health.doctor.kt.presenter.SyncFamilyRecordPresenter
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.SimpleObserver
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar

import com.baidu.ocr.sdk.exception.OCRError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_search_family_record.*

import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

/**
 * Acts as the adapter's item click listener, so a tap on a row reaches onItemClick below.
 */
class SyncFamilyRecordFragment : DefaultFragment(), RecyclerViewItemClickListener<FamilyV2> {

    /**
     * Built lazily on first use with this fragment as its view, so it is shared by every listener
     * set up in onViewCreated and by onDestroyView.
     */
    val presenter: SyncFamilyRecordPresenter by lazy {
        SyncFamilyRecordPresenter(this)
    }

    /**
     * Time of the last accepted row click in milliseconds. It starts at 0, so the first click
     * always passes the 800 ms check.
     */
    var lastClickTime = 0L
    private lateinit var familyRecordAdapter: FamilyRecordAdapter
    /**
     * Optional search key passed in the arguments. When present it drives the first search; when
     * empty the search box takes focus instead.
     */
    private var initSearchKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key, or a value that is not a String, leaves initSearchKey null through the
        // safe cast.
        if (arguments != null) {
            initSearchKey = arguments!!.get("extra_data") as? String
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With no preset key the soft keyboard is asked to open right away for typing. With a key,
        // results are shown first and only the pan mode is set.
        if (TextUtils.isEmpty(initSearchKey)) {
            setInputSoftMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else setInputSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_search_family_record, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the presenter release its work once the views it writes to are gone.
        presenter.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created with sync buttons shown, and this fragment handles its row
        // clicks.
        familyRecordAdapter = FamilyRecordAdapter(context!!)
        familyRecordAdapter.showSyncButton = true
        familyRecordAdapter.setOnItemClickListener(this)

        snailSearchTitleBar.setHint("输入家庭成员姓名或身份证搜索")
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(familyRecordAdapter)
        // A toolbar search sets the adapter keyword before loading, so the new rows can use it. It
        // reloads from the first page (DOWN) with the flag set to true.
        snailSearchTitleBar.setListener(object : MySearchToolbar.OnSearchListener {
            override fun onSearch(searchKey: String?) {
                familyRecordAdapter.keyword = searchKey
                presenter.loadFamilyPage(searchKey, RequestType.DOWN, true)
            }
        })

        // Pull gestures pass a null key and false: pull-down reloads (DOWN) and pull-up appends
        // the next page (UP).
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadFamilyPage(null, RequestType.UP, false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.loadFamilyPage(null, RequestType.DOWN, false)
            }
        })

        snailSearchTitleBar.setScanQrCodeListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Tools.hideSoftInput(activity)

                // The scan icon hides the keyboard first, then opens a bottom menu whose callbacks
                // pick the input source.
                val menu = ScanMenuBottomWindow(context!!).setOnItemClickListener(object : OnItemClickListener {
                    override fun onScan(context: Context) {
                        super.onScan(context)
                    }

                    override fun onItemSelected(i: Int) {
                        // Item 1 scans a resident QR code and searches by mapNo, falling back to
                        // memberNo when mapNo is null. Item 2 scans a health-code URL and hands it
                        // to the presenter, which can come back through fillSearchFromHealthCode.
                        if (i == 1) {
                            ActivityResultProxyHelper.scanResidentQRCode(this@SyncFamilyRecordFragment, i) { mapNo, memberNo ->
                                presenter.loadFamilyPage(mapNo ?: memberNo, RequestType.DOWN, true)
                            }
                        } else if (i == 2) {
                            ActivityResultProxyHelper.scanHealthCodeUrl(activity!!) {
                                presenter.queryElectronicHealthCode(it)
                            }
                        }
                    }

                    override fun onDismiss() {
                        // Dismissing the menu starts the ID-card photo capture and OCR flow in
                        // scanIdCard.
                        scanIdCard()
                    }

                    override fun onCancel() {
                        // Cancelling the menu starts the ID-card reader. The search uses the ID
                        // number, or the name when the number is null.
                        ActivityResultProxyHelper.startIdCardReader(this@SyncFamilyRecordFragment) {
                            presenter.loadFamilyPage(it.idNum ?: it.name, RequestType.DOWN, true)
                        }
                    }
                })

                menu.showAtCenter(this@SyncFamilyRecordFragment.view!!)
            }
        })

        addCreateFamilyFooter()

        // A preset key is put in the toolbar and the adapter before the first load, so the screen
        // opens already filtered.
        if (!TextUtils.isEmpty(initSearchKey)) {
            snailSearchTitleBar.setSearchKey(initSearchKey)
            familyRecordAdapter.keyword = initSearchKey
            presenter.loadFamilyPage(initSearchKey, RequestType.DOWN, true)
        } else {
            // Posted to the view queue so focus is requested after the toolbar has been laid out.
            snailSearchTitleBar.post {
                snailSearchTitleBar.requestInputFocus()
            }
        }
    }

    /**
     * Captures the front of an ID card, then runs OCR on the image with a loading indicator shown
     * during recognition.
     */
    private fun scanIdCard() {
        ActivityResultProxyHelper.captureIdCardFront(this) {
            showLoading()
            ActivityResultProxyHelper.recognizeGeneralText(it, context!!, object : BaiduOcrListener() {
                override fun onIdCardParsed(idCardFrontInfo: GetPictureFragment.IdCardFrontInfo) {
                    super.onIdCardParsed(idCardFrontInfo)
                    // The OCR result arrives asynchronously, so both outcomes close the loading
                    // indicator only while the fragment is still attached.
                    if (isAdded) {
                        closeLoading()
                        // Searches by the parsed ID number, or by the name when no number was
                        // read, with the flag set to false.
                        presenter.loadFamilyPage(idCardFrontInfo.idNumber ?: idCardFrontInfo.name, RequestType.DOWN, false)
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
     * Footer with a link that opens the family record editor.
     */
    private fun addCreateFamilyFooter() {
        val footerView = LayoutInflater.from(context)
                .inflate(R.layout.view_foot_async_family, recyclerView, false)
        val mTv = footerView.findViewById<TextView>(R.id.mTv)

        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append("没找到合适的家庭档案时,").append("点此处去创建家庭档案")
        // The span starts where the link phrase begins and ends i + 10 characters later. That
        // phrase is 10 characters long, so only it is clickable. LinkMovementMethod below is what
        // makes the span react to taps.
        val i = stringBuilder.indexOf("点此处去创建家庭档案")
        stringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                FamilyRecordEditFragment.launchCreateFrom(this@SyncFamilyRecordFragment)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Drawn in a fixed link color with no underline, overriding the default look of a
                // ClickableSpan.
                ds.color = Color.parseColor("#228EFF")
                ds.isUnderlineText = false
            }
        }, i, i + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTv.text = stringBuilder
        mTv.movementMethod = LinkMovementMethod()

        // Added as a footer, so the create link stays after the list rows.
        recyclerView.addFooterView(footerView)
    }

    override fun onItemClick(position: Int, item: View, v: FamilyV2?) {
        if (v != null) {
            val currentTime = System.currentTimeMillis()
            // Drops repeat taps within 800 ms so one family is not synced twice. For example,
            // accepted at 1000, ignored at 1500 (gap 500), accepted at 1900 (gap 900).
            if (currentTime - lastClickTime > 800) {
                lastClickTime = currentTime
                presenter.syncFamily(v.familyId)
            }
        }
    }

    /**
     * Loads the doctor's institutions off the main thread and shows the window for an unbound
     * third-party account on the main thread, but only if the fragment is still attached.
     */
    fun showNoBindAccount() {
        DictionaryStorage.getInstance().getDoctorInstitutions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<DoctorInstitutional>() {
                    override fun onNext(t: DoctorInstitutional) {
                        super.onNext(t)
                        if (isAdded) {
                            showNoBindThirdPartySystemAccountWindow(t)
                        }
                    }
                })
    }

    fun finishRefresh(requestType: RequestType) {
        if (requestType == RequestType.DOWN) {
            // A finished request closes through finishRefreshAndSetEnableLoadMore for DOWN and finishLoadMoreAndSetEnableLoadMore otherwise, always passing true.
            refreshLayout.finishRefreshAndSetEnableLoadMore(true)
        } else refreshLayout.finishLoadMoreAndSetEnableLoadMore(true)
    }

    fun showFamilyList(list: List<FamilyV2>?, requestType: RequestType, needEnableLoadMore: Boolean) {
        // ListDataHelper applies the rows by request type. The caller's needEnableLoadMore then
        // decides whether pull-up paging stays on, unlike finishRefresh, which always enables it.
        ListDataHelper.updateAdapterData(familyRecordAdapter, requestType, list)
        if (requestType == RequestType.DOWN) {
            refreshLayout.finishRefreshAndSetEnableLoadMore(needEnableLoadMore)
        } else refreshLayout.finishLoadMoreAndSetEnableLoadMore(needEnableLoadMore)
    }

    fun onSyncSuccess() {
        // Closes the screen after a successful sync, skipped if the fragment is already detached.
        if (isAdded) {
            showToast("同步成功")
            finish()
        }
    }

    fun fillSearchFromHealthCode(healthCode: ElectronicHealthCode?) {
        // Does nothing when the code or its userInfo is null. Otherwise it shows the ID number, or
        // the name when the number is null, in the toolbar and searches with it.
        healthCode?.userInfo?.let {
            if (isAdded) {
                snailSearchTitleBar.setSearchKey(it.idNo ?: it.name)
                presenter.loadFamilyPage(it.idNo ?: it.name, RequestType.DOWN, true)
            }
        }
    }
}
