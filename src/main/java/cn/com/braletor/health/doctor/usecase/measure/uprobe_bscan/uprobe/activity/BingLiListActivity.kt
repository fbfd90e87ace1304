/*
 * Shows a paged, filterable list of stored examination records (BingLi), from which the user can
 * open a resident overview, open a report, send a record back through RxBus, or bulk-delete
 * records. The activity owns three shared pieces of state: the BingLiFilterCondition edited in the
 * drawer, the Adapter's rows, and pickedItems, which holds the delete selection keyed by record
 * id. The Presenter reads the keywords and the activity's filter condition, queries BingLiStorage
 * on an IO thread, and reports back through setBingLiCount, updateList, setHasMore and
 * finishRefresh. Filter edits reach the list through onFilterChanged, which redraws the tags and
 * starts a pull-to-refresh.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.util.LongSparseArray
import android.support.v7.widget.DividerItemDecoration
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventCloseMeasure
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.dao.BingLiDao
import cn.com.braletor.health.doctor.storage.service.BingLiStorage
import cn.com.braletor.health.doctor.ui.activity.base.BaseFilterActivity
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.KeyBoardManager
import cn.com.braletor.health.doctor.util.Objects
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout
import cn.com.braletor.health.doctor.view.customize.OnTagRemoveListener
import cn.com.braletor.health.doctor.view.customize.Tag
import cn.com.braletor.health.doctor.wifi2.WIFIClient2

import de.greenrobot.dao.rx2.Rx2Utils

import `in`.srain.cube.views.ptr.PtrFrameLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_bing_li_list.*
import kotlinx.android.synthetic.main.list_item_bing_li_list.view.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Callable

/**
 * 检查病历列表
 */
class BingLiListActivity : BaseFilterActivity(), OnTagRemoveListener {
    /**
     * The cast is unchecked, so this throws ClassCastException if the base class ever holds a
     * FilterCondition of another subtype.
     */
    override fun getContactsFilterCondition(): BingLiFilterCondition {
        return super.getContactsFilterCondition() as BingLiFilterCondition
    }

    /**
     * 是否处于删除模式
     */
    var isDeleteMode = false
    /**
     * Delete-mode selection keyed by BingLi id. Row checkboxes add and remove entries, pickAll
     * fills it from the loaded rows, and updateList prunes it after a first-page reload.
     */
    var pickedItems = LongSparseArray<BingLi>()
    var adapter = Adapter(this)
    /**
     * Only a reference to the activity is stored here. The filter condition is read later, when
     * query runs.
     */
    var presenter = Presenter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_bing_li_list
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        fitViewForStatusBarIfNecessary(mToolbar)

        drawerTitleTv.setBackgroundColor(resources.getColor(R.color.BackgroundTop))

        filterTagView.setOnTagRemoveListener(this)

        // These groups read and write contactsFilterCondition, which the initial search at the end
        // of this method already uses.
        setupDatePickers()
        setupUploadFilters()

        // Only the IME search action starts a search. Returning false for other actions leaves
        // them to the default handling.
        queryEt?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        queryIv?.setOnClickListener { search() }

