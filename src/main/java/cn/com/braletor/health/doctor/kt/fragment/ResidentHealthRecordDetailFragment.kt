/*
 * Hosts an HTML form in a web view for creating or editing a resident's personal health record,
 * and serves as the native side of the form's script bridge. The page calls methods on the bridge
 * object with JSON strings. Most of these parse the request, store the page's callback name in a
 * shared field, and then either call the presenter or open a picker window. The presenter answers
 * through the ResidentRecordView methods, which push JSON back into the page through the stored
 * callback, or through window.setData for form contents. The record query waits for the first
 * finished page load. A draft flag set by auto-save makes leaving the page ask for confirmation.
 * The companion starters pass family and resident data through ActivityTransmitData or a Bundle
 * before opening the fragment.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.PopupWindow
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData
import cn.com.braletor.health.doctor.kt.hp.BaiduOcrListener
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.OnItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.SaveDraftWidow
import cn.com.braletor.health.doctor.kt.popwindow.ScanMenuBottomWindow
import cn.com.braletor.health.doctor.kt.popwindow.SearchDoctorWindow
import cn.com.braletor.health.doctor.kt.popwindow.SelectItemWindow2
import cn.com.braletor.health.doctor.kt.popwindow.SelectedListener
import cn.com.braletor.health.doctor.kt.popwindow.UseDraftWindow
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData
import cn.com.braletor.health.doctor.kt.presenter.ResidentHealthRecordDetailPresenter
import cn.com.braletor.health.doctor.kt.view.ResidentRecordView
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.FamilyInfo
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.network.httpservice.response.v2.H5FamilyCallBack
import cn.com.braletor.health.doctor.storage.bean.FamilyRecord
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.IDCardUtils
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.util.requestPermissionThen
import cn.com.braletor.health.doctor.view.customize.SnailTitleBar
import cn.com.braletor.health.doctor.web.MyWebView
import cn.com.braletor.health.doctor.web.SimpleWebViewListener
import cn.com.braletor.health.doctor.web.data.WioRelation
import cn.com.braletor.health.doctor.web.data.WioTimeData
import cn.com.braletor.health.doctor.web.data.WioUserInfo
import cn.com.braletor.health.doctor.web.jsinterface.JsObject
import com.valvidor.android.device.permission.OnPermissionRequestListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive

/** A page's callback name is spliced into script only when it is a dotted identifier, e.g. "app.onResult". */
private val CALLBACK_NAME = Regex("""[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*""")

/**
 * Implements the view contract that the presenter calls back into. Most of these callbacks check
 * isAdded and do nothing once the fragment is detached.
 */
class ResidentHealthRecordDetailFragment : DefaultFragment(), ResidentRecordView {
    // Passes the presenter's JSON to the callback the page registered most recently. The text is
    // spliced in as it is, so it must already be a valid script expression such as an object
    // literal.
    override fun showRecordTitle(jsonString: String) {
        if (!isAdded)
            return
        // A null callback name becomes an empty string, which the pattern rejects because it needs
        // at least one character, so nothing is evaluated.
        if (CALLBACK_NAME.matches(callbackName ?: "")) webView?.evaluateJs(callbackName + "(" + jsonString + ")")
    }

    private var titleBar: SnailTitleBar? = null
    private var webView: MyWebView? = null
    // Stays true until the first onPageFinished, so the record detail is queried only once even if
    // onPageFinished fires again.
    private var pendingLoad = true
    // Set once autoSave has stored a draft. From then on, back presses and navigation clicks show
    // a confirmation window instead of leaving directly. No code in this class sets it back to
    // false.
    private var dirty = false
    /**
     * 回调给js的名字
     */
    private var callbackName: String? = null
    /**
     * 暂存照片路径
     */
    private var imageFilePath: String? = null


    // Created on first use, which is readArguments in onCreate. It receives this fragment as its
    // view.
    private val presenter: ResidentHealthRecordDetailPresenter by lazy {
        ResidentHealthRecordDetailPresenter(this)
    }

