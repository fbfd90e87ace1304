package cn.com.braletor.health.doctor.kt.fragment

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.DividerItemDecoration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.fragment.base.AbstractSearchFragment
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.kt.presenter.SearchArchivesPresenter
import cn.com.braletor.health.doctor.kt.view.SearchArchivesView
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.IdcardValidator
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import cn.com.braletor.health.doctor.view.customize.RoundImageView
import cn.com.braletor.health.doctor.view.customize.SyncArchiveFooterView
import io.reactivex.Observable
import java.io.File

/**
 * Each search result row returns its resident to the calling activity, and the fragment also
 * accepts ID numbers from a card reader, a card photo, a QR code and a health code.
 */
class SearchArchivesFragment : AbstractSearchFragment<ApiResident>(), SearchArchivesView {

    companion object {
        const val resultCodeResident = 209
        const val extraOutputResident = "extra_output_resident"

        /**
         * The keywords travel under the "keywords" argument, and onViewCreated applies them as the
         * initial search.
         */
        fun start(fragment: Fragment? = null, context: Context? = null, keywords: String?) {
            val args = Bundle()
            args.putString("keywords", keywords)
            StartUpFragmentActivity.launchFromAny(fragment, context,
                    SearchArchivesFragment::class.java, args, -1)
        }
    }

    private val presenter2: SearchArchivesPresenter by lazy { SearchArchivesPresenter(this) }
    private var photoFile: File? = null
    /**
     * The path is created once and reused, so the picker always writes to the same file until
     * onDestroyView deletes it.
     */
    private fun getIdCardPhotoFile() = photoFile ?: kotlin.run {
        photoFile = FileManager.createImageFile()
        photoFile!!
    }

    private fun handleQrCodeResult(url: QRCodeUrl?) {
        url ?: return
        val idCard = url["IDCard"]
        searchResidents(idCard)
    }

    private fun searchResidents(idCard: String?) {
        // A blank number leaves the toolbar and the result list untouched.
        if (idCard.isNullOrBlank()) return
        // The number is put in the toolbar before validation, so a rejected number stays visible
        // for the user to correct.
        searchToolbar?.keywords = idCard
        if (IdcardValidator().isValidIdCard(idCard)) {
            applyKeywords(idCard)
        } else {
            showToast(R.string.exception_wrong_id_card_No)
            searchToolbar?.requestFocus()
        }
    }

    override fun createAdapter() = Adapter(this)
    override fun createRequest(apiService: ApiService, page: Int): Observable<BaseResponse<List<ApiResident>>> {
        // keywords must already be set by applyKeywords, or the !! throws. Pages hold 10
        // residents.
        return apiService.searchResidents(keywords!!, page, 10, 2, null, null, null)
    }

    override fun getSearchHint() = "请输入居民名字或身份证号"

