/*
 * Lets a doctor search a third-party platform for resident health records and sync one into the
 * app, passing every search and sync request to SyncResidentRecordPresenter. A search key can come
 * from the launch argument, the search toolbar, an ID-card photo run through OCR, an ID-card
 * reader, a resident QR code or an electronic health code, and each route calls
 * thirdPartyPlatformSearch. Pull-to-refresh repeats the search with DOWN and load-more asks for
 * more with UP. Public methods such as setListData, finishRefresh, onSyncSuccess, showErrorTips
 * and showCompleteProfileDialog take results back into the list, the refresh state and dialogs,
 * each doing nothing once the fragment is detached. A footer link leads to creating a new record
 * from the current search text.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.ResidentRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.kt.hp.BaiduOcrListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.OnItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.ScanMenuBottomWindow
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.SyncResidentRecordPresenter
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.SimpleObserver
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.util.isIdCardNumber
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar
import cn.com.braletor.health.doctor.web.data.WioUserInfo
import com.baidu.ocr.sdk.exception.OCRError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_sycn_redident_record.*
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class SyncResidentRecordFragment : DefaultFragment(), RecyclerViewItemClickListener<ResidentRecord> {

    private val logTag = "SyncResidentRecordFragment"
    /**
     * Preset search key read from the launch arguments; null or empty means the screen opens with
     * the keyboard up and focus in the toolbar instead of searching at once.
     */
    private var extraData: String? = null
    /**
     * Time of the last accepted row click, used by onItemClick to drop repeat clicks; starting at
     * 0 lets the first click through.
     */
    private var lastClickTime: Long = 0

    /**
     * Built on first use with context!!, so it must first be touched while attached; onViewCreated
     * is its first use here.
     */
    private val adapter: ResidentRecordAdapter by lazy { ResidentRecordAdapter(context!!).apply { caseEnabled = true } }

    private val presenter: SyncResidentRecordPresenter by lazy { SyncResidentRecordPresenter(this) }


    companion object {
        /**
         * @param sourceFragment 启动的fragment
         * @param extraData 传递的参数
         */
        fun start(sourceFragment: DefaultFragment, extraData: CharSequence?=null) {
            val args = Bundle()
            // Null or empty keys are not stored, so onCreate leaves extraData null; the template
            // turns any CharSequence into a String, which onCreate needs because it reads the
            // value back with as? String under the same key.
            if (!extraData.isNullOrEmpty()) {
                args.putString("extra_data", "$extraData")
            }
            startFragment(sourceFragment, SyncResidentRecordFragment::class.java, args)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // extraData is already set here because onCreate runs earlier in the lifecycle.
        if (extraData.isNullOrEmpty()) {
            // 没有预设搜索内容时弹出软键盘
            setInputSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        } else {
            setInputSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            extraData = it.get("extra_data") as? String
        }
        // Sets the status filter on the presenter's search parameters before onViewCreated issues
        // any search.
        presenter.searchParameters.rhrStatusArray = mutableListOf("0","1","2","3","4")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_sycn_redident_record, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    private fun scanIDCard() {
        // Photographs the front of an ID card, runs general text OCR on it and searches by the
        // recognised name, with a loading dialog covering the OCR step.
        ActivityResultProxyHelper.captureIdCardFront(this) {
            showLoading()
            ActivityResultProxyHelper.recognizeGeneralText(it, context!!, object : BaiduOcrListener() {
                override fun onError(error: OCRError?) {
                    super.onError(error)
                    // OCR results arrive asynchronously, so isAdded keeps a late callback from
                    // touching a detached fragment.
                    if (isAdded) {
                        closeLoading()
                        showToast("身份证识别失败")
                    }
                }

                override fun onIdCardParsed(idCardFrontInfo: GetPictureFragment.IdCardFrontInfo) {
                    super.onIdCardParsed(idCardFrontInfo)
                    if (isAdded) {
                        closeLoading()
                        // Unlike the other search routes, this passes false as the third argument
                        // and does not put the name into the toolbar.
                        presenter.thirdPartyPlatformSearch(RequestType.DOWN, idCardFrontInfo.name, false)
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this.context)

        // Click handling and the footer are set up before loadData and before any preset search,
        // so results land in a fully wired list.
        setViewClick()
        addFootView()
        presenter.loadData(logTag)
        var searchKey = extraData
        // With a preset key the toolbar shows it and a DOWN search starts at once; otherwise focus
        // goes to the input, matching the keyboard mode chosen in onActivityCreated.
        if (!searchKey.isNullOrEmpty()) {
            snailSearchTitleBar.setSearchKey(searchKey)
            presenter.thirdPartyPlatformSearch(RequestType.DOWN, searchKey, true)
        } else {
            snailSearchTitleBar.requestInputFocus()
        }
    }

    private fun addFootView() {
        val foot = LayoutInflater.from(context).inflate(R.layout.view_foot_async_family, recyclerView, false)
        foot.findViewById<TextView>(R.id.mTv).apply {
            val sb = SpannableStringBuilder()
            val pre = "没找到合适的居民档案时,"
            val target = "点此处去创建居民档案"
            sb.append(pre).append(target)
            // The prefix is 12 characters and the link text 10, so startIndex is 12 and the
            // clickable span covers the range from 12 up to 22.
            val startIndex = sb.indexOf(target)
            sb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val name = snailSearchTitleBar.searchText
                    // Empty or null search text gives no prefilled person; text that passes
                    // isIdCardNumber fills idcard, and any other text fills name.
                    var rawPerson = if (name == null || name.isEmpty()) null else WioUserInfo().apply {
                            if (name.isIdCardNumber())
                                idcard = name.toString()
                            else
                                this.name = name.toString()
                    }

                    // The user first picks a family; the detail screen then opens for that
                    // selection with rawPerson prefilled.
                    FamilyRecordListFragment.launchSelected(activity!!) {
                        ResidentHealthRecordDetailFragment.startFromFamilyV2(this@SyncResidentRecordFragment, it, rawPerson)
                    }

                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#228EFF")
                    ds.isUnderlineText = false
                }
            }, startIndex, startIndex + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.text = sb
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            this.movementMethod = LinkMovementMethod()
        }
        recyclerView.addFooterView(foot)
    }

    /**
     * 设置点击
     */
    private fun setViewClick() {
        snailSearchTitleBar.setScanQrCodeListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Tools.hideKeyboard(activity)
                // onDismiss starts ID-card photo OCR, onCancel starts the ID-card reader, and
                // onItemSelected handles indices 1 and 2; other indices do nothing.
                ScanMenuBottomWindow(context!!).setOnItemClickListener(object : OnItemClickListener {

                    override fun onDismiss() {
                        scanIDCard()
                    }

                    override fun onCancel() {
                        ActivityResultProxyHelper.startIdCardReader(this@SyncResidentRecordFragment) {
                            // The ID number is preferred over the name for both the shown key and
                            // the search.
                            snailSearchTitleBar.setSearchKey(if (it.idNum != null) it.idNum else it.name)
                            presenter.thirdPartyPlatformSearch(RequestType.DOWN, if (it.idNum != null) it.idNum else it.name, true)
                        }
                    }

                    override fun onItemSelected(index: Int) {
                        when (index) {
                            // The toolbar shows the name when it is not null, but the search
                            // always uses cardCode.
                            1 -> ActivityResultProxyHelper.scanResidentQRCode(this@SyncResidentRecordFragment, index) { name, cardCode ->
                                snailSearchTitleBar.setSearchKey(name ?: cardCode)
                                presenter.thirdPartyPlatformSearch(RequestType.DOWN,  cardCode, true);
                            }
                            2 -> {
                                // The health-code scan starts only when judgeOfflineMode returns
                                // true; the scanned result goes to queryElectronicHealthCode.
                                val judge = judgeOfflineMode()
                                if (judge) {
                                    ActivityResultProxyHelper.scanHealthCodeUrl(activity){
                                        presenter.queryElectronicHealthCode(it)
                                    }
                                }
                            }
                        }
                    }

                }).showAtCenter(view!!)
            }
        })

        snailSearchTitleBar.setListener(object : MySearchToolbar.OnSearchListener {
            override fun onSearch(key: String) {
                presenter.thirdPartyPlatformSearch(RequestType.DOWN, key, true);
            }

        })

        // onRefresh issues a DOWN search and onLoadMore an UP search. Neither shows the loading dialog.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                presenter.thirdPartyPlatformSearch(RequestType.DOWN, showToast = false);
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                presenter.thirdPartyPlatformSearch(RequestType.UP, showToast = false);
            }
        })
    }

    override fun onItemClick(position: Int, view: View, t: ResidentRecord?) {
        if (t == null) return

        val curTime = System.currentTimeMillis()
        // Clicks less than 800 ms after the last accepted one are ignored: accepted at 1000, a
        // click at 1500 is dropped (500), one at 1900 syncs (900) and becomes the new reference.
        if (curTime - lastClickTime > 800) {
            lastClickTime = curTime
            presenter.syncRecord(t)
        }
    }

    fun finishRefresh(type: RequestType) {
        if (isAdded) {
            // Ends the refresh or load-more indicator for the given direction as a failure.
            refreshLayout.finishFailure(type)
        }
    }

    fun setListData(type: RequestType, source: List<ResidentRecord>?, isSearch: Boolean) {
        if (isAdded) {
            // ListDataHelper gets the direction and records to update refreshLayout; isSearch is
            // passed through unchanged.
            ListDataHelper.finishRefresh(refreshLayout, type, source, true,isSearch)
        }
    }

    fun onSyncSuccess(success: String?) {
        if (isAdded) {
            showToast("同步成功")
            // The screen closes after a successful sync, so no further taps can sync again from
            // it.
            finish()
        }
    }

    fun showErrorTips(error: String) {
        if (isAdded) {
            SyncErrorTipsWindow.show(activity, error);
        }
    }

    fun showSyncGuide(institutional: DoctorInstitutional) {
        if (isAdded) {
            // Builds the guide text with the third-party system's full name and shows it through
            // netWorkRemind.
            val errorTips = String.format("点击整条列表或“同步”按钮即可从“%s”同步居民健康档案", institutional.getTheFullNameOfTheThirdPartySystem());
            netWorkRemind.guideMsg = errorTips
        }
    }

    /**
     * 提示用户绑定账号
     */
    fun loadInstitutional() {
        // Reads the doctor's institution on an IO thread and, back on the main thread, shows the
        // unbound-account window for each emitted value while attached.
        DictionaryStorage.getInstance().doctorInstitutions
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

    fun setNetworkTip(connected: Boolean) {
        if (isAdded) {
            // The tip is wanted when the network is down, so the connection flag is inverted.
            netWorkRemind.setGuideTips(!connected, logTag)
        }
    }

    /**
     *    按电子健康码中的身份证号或姓名搜索
     */
    fun applyHealthCode(code: ElectronicHealthCode?) {
        // A null code or missing user info does nothing; otherwise the ID number is preferred over
        // the name as the search key.
        if (isAdded && code != null) {
            val personInfo = code.userInfo
            if (personInfo != null) {
                val data = personInfo.idNo ?: personInfo.name
                snailSearchTitleBar.setSearchKey(data)
                presenter.thirdPartyPlatformSearch(RequestType.DOWN, data, true)
            }
        }
    }

    fun showCompleteProfileDialog(target: ResidentRecord, residentRecordId: String?) {
        // With no record ID there is nothing to open, so only a toast is shown and no dialog.
        if (residentRecordId == null) {
            showToast("同步后档案ID为NULL")
            return
        }
        showToast("同步成功")
        // Cancel closes this screen; the other button opens the record detail for residentRecordId
        // and leaves this screen open.
        CommonTipsWindow.create(context!!)
                .setTitle("提示")
                .setMessage(target.name + "的档案中没有身份证号码或身份证号码不正确，是否现在去完善？")
                .setPrimaryButton("取消", View.OnClickListener { finish() })
                .setSecondaryButton("去完善", View.OnClickListener { ResidentHealthRecordDetailFragment.startFromContext(context!!, residentRecordId) })
                .showAtDecorView()
    }
}