    // Shared result path for the identity sources: card-front text recognition, the card reader,
    // the resident QR code and the health code. It builds {name, address, idCard, gender} and
    // sends it to the stored callback. Gson's addProperty stores null arguments as JSON null.
    private fun callbackPersonInfo(name: String?, gender: Int?, idCard: String?, address: String?) {
        val callback: JsonObject = JsonObject()
        callback.addProperty("name", name)
        callback.addProperty("address", address)
        callback.addProperty("idCard", idCard)
        callback.addProperty("gender", gender)
        // Uses whatever callback name is stored when the result arrives, not the one that was
        // present when the scan started.
        if (CALLBACK_NAME.matches(callbackName ?: "")) webView?.evaluateJs(callbackName + "(" + callback.toString() + ")")
    }

    // 此对象内的 webView 是 JsObject 自身持有的 WebView
    private val jsObject = object : JsObject() {

        // Bridge methods are called on a web view background thread, not the main thread, which is
        // why UI work below is wrapped in presenter.launch(Dispatchers.Main) or post. autoSave
        // stores the page's draft JSON under one fixed key, replacing any earlier draft, and does
        // so only while presenter.isCreateDraft is true.
        @JavascriptInterface
        fun autoSave(json: String) {
            if (!isAdded)
                return
            if (presenter.isCreateDraft) {
                Timber.tag(logTag).d("autoSave: " + json)
                DictionaryStorage
                        .getInstance()
                        .setValue("key_health_record_draft", json)
                dirty = true
            }
        }

        /**
         * 查询家庭成员
         */
        @JavascriptInterface
        fun getFamilyMember(json: String) {
            if (!isAdded)
                return
            Timber.tag(logTag).d("getFamilyMember: " + json)
            // The request is read with the non-null mapper. familyId, page and pageSize go to the
            // presenter, and its answer later reaches the page through the callback name stored on
            // the next line.
            val data = JsonCodec.nonNullMapper.readValue(json, H5FamilyCallBack::class.java)
            callbackName = data.callback
            presenter.queryFamilyMembers(data.familyId, data.page, data.pageSize)
        }

        /**
         * 按身份证号查询档案是否存在
         */
        @JavascriptInterface
        fun checkArchiveExist(json: String) {
            if (!isAdded)
                return
            Timber.tag(logTag).d("getFamilyMember: " + json)
            val data = JsonCodec.nonNullMapper.readValue(json, H5FamilyCallBack::class.java)
            val idCard = data.idCard
            // Only the idCard field is used, and callbackName is left as it was.
            presenter.checkArchivesByIdCard(idCard)
        }

        /**
         * 提交档案
         */
        @JavascriptInterface
        fun archiveSave(json: String) {
            if (!isAdded)
                return
            Timber.tag(logTag).d("archiveSave: " + json)
            // Passes the raw form JSON to the presenter without parsing it.
            presenter.submit(json)
        }

        /**
         * 开启图片选择页面
         */
        @JavascriptInterface
        fun changeAvatar(json: String) {
            // Stores the callback before the picker opens, so a later presenter result can be
            // delivered to it.
            val idCallBack = JsonCodec.nonNullMapper.readValue(json, H5FamilyCallBack::class.java)
            callbackName = idCallBack.callback
            Timber.tag(logTag).d("changeAvatar: " + json)
            // Moves to the main thread for the permission request and the picker. The isActive
            // check skips the work if the presenter's scope was cancelled in the meantime.
            presenter.launch(Dispatchers.Main) {
                if (isActive) {
                    this@ResidentHealthRecordDetailFragment.pickPhotoWithPermission()
                }
            }


        }

        /**
         * 选择医生，回调：{realName, jwmsPersonId, orgName, orgId}
         */
        @JavascriptInterface
        fun pickDoctor(json: String) {
            if (!isAdded)
                return
            val idCallBack = JsonCodec.nonNullMapper.readValue(json, H5FamilyCallBack::class.java)
            callbackName = idCallBack.callback
            Timber.tag(logTag).d("pickDoctor: " + json)
            presenter.launch(Dispatchers.Main) {
                // Maps the selected doctor to the field names the page expects: NAME to realName,
                // ID to jwmsPersonId, ORGNAME to orgName, ORGID to orgId.
                SearchDoctorWindow(this@ResidentHealthRecordDetailFragment.context!!) { data ->
                    val doctor = JsonObject()
                    doctor.addProperty("realName", data.getNAME())
                    doctor.addProperty("jwmsPersonId", data.getID())
                    doctor.addProperty("orgName", data.getORGNAME())
                    doctor.addProperty("orgId", data.getORGID())
                    //调用js的回调
                    if (CALLBACK_NAME.matches(callbackName ?: "")) webView.evaluateJs(callbackName + "(" + doctor.toString() + ")")
                }.showAtCenter(this@ResidentHealthRecordDetailFragment.view)
            }
        }

        /**
         * 更换与户主关系
         */
        @JavascriptInterface
        fun changeRelation(json: String?) {
            // Uses the default mapper and leaves callbackName untouched. WioRelation carries its
            // own callback, which the relation picker answers directly.
            val data = JsonCodec.defaultMapper.readValue<WioRelation>(json, WioRelation::class.java)
            presenter.launch(Dispatchers.Main) {
                showRelationPicker(data)
            }
        }

        /**
         * 选择家庭
         */
        @JavascriptInterface
        fun chooseFamily(json: String) {
            val data = JsonCodec.nonNullMapper.readValue(json, H5FamilyCallBack::class.java)
            callbackName = data.callback
            Timber.tag(logTag).d("chooseFamily: " + data)
            if (this@ResidentHealthRecordDetailFragment.isAdded) {
                presenter.launch(Dispatchers.Main) {
                    // Opens the family list in selection mode. The chosen record's familyId is
                    // stored on the presenter, then the whole record is serialised with Gson and
                    // sent to the page.
                    FamilyRecordListFragment.launchSelected(activity) { familyRecord ->
                        presenter.familyId = familyRecord.familyId
                        if (CALLBACK_NAME.matches(callbackName ?: "")) webView?.evaluateJs(callbackName + "(" + Gson().toJson(familyRecord) + ")")
                    }
                }
            }
        }

        /**
         * 弹出日期选择器，回调返回日期字符串
         */
        @JavascriptInterface
        fun pickTime(json: String?) {
            // Called off the main thread. showTimePicker parses the request here and moves only
            // the window work to the main thread.
            showTimePicker(json)
        }

        /**
         * 跳转到居民主页
         */
        @JavascriptInterface
        fun familyClick(json: String) {
            if (!isAdded)
                return
            val data = JsonCodec.nonNullMapper.readValue(json, H5FamilyCallBack::class.java)
            presenter.launch(Dispatchers.Main) {
                // Nothing happens when the request has no rhrId.
                data.rhrId?.let {
                    ResidentHomePageFragment.launchFromFragment(this@ResidentHealthRecordDetailFragment, it)
                }
            }

        }

        /**
         * 按上级区域查询户籍地区划
         */
        @JavascriptInterface
        fun chooseHouseRegister(json: String) {
            // A missing regionId is sent to the presenter as an empty string.
            val data = JsonCodec.nonNullMapper.readValue(json, H5FamilyCallBack::class.java)
            callbackName = data.callback
            Timber.tag(logTag).d("chooseHouseRegister: " + json)
            if (this@ResidentHealthRecordDetailFragment.isAdded) {
                data?.let {
                    presenter.queryAreaCodeFromParentId(it.regionId ?: "")
                }
            }


        }

        /**
         * 获取管理机构
         */
        @JavascriptInterface
        fun pickManageOrg(json: String) {
            if (!isAdded)
                return
            Timber.tag(logTag).d("pickManageOrg: " + json)
            val data = JsonCodec.nonNullMapper.readValue(json, H5FamilyCallBack::class.java)
            callbackName = data.callback
            // Only the callback field of the request is used before the presenter is asked for the
            // institutions.
            presenter.getDoctorInstitutions()
        }

        /**
         * 在主线程显示提示
         */
        @JavascriptInterface
        fun toast(msg: String) {
            if (!isAdded)
                return
            // Posts to the bridge's own web view to reach the main thread, because this method is
            // called from a script thread.
            webView.post {
                showToast(msg)
            }
        }

        /**
         * 读取/扫描身份证
         */
        @JavascriptInterface
        fun idCardScan(json: String) {
            // Offers several input paths from one bottom menu. The card-front capture, the card
            // reader and the resident QR code all end in callbackPersonInfo, while the health code
            // is handed to the presenter. In this listener, onDismiss starts the card-front
            // capture and onCancel starts the card reader; the menu window decides when each one
            // is called.
            Timber.tag(logTag).d("idCardScan: " + json)
            val data = JsonCodec.nonNullMapper.readValue(json, H5FamilyCallBack::class.java)
            callbackName = data.callback
            if (this@ResidentHealthRecordDetailFragment.isAdded) {
                presenter.launch(Dispatchers.Main) {
                    //弹出菜单
                    ScanMenuBottomWindow(this@ResidentHealthRecordDetailFragment.context!!).apply {
                        setOnItemClickListener(object : OnItemClickListener {
                            override fun onDismiss() {
                                // Captures the card front, then runs text recognition on the saved
                                // image path. The parsed status field is passed as gender and
                                // extraInfo as address.
                                ActivityResultProxyHelper.captureIdCardFront(this@ResidentHealthRecordDetailFragment) { path ->
                                    ActivityResultProxyHelper.recognizeGeneralText(path, this@ResidentHealthRecordDetailFragment.context!!, object : BaiduOcrListener() {
                                        override fun onIdCardParsed(frontInfo: GetPictureFragment.IdCardFrontInfo) {
                                            super.onIdCardParsed(frontInfo)
                                            callbackPersonInfo(frontInfo.name, frontInfo.status, frontInfo.idNumber, frontInfo.extraInfo)
                                        }
                                    })
                                }
                            }

                            override fun onCancel() {
                                ActivityResultProxyHelper.startIdCardReader(this@ResidentHealthRecordDetailFragment) { info ->
                                    val idGender = info.sex
                                    var gender: Int? = null
                                    // The reader's sex text maps 男 to 1 and 女 to 2. Any other
                                    // value leaves gender null, which reaches the page as JSON
                                    // null.
                                    if (idGender == "男") {
                                        gender = 1
                                    } else if (idGender == "女") {
                                        gender = 2
                                    }
                                    callbackPersonInfo(info.name, gender, info.idNum, info.address)
                                }

                            }

                            override fun onItemSelected(item: Int) {
                                // Item 1 scans a resident QR code that yields an ID number and a
                                // name; gender is derived from the ID number by IDCardUtils, and
                                // no address is sent. Item 2 scans a health code URL and passes
                                // the code to the presenter. Any other item value does nothing.
                                if (item == 1) {
                                    ActivityResultProxyHelper.scanResidentQRCode(this@ResidentHealthRecordDetailFragment, item) { idNumber, name ->
                                        val genderStr = IDCardUtils.getGenderValue(idNumber)
                                        callbackPersonInfo(name, genderStr, idNumber, null)
                                    }
                                } else if (item == 2) {
                                    //健康码
                                    ActivityResultProxyHelper.scanHealthCodeUrl(activity) { code ->
                                        presenter.queryElectronicHealthCode(code)
                                    }
                                }
                            }
                        })
                    }.showAtCenter(this@ResidentHealthRecordDetailFragment.view)
                }
            }

        }
    }

