/*
 * Lets the user find a resident and returns the one they tap to the calling activity as a result.
 * Every input path (typed keywords from arguments, the card reader, a scanned card photo, a
 * health-code lookup, a QR scan) funnels into handleSearchInput, which checks the ID number before
 * searching. Searching and paging go through presenter5, which is bound in onCreate and released
 * in onDestroyView. Results fill a ResidentAdapter2 list, and tapping a row ends the fragment with
 * RESULT_OK.
 */
package cn.com.braletor.health.doctor.usecase.measure.pick_resident

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.fragment.base.AbstractSearchFragment
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.util.IDCardUtils
import cn.com.braletor.health.doctor.view.customize.SyncArchiveFooterView
import io.reactivex.Observable
import java.io.File

class PickResidentFragment : AbstractSearchFragment<Resident>() {

    /**
     * Does the searches and health-code lookups for this fragment; it gets this fragment as its
     * view in onCreate and is released in onDestroyView.
     */
    val presenter5 = PickResidentPresenter()

    private var cacheFile: File? = null
    /**
     * Creates the temp picture file on first use and hands back the same file on later card scans.
     */
    private fun getCacheFile(): File? {
        if (cacheFile == null) {
            cacheFile = FileManager.createTempPictureFile()
        }
        return cacheFile
    }

    /**
     * Shared entry for every input source: empty input only shows a toast, an ID that fails
     * IDCardUtils.isValid stays in the toolbar and the field regains focus, and a valid one
     * becomes keywords and reloads from the first page.
     */
    private fun handleSearchInput(input: String?) {
        if (!input.isNullOrEmpty()) {
            searchToolbar?.setKeywords(input)

            if (IDCardUtils.isValid(input)) {
                keywords = input
                loadData(KTRecyclerViewFragment.RequestType.DOWN, false)
            } else {
                showToast(R.string.exception_wrong_id_card_No)
                searchToolbar?.requestSearchFocus()
            }
        } else {
            showToast("识别失败")
        }
    }

    private fun handleQRCodeResult(qrCodeUrl: QRCodeUrl?) {
        if (null == qrCodeUrl) {
            return
        }
        // Only the IDCard query parameter of the scanned URL is used as search input.
        handleSearchInput(qrCodeUrl.getParam("IDCard"))
    }

    override fun initSearchView(stub: ViewStub?) {
        super.initSearchView(stub)
    }

    override fun getSearchHint(): String {
        return "请输入居民名字或身份证号码"
    }

    override fun getSearchLayoutId(): Int {
        return R.layout.view_search_bar_or_net_display
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter5.addView(this)
        // Arguments are read after the view is attached, so the presenter already has this
        // fragment when it sets itself up.
        presenter5.readArguments(arguments)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("搜索居民")
        keywords = arguments?.getString("keywords")
        searchToolbar?.setKeywords(keywords)
        // With no initial keywords, a null response is passed to the base class instead of a
        // query, because loadData returns early when keywords are empty.
        if (!keywords.isNullOrEmpty()) {
            resetLoadMore()
        } else {
            handleResponse(null, KTRecyclerViewFragment.RequestType.DOWN)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_service_now_choose_resident, menu)
        // Only the two camera-based entries are hidden; reading a card through
        // IDCardReaderActivity stays available.
        if (DeviceUtils.isCameraDisabled()) {
            menu?.findItem(R.id.scanIdCardItem)?.isVisible = false
            menu?.findItem(R.id.scanQRCode)?.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.readIdCardItem -> {
                // Request code 16 must match the branch in onActivityResult that reads IdCardInfo.
                ActivityNavigator.startForResult(this, IDCardReaderActivity::class.java,
                        16)
            }
            R.id.scanIdCardItem -> {
                GetPictureFragment.showPicker(mActivity, 1, 1, getCacheFile()?.absolutePath, true,
                        object : GetPictureFragment.OnResultListener {
                            // The picture url is ignored; only a recognised card front triggers a
                            // search.
                            override fun onResult(url: String?, idCardFrontInfo: GetPictureFragment.IdCardFrontInfo?) {
                                if (idCardFrontInfo != null) {
                                    handleSearchInput(idCardFrontInfo.idNumber)
                                }
                            }
                        })

            }
            R.id.scanHealthCode -> {
                ActivityResultProxyHelper.scanHealthCodeUrl(activity!!, { healthCode ->
                    presenter5.queryElectronicHealthCode(healthCode, {
                        // Checks that the fragment is still attached when the lookup result
                        // arrives, before it searches.
                        if (isAdded) {
                            handleSearchInput(it.userInfo?.idNo)
                        }
                    })
                })
            }
            R.id.scanQRCode -> {
                val intent = Intent(context, ScanQRCodeActivity::class.java)
                intent.putExtra("only-scan_resident", true)
                // Request code 23 must match the branch in onActivityResult that reads
                // extra_qrcode_url.
                startActivityForResult(intent, 23)
            }
            else -> {

            }
        }
        // Returns true for every item, unknown ids included.
        return true
    }

    override fun onItemClick(i: Int, item: View, resident: Resident?) {
        // A tap on the avatar only opens a preview when an avatar exists, and any other tap
        // returns the resident.
        if (resident == null) return
        when (item.id) {
            R.id.avatarIv -> {
                if (!resident.avatar.isNullOrEmpty()) {
                    BigImagePreviewActivity.startPreview(context, resident.avatar)
                }
            }
            else -> {
                val intent = Intent()
                intent.putExtra("resident", resident)
                activity!!.setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun createNoMoreView(): View? {
        val toolbar = searchToolbar!!
        // The footer receives a method reference, so it reads the toolbar's keywords when it uses
        // them, not at creation.
        return SyncArchiveFooterView(this, keywordsProvider = toolbar::getKeywords)
    }

    override fun onDestroyView() {
        presenter5.onDestroyView()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            16 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val info = data.getParcelableExtra<Parcelable>("IdCardInfo") as IDCardInfo
                handleSearchInput(info.idNum)
            }
            23 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val qrcodeUrl: QRCodeUrl = data!!.getParcelableExtra<QRCodeUrl>("extra_qrcode_url")
                    handleQRCodeResult(qrcodeUrl)
                }
            }
        }
    }

    override fun createAdapter(): DefaultAdapter<Resident> {
        return ResidentAdapter2(this)
    }

    override fun loadData(type: KTRecyclerViewFragment.RequestType, hasNet: Boolean) {
        if (keywords.isNullOrEmpty()) return
        // A DOWN request asks for page 1 at offset 0. Otherwise the current page is requested,
        // with the adapter's item count as the offset, so with 20 rows loaded the next request
        // starts at offset 20.
        val adapterCount = requireAdapter()?.itemCount ?: 0

        presenter5.onSearch(keywords!!, if (isDownRequest(type)) 1 else getPage(),
                getPageSize(), if (isDownRequest(type)) 0 else adapterCount, type)
    }

    /**
     * Returns an empty stream; this fragment's own loadData sends its searches through presenter5.
     */
    override fun createRequest(apiService: ApiService, page: Int): Observable<BaseResponse<List<Resident>>> {
        return Observable.empty()
    }
}
