package cn.com.braletor.health.doctor.kt.fragment

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.fragment.base.AbstractSearchFragment
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.service.UserStorage
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.IdcardValidator
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class SynchronizeRecordsFragment : AbstractSearchFragment<PhisApiArchiveInfo>() {
    var lastClickTime: Long = 0
    var presenter = Presenter(this)

    private fun handleQrCodeUrl(url: QRCodeUrl?) {
        if (url != null) {
            // Takes the ID card number from the "IDCard" parameter of the scanned URL.
            performIdCardSearch(url.getParam("IDCard"))
        }
    }

    /**
     * Created lazily and reused, so every ID-card capture writes to the same path. It is saved
     * across recreation and deleted in onDestroyView.
     */
    private var idCardFrontPhotoFile: File? = null
    private fun getIdCardPhotoFile(): File{
        if (idCardFrontPhotoFile==null) {
            idCardFrontPhotoFile = FileManager.createImageFile()
        }
        return idCardFrontPhotoFile!!
    }

    /**
     * Blank input is ignored. An invalid number is still put in the search box and focused so it
     * can be corrected, but only a valid one starts a search.
     */
    private fun performIdCardSearch(number: String?) {
        if (!number.isNullOrBlank()) {
            searchToolbar?.setKeywords(number)
            if (IdcardValidator().isValid(number)) {
                applyKeywords(number)
            } else {
                showToast(R.string.exception_wrong_id_card_No)
                searchToolbar?.requestFocus()
            }
        }
    }

    override fun createAdapter(): DefaultAdapter<PhisApiArchiveInfo> {
        return Adapter(this)
    }

    override fun createRequest(apiService: ApiService, page: Int): Observable<BaseResponse<List<PhisApiArchiveInfo>>> {
        // searchKey must be non-null whenever a page is requested; the !! throws otherwise.
        return apiService.getPhisArchives(keywords!!, page)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_READ_ID_CARD -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val infoParcelerable: Parcelable? = data.getParcelableExtra("IdCardInfo")
                    if (infoParcelerable is IDCardInfo) {
                        val info = infoParcelerable
                        performIdCardSearch(info.idNum)
                    }
                }
            }
            REQUEST_CODE_READ_RESIDENT_CARD -> {
                // -1 is the value of Activity.RESULT_OK. A null or missing URL extra is ignored in
                // handleQrCodeUrl.
                if (resultCode == -1) {
                    handleQrCodeUrl(data?.getParcelableExtra("extra_qrcode_url"))
                }
            }
            REQUEST_CODE_SYNC_RECORDS -> {
                // Only this result code is passed up to the host activity before closing; any
                // other result leaves this screen open.
                if (resultCode == 160) {
                    activity.setResult(resultCode, data)
                    finish()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // Card-reader devices get the reader menu; other devices get the photo and QR-code tools.
        if (DeviceUtils.isIdCardReaderDevice()) {
            inflater?.inflate(R.menu.menu_idcard_reader, menu)
        } else {
            inflater?.inflate(R.menu.idcard_tools,menu)
        }
    }

    override fun onDestroyView() {
        // Removes the captured ID-card photo together with the view, before the presenter is torn
        // down.
        FileUtil.deleteFileWithMedia(context, idCardFrontPhotoFile, true)
        presenter.onDestroyView()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.getItemId()) {
            R.id.readIdCardItem -> ActivityNavigator.startForResult(this, IDCardReaderActivity::class.java, REQUEST_CODE_READ_ID_CARD)
            R.id.scanIdCardItem -> {
                // The picker writes the photo to the reused file, and the recognised number goes
                // through the same validation as typed input.
                GetPictureFragment.showPicker(activity,1,1,getIdCardPhotoFile().absolutePath,true,
                        object : GetPictureFragment.OnResultListener{
                            override fun onResult(photoPath: String?, idCardInfo: GetPictureFragment.IdCardFrontInfo?) {
                                performIdCardSearch(idCardInfo?.idNumber)
                            }
                        })
            }
            R.id.scanQRCode -> {
                val intent = Intent(context, ScanQRCodeActivity::class.java)
                // The scan result comes back under REQUEST_CODE_READ_RESIDENT_CARD as
                // "extra_qrcode_url".
                intent.putExtra("only-scan_resident", true)
                startActivityForResult(intent, REQUEST_CODE_READ_RESIDENT_CARD)
            }
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.apply {
            putSerializable("idCardFrontPhotoFile", idCardFrontPhotoFile)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity?.findViewById<View>(R.id.content_frame))?.setBackgroundResource(0)

        setTitle("从基卫同步居民")
        // Hidden until onDataLoaded finds results.
        getView()!!.findViewById<TextView>(R.id.tipsTv).apply {
            visibility = View.GONE
            text = "点击选择下面的居民列表后，系统会自动同步居民档案"
        }
        getView()!!.findViewById<MyRecyclerView>(R.id.recycler_view).apply {
            val divider = DividerItemDecoration(this@SynchronizeRecordsFragment.context, DividerItemDecoration.VERTICAL)
            divider.setDrawable(this@SynchronizeRecordsFragment.resources.getDrawable(R.drawable.divider_linearlayout_vertical_transparent_1dp))
            addItemDecoration(divider)

            LayoutInflater.from(this@SynchronizeRecordsFragment.context)
                    .inflate(R.layout.view_foot_sync_record, this, false)
                    .apply {
                        addFooterView(this)
                        findViewById<TextView>(R.id.familySearchResultTipsTv).apply {
                            setLineSpacing(5f, 2f)
                            val tips = SpannableString("哎哟，没找到居民档案,点此去建档>>")
                            tips.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    FamilyRecordListFragment.launchSelected(activity) { info ->
                                        ResidentHealthRecordDetailFragment.startFromActivity(this@SynchronizeRecordsFragment.activity, info, null)
                                    }
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.apply {
                                        color = this@SynchronizeRecordsFragment.resources.getColor(R.color.blue_light)
                                        isUnderlineText = true
                                    }
                                }
                            }, 11, 18, 33)
                            text = tips
                            // Without LinkMovementMethod the ClickableSpan never receives taps.
                            movementMethod = LinkMovementMethod()
                        }
                    }
        }

        // The keywords come from start() and may be null.
        applyKeywords(arguments?.getString("keywords"))

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restores the photo path saved in onSaveInstanceState, so a capture begun before
        // recreation still goes to the tracked file and is deleted later.
        savedInstanceState?.run {
            idCardFrontPhotoFile = getSerializable("idCardFrontPhotoFile") as? File
        }
    }

    override fun handleResponse(response: BaseResponse<List<PhisApiArchiveInfo>>?, type: KTRecyclerViewFragment.RequestType) {
        super.handleResponse(response, type)
        if (type == KTRecyclerViewFragment.RequestType.DOWN) {
            view!!.findViewById<TextView>(R.id.tipsTv)?.apply {
                // Only a first-page load (DOWN) decides the tip: it shows when that page has rows
                // and hides when it is empty or failed.
                visibility = if (response?.data?.isNotEmpty() == true) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onItemClick(position: Int, item: View, b: PhisApiArchiveInfo?) {
        // Sync needs a non-blank ID card number that passes validation; otherwise the user is
        // offered to complete the record instead.
        if (b?.IDCARD?.isNotBlank() == true && IdcardValidator().isValid(b?.IDCARD)) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated taps within 800 ms
            if (currentTimeMillis - lastClickTime > 800) {
                // The timestamp moves only when a sync starts, so taps on invalid rows never delay
                // a later sync.
                lastClickTime = currentTimeMillis
                presenter.sync(b!!)
            }
        } else {
            AlertDialog.Builder(context!!)
                    .setTitle("提示")
                    .setMessage("${b?.NAME}的个人信息档案中身份证错误或未完善，完善身份证后才能同步，是否现在去完善?")
                    .setNegativeButton("稍后", null)
                    .setPositiveButton("去完善") { _, _ ->
                        ResidentHealthRecordDetailFragment.startWithRecordId(this@SynchronizeRecordsFragment, b?.ID
                                ?: "")
                    }
                    .show()
        }
    }

    override fun getSearchLayoutId(): Int {
        return R.layout.list_search_m_tips_view
    }

    override fun getSearchHint(): String {
        return "请输入居民名字或身份证号"
    }

    class Presenter(view: SynchronizeRecordsFragment) : BasePresenter<SynchronizeRecordsFragment>(view) {
        private val model = ApiBaseModel()

        fun getModel(): ApiBaseModel {
            return model
        }

        fun sync(info: PhisApiArchiveInfo){
            model.fetchStringByName(info.ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SyncHttpObserver<String>(true){
                        override fun onSuccess(t: String?) {
                            super.onSuccess(t)
                            view.closeLoading()
                            view.showToast("同步档案成功")
                            // The host activity gets SYNC_RESULT_CODE (0xd0 = 208) and this screen
                            // closes after one successful sync.
                            view.activity.setResult(SYNC_RESULT_CODE)
                            view.finish()
                        }

                        override fun onFail(e: Throwable?) {
                            super.onFail(e)
                        }

                        // A retry re-sends the same record's request.
                        override fun retry() {
                            super.retry()
                            sync(info)
                        }
                    })
        }
    }

    class Adapter(fragment: DefaultFragment) : DefaultAdapter<PhisApiArchiveInfo>(fragment) {
        override fun createViewHolder(view: View): DefaultViewHolder<PhisApiArchiveInfo> {
            return Vh(view, fragment as DefaultFragment)
        }

        override fun getLayoutRes(): Int {
            return R.layout.list_item_synchronize_records
        }

        class Vh(itemView: View,fragment: DefaultFragment) : DefaultViewHolder<PhisApiArchiveInfo>(itemView,fragment) {
            override fun bindData(t: PhisApiArchiveInfo?) {
                val containerView = containerView
                // With no container or no item the views are left untouched.
                if (containerView == null || t == null) return
                containerView.findViewById<TextView>(R.id.nameTv).apply {
                    text = t.NAME
                }
                containerView.findViewById<TextView>(R.id.idcardTv).apply {
                    text = t.IDCARD
                }
                containerView.findViewById<TextView>(R.id.addressTv).apply {
                    text = t.getCURRENTADDRESS()
                }
            }
        }
    }

    companion object {

        fun start(fragment: Fragment? = null,
                  activity: Activity? = null,
                  key: String?) {
            // A caller must pass a fragment or an activity; with neither, nothing happens.
            if (fragment == null && activity == null) return
            if (!UserStorage.isLoggedIn()) {
                // The login prompt uses the fragment's activity when it is attached, otherwise the
                // given activity.
                DialogUtil.showAccountAuthStatus((if (fragment != null && fragment.activity != null) fragment.activity else activity)!!)
                return
            }
            val bundle = Bundle()
            bundle.putString("keywords", key)
            StartUpFragmentActivity.launchFromAny(fragment,
                    activity,
                    SynchronizeRecordsFragment::class.java,
                    bundle,
                    -1)
        }

        /**
         * Public so callers can recognise a successful sync in their result handling.
         */
        const val SYNC_RESULT_CODE = 0xd0
        private const val REQUEST_CODE_READ_ID_CARD = 0x10
        private const val REQUEST_CODE_READ_RESIDENT_CARD = 0x17
        private const val REQUEST_CODE_SYNC_RECORDS = 0x12
    }
}