    // status is spliced in without quotes, so it must already be valid script, such as a number or
    // JSON.
    override fun showRecordStatus(status: String) {
        if (!isAdded) {
            return
        }
        if (CALLBACK_NAME.matches(callbackName ?: "")) webView?.evaluateJs(callbackName + "(" + status + ")")
    }

    // Fills the form through the page's fixed window.setData function instead of a stored
    // callback, inserting the JSON as written. showRecordInfo also uses it for drafts.
    override fun showRecordDate(json: String) {
        if (!isAdded) {
            return
        }
        webView?.evaluateJs("window.setData($json)")
    }

    // Closes at once without a toast, unlike showRecordEmpty.
    override fun showRecordSuccess() {
        finish()
    }

    override fun showRecordNote(json: String) {
        if (isAdded) {
            if (CALLBACK_NAME.matches(callbackName ?: "")) webView?.evaluateJs(callbackName + "(" + json + ")")
        }
    }

    // Picks the toast by presenter.isCreate (new record saved or existing record changed), then
    // closes the page.
    override fun showRecordEmpty() {
        if (presenter.isCreate) {
            showToast("保存档案成功")
        } else {
            showToast("修改档案成功")
        }
        finish()
    }

    // Loads the URL chosen by the presenter. The first finished load of any page triggers the
    // record query set up in initViews.
    override fun loadUrl(url: String) {
        if (isAdded) {
            webView?.loadUrl(url)
        }
    }


