/*
 * Searches residents by name or ID number and routes a tapped resident into creating or opening a
 * child archive. The keyword can come from the launch arguments, the toolbar, an ID card photo or
 * a scanned QR code. createRequest sends it, with the presenter's date range, to searchResidents.
 * A tapped row leads to one of three outcomes, depending on which ids the resident carries: create
 * a personal record first, open the child archive detail, or show a toast. When a child archive
 * screen returns success, resetLoadMore reloads the list.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.fragment.base.AbstractSearchFragment
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.service.UserStorage
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener2
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.archive.ChildArchiveDetailFragment
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.IdcardValidator
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import cn.com.braletor.health.doctor.view.customize.SyncArchiveFooterView
import cn.com.braletor.health.doctor.web.data.WioUserInfo

import io.reactivex.Observable

import java.io.File

import smart.api.RefreshLayout

class SearchChildFragment : AbstractSearchFragment<ApiResident>() {

    /**
     * Keeps the launch ids and the start and end dates that createRequest passes with every search
     * page.
     */
    val presenter = SearchChildPresenter()

    /**
     * Photo target for the ID card picker. It is created on first use by getTempImageFile and
     * deleted in onDestroyView.
     */
    private var tempFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.addView(this)
        presenter.initArguments(arguments)
        // startSearch only puts "searchKey" in the bundle when it is non-empty, so keywords can be
        // null here; createRequest then returns an empty Observable instead of calling the server.
        keywords = arguments.getString("searchKey")
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.idcard_tools, menu)
        //新建档案
        menu?.add("新建档案")?.let {
            it.setOnMenuItemClickListener {
                HealthRecordFragment2.start(this, null)
                true
            }
        }

        // On devices with a built-in ID card reader, the photo and QR items are hidden, which
        // leaves the reader item as the way to enter an ID.
        if (DeviceUtils.isIdCardReaderDevice()) {
            menu?.findItem(R.id.scanIdCardItem)?.isVisible = false
            menu?.findItem(R.id.scanQRCode)?.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.scanQRCode  -> {
                scanQRCodeForResident()
            }
            R.id.readIdCardItem -> {
                // Starts the card reader with request code 16; onActivityResult below only acts on
                // request code 18.
                ActivityNavigator.startForResult(this, IDCardReaderActivity::class.java, 16)
            }
            R.id.scanIdCardItem -> {
                // Takes a photo into the shared temp file; the callback searches by the ID number
                // read from the card front, and a null or blank number is ignored by
                // searchByKeyword.
                GetPictureFragment.showPicker(activity, 1, 1, getTempImageFile().absolutePath, true,
                        { path: String?, idCardInfo: GetPictureFragment.IdCardFrontInfo? ->
                            searchByKeyword(idCardInfo?.idNumber)
                        } )
            }
        }
        // Reports every item as handled, including ones not matched above.
        return true
    }

    private fun searchByKeyword(keyword: String?) {
        // Blank input does nothing. Otherwise the text is shown in the toolbar even when invalid,
        // so the user can correct it, and only a number that passes IdcardValidator is applied as
        // the search.
        if (!keyword.isNullOrBlank()) {
            searchToolbar?.setKeywords(keyword)
            if (IdcardValidator().isValid(keyword)) {
                applyKeywords(keyword)
            } else {
                showToast(R.string.exception_wrong_id_card_No)
                searchToolbar?.requestFocus()
            }
        }
    }

    override fun getSoftInputMode(): Int {
        // Pans the window instead of resizing it and keeps the keyboard closed when the screen
        // opens.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("搜索儿童")
        searchToolbar?.setKeywords(keywords)
        // Adds a 1dp transparent vertical divider between result rows.
        view!!.findViewById<MyRecyclerView>(R.id.recycler_view).let {
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.divider_linearlayout_vertical_transparent_1dp))
            it.addItemDecoration(dividerItemDecoration)
        }
        // The footer gets a reference to the toolbar's getKeywords rather than a string, so it
        // reads the current text each time; searchToolbar must already exist here or the !!
        // throws.
        getRecyclerView().addFooterView(SyncArchiveFooterView(this, null, searchToolbar!!::getKeywords))
        // First load runs as soon as the view exists, using the keywords restored from the
        // arguments.
        loadData(KTRecyclerViewFragment.RequestType.DOWN, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FileUtil.deleteRecursively(tempFile)
    }

    private fun getTempImageFile(): File {
        // Creates the file once and returns the same one on every later photo pick.
        if (tempFile == null) {
            this.tempFile = FileManager.newTempImageFile()
        }
        return tempFile!!
    }

    override fun getSearchHint(): String {
        return "请输入姓名或身份证搜索"
    }

    /**
     * 手动创建档案，需要先创建个人档案，然后在创建儿童档案
     */
    private fun createChildArchive(userInfo: WioUserInfo?) {
        // The offline and login checks run before anything is launched, and each shows its own
        // dialog and stops. On result code 160 the new record's "id" becomes the archiveId and the
        // child archive detail opens for that user; with a null userInfo the id is dropped and
        // nothing opens.
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(activity)
            return
        } else if (!UserStorage.isLoggedIn()) {
            DialogUtil.showAccountAuthStatus(activity)
            return
        }
        ActivityResultProxy.newInstance()
                .setRequestCode(100)
                .setResultCode(160)
                .setListener(object : ActivityProxyListener {
                    override fun onResult(resultCode: Int, data: Intent?) {
                        if (resultCode == 160) {
                            val id = data?.getStringExtra("id")
                            userInfo?.archiveId = id
                            userInfo?.let { openChildArchiveDetail(it) }
                        }
                    }

                    override fun createIntent(): Intent {
                        val bundle = Bundle()
                        bundle.putBoolean("isCreate", true)
                        // When userInfo is null, the create form opens without prefilled resident
                        // data.
                        if (userInfo != null) {
                            bundle.putParcelable("userInfo", userInfo)
                        }
                        return ActivityResultProxy.createIntent(this@SearchChildFragment, HealthRecordFragment2::class.java, bundle)
                    }
                })
                .start(activity)
    }

    private fun openChildArchiveDetail(userInfo: WioUserInfo) {
        // Opens ChildArchiveDetailFragment for this user; a RESULT_OK reply reloads the search
        // list so the resident's new child archive state shows.
        ActivityResultProxy
                .newInstance()
                .setRequestCode(100)
                .setResultCode(Activity.RESULT_OK)
                .setListener(object : ActivityProxyListener2 {
                    override fun onResult(resultCode: Int, data: Intent?) {
                        if (resultCode == Activity.RESULT_OK) {
                            resetLoadMore()
                        }
                    }

                    override fun createIntent(): Intent {
                        val bundle = Bundle()
                        bundle.putParcelable("userInfo", userInfo)
                        return buildIntent(activity, ChildArchiveDetailFragment::class.java, bundle)
                    }
                })
                .start(activity)
    }

    override fun createAdapter(): DefaultAdapter<ApiResident> {
        // Rows are built by ChildAdapter, which is given this fragment.
        return ChildAdapter(this)
    }

    override fun createRequest(apiService: ApiService, page: Int): Observable<BaseResponse<List<ApiResident>>> {
        // Refreshed before the keyword check, so even an empty search keeps the presenter's date
        // range current; the range is only recalculated after 25 minutes (see the presenter).
        presenter.updateTimeRange()
        return if (keywords.isNullOrEmpty()) {
            Observable.empty()
        } else {
            apiService.searchResidents(
                    keywords!!,
                    page,
                    getPageSize(),
                    null,
                    null,
                    presenter.startTime,
                    presenter.endTime
            )
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Delegates to the base refresh unchanged.
        super.onRefresh(refreshLayout)
    }

    override fun onItemClick(position: Int, view: View, resident: ApiResident?) {
        super.onItemClick(position, view, resident)
        // The base class still sees the click; a null row stops here.
        if (resident == null) return
        // Copies the resident's personal fields so the next screen can prefill them; archiveId is
        // set per case below.
        val userInfo = WioUserInfo()
        userInfo.name = resident.name
        userInfo.idcard = resident.idCard
        userInfo.birthday = resident.birthDay
        userInfo.phonenumber = resident.phoneNumber
        userInfo.address = resident.address
        userInfo.gender = resident.gender

        if (TextUtils.isEmpty(resident.phisPersionId)) {
            //因为没有体检档案，也就没有儿童档案了
            userInfo.archiveId = resident.residentHealthRecordId
            // Creation waits for the user to confirm in the dialog; the personal record id is
            // passed in as archiveId.
            DialogUtil.showCreateRecordThen(context) {
                createChildArchive(userInfo)
            }
        } else {
            if (TextUtils.isEmpty(resident.phisChildId)) {
                //没有儿童档案
                userInfo.archiveId = resident.residentHealthRecordId
                openChildArchiveDetail(userInfo)
            } else {
                //有儿童档案
                showToast("该居民已有儿童档案")
            }
        }
    }

    override fun loadData(type: KTRecyclerViewFragment.RequestType, refresh: Boolean) {
        // Delegates to the base loader unchanged.
        super.loadData(type, refresh)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only for request code 18 with result code 208; other results, including the card
        // reader's 16, are passed to super only.
        if (requestCode == 18 && resultCode == 208) {
            resetLoadMore()
        }
    }

    private fun scanQRCodeForResident() {
        // Opens the scanner limited to resident codes. Any returned data, whatever the result
        // code, is read as a QRCodeUrl, and its "IDCard" parameter is applied directly, without
        // the ID validation done by searchByKeyword.
        ActivityResultProxy.newInstance()
                .setRequestCode(409)
                .setResultCode(Activity.RESULT_OK)
                .setListener(object : ActivityProxyListener{
                    override fun onResult(resultCode: Int, data: Intent?) {
                        data?.let {
                            val qrCodeUrl = data.getParcelableExtra<QRCodeUrl>("extra_qrcode_url")
                            applyKeywords(qrCodeUrl.getParameter("IDCard"))
                        }
                    }

                    override fun createIntent(): Intent {
                        val intent = Intent(context, ScanQRCodeActivity::class.java)
                        intent.putExtra("only-scan_resident", true)
                        return intent
                    }
                })
                .start(activity)
    }

    companion object {
        @JvmStatic
        fun startSearch(context: Context, spkgId: Long, spkgItemId: Long, searchKey: String = "") {
            // spkgId and spkgItemId are always stored; searchKey only when non-empty, so onCreate
            // sees null rather than "".
            val bundle = Bundle()
            bundle.putLong("spkgId", spkgId)
            bundle.putLong("spkgItemId", spkgItemId)
            if (!TextUtils.isEmpty(searchKey)) {
                bundle.putString("searchKey", searchKey)
            }
            startSearchWithBundle(context, bundle)
        }

        @JvmStatic
        fun startSearchWithBundle(context: Context, bundle: Bundle) {
            // Hosts the fragment inside KotlinFragmentUnFoldActivity with the bundle as its
            // arguments.
            KotlinFragmentUnFoldActivity.startFromContext(context, SearchChildFragment::class.java, bundle)
        }
    }
}