    override fun showHealthCode(code: ElectronicHealthCode?) {
        // The health code arrives asynchronously and may come back after the fragment is detached.
        // A missing code or missing userInfo does nothing.
        if (!isAdded || code == null) return
        code.userInfo?.apply { searchResidents(idNo) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // This request code is the one used by the read-ID-card menu item.
            16 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val idCardInfo = data.getParcelableExtra<Parcelable>("IdCardInfo") as? IDCardInfo
                    val idCard = idCardInfo?.idNum
                    searchResidents(idCard)
                }
            }
            18 -> {
                // Only these two result codes reload the list; any other result keeps the current
                // results.
                if (resultCode == 160 || resultCode == 208) {
                    resetLoadMore()
                }
            }
            // This request code is the one used by the scan-QR-code menu item. A missing or null
            // extra is ignored by handleQrCodeResult.
            23 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val qrcodeUrl = data?.getParcelableExtra<QRCodeUrl>("extra_qrcode_url")
                    handleQrCodeResult(qrcodeUrl)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.idcard_tools, menu)
        // The health-code item is added in code rather than in the menu resource, and it is kept
        // in the overflow menu.
        menu?.add("扫描健康码")
                ?.setOnMenuItemClickListener {
                    ActivityResultProxyHelper.scanHealthCodeUrl(activity) {
                        presenter2.queryElectronicHealthCode(it)
                    }
                    true
                }?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onDestroyView() {
        // This runs before super so the file is removed while the fragment still has a context.
        // The photoFile field itself is kept, so a saved state still refers to the same path.
        FileUtil.deleteFileWithMedia(context, photoFile, true)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.readIdCardItem -> {
                ActivityNavigator.startActivityForResult(this,
                        IDCardReaderActivity::class.java, 16)
            }
            R.id.scanIdCardItem -> {
                GetPictureFragment.showPicker(activity, 1, 1,
                        getIdCardPhotoFile().absolutePath, true, object : GetPictureFragment.OnResultListener {
                    override fun onResult(filePath: String?, idCard: GetPictureFragment.IdCardFrontInfo?) {
                        searchResidents(idCard?.idNumber)
                    }
                })
            }
            R.id.scanQRCode -> {
                val intent = Intent(context, ScanQRCodeActivity::class.java).apply {
                    putExtra("only-scan_resident", true)
                }
                startActivityForResult(intent, 23)
            }
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.apply {
            // The path is saved so a picker result that arrives after recreation still uses the
            // same file.
            putSerializable("idCardFrontPhotoFile", photoFile)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("搜索居民")
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(resources.getDrawable(R.drawable.divider_linearlayout_vertical_transparent_1dp))
        }
        this.view!!.findViewById<MyRecyclerView>(R.id.recycler_view).addItemDecoration(itemDecoration)
        // The footer gets a reference to getKeywords, so it reads the toolbar's keywords at the
        // time of use rather than now. The toolbar must exist once super.onViewCreated has run, or
        // the !! throws.
        this.view!!.findViewById<MyRecyclerView>(R.id.recycler_view).addFooterView(SyncArchiveFooterView(this, keywordsProvider = searchToolbar!!::getKeywords))
        applyKeywords(arguments?.getString("keywords"))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.apply {
            val photoFile = getSerializable("idCardFrontPhotoFile")
            // The cast yields null for anything that is not a File, and a later call then creates
            // a fresh file.
            this@SearchArchivesFragment.photoFile = photoFile as? File
        }
    }

    override fun onItemClick(position: Int, view: View, resident: ApiResident?) {
        // Callers read the resident through resultCodeResident and extraOutputResident. A null
        // resident is passed through unchanged.
        activity.setResult(resultCodeResident, Intent().putExtra(extraOutputResident, resident))
        activity.finish()
    }

    class Adapter(fragment: DefaultFragment) : DefaultAdapter<ApiResident>(fragment) {
        override fun getLayoutRes() = R.layout.list_item_search_archives

        override fun createViewHolder(view: View) = Vh(view, fragment as DefaultFragment)

        class Vh(view: View, fragment: DefaultFragment) : DefaultViewHolder<ApiResident>(view, fragment) {

            init {
                containerView?.findViewById<RoundImageView>(R.id.avatarIv)?.setOnClickListener {
                    // data is read at click time, so the click follows whatever item the holder
                    // was last bound to.
                    if (!TextUtils.isEmpty(getData()?.iconUrl)) {
                        BigImagePreviewActivity.startPreview(context, getData()!!.iconUrl)
                    }
                }
            }

            override fun bindData(data: ApiResident?) {
                if (containerView == null || data == null) return
                ImageLoadUtil.loadCircleImage(containerView.findViewById<RoundImageView>(R.id.avatarIv),
                        data.iconUrl)
                containerView.findViewById<TextView>(R.id.nameTv).text = data.name
                containerView.findViewById<TextView>(R.id.genderTv).text = BaseUser.getGenderString(context, data.gender)
                val age = BaseUser.getAgeString(data.birthDay)
                if (age.isNullOrBlank()) {
                    containerView.findViewById<TextView>(R.id.ageTv).visibility = View.GONE
                } else {
                    containerView.findViewById<TextView>(R.id.ageTv).visibility = View.VISIBLE
                    containerView.findViewById<TextView>(R.id.ageTv).text =
                            String.format(context.getString(R.string.format_age_sui), age)
                }
                // A null address and a blank address both hide the row.
                if (data.address?.isBlank() != false) {
                    containerView.findViewById<TextView>(R.id.addressTv).visibility = View.GONE
                } else {
                    containerView.findViewById<TextView>(R.id.addressTv).visibility = View.VISIBLE
                    containerView.findViewById<TextView>(R.id.addressTv).text = data.address
                }
                if (data.tags.isNullOrEmpty()) {
                    containerView.findViewById<LinearLayout>(R.id.tagLayout).visibility = View.GONE
                } else {
                    containerView.findViewById<LinearLayout>(R.id.tagLayout).visibility = View.VISIBLE
                    // Holders are reused, so tags from the previously bound item must be cleared
                    // first.
                    containerView.findViewById<LinearLayout>(R.id.tagLayout).removeAllViews()

                    data.tags!!.forEach {
                        // Tags with an empty value get no view at all.
                        if (!TextUtils.isEmpty(it.value)) {
                            val view = LayoutInflater.from(containerView.findViewById<LinearLayout>(R.id.tagLayout).context)
                                    .inflate(R.layout.item_resident_tag,
                                            containerView.findViewById<LinearLayout>(R.id.tagLayout), false)
                            containerView.findViewById<LinearLayout>(R.id.tagLayout).addView(view)
                            // Each tag is shown by its first character only
                            view.findViewById<TextView>(R.id.tagTv).text = it.value!!.substring(0, 1)
                        }
                    }
                }
            }
        }
    }
}