    // Returning true consumes the press while the confirmation window is shown, and finish runs
    // only from its confirm action. Without a draft, normal back handling applies.
    override fun onBackPressed(): Boolean {
        if (dirty) {
            SaveDraftWidow(context!!, "当前个人居民档案已保存至草稿，确定退出吗？") {
                finish()
            }.showAtCenter(view)
            return true
        }
        return super.onBackPressed()
    }

    // A health code without userInfo produces no callback.
    override fun showHealthCode(healthCode: ElectronicHealthCode) {
        if (this@ResidentHealthRecordDetailFragment.isAdded) {
            healthCode.userInfo?.let {
                callbackPersonInfo(it.name, it.gender, it.idNo, it.address)
            }
        }
    }

    // Offers the local draft or the remote one. Whichever is chosen fills the form through
    // showRecordDate, and both choices delete the stored draft key asynchronously.
    override fun showRecordInfo(localDraft: String, remoteDraft: String) {
        if (isAdded) {
            UseDraftWindow(context!!, {
                //调用js填充信息
                showRecordDate(localDraft)
                DictionaryStorage
                        .getInstance()
                        .deleteValueAsync("key_health_record_draft")
            }, {
                //调用js填充信息
                showRecordDate(remoteDraft)
                //删除草稿
                DictionaryStorage
                        .getInstance()
                        .deleteValueAsync("key_health_record_draft")
            }).showAtCenter(view)
        }
    }