        myPtrFrameLayout.setPtrHandler(object : MyPtrFrameLayout.MySimplePtrHandler() {
            // refresh resets offset to 0, so the first page replaces the rows already
            // loaded. search, run on completion, resets offset to 0 and queries again from the
            // start.
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                presenter.refresh()
            }

            override fun onRefresh(frame: PtrFrameLayout?) {
                search()
            }

            // reload keeps the current offset, so scrolling to the end fetches the next page.
            override fun onLoadMore(frame: PtrFrameLayout?) {
                presenter.reload()
            }
        })

        recyclerView.adapter = adapter
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.divider_linearlayout_vertical_transparent_5dp))
        recyclerView.addItemDecoration(divider)

        deleteBtn.setOnClickListener { confirmDelete() }

        // Comparing against isAllPicked keeps this from looping when refreshPickedCount sets
        // isChecked itself. By then the checkbox already matches the selection, so neither branch
        // runs.
        pickAllCb.setOnCheckedChangeListener { buttonView, isChecked ->
            val allPicked = isAllPicked()
            if (isChecked && !allPicked) {
                pickAll()
            } else if (!isChecked && allPicked) {
                clearPicked()
            }
        }

        // A posted BingLi replaces the loaded row with the same id through Adapter.onItemBound.
        bindEvent(BingLi::class.java, Consumer { adapter.onItemBound(it) })
        bindEvent(EventCloseMeasure::class.java, Consumer {
            if (!isFinishing) {
                finish()
            }
        })

        // The first load runs with whatever the query box holds and starts from offset 0.
        search()
    }

    private fun clearPicked() {
        pickedItems.clear()
        // Rebinding makes each row's checkbox reset itself from the now empty pickedItems.
        adapter.notifyDataSetChanged()
        refreshPickedCount()
    }

    /**
     * Only rows already loaded into the adapter are picked, not every record the count reports.
     * With 25 matches and 10 loaded, 10 are picked.
     */
    private fun pickAll() {
        pickedItems.clear()

        if (!adapter.items.isEmpty()) {
            adapter.items.forEach { pickedItems.put(it.id, it) }
        }

        adapter.notifyDataSetChanged()
        refreshPickedCount()
    }

    /**
     * Records whose uploadedToPhs is false or null both count as not uploaded, and that count
     * chooses the dialog message. In both dialogs the negative button runs deletePicked and the
     * positive button only dismisses.
     */
    private fun confirmDelete() {
        if (pickedItems.size() == 0) {
            showToast("请选择要删除的病历")
            return
        }

        var unUploadCount = 0
        for (i in 0 until pickedItems.size()) {
            if (pickedItems.valueAt(i).uploadedToPhs != true) {
                unUploadCount++
            }
        }

        if (unUploadCount > 0) {
            AlertDialog.Builder(context)
                    .setTitle("删除提示")
                    .setMessage("您有${unUploadCount}条病历未上传至公卫体检表，确定要删除吗?")
                    .setNegativeButton("确认删除") { dialog, which ->
                        deletePicked()
                    }
                    .setPositiveButton("取消", null)
                    .show()
        } else {
            AlertDialog.Builder(context)
                    .setTitle("删除提示")
                    .setMessage("删除后病历中保存的检测图片也将被删除，确定要删除吗?")
                    .setNegativeButton("确认删除") { dialog, which ->
                        deletePicked()
                    }
                    .setPositiveButton("取消", null)
                    .show()
        }
    }

    /**
     * Collects the picked ids and every non-null srcDir, deletes the rows through BingLiStorage
     * and the folders through FileUtil, then reloads the first page. Ids that are gone are then
     * dropped from pickedItems by updateList.
     */
    private fun deletePicked() {
        if (pickedItems.size() == 0) {
            return
        }

        val deleteList = ArrayList<Long>()
        val paths = ArrayList<String>()
        for (i in 0 until pickedItems.size()) {
            deleteList.add(pickedItems.keyAt(i))
            val dir = pickedItems.valueAt(i).srcDir
            dir?.apply {
                paths.add(this)
            }
        }

        BingLiStorage.getInstance()
                .deleteKeys(deleteList)
                .subscribe(EmptyObserver())

        if (!paths.isEmpty()) {
            FileUtil.deletePaths(*paths.toTypedArray())
        }

        presenter.refresh()
    }

    /**
     * An empty list never counts as all picked, even though 0 equals 0, so the pick-all box stays
     * unchecked.
     */
    private fun isAllPicked(): Boolean {
        return adapter.itemCount > 0 && pickedItems.size() == adapter.itemCount
    }

    override fun onDestroy() {
        presenter.onDestroyView()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initWifiClient()
    }

    private fun initWifiClient() {
        val client = WIFIClient2.getInstance()
        // Only acts when the singleton exists and reports a supported device for this context. It
        // then drops the connection and reconnects, passing "available_networks".
        if (client != null && client.isConnectedToSupportedDevice(this)) {
            client.disconnect()
            client.reconnect("available_networks")
        }
    }

    /**
     * 刷新选择数
     */
    private fun refreshPickedCount() {
        // The span covers the first occurrence of the digits. The text before the count has no
        // digits, so with 12 picked the text is "已选 12 个病历" and the color spans indexes 3 to 5.
        val count = pickedItems.size()
        val countString = "${count}"

        val ssb = SpannableString("已选 $countString 个病历")

        val colorSpan = ForegroundColorSpan(Color.parseColor("#e07f00"))

        val start = ssb.indexOf(countString)
        val end = start + countString.length
        ssb.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        pickedCountTv.text = ssb
        // Setting this fires the pick-all listener, but that listener does nothing once the box
        // matches isAllPicked.
        pickAllCb.isChecked = isAllPicked()
    }

    private fun setupUploadFilters() {

        // Each option starts checked only if the nullable uploaded field equals its value.
        // Checking an option stores that value; unchecking stores null, meaning no upload filter.
        super.addConditionGroup("按上传报告单至公卫体检表", 3, 2,
                BaseFilterActivity.CheckableCondition("已上传", true, true, true == contactsFilterCondition.uploaded, object : BaseFilterActivity.OnCheckChangeListener<Boolean> {
                    override fun onCheckChanged(button: CompoundButton?, condition: BaseFilterActivity.CheckableCondition<Boolean>?, checked: Boolean) {
                        contactsFilterCondition.uploaded = if (checked) condition!!.value else null
                    }
                }),

                BaseFilterActivity.CheckableCondition("未上传", false, true, false == contactsFilterCondition.uploaded, object : BaseFilterActivity.OnCheckChangeListener<Boolean> {
                    override fun onCheckChanged(button: CompoundButton?, condition: BaseFilterActivity.CheckableCondition<Boolean>?, checked: Boolean) {
                        contactsFilterCondition.uploaded = if (checked) condition!!.value else null
                    }

                }))
    }

    private fun setupDatePickers() {
        // A start date later than the stored end date is refused by returning false. Otherwise it
        // is stored, and null clears the bound. The end picker mirrors this against the start
        // date.
        super.addDateRangeGroup("按检查时间段", object : BaseFilterActivity.OnDatePickListener {
            override fun onDatePicked(date: Date?): Boolean {
                val endDate = contactsFilterCondition.endDate
                if (date != null && endDate != null && date > endDate) {
                    showToast("开始时间不能晚于结束时间")
                    return false
                } else {
                    contactsFilterCondition.startDate = date
                    return true
                }
            }
        }, object : BaseFilterActivity.OnDatePickListener {
            override fun onDatePicked(date: Date?): Boolean {
                val startDate = contactsFilterCondition.startDate
                if (date != null && startDate != null && date < startDate) {
                    showToast("结束时间不能早于开始时间")
                    return false
                } else {
                    contactsFilterCondition.endDate = date
                    return true
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_bing_li_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private var filterMarkIv: ImageView? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.deleteItem) {
            return super.onOptionsItemSelected(item)
        }

        // The title is the mode flag. When it reads "删除" the screen enters delete mode and the
        // title becomes "取消". When it reads "取消" the screen leaves delete mode and the selection
        // is cleared.
        isDeleteMode = item.title == "删除"
        item.title = if (isDeleteMode) "取消" else "删除"

        if (!isDeleteMode) {
            clearPicked()
        }

        // Rebinding switches each row's operatorSwitcher child and its click behaviour for the new
        // mode.
        adapter.notifyDataSetChanged()

        deleteLayout.visibility = if (isDeleteMode) View.VISIBLE else View.GONE
        return true
    }

    /**
     * The filter item shows an action view, and taps on an action view do not reach
     * onOptionsItemSelected. A click listener on that view opens the drawer instead. The marker
     * view is cached here so setFilterMarkVisible can toggle it later.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val filterMenuItem = menu?.findItem(R.id.filterItem)

        val actionView = filterMenuItem?.actionView
        filterMarkIv = actionView?.findViewById<ImageView>(R.id.menuFilterMarkIv)
        setFilterMarkVisible(contactsFilterCondition.hasAnyFilter())

        actionView?.setOnClickListener { openDrawer() }

        return super.onPrepareOptionsMenu(menu)
    }

    private fun setFilterMarkVisible(visible: Boolean) {
        filterMarkIv?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun createDefaultCondition(): BingLiFilterCondition {
        return BingLiFilterCondition()
    }

    /**
     * Besides the base reset, blanks the two date labels in the drawer and clears both date
     * bounds.
     */
    override fun resetChecks() {
        super.resetChecks()
        drawerLayout.findViewById<TextView>(R.id.startTime)?.text = ""
        drawerLayout.findViewById<TextView>(R.id.endTime)?.text = ""
        contactsFilterCondition.startDate = null
        contactsFilterCondition.endDate = null
    }

    /**
     * Tag type 7 marks the date tag and type 6 the upload tag, and onTagRemove depends on these
     * numbers. The date tag reads "<day>当天" when both bounds format to the same day,
     * "<start>-<end>" for a range, "<start>以后" for a start only and "<end>以前" for an end only.
     * With no filter the tag view is just left cleared.
     */
    private fun showFilterTags(condition: BingLiFilterCondition) {
        filterTagView.clearTags()
        val list = ArrayList<Tag>()
        if (condition.hasAnyFilter()) {

            val beginDate = if (condition.startDate == null) null
            else {
                TimeDate.from(condition.startDate).format("yyyy/MM/dd")
            }

            val endDate = if (condition.endDate == null) null
            else {
                TimeDate.from(condition.endDate).format("yyyy/MM/dd")
            }

            if (beginDate != null && endDate != null) {
                val dateString = if (TextUtils.equals(beginDate, endDate)) {
                    String.format("%s当天", beginDate)
                } else {
                    String.format("%s-%s", beginDate, endDate)
                }

                list.add(Tag().apply {
                    setText(dateString)
                    setType(7)
                })
            } else if (beginDate != null) {
                val dateString = String.format("%s以后", beginDate)
                list.add(Tag().apply {
                    setText(dateString)
                    setType(7)
                })
            } else if (endDate != null) {
                val dateString = String.format("%s以前", endDate)
                list.add(Tag().apply {
                    setText(dateString)
                    setType(7)
                })
            }

            if (condition.uploaded != null) {
                val tag = Tag()
                tag.setType(6)
                if (condition.uploaded!!) {
                    tag.setText("已上传")
                } else {
                    tag.setText("未上传")
                }
                list.add(tag)
            }

            filterTagView.setTags(list)
        }
    }

    private fun clearDateFields(container: ViewGroup?) {
        contactsFilterCondition.startDate = null
        contactsFilterCondition.endDate = null

        container?.findViewById<TextView>(R.id.startTime)?.text = ""
        container?.findViewById<TextView>(R.id.endTime)?.text = ""
    }

    /**
     * Finds the drawer group by its title text and clears the filter that matches the tag type. It
     * re-queries and stops at the first match. A tag of any other type changes nothing.
     */
    override fun onTagRemove(tag: Tag?) {
        if (null == tag) {
            return
        }
        for (groupView in groupViews) {
            var type = tag.getType()
            var groupName = groupView.findViewById<TextView>(R.id.groupNameTv)?.text ?: ""
            val container = groupView.findViewById<ViewGroup>(R.id.containerLl)
            if (groupName == "按上传报告单至公卫体检表") {
                if (type == 6) {
                    uncheckAll(container)
                    contactsFilterCondition.uploaded = null
                    onFilterChanged(true)
                    return
                }
            } else if (groupName == "按检查时间段") {
                if (type == 7) {
                    clearDateFields(container)
                    onFilterChanged(true)
                    return
                }
            }
        }
    }

    /**
     * 过滤条件发生变化，刷新页面显示
     */
    override fun onFilterChanged(clearItems: Boolean) {
        // With clearItems true, autoRefresh starts the pull-to-refresh handler, which reloads from
        // offset 0. A false value does nothing here.
        if (clearItems) {
            showFilterTags(contactsFilterCondition)
            myPtrFrameLayout.autoRefresh()
            setFilterMarkVisible(contactsFilterCondition.hasAnyFilter())
            snapshotCondition()
        }
    }

    fun search() {
        // The keyword is trimmed. An empty box makes the presenter apply no keyword filter.
        KeyBoardManager.getInstance(context).hideKeyboard(queryEt, null)
        presenter.searchKeywords(queryEt.text.toString().trim())
    }

    /**
     * 设置数据总数
     */
    fun setBingLiCount(count: Int) {
        // Html.fromHtml renders the font tag, so the count appears in color.
        val text = String.format(
                "共 <font color=\"#ff9966\">%s</font> 条检查病历", count)
        bingLiCountTv.text = Html.fromHtml(text)
    }

    /**
     * With clearItems true (a first page), the rows are replaced and pickedItems keeps only ids
     * present in the new page, holding the new objects. Picked ids {1,2,3} with page ids {2,3,4}
     * leave {2,3}. Otherwise the page is appended.
     */
    fun updateList(list: List<BingLi>, clearItems: Boolean) {
        if (clearItems) {
            adapter.items.clear()

            if (pickedItems.size() > 0) {
                val selected = LongSparseArray<BingLi>()
                list.forEach {
                    if (pickedItems.indexOfKey(it.id) >= 0) {
                        selected.put(it.id, it)
                    }
                }

                pickedItems = selected
            }
        }

        adapter.items.addAll(list)
        adapter.notifyDataSetChanged()

        refreshPickedCount()
    }

    fun setHasMore(hasMore: Boolean) {
        myPtrFrameLayout.setHasMoreData(hasMore)
    }

    fun finishRefresh() {
        myPtrFrameLayout.refreshOrLoadComplete()
    }

    override fun adjustDrawerWidth() {
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        // Portrait keeps the base width. In landscape the drawer takes half the screen width, so a
        // width of 1920 gives 960.
        if (width < height) {
            super.adjustDrawerWidth()
        } else {
            val layoutParams = drawer.layoutParams
            layoutParams.width = 0.5.let { (width * it).toInt() }
        }
    }

    companion object {
        /**
         * A null context is ignored without any error.
         */
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            ActivityNavigator.startActivity(context, BingLiListActivity::class.java)
        }
    }

    /**
     * Each of the three fields is optional, and null means that criterion is not filtered.
     */
    class BingLiFilterCondition() : BaseFilterActivity.FilterCondition() {
        var startDate: Date? = null
        var endDate: Date? = null
        var uploaded: Boolean? = null

        /**
         * Fields are read in the same order writeToParcel writes them. readValue brings back a
         * null uploaded as null.
         */
        constructor(parcel: Parcel) : this() {
            startDate = parcel.readSerializable() as Date?
            endDate = parcel.readSerializable() as Date?
            uploaded = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        }

        /**
         * Date is mutable, so both dates are cloned to keep the copy from sharing them with this
         * condition.
         */
        override fun clone(): BingLiFilterCondition {
            val copy = BingLiFilterCondition()
            copy.startDate = startDate?.clone() as Date?
            copy.endDate = endDate?.clone() as Date?
            copy.uploaded = uploaded
            return copy
        }

        /**
         * Equality and hashCode use the same three fields, which keeps them consistent with each
         * other.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is BingLiFilterCondition) {
                return false
            }
            return Objects.equals(startDate, other.startDate)
                    && Objects.equals(endDate, other.endDate)
                    && uploaded == other.uploaded
        }

        fun hasAnyFilter(): Boolean {
            return startDate != null || endDate != null || uploaded != null
        }

        override fun hashCode(): Int {
            return Objects.hash(startDate, endDate, uploaded)
        }

        override fun writeToParcel(dest: Parcel?, flags: Int) {
            dest?.writeSerializable(startDate)
            dest?.writeSerializable(endDate)
            dest?.writeValue(uploaded)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes the static CREATOR field that Parcelable
         * deserialization looks up.
         */
        companion object CREATOR : Parcelable.Creator<BingLiFilterCondition> {
            override fun createFromParcel(parcel: Parcel): BingLiFilterCondition {
                return BingLiFilterCondition(parcel)
            }

            override fun newArray(size: Int): Array<BingLiFilterCondition?> {
                return arrayOfNulls(size)
            }
        }
    }

    inner class Adapter(context: Activity) : DefaultAdapter<BingLi>(context) {

        override fun getLayoutRes(): Int {
            return R.layout.list_item_bing_li_list
        }

        override fun createViewHolder(itemView: View): DefaultViewHolder<BingLi> {
            return Vh(itemView, getActivity2()!!)
        }

        /**
         * Replaces the loaded row with the same id and redraws only that position. If no row has
         * that id, nothing changes.
         */
        override fun onItemBound(t: BingLi) {
            for (item in items) {
                if (item.id != t.id) {
                    continue
                }
                val indexOf = items.indexOf(item)
                if (indexOf >= 0) {
                    items[indexOf] = t
                    adapter.notifyItemChanged(indexOf)
                    break
                }
            }
        }
    }

    inner class Vh(item: View, context: Activity) : DefaultViewHolder<BingLi>(item, context), LayoutContainer {
        override fun bindData(b: BingLi?) {
            // Nothing is bound when the view or the record is missing, so the row keeps its
            // previous contents.
            if (containerView == null || b == null) {
                return
            }

            val container = containerView!!

            container.nameTv.text = b.name
            container.genderTv.text = BaseUser.getGenderString(context, b.gender)
            container.ageTv.text = "${BaseUser.getAge(b.birthday)}岁"
            container.addressTv.text = b.address
            val createTime = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(b.createDate)
            container.createTimeTv.text = "检查时间：$createTime"
            container.uploadedIv.visibility = if (b.uploadedToPhs == true) View.VISIBLE else View.GONE

            // Child 1 holds the delete-mode controls and child 0 the normal row actions.
            container.operatorSwitcher?.displayedChild = if (isDeleteMode) 1 else 0

            // In delete mode a tap toggles the checkbox, whose listener updates pickedItems.
            // Otherwise the tap opens the resident overview by healthRecordId.
            container.infoLayout.setOnClickListener {
                if (isDeleteMode) {
                    container.pickCb.isChecked = !container.pickCb.isChecked
                } else {
                    ResidentOverviewActivity.launchOverview(this@BingLiListActivity.context, b.healthRecordId, false)
                }

            }

            // Sends the chosen record to RxBus subscribers and then closes this screen.
            container.collectTv.setOnClickListener {
                RxBus.post(b)
                if (!isFinishing) {
                    finish()
                }
            }

            container.reportTv.setOnClickListener {
                USGReportFragment.launchFromActivity(this@BingLiListActivity, b)
            }

            // The listener is set to null outside delete mode, so a recycled row does not keep a
            // toggle listener from an earlier bind.
            if (isDeleteMode) {
                container.setOnClickListener { container.pickCb.isChecked = !container.pickCb.isChecked }
            } else {
                container.setOnClickListener(null)
            }

            // The listener is replaced before isChecked is set below. Otherwise a recycled row's
            // old listener would fire and add or remove the previous record's id.
            container.pickCb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    pickedItems.put(b.id, b)
                } else {
                    pickedItems.remove(b.id)
                }
                refreshPickedCount()
            }
            container.pickCb.isChecked = pickedItems.indexOfKey(b.id) >= 0
        }
    }

    /**
     * Pagination state lives here. offset is the number of rows already requested, and keywords is
     * the last search text.
     */
    class Presenter(view: BingLiListActivity) : BasePresenter<BingLiListActivity>(view) {
        val pageSize = 10
        var offset = 0
        var keywords: String? = null

        fun reload() {
            query()
        }

        fun query() {
            val builder = BingLiStorage.getInstance().queryBuilder()

            if (keywords != null && !keywords!!.isBlank()) {
                //是否输入了身份证号
                if (keywords!!.matches(Regex("^[0-9]*[Xx]?\$"))) {
                    builder.where(BingLiDao.Idcard.like("%$keywords%"))
                } else {
                    val sb = StringBuilder("%")
                    keywords!!.forEach { sb.append(it).append("%") }
                    builder.where(BingLiDao.Name.like(sb.toString()))
                }
            }

            //按上传条件
            val condition = view.contactsFilterCondition
            if (condition.uploaded != null) {
                builder.where(BingLiDao.UploadedToPhs.eq(condition.uploaded))
            }

            //根据高级筛选条件过滤
            val calendar = Calendar.getInstance()
            // One Calendar is reused for both bounds. Each date is adjusted by CalendarUtil before
            // it becomes the lower or upper CreateDate bound.
            if (view.contactsFilterCondition.startDate != null) {
                calendar.time = view.contactsFilterCondition.startDate
                CalendarUtil.setStartOfDay(calendar)
                builder.where(BingLiDao.CreateDate.ge(calendar.time))
            }
            if (view.contactsFilterCondition.endDate != null) {
                calendar.time = view.contactsFilterCondition.endDate
                CalendarUtil.setEndOfDay(calendar)
                builder.where(BingLiDao.CreateDate.le(calendar.time))
            }

            //数量查询
            val countQuery = Rx2Utils.wrap(Callable { builder.count() })

            //分页查询
            val listQuery = builder.orderDesc(BingLiDao.CreateDate)
                    .limit(pageSize)
                    .offset(offset)
                    .rx()
                    .list()
            // The count runs on IO and is shown on the main thread. The page list then runs on IO,
            // and its result is delivered on the main thread. map returns Unit, which concatMap
            // ignores.
            countQuery.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { view.setBingLiCount(it.toInt()) }
                    .observeOn(Schedulers.io())
                    .concatMap { listQuery }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<MutableList<BingLi>>(false) {
                        override fun onNext(t: MutableList<BingLi>) {
                            super.onNext(t)
                            // Offset 0 marks a first page that replaces the rows. With 25 matches
                            // the pages return 10, 10 and 5 rows, and the last, being under
                            // pageSize, turns off load-more.
                            view.updateList(t, offset == 0)
                            offset += pageSize
                            view.setHasMore(t.size >= pageSize)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            // The refresh or load-more indicator is stopped on success.
                            view.finishRefresh()
                        }

                        override fun onFail(t: Throwable?) {
                            super.onFail(t)
                            // The indicator is also stopped on failure, so it does not keep
                            // spinning.
                            view.finishRefresh()
                        }
                    })
        }

        fun refresh() {
            // Resetting the offset makes the next onNext treat its result as a first page.
            offset = 0
            query()
        }

        fun searchKeywords(keywords: String) {
            this.keywords = keywords
            refresh()
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
