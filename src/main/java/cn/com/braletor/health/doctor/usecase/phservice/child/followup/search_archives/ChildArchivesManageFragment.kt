/*
 * Shows a searchable, paged list of child health archives with a right-side filter drawer for
 * archive status and region. Keywords come from the search toolbar, an ID card photo, an ID card
 * reader result or a scanned QR code. Filters live in currentFilter, which the checkbox listeners
 * and the tag-removal listener change together with the tag strip. createRequest sends keywords,
 * page, area codes and statuses, unwraps the paged reply and stores its total for handleResponse
 * to show. The presenter's region codes feed setupFilterDrawer, which builds the drawer and starts
 * loading; closing the drawer reloads only when the filter changed.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayout
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.fragment.base.AbstractSearchFragment
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.ApiChildArchives
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.Page
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children.SearchChildFragment
import cn.com.braletor.health.doctor.usecase.phservice.crow_tag.OnFilterChangeListener
import cn.com.braletor.health.doctor.usecase.phservice.crow_tag.SearchFilter
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar
import cn.com.braletor.health.doctor.view.customize.OnTagRemoveListener

import com.google.android.flexbox.FlexboxLayout

import io.reactivex.Observable

import java.io.File

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_search_child_archives.*

import smart.api.RefreshLayout

class ChildArchivesManageFragment : AbstractSearchFragment<ApiChildArchives>() {

    /**
     * Built in onCreate with this fragment, so it must exist before onViewCreated asks it for
     * region codes; it is torn down in onDestroyView.
     */
    private lateinit var presenter: ChildArchivesManagePresenter
    /**
     * The live selection: status codes and region codes that the checkbox listeners add and
     * remove, and that createRequest sends with every page request.
     */
    private lateinit var currentFilter: SearchFilter
    /**
     * Snapshot of currentFilter taken when the drawer opens, so closing the drawer can tell
     * whether anything changed.
     */
    private lateinit var oldFilter: SearchFilter
    var spkgId: Long = 0L

    /**
     * Total match count from the last reply, written inside createRequest's map before
     * handleResponse reads it.
     */
    var total: Int = 0
    /**
     * Every expandable region group built by setupFilterDrawer; uncheckRegionBoxes walks these to
     * find a checkbox by region id.
     */
    var regionGroupLayouts: MutableList<FlexboxLayout> = mutableListOf()
    /**
     * Found again on each onPrepareOptionsMenu; shown only while currentFilter has filters.
     */
    var filterMarkView: ImageView? = null
    /**
     * Created lazily by getIdCardPhotoPath and deleted in onDestroyView, so the photo taken for ID
     * card recognition does not outlive the view.
     */
    private var idCardFrontPhotoFile: File? = null

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.presenter = ChildArchivesManagePresenter(this)

        this.currentFilter = SearchFilter()
        this.oldFilter = SearchFilter()

        // Reads the id put by launchFromActivity or launchFromFragment; missing arguments or a
        // null path give 0.
        spkgId = arguments?.getLong("extra_spkg_id") ?: 0L

        // Within this class, the list loads from the end of setupFilterDrawer, after the status
        // checkboxes have seeded currentFilter.
        this.isAutoRefresh = false
    }

    override
    fun createAdapter(): DefaultAdapter<ApiChildArchives> {
        return ChildArchivesAdapter(this)
    }

    override
    fun onItemClick(position: Int, item: View, archives: ApiChildArchives?) {
        super.onItemClick(position, item, archives)

        archives?.let {
            // Opens the resident overview by the archive's residentHealthRecordId; a null item
            // does nothing beyond the base handling.
            ResidentOverviewActivity.launchOverview(context, it.residentHealthRecordId, false)
        }
    }

    override
    fun getSearchLayoutId(): Int {
        return R.layout.child_search_view
    }

    override
    fun getSearchHint(): String {
        return "请输入姓名或身份证号码搜索"
    }

    override
    fun getSoftInputMode(): Int {
        // The keyboard stays hidden on entry, and the window pans instead of resizing when it
        // appears.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
    }

    override
    fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.menu_search_child, menu)

        // Terminal devices lose the ID card photo and QR scan entries.
        if (DeviceUtils.isTerminalDevice()) {
            menu?.findItem(R.id.menu_scan_id_card)?.isVisible = false
            menu?.findItem(R.id.menu_scan_qr_qod)?.isVisible = false
        }

    }

    override
    fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            R.id.menu_scan_id_card -> pickIdCard()
            R.id.menu_scan_qr_qod -> scanQrCode()
            // Request code 16 is matched in onActivityResult, which reads the card data back.
            R.id.idCardReader -> ActivityNavigator.startForResult(this, IDCardReaderActivity::class.java, 16)
            R.id.menu_filter -> drawerLayout.openDrawer(Gravity.END)
        }
        return super.onOptionsItemSelected(item)
    }

    override
    fun onPrepareOptionsMenu(menu: Menu?) {
        // The filter entry uses a custom action view, so its clicks are wired here; action views
        // do not pass clicks through onOptionsItemSelected.
        val filterMenuLayout = menu!!.findItem(R.id.menu_filter)
                .actionView as FrameLayout
        filterMarkView = filterMenuLayout.findViewById<ImageView>(R.id.menuFilterMarkIv)
        filterMarkView?.visibility = if (currentFilter.hasFilters()) View.VISIBLE else View.GONE

        filterMenuLayout.setOnClickListener {
            drawerLayout.openDrawer(Gravity.END)
        }

        super.onPrepareOptionsMenu(menu)
    }

    override
    fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_search_child_archives, container, false)
    }

    override
    fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // Each row gets a transparent 1dp vertical gap.
        divider.setDrawable(resources.getDrawable(R.drawable.divider_linearlayout_vertical_transparent_1dp))
        recycler_view.addItemDecoration(divider)

        setTitle("儿童档案管理")

        // Region codes come back through the presenter, which leads to setupFilterDrawer and the
        // first list load.
        presenter.queryRegionCode()

        resetBtn.setOnClickListener {
            // Unchecking fires each checkbox's listener, which drops the matching filter and tag;
            // the list reloads when the drawer closes.
            uncheckConditions()
        }

        finishBtn.setOnClickListener {
            drawerLayout.closeDrawer(Gravity.END)
        }

        filterTagView.setOnTagRemoveListener(tagRemoveListener)

        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Reloads only if the selection differs from the snapshot, then updates the filter
                // mark.
                applyFilterChanges()
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // Copied rather than shared, so later checkbox changes to currentFilter do not
                // also change the snapshot.
                oldFilter = currentFilter.copy()
            }
        })

        createArchiveTv.setOnClickListener {
            // Passes the current toolbar keywords, or an empty string, on to the child search.
            SearchChildFragment.startSearch(context!!, spkgId, 20L, searchToolbar?.keywords ?: "")
        }
    }

    /**
     * Handles removal of a tag from the strip. Type 8 tags carry a status code as id; type 9 tags
     * carry a region id. The filter entry is removed first, so the checkbox listener fired by
     * unchecking finds no entry and does not remove anything again. Any removal reloads from the
     * first page with force set.
     */
    private val tagRemoveListener = OnTagRemoveListener { tag ->
        if (tag == null) {
            return@OnTagRemoveListener
        }
        when (tag.type) {
            // 8：状态标签
            8 -> {
                currentFilter.statusList.remove(tag.id!!.toInt())
                filterTagView.removeTag(tag.text)
                uncheckStatusBox(tag.id!!.toInt())
            }
            // 9：地区标签
            9 -> {
                filterTagView.removeTag(tag.text)
                val remove = tag.id
                // Region tags store the region id, not its code, so the child region with that id
                // is searched across every group to get the code to drop.
                for (code in presenter.regionCodes!!) {
                    code?.child?.let {
                        for (childCode in it) {
                            if (childCode.id == remove) {
                                currentFilter.areaCodes.remove(childCode.regionCode)
                                uncheckRegionBoxes(childCode)
                            }
                        }
                    }
                }
            }
        }
        loadData(KTRecyclerViewFragment.RequestType.DOWN, true)
    }

    override
    fun onRefresh(refreshLayout: RefreshLayout) {
        // An empty toolbar leaves the previous keywords in place instead of clearing them.
        if (!TextUtils.isEmpty(searchToolbar?.keywords)) {
            keywords = searchToolbar?.keywords
        }
        loadData(KTRecyclerViewFragment.RequestType.DOWN, false)
    }

    override
    fun onLoadMore(refreshLayout: RefreshLayout) {
        if (!TextUtils.isEmpty(searchToolbar?.keywords)) {
            keywords = searchToolbar?.keywords
        }
        loadData(KTRecyclerViewFragment.RequestType.UP, false)
    }

    override
    fun onDestroyView() {
        super.onDestroyView()
        FileUtil.deleteFileWithMedia(activity, idCardFrontPhotoFile, true)

        presenter.onDestroyView()
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an accepted result from the ID card reader with data is used; a blank or missing ID
        // number is ignored.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK && data != null) {
            val info = data.getParcelableExtra<Parcelable>("IdCardInfo") as? IDCardInfo
            val idNumber = info?.idNum
            if (idNumber?.isNotBlank() == true) {
                searchByKeyword(idNumber)
            }
        }
    }

    override
    fun loadData(type: KTRecyclerViewFragment.RequestType, force: Boolean) {
        super.loadData(type, force)
    }

    override
    fun onNoMoreViewCreated(view: View) {
        // The footer text tells "nothing found" apart from "no more pages" by whether the adapter
        // holds any items.
        val isEmpty = getAdapter()?.items?.isEmpty() == true
        val viewById = view.findViewById<TextView>(R.id.text)

        if (isEmpty) {
            viewById?.text = "没有搜索到数据"
        } else {
            viewById?.text = "没有更多数据了"
        }
    }

    override
    fun showError(msg: String, type: KTRecyclerViewFragment.RequestType) {
        super.showError(msg, type)
    }

    override
    fun initSearchView(stub: ViewStub?) {
        super.initSearchView(stub)

        searchToolbar?.setOnSearchListener(object : MySearchToolbar.OnSearchClearListener {
            override fun onSearch(keywords: String?) {
                // Set on the fragment, not the listener, so later refreshes and pages reuse these
                // keywords.
                this@ChildArchivesManageFragment.keywords = keywords
                loadData(KTRecyclerViewFragment.RequestType.DOWN, isLoadingEnabled)
            }

            override fun onSearchCleared() {
                // Clearing drops the keyword filter entirely and reloads from the first page.
                keywords = null
                loadData(KTRecyclerViewFragment.RequestType.DOWN, isLoadingEnabled)
            }
        })
    }

    override
    fun handleResponse(response: BaseResponse<List<ApiChildArchives>>?, type: KTRecyclerViewFragment.RequestType) {
        super.handleResponse(response, type)

        // The total is shown only on a fresh or refreshed load; paging up leaves the tip as it
        // was.
        if (type == KTRecyclerViewFragment.RequestType.DOWN) {
            showTotalTips(total)
        }
    }

    override
    fun createRequest(apiService: ApiService, nextPage: Int): Observable<BaseResponse<List<ApiChildArchives>>> {

        // The filter lists are passed as they stand when the request is built, so later checkbox
        // changes need a new request to take effect.
        val areas = currentFilter.areaCodes
        val statusList = currentFilter.statusList

        // Unwraps the paged payload into a plain list response. Null results become an empty list,
        // and the page total is kept in `total` before handleResponse runs.
        return apiService.listChildArchives(keywords, null, nextPage, getPageSize(), areas, statusList).map {
            val response0 = BaseResponse<List<ApiChildArchives>>()
            val value: Page<List<ApiChildArchives>> = it.data
            response0.data = value.results ?: arrayListOf()
            response0.status = it.status
            total = value.total
            return@map response0
        }
    }

    /**
     * Rebuilds the drawer from scratch: status checkboxes always, then one expandable group per
     * top-level region with a checkbox for each child region. A null list builds only the status
     * section. Either way it ends by loading the list, since this is where the first load starts.
     */
    fun setupFilterDrawer(regionCodes: List<RegionCode?>?) {

        val drawerLayoutParams = drawer.layoutParams
        // The drawer takes 80% of the screen width; on a 1080 px wide screen that is 864 px.
        drawerLayoutParams.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
        drawer.layoutParams = drawerLayoutParams

        groupLayout.removeAllViews()
        // Keeps the first two children of the conditions layout and removes everything after them,
        // such as an earlier region selector.
        conditionsLayout.removeViews(2, conditionsLayout.childCount - 2)

        // Codes 0, 1, 3 and 4 start checked and 2 starts unchecked; checking fires the status
        // listener, so those four codes and their tags are added to currentFilter here.
        addStatusCheckbox("活动", 0, true)
        addStatusCheckbox("迁出", 1, true)
        addStatusCheckbox("死亡", 2, false)
        addStatusCheckbox("其他", 3, true)
        addStatusCheckbox("失访", 4, true)

        if (regionCodes == null) {
            loadData(KTRecyclerViewFragment.RequestType.DOWN, isLoadingEnabled)
            return
        }


        val inflater = LayoutInflater.from(context)


        val regionCodeSelectorRoot = inflater.inflate(R.layout.view_region_code_selector, conditionsLayout, true) as ViewGroup
        regionCodeSelectorRoot.findViewById<TextView>(R.id.titleName).text = "按地区"

        val regionCodeEntries = regionCodes.size
        // 每行四个地区
        val itemWidth = (drawer.layoutParams.width - drawer.paddingLeft - drawer.paddingRight) / 4
        for (regionCodeEntry in 0 until regionCodeEntries) {
            // Every entry must be non-null here; a null entry stops the build.
            val regionCode = regionCodes[regionCodeEntry]!!
            val regionCodeEntryName = regionCode.showName

            val regionCodeEntryRoot = inflater.inflate(R.layout.view_region_code_group, regionCodeSelectorRoot, false)
            val nameTv = regionCodeEntryRoot.findViewById<TextView>(R.id.townshipNameTv)
            nameTv.text = regionCode.showName
            val arrowIv = regionCodeEntryRoot.findViewById<ImageView>(R.id.arrowIcon)
            val expendView = regionCodeEntryRoot.findViewById<View>(R.id.expend)
            val contentLayout = regionCodeEntryRoot.findViewById<View>(R.id.flexboxLayout) as FlexboxLayout
            regionGroupLayouts.add(contentLayout)
            expendView.setOnClickListener {
                // Rotation 180 marks an open group; each tap flips both the arrow and the
                // visibility of the child list.
                if (arrowIv.rotation == 180f) {// 已经展开，收起
                    arrowIv.rotation = 0f
                    contentLayout.visibility = View.GONE
                } else {// 已收起，展开
                    arrowIv.rotation = 180f
                    contentLayout.visibility = View.VISIBLE
                }

            }

            val regionCodeEntryContent = regionCode.child
            if (ArrayUtil.isNotEmpty(regionCodeEntryContent)) {
                if (regionCodeEntryContent != null) {
                    for (childCode in regionCodeEntryContent) {
                        val regionCodeItemRoot = inflater.inflate(R.layout.filter_condition_checkable_item_region_code, contentLayout, false)
                        val regionCodeItemCb = regionCodeItemRoot as CheckBox
                        // Unchecked before the listener is attached, so building the drawer adds
                        // no region filters or tags.
                        regionCodeItemCb.isChecked = false
                        // The RegionCode tag lets uncheckRegionBoxes find this checkbox by region
                        // id.
                        regionCodeItemCb.tag = childCode
                        regionCodeItemCb.setOnCheckedChangeListener { _, isChecked ->
                            regionFilterListener.onFilterChanged(childCode, isChecked)
                        }
                        val layoutParams = regionCodeItemCb.layoutParams
                        layoutParams.width = itemWidth
                        regionCodeItemCb.layoutParams = layoutParams
                        val text = childCode!!.showName
                        regionCodeItemCb.text = text
                        contentLayout.addView(regionCodeItemCb)
                    }
                }
            }

            regionCodeSelectorRoot.addView(regionCodeEntryRoot)
        }

        loadData(KTRecyclerViewFragment.RequestType.DOWN, isLoadingEnabled)
    }

    /**
     * Keeps status codes and status tags in step: checking adds a type 8 tag with the code as id
     * and appends the code; unchecking removes only if the code is present, so a second uncheck is
     * a no-op.
     */
    private val statusFilterListener = object : OnFilterChangeListener<Int?> {
        override fun onFilterChanged(status: Int?, isChecked: Boolean) {

            val statusName = getStatusText(status!!)

            if (isChecked) {// 选中
                filterTagView.addTag(statusName, 8, status.toLong())
                currentFilter.statusList.add(status)
            } else {// 未选中
                val indexOf = currentFilter.statusList.indexOf(status)
                if (indexOf >= 0) {
                    currentFilter.statusList.removeAt(indexOf)
                    filterTagView.removeTag(statusName)
                }
            }
        }

    }

    /**
     * Same pairing for regions: checking adds a type 9 tag with the region id and appends the
     * region code; unchecking removes the tag and code only when the code is still in the list.
     */
    private val regionFilterListener = object : OnFilterChangeListener<RegionCode?> {
        override fun onFilterChanged(regionCode: RegionCode?, isChecked: Boolean) {

            if (isChecked) { // 选中
                filterTagView.addTag(regionCode!!.showName, 9, regionCode.id.toLong())
                currentFilter.areaCodes.add(regionCode.regionCode)
            } else {// 取消选中
                val indexOf = currentFilter.areaCodes.indexOf(regionCode!!.regionCode)
                if (indexOf >= 0) {
                    filterTagView.removeTag(regionCode.showName)
                    currentFilter.areaCodes.removeAt(indexOf)
                }
            }
        }
    }

    /**
     * Maps status codes 0 to 4 to the same labels used by setupFilterDrawer; any other code gives
     * an empty label.
     */
    private fun getStatusText(status: Int): String {
        return when (status) {
            0 -> {
                "活动"
            }
            1 -> {
                "迁出"
            }
            2 -> {
                "死亡"
            }
            3 -> {
                "其他"
            }
            4 -> {
                "失访"
            }
            else -> {
                ""
            }
        }
    }

    private fun showTotalTips(totalCount: Int) {
        // The count replaces %s inside a colored font tag; a total of 37 renders as the label
        // followed by a highlighted 37.
        val text = "总计:<font color='#4e91f9' size='50px'>%s</font>位居民"
        val content = Html.fromHtml(String.format(text, totalCount))

        mTips.text = content
    }

    private fun addStatusCheckbox(text: String, status: Int?, isChecked: Boolean) {
        val inflater = LayoutInflater.from(context)
        val statusCb = inflater.inflate(R.layout.filter_condition_checkable_item3,
                groupLayout, false) as CheckBox
        val params = GridLayout.LayoutParams()
        // Each checkbox takes one grid cell with equal weight in both directions, so the cells
        // share the row width evenly.
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
        params.setMargins(10, 10, 10, 10)
        statusCb.tag = status
        // Attached before isChecked is set, so a checkbox that starts checked immediately adds its
        // status to currentFilter and the tag strip.
        statusCb.setOnCheckedChangeListener { _, isChecked ->
            statusFilterListener.onFilterChanged(status, isChecked)
        }
        statusCb.layoutParams = params
        statusCb.isChecked = isChecked
        statusCb.text = text

        groupLayout.addView(statusCb)
    }

    private fun applyFilterChanges() {
        if (currentFilter != oldFilter) {
            loadData(KTRecyclerViewFragment.RequestType.DOWN, isLoadingEnabled)
        }

        filterMarkView?.visibility = if (currentFilter.hasFilters()) View.VISIBLE else View.GONE
    }

    private fun getIdCardPhotoPath(): String {
        // Created once and cached, so the path handed to the picker is the same file that
        // onDestroyView deletes.
        if (idCardFrontPhotoFile == null) {
            idCardFrontPhotoFile = FileManager.getIdCardFrontPhotoFile()
        }
        return idCardFrontPhotoFile?.path ?: ""
    }

    private fun searchByKeyword(keywords: String) {
        // Results can arrive after the fragment has left its activity; the keywords are applied
        // only while it is added.
        if (isAdded) {
            applyKeywords(keywords)
        }
    }

    /**
     * Walks the view tree depth-first and unchecks every Checkable, firing each one's change
     * listener.
     */
    private fun uncheckAll(view: View) {
        if (view is Checkable) {
            view.isChecked = false
        } else if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                uncheckAll(view.getChildAt(index))
            }
        }
    }

    private fun uncheckStatusBox(status: Int) {
        for (index in 0 until groupLayout.childCount) {
            val child = groupLayout.getChildAt(index)

            // Stops at the first checkbox whose tag equals the status code.
            if (child.tag != null && child.tag is Int && child.tag as Int == status && child is CheckBox) {
                child.isChecked = false
                break
            }
        }
    }

    private fun uncheckConditions() {
        uncheckAll(conditionsLayout)
    }

    private fun uncheckRegionBoxes(region: RegionCode) {
        // Nothing to do before setupFilterDrawer has built any region groups.
        if (regionGroupLayouts.size <= 0) {
            return
        }

        for (index in 0 until regionGroupLayouts.size) {
            val layout = regionGroupLayouts[index]
            for (j in 0 until layout.childCount) {
                val child = layout.getChildAt(j)
                if (child != null && child.tag != null) {
                    val childTag = child.tag
                    // Stops at the first matching checkbox in each group and goes on to the next
                    // group.
                    if (childTag is RegionCode && childTag.id == region.id && child is CheckBox) {
                        child.isChecked = false
                        break
                    }
                }
            }
        }
    }

    private fun pickIdCard() {
        GetPictureFragment.showPicker(mActivity, 1, 1, getIdCardPhotoPath(), true, object : GetPictureFragment.OnResultListener {
            override fun onResult(path: String?, idCardInfo: GetPictureFragment.IdCardFrontInfo?) {
                // A recognized card searches by its ID number; a failed recognition shows a toast,
                // but only while the fragment is added.
                if (idCardInfo != null) {
                    searchByKeyword(idCardInfo.idNumber)
                } else if (isAdded) {
                    ToastUtil.showShort(mActivity, "身份证识别失败")
                }
            }
        })
    }

    private fun scanQrCode() {
        // Uses request code 409 through the result proxy; onResult receives the scan data.
        ActivityResultProxy.newInstance()
                .setRequestCode(409)
                .setResultCode(Activity.RESULT_OK)
                .setListener(object : ActivityProxyListener {
                    override fun onResult(resultCode: Int, data: Intent?) {
                        data?.let {
                            val qrcodeUrl = it.getParcelableExtra<QRCodeUrl>("extra_qrcode_url")
                            // The IDCard parameter of the scanned URL becomes the search keywords.
                            val code = qrcodeUrl.getParameter("IDCard")
                            applyKeywords(code)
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
        fun launchFromActivity(activity: Activity, path: SpkgItemIdPath?) {
            val args = Bundle()
            path?.let {
                args.putLong("extra_spkg_id", it.spkgId ?: 0L)
            }
            KotlinFragmentUnFoldActivity.startFromActivity(activity, ChildArchivesManageFragment::class.java, args)
        }

        @JvmStatic
        fun launchFromFragment(fragment: Fragment, path: SpkgItemIdPath?) {
            val args = Bundle()
            path?.let {
                args.putLong("extra_spkg_id", it.spkgId ?: 0L)
            }
            KotlinFragmentUnFoldActivity.startFromFragment(fragment, ChildArchivesManageFragment::class.java, args)
        }
    }
}