    // Wrapping remoteUrl in a JsonPrimitive turns it into a quoted JSON string literal, escaping
    // quotes and backslashes before it is spliced into the script.
    override fun showRecordError(remoteUrl: String) {
        if (isAdded) {
            if (CALLBACK_NAME.matches(callbackName ?: "")) webView?.evaluateJs(callbackName + "(" + JsonPrimitive(remoteUrl).toString() + ")")
        }
    }

    // Code 2 means the ID card already has a record at the place named by tips, and the window
    // shows only a confirm button. Code 1 means a record exists in this doctor's area, and the
    // second button opens it by healthRecordId. Any other code shows a toast telling the user to
    // continue creating the record.
    override fun showRecordItem(code: Int, tips: String, healthRecordId: String) {
        if (isAdded) {
            if (code == 2) {
                val message = "当前身份证已在“" + tips + "”创建了档案，请进行档案迁移"
                CommonTipsWindow.create(context!!)
                        .setErrorIconVisible(true)
                        .setMessage(message)
                        .setPrimaryButton("确定")
                        .showAtDecorView()
            } else if (code == 1) {
                val message = "当前身份证在您的辖区内已存在档案，是否立即查看？"
                // startWithRecordId receives this fragment, so the existing record opens as a new
                // detail page on top of this one.
                CommonTipsWindow.create(context!!)
                        .setErrorIconVisible(true)
                        .setMessage(message)
                        .setPrimaryButton("暂不")
                        .setSecondaryButton("立即查看", View.OnClickListener { startWithRecordId(this, healthRecordId) })
                        .showAtDecorView()
            } else {
                showToast("该居民暂无档案，请继续建档")
            }
        }
    }

    // Shows the same two-button window as code 1 in showRecordItem, but with the message supplied
    // by the presenter.
    override fun showArchiveExists(healthRecordId: String, message: String) {
        if (!isAdded) {
            return
        }
        CommonTipsWindow.create(context!!)
                .setErrorIconVisible(true)
                .setMessage(message)
                .setPrimaryButton("暂不")
                .setSecondaryButton("立即查看", View.OnClickListener { startWithRecordId(this, healthRecordId) })
                .showAtDecorView()
    }

    override fun showRecordWarning(msg: String) {
        if (isAdded) {
            showToast(msg)
        }
    }

    // Arguments reach the presenter here, before onViewCreated reads presenter.isCreate.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.readArguments(arguments)
    }

    override fun initStatusBar() {
        super.initStatusBar()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_health_record_detail_v2, container, false)
    }

    // initViews runs before presenter.initPage, so webView and titleBar are set when the presenter
    // starts. The title follows presenter.isCreate.
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.let { initViews(it) }
        presenter.initPage()
        if (presenter.isCreate) {
            titleBar?.setTitle("新建个人信息档案")
        } else {
            titleBar?.setTitle("编辑个人信息档案")
        }

    }

    private fun initViews(view: View) {
        this.titleBar = view.findViewById(R.id.title_bar)
        this.webView = view.findViewById(R.id.webView)

        webView?.setWebViewListener(object : SimpleWebViewListener() {

            // The record is queried only after the page has loaded, so results pushed into the
            // page find its script ready.
            override fun onPageFinished(tencentWebView: com.tencent.smtt.sdk.WebView?, s: String?) {
                super.onPageFinished(tencentWebView, s)
                Timber.tag(logTag).d("onPageFinished: ")
                if (pendingLoad) {
                    pendingLoad = false
                    presenter.queryResidentHealthRecordDetail()
                }
            }
        })

        // Attaches the bridge object so the page's script can call the methods above.
        webView?.addJsBridge(jsObject)

    }

    // Same draft confirmation as onBackPressed, but confirming runs the default navigation click
    // instead of finish.
    override fun onNavigationOnClickListener(view: View) {
        if (dirty) {
            SaveDraftWidow(context!!, "当前个人居民档案已保存至草稿，确定退出吗？") {
                super.onNavigationOnClickListener(view)
            }.showAtCenter(this@ResidentHealthRecordDetailFragment.view)
            return
        } else {
            super.onNavigationOnClickListener(view)
        }

    }

    // Pauses the web view and its timers together with the fragment; onResume undoes both.
    override fun onPause() {
        super.onPause()
        webView?.onPause()
        webView?.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        webView?.resumeTimers()
    }

    // The web view is destroyed along with the fragment's view; initViews looks it up again if the
    // view is recreated.
    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
    }


    // Parses the request on the calling thread, and any exception thrown while parsing is
    // swallowed, so no picker appears. wio.time sets the initial date, and the optional minDate
    // and maxDate bound it. The chosen date is sent in single quotes, so a callback named pickDate
    // receives pickDate('<date>').
    private fun showTimePicker(json: String?) {
        try {
            val wio = JsonCodec.defaultMapper.readValue<WioTimeData>(json, WioTimeData::class.java)
            presenter.launch(Dispatchers.Main) {
                if (!isAdded)
                    return@launch
                val time = TimeDate.getInstance(wio.time)
                var currentTime: Long
                currentTime = time.millis
                val builder = DataTimePicker.builder()
                if (!TextUtils.isEmpty(wio.maxDate)) {
                    val maxTime = TimeDate.getInstance(wio.maxDate)
                    builder.setMaxTime(maxTime.millis)

                }
                if (!TextUtils.isEmpty(wio.minDate)) {
                    val minTime = TimeDate.getInstance(wio.minDate)
                    builder.setMinTime(minTime.millis)
                }
                builder.setCurrentTime(currentTime)
                        .setHideTime(true)
                        .setShowClear(false)
                        .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                            override fun onSelect(pw: PopupWindow?, time: Date?) {
                                pw?.dismiss()
                                val timeDate = TimeDate.getInstance(time)
                                val dateString = timeDate.toDateString()
                                if (webView != null && CALLBACK_NAME.matches(wio.callback ?: "")) {
                                    // dateString comes from toDateString, not from the page, and
                                    // is placed inside the quotes as it is.
                                    val callback = String.format("%s('%s')", wio.callback, dateString)
                                    webView?.evaluateJs(callback)
                                }
                            }

                        })
                        .showAtView(view)
            }
        } catch (ignore: Exception) {

        }
    }

    /**
     * 选择与户主关系
     */
    private fun showRelationPicker(data: WioRelation) {
        // The option list resource depends on whether the account is a cloud platform account.
        val resId: Int
        if (Account.instance.isCloudPlatform) {
            resId = R.string.relationship_cloudPlatform
        } else {
            resId = R.string.relationship
        }
        SelectItemWindow2(resId, context!!, object : SelectedListener {
            override fun onSelected(data2: SelectorData) {
                // The change is saved through the presenter with keyAlias. Only in its completion
                // block is valueAlias sent to data.callback and the success toast shown.
                presenter.changeRelationship(data.residentHealthRecordId, data.familyId, data2.keyAlias) {
                    if (webView != null && CALLBACK_NAME.matches(data.callback ?: "")) {
                        val showValue = String.format("%s('%s')", data.callback, data2.valueAlias)
                        webView?.evaluateJs(showValue)
                    }
                    this@ResidentHealthRecordDetailFragment.showToast("修改成功")
                }
            }

        }).showAtCenter(view)
    }

    // Creates the cache file once and reuses the same path for every later photo pick in this
    // fragment's lifetime.
    private fun createImageCachePath(): String {
        if (TextUtils.isEmpty(imageFilePath)) {
            val file = FileManager.createImageCacheFile()
            imageFilePath = file.absolutePath
        }
        return imageFilePath!!
    }

    // Opens the picture picker only if permission is granted: camera allowed, no crop, no ID
    // reading, up to 3 pictures, saved to the cached path. A non-null result path is uploaded
    // through presenter.uploadUserIcon.
    private fun pickPhotoWithPermission() {
        requestPermissionThen(activity, object : OnPermissionRequestListener<Boolean> {
            override fun onResult(granted: Boolean) {
                if (granted) {
                    val builder = GetPictureFragment.builder(activity)
                            .setCameraCode(true)
                            .setCrop(false)
                            .setReadIdCard(false)
                            .setImagePath(createImageCachePath())
                            .setNumberOfPictures(3)
                    builder.setResultListener(object : GetPictureFragment.OnResultListener {
                        override fun onResult(imgPath: String?, idCardInfo: GetPictureFragment.IdCardFrontInfo?) {
                            if (null != imgPath)
                                presenter.uploadUserIcon(imgPath)
                        }
                    }).show2()
                }
            }

        })
    }

    companion object {

        const val logTag = "ResidentHealthRecord"


        /**
         * H5上的表单项
         */
        const val keyIsPoor = "personBaseInfo.isPoor"
        const val keyPhoneNumber = "personBaseInfo.phoneNumber"
        const val keyDisability = "personBaseInfo.disability"
        const val keyIsFlowing = "personBaseInfo.isFlowing"
        const val keyIsFamilyPlanning = "personBaseInfo.isFamilyPlanning"

        /**
         * Copies familyId, customNumber and familyAddress from FamilyV2 into a FamilyInfo. The
         * family and resident travel through ActivityTransmitData under extra_family and resident
         * instead of in arguments, and a null input stores nothing.
         */
        fun startFromActivity(activity: Activity, v: FamilyV2?, wioUser: WioUserInfo? = null) {
            val fi = v?.let {
                FamilyInfo().apply {
                    familyId = it.familyId
                    customNumber = it.customNumber
                    familyAddress = it.familyAddress
                }
            }
            fi?.let {
                ActivityTransmitData.put("extra_family", it)
            }
            wioUser?.let {
                ActivityTransmitData.put("resident", it)
            }
            startFragment(activity, ResidentHealthRecordDetailFragment::class.java)
        }

        /**
         * Shared tail of the fragment-based starters. It passes no Bundle, so the page opens
         * without a health record id.
         */
        private fun openWithFamilyInfo(fragment: Fragment, family: FamilyInfo? = null, wioUser: WioUserInfo? = null) {
            family?.let { ActivityTransmitData.put("extra_family", it) }
            wioUser?.let { ActivityTransmitData.put("resident", it) }
            startFragment(fragment, ResidentHealthRecordDetailFragment::class.java)
        }

        fun startFromFamilyV2(fragment: Fragment, v: FamilyV2? = null, wioUser: WioUserInfo? = null) {
            val family = v?.let {
                FamilyInfo().apply {
                    familyId = it.familyId
                    customNumber = it.customNumber
                    familyAddress = it.familyAddress
                }
            }
            openWithFamilyInfo(fragment, family, wioUser)
        }

        /**
         * Also copies regionCodeFullName and countyCommittee, which the FamilyV2 path does not
         * set.
         */
        fun startFromFamilyRecord(fragment: Fragment, record: FamilyRecord? = null, wioUser: WioUserInfo? = null) {
            val family = record?.let {
                FamilyInfo().apply {
                    familyId = it.familyId
                    customNumber = it.customNumber
                    familyAddress = it.familyAddress
                    regionCodeFullName = it.regionCodeFullName
                    countyCommittee = it.countyCommittee
                }
            }
            openWithFamilyInfo(fragment, family, wioUser)
        }

        /**
         * Opens an existing record. The id and page always go into the arguments, scrollItem only
         * when it is not empty, and page defaults to 1.
         */
        fun startWithRecordId(fragment: Fragment, healthRecordId: String, page: Int = 1, scrollItem: String? = null) {
            val arguments = Bundle()
            arguments.putString("extra_health_record_id", healthRecordId)
            arguments.putInt("page", page)
            if (!TextUtils.isEmpty(scrollItem)) {
                arguments.putString("scrollItem", scrollItem)
            }
            startFragment(fragment, ResidentHealthRecordDetailFragment::class.java, arguments)
        }

        /**
         * Like startWithRecordId, but it always puts scrollItem and also passes the resident
         * through ActivityTransmitData.
         */
        fun startWithUserInfo(fragment: Fragment, healthRecordId: String, userInfo: WioUserInfo, page: Int, scrollItem: String) {
            val arguments = Bundle()
            arguments.putInt("page", page)
            arguments.putString("scrollItem", scrollItem)
            arguments.putString("extra_health_record_id", healthRecordId)
            ActivityTransmitData.put("resident", userInfo)
            startFragment(fragment, ResidentHealthRecordDetailFragment::class.java, arguments)
        }

        /**
         * Builds the same arguments as startWithRecordId but starts from a Context.
         */
        fun startFromContext(context: Context, healthRecordId: String, page: Int = 1, scrollItem: String? = null) {
            val arguments = Bundle()
            arguments.putString("extra_health_record_id", healthRecordId)
            arguments.putInt("page", page)
            if (!TextUtils.isEmpty(scrollItem)) {
                arguments.putString("scrollItem", scrollItem)
            }
            startFragment(context, ResidentHealthRecordDetailFragment::class.java, arguments)
        }
    }
}
