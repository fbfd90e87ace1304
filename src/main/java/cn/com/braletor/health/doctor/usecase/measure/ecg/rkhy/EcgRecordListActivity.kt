/*
 * Lists stored ECG records with paged keyword search, a filter drawer for check-date range and
 * upload status, and a delete mode with multi-select. The Presenter builds a greenDAO query from
 * the keyword and the activity's EcgRecordFilterCondition. It posts the total count first, then
 * loads one page and hands it to updateRecords. pageOffset advances by one page per load and
 * returns to 0 on a search, a filter change or a delete. Picked records live in pickedRecords
 * keyed by record id; the row checkboxes, the select-all box and the count label all read or write
 * it, and each reload prunes it to ids present on the first page.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import `in`.srain.cube.views.ptr.PtrFrameLayout
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.util.LongSparseArray
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventEcgRecord
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import cn.com.braletor.health.doctor.storage.dao.EcgRecordDao
import cn.com.braletor.health.doctor.storage.service.EcgRecordStorage
import cn.com.braletor.health.doctor.ui.activity.base.BaseFilterActivity
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.KeyBoardManager
import cn.com.braletor.health.doctor.util.Objects
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.FilterTagView
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout
import cn.com.braletor.health.doctor.view.customize.OnTagRemoveListener
import cn.com.braletor.health.doctor.view.customize.Tag
import de.greenrobot.dao.rx2.Rx2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Callable
import kotlinx.android.extensions.LayoutContainer

/**
 * A null context is ignored.
 */
fun openEcgRecordList(context: Context?) {
    context ?: return
    ActivityNavigator.startActivity(context, EcgRecordListActivity::class.java)
}

class EcgRecordListActivity : BaseFilterActivity(), OnTagRemoveListener {

    var presenter: Presenter = Presenter(this)
    var adapter: Adapter = Adapter(this)
    private var filterMarkIv: ImageView? = null
    var deleteMenuItem: MenuItem? = null
    var isDeleteMode = false
    /**
     * Keyed by record id, so picks survive row recycling and survive a reload when the record is
     * still on the first page.
     */
    var pickedRecords = android.support.v4.util.LongSparseArray<EcgRecord>()

    /**
     * Binds one record row. Listeners are reattached on every bind because recycled views still
     * carry the previous record's handlers.
     */
    inner class Vh(item: View, context: Activity) : DefaultViewHolder<EcgRecord>(item, context), LayoutContainer {
        override fun bindData(t: EcgRecord?) {
            if (containerView == null || t == null) {
                return
            }
            containerView.findViewById<TextView>(R.id.nameTv).text = t.name
            containerView.findViewById<TextView>(R.id.genderTv).text = BaseUser.getGenderString(context, t.gender)
            containerView.findViewById<TextView>(R.id.ageTv).text = "${BaseUser.getAge(t.birthday)}岁"
            containerView.findViewById<TextView>(R.id.addressTv).text = t.address
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val checkDateStr = dateFormat.format(t.checkDate)
            containerView.findViewById<TextView>(R.id.createTimeTv).text = "检查时间：$checkDateStr"
            containerView.findViewById<ImageView>(R.id.uploadedIv).visibility = if (t.uploadedToPhs == true) View.VISIBLE else View.GONE
            // Child 1 is the delete-mode checkbox side and child 0 the normal action buttons.
            containerView.findViewById<ViewSwitcher>(R.id.operatorSwitcher)?.displayedChild = if (isDeleteMode) 1 else 0
            // In delete mode a tap on the info area toggles the pick; otherwise it opens the
            // resident overview for the record's health record id.
            containerView.findViewById<FrameLayout>(R.id.infoLayout).setOnClickListener {
                if (isDeleteMode) {
                    containerView.findViewById<CheckBox>(R.id.pickCb).isChecked = !containerView.findViewById<CheckBox>(R.id.pickCb).isChecked
                } else {
                    ResidentOverviewActivity.launchOverview(this@EcgRecordListActivity.getContext(), t.healthRecordId, false)
                }
            }
            containerView.findViewById<TextView>(R.id.collectTv).setOnClickListener {
                // Collect posts the record itself on RxBus and then closes the list.
                RxBus.post(t)
                finish()
            }
            containerView.findViewById<TextView>(R.id.reportTv).setOnClickListener {
                openEcgReport(this@EcgRecordListActivity, t.id)
            }
            if (isDeleteMode) {
                containerView.setOnClickListener { containerView.findViewById<CheckBox>(R.id.pickCb).isChecked = !containerView.findViewById<CheckBox>(R.id.pickCb).isChecked }
            } else {
                containerView.setOnClickListener(null)
            }
            // Set before restoring isChecked at the end, so the programmatic check below updates
            // this record's entry rather than firing the previous record's listener.
            containerView.findViewById<CheckBox>(R.id.pickCb).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    pickedRecords.put(t.id, t)
                } else {
                    pickedRecords.remove(t.id)
                }
                refreshPickedCountText()
            }
            // Restores the checkbox from pickedRecords; the listener above then puts an
            // already-picked id again or removes an absent one, leaving the map unchanged.
            containerView.findViewById<CheckBox>(R.id.pickCb).isChecked = pickedRecords.indexOfKey(t.id) >= 0
        }
    }

    inner class Adapter(context: Activity) : DefaultAdapter<EcgRecord>(context) {
        override fun getLayoutRes(): Int {
            return R.layout.list_item_ecg_record_list
        }

        override fun createViewHolder(view: View): DefaultViewHolder<EcgRecord> {
            return Vh(view, getActivity2()!!)
        }

        // Replaces the listed record that has the same id and refreshes its row
        fun updateItem(t: EcgRecord) {
            // Stops at the first id match; if no listed record matches, nothing changes.
            for (tmp in items) {
                if (tmp.id == t.id) {
                    val itemIndex = items.indexOf(tmp)
                    if (itemIndex >= 0) {
                        items.set(itemIndex, t)
                        notifyItemChanged(itemIndex)
                        break
                    }
                }
            }
        }
    }

    class Presenter(view: EcgRecordListActivity) : BasePresenter<EcgRecordListActivity>(view) {
        val pageSize = 10
        var pageOffset = 0
        var keyword: String? = null

        /**
         * Queries with the current keyword and the current pageOffset, which the last successful
         * load has already advanced.
         */
        fun loadNextPage() {
            queryRecords()
        }

        fun resetPaging() {
            pageOffset = 0
            queryRecords()
        }

        /**
         * Stores the keyword before resetting, so the reload and later pages use it.
         */
        fun searchKeywords(keywords: String) {
            keyword = keywords
            resetPaging()
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        fun queryRecords() {
            val builder = EcgRecordStorage.getInstance().queryBuilder()
            // A null or blank keyword applies no text filter.
            if (keyword != null && !keyword!!.isBlank()) {
                // Digits with an optional trailing X are matched against the id card number
                if (Regex("^[0-9]*[Xx]?$").matches(keyword!!)) {
                    // Substring match, e.g. "1234" becomes "%1234%" and matches any id card number
                    // containing it.
                    builder.where(EcgRecordDao.Idcard.like("%$keyword%"))
                } else {
                    // Wildcards between every character, e.g. "abc" becomes "%a%b%c%", matching
                    // names that contain those characters in that order.
                    var keyword2 = "%"
                    for (c in keyword!!.toCharArray()) {
                        keyword2 = keyword2 + c + "%"
                    }
                    builder.where(EcgRecordDao.Name.like(keyword2))
                }
            }
            // A null uploaded flag leaves both uploaded and not-uploaded records in.
            if (view.getContactsFilterCondition().uploaded != null) {
                builder.where(EcgRecordDao.UploadedToPhs.eq(view.getContactsFilterCondition().uploaded))
            }
            val calendar = Calendar.getInstance()
            // The start date is moved to the beginning of its day and the end date to the end of
            // its day, so a one-day range covers that whole day.
            if (view.getContactsFilterCondition().startDate != null) {
                calendar.time = view.getContactsFilterCondition().startDate
                CalendarUtil.setToDayStart(calendar)
                builder.where(EcgRecordDao.CheckDate.ge(calendar.time))
            }
            if (view.getContactsFilterCondition().endDate != null) {
                calendar.time = view.getContactsFilterCondition().endDate
                CalendarUtil.setToDayEnd(calendar)
                builder.where(EcgRecordDao.CheckDate.le(calendar.time))
            }
            // The count is wrapped in a Callable so it runs on the io scheduler instead of on the
            // calling thread.
            val ob1 = Rx2Utils.wrap(Callable { builder.count() })
            val ob2 = builder.orderDesc(EcgRecordDao.CheckDate).limit(pageSize).offset(pageOffset).rx().list()
            // Count runs on io, showTotalCount on the main thread, the page query on io again, and
            // the page result on the main thread. The map result is discarded and only triggers
            // concatMap.
            ob1.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { view.showTotalCount(it.toInt()) }
                    .observeOn(Schedulers.io())
                    .concatMap { ob2 }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<List<EcgRecord>>(false) {
                        override fun onNext(t: List<EcgRecord>) {
                            super.onNext(t)
                            // Offset 0 means a fresh query, so the list is replaced; later pages
                            // are appended. The offset is advanced only after a page arrives.
                            view.updateRecords(t, pageOffset == 0)
                            pageOffset += pageSize
                            // A full page is taken to mean more may exist; with 10 rows and
                            // exactly 10 returned, the next load returns 0 rows and turns this
                            // off.
                            view.setListHasMoreData(t.size >= pageSize)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            view.finishRefresh()
                        }

                        override fun onFail(e: Throwable?) {
                            super.onFail(e)
                            view.finishRefresh()
                        }
                    })
        }
    }

    /**
     * Filter state kept by the activity. It is Parcelable, and clone copies the Date objects so
     * that editing a copy does not change the original's dates.
     */
    class EcgRecordFilterCondition : BaseFilterActivity.FilterCondition {
        var startDate: Date? = null
        var endDate: Date? = null
        var uploaded: Boolean? = null

        override fun clone(): EcgRecordFilterCondition {
            val condition = EcgRecordFilterCondition()
            condition.startDate = this.startDate?.clone() as Date?
            condition.endDate = this.endDate?.clone() as Date?
            condition.uploaded = this.uploaded
            return condition
        }


        constructor()

        /**
         * Equality covers all three fields and hashCode hashes the same three, so both stay
         * consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is EcgRecordFilterCondition) return false

            val condition = other as EcgRecordFilterCondition?

            return Objects.equals(startDate, condition!!.startDate)
                    && Objects.equals(endDate, condition.endDate)
                    && uploaded == condition.uploaded
        }

        fun hasAnyFilter(): Boolean {
            return startDate != null || endDate != null || uploaded != null
        }

        override fun hashCode(): Int {
            return Objects.hash(startDate, endDate, uploaded)
        }

        /**
         * The write order (startDate, endDate, uploaded) must match the read order in the Parcel
         * constructor.
         */
        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeSerializable(startDate)
            parcel?.writeSerializable(endDate)
            parcel?.writeValue(uploaded)
        }

        override fun describeContents(): Int {
            return 0
        }

        constructor(parcel: Parcel) : this() {
            startDate = parcel.readSerializable() as Date?
            endDate = parcel.readSerializable() as Date?
            uploaded = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        }

        companion object CREATOR : Parcelable.Creator<EcgRecordFilterCondition> {
            override fun createFromParcel(parcel: Parcel): EcgRecordFilterCondition {
                return EcgRecordFilterCondition(parcel)
            }

            override fun newArray(size: Int): Array<EcgRecordFilterCondition?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun getContactsFilterCondition(): EcgRecordFilterCondition {
        return super.getContactsFilterCondition() as EcgRecordFilterCondition
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_ecg_record_list
    }

    override fun createDefaultCondition(): EcgRecordFilterCondition {
        return EcgRecordFilterCondition()
    }

    /**
     * When the filter changed, this rebuilds the tags, auto-refreshes the list (its refresh
     * handler calls search and restarts paging), updates the toolbar mark and calls
     * snapshotCondition.
     */
    override fun onFilterChanged(changed: Boolean) {
        if (changed) {
            updateFilterTags(contactsFilterCondition)
            findViewById<MyPtrFrameLayout>(R.id.myPtrFrameLayout).autoRefresh()
            setFilterMarkVisible(contactsFilterCondition.hasAnyFilter())
            snapshotCondition()
        }
    }

    /**
     * Builds at most two tags: type 7 for the date range and type 6 for upload status. onTagRemove
     * maps these same types back to filter groups.
     */
    private fun updateFilterTags(contactsFilterCondition: EcgRecordFilterCondition) {
        val filterTagView = findViewById<FilterTagView>(R.id.filterTagView)
        filterTagView.clearTags()
        val tagList = mutableListOf<Tag>()
        if (contactsFilterCondition.hasAnyFilter()) {
            val startDate = if (contactsFilterCondition.startDate != null) {
                TimeDate.from(contactsFilterCondition.startDate).format("yyyy/MM/dd")
            } else {
                null
            }
            val endDate = if (contactsFilterCondition.endDate != null) {
                TimeDate.from(contactsFilterCondition.endDate).format("yyyy/MM/dd")
            } else null
            // Both dates give a range tag, or a "that day" tag when both format to the same day;
            // with only one date the tag reads "after" or "before" it.
            if (startDate != null && endDate != null) {
                val dateStr: String
                if (TextUtils.equals(startDate, endDate)) {
                    dateStr = String.format("%s当天", startDate)
                } else {
                    dateStr = String.format("%s-%s", startDate, endDate)
                }
                val tag = Tag()
                tag.setText(dateStr)
                tag.setType(7)
                tagList.add(tag)
            } else if (startDate != null) {
                val dateStr = String.format("%s以后", startDate)
                val tag = Tag()
                tag.setText(dateStr)
                tag.setType(7)
                tagList.add(tag)
            } else if (endDate != null) {
                val dateStr = String.format("%s以前", endDate)
                val tag = Tag()
                tag.setText(dateStr)
                tag.setType(7)
                tagList.add(tag)
            }
            if (contactsFilterCondition.uploaded != null) {
                tagList.add(Tag().apply {
                    this.setType(6)
                    this.setText(if (contactsFilterCondition.uploaded == true) "已上传" else "未上传")
                })
            }
            // The tag view was already cleared above, so with no filter it stays empty.
            findViewById<FilterTagView>(R.id.filterTagView).let {
                it.setTags(tagList)
            }
        }

    }

    /**
     * In portrait the base class sizes the drawer; in landscape it takes half the screen width,
     * e.g. 1920 px gives 960 px.
     */
    override fun adjustDrawerWidth() {
        if (resources.displayMetrics.widthPixels < resources.displayMetrics.heightPixels) {
            super.adjustDrawerWidth()
            return
        }
        val screenWidth = resources.displayMetrics.widthPixels.toDouble()
        val params = drawer.layoutParams
        params.width = (screenWidth * 0.5).toInt()
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        fitViewForStatusBarIfNecessary(mToolbar)
        findViewById<FilterTagView>(R.id.filterTagView).setOnTagRemoveListener(this)
        setupDatePickers()
        setupUploadCondition()
        // The keyboard search action runs search and consumes the event; any other action falls
        // through.
        findViewById<EditText>(R.id.queryEt).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        findViewById<ImageView>(R.id.queryIv).setOnClickListener {
            search()
        }
        findViewById<MyPtrFrameLayout>(R.id.myPtrFrameLayout)
                .setPtrHandler(object : MyPtrFrameLayout.MySimplePtrHandler() {
                    override fun onLoadMore(frame: PtrFrameLayout?) {
                        presenter.loadNextPage()
                    }

                    // Pull-to-refresh reruns the search with the current query text, which resets
                    // paging to the first page.
                    override fun onRefreshBegin(frame: PtrFrameLayout?) {
                        search()
                    }

                })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(resources.getDrawable(R.drawable.divider_linearlayout_vertical_transparent_5dp))
        })
        findViewById<TextView>(R.id.deleteBtn).setOnClickListener {
            showDeleteConfirmDialog()
        }
        // Acts only when the box and the real pick state disagree, so refreshPickedCountText can
        // set isChecked without clearing or re-picking everything.
        findViewById<CheckBox>(R.id.pickAllCb).setOnCheckedChangeListener { buttonView, isChecked ->
            val isAllPicked = isAllPicked()
            if (isChecked && !isAllPicked) {
                selectAllRecords()
            } else if (!isChecked && isAllPicked) {
                clearPickedRecords()
            }
        }
        // Initial load.
        search()
    }

    /**
     * Besides the base reset, this blanks the date text fields and the condition's dates.
     */
    override fun resetChecks() {
        super.resetChecks()
        drawerLayout.findViewById<TextView>(R.id.startTime)?.text = ""
        drawerLayout.findViewById<TextView>(R.id.endTime)?.text = ""
        contactsFilterCondition.startDate = null
        contactsFilterCondition.endDate = null
    }

    /**
     * Finds the filter group by its title text and clears the group that matches the tag type (6
     * upload, 7 dates). forEach is inline, so return exits onTagRemove after the first match.
     */
    override fun onTagRemove(tag: Tag?) {
        tag?.let {
            groupViews.forEach { it: View ->
                val tagId = tag.getType()
                val groupNameTv = it.findViewById<TextView>(R.id.groupNameTv)
                val checkBoxView = it.findViewById<ViewGroup>(R.id.checkBoxContainer)
                val groupName = groupNameTv?.text ?: ""
                if (groupName == "按上传报告单至公卫体检表") {
                    if (tagId == 6) {
                        uncheckAll(checkBoxView)
                        contactsFilterCondition.uploaded = null
                        onFilterChanged(true)
                        return
                    }
                }
                if (groupName == "按检查时间段" && tagId == 7) {
                    clearDateFields(checkBoxView)
                    onFilterChanged(true)
                    return
                }
            }
        }
    }

    private fun clearDateFields(checkBoxContainer: ViewGroup?) {
        contactsFilterCondition.startDate = null
        contactsFilterCondition.endDate = null
        checkBoxContainer?.findViewById<TextView>(R.id.startTime)?.text = ""
        checkBoxContainer?.findViewById<TextView>(R.id.endTime)?.text = ""
    }

    private fun setupDatePickers() {
        // A start date later than the set end date is rejected with a toast, and returning false
        // refuses the pick; the end picker mirrors this check.
        addDateRangeGroup("按检查时间段", object : BaseFilterActivity.OnDatePickListener {
            override fun onDatePicked(date: Date?): Boolean {
                if (date != null && contactsFilterCondition.endDate != null
                        && date.compareTo(contactsFilterCondition.endDate) > 0) {
                    showToast("开始时间不能晚于结束时间")
                    return false
                }
                contactsFilterCondition.startDate = date
                return true
            }

        }, object : BaseFilterActivity.OnDatePickListener {
            override fun onDatePicked(date: Date?): Boolean {
                if (date != null && contactsFilterCondition.startDate != null
                        && date.compareTo(contactsFilterCondition.startDate) < 0) {
                    showToast("结束时间不能早于开始时间")
                    return false
                }
                contactsFilterCondition.endDate = date
                return true
            }
        })
    }

    private fun setupUploadCondition() {
        // Two options, uploaded and not uploaded. Checking one stores its Boolean value and
        // unchecking stores null, so no check means no upload filter.
        addConditionGroup("按上传报告单至公卫体检表", 3, 2,
                BaseFilterActivity.CheckableCondition<Boolean>("已上传", true, true,
                        getContactsFilterCondition().uploaded == true,
                        object : BaseFilterActivity.OnCheckChangeListener<Boolean> {
                            override fun onCheckChanged(button: CompoundButton, condition: BaseFilterActivity.CheckableCondition<Boolean>, isChecked: Boolean) {
                                getContactsFilterCondition().uploaded = if (isChecked) condition.value else null
                            }
                        }),
                BaseFilterActivity.CheckableCondition<Boolean>("未上传", false, true,
                        getContactsFilterCondition().uploaded == false,
                        object : BaseFilterActivity.OnCheckChangeListener<Boolean> {
                            override fun onCheckChanged(button: CompoundButton, condition: BaseFilterActivity.CheckableCondition<Boolean>, isChecked: Boolean) {
                                getContactsFilterCondition().uploaded = if (isChecked) condition.value else null
                            }
                        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Record-change events replace the matching listed row unless the activity is finishing.
        bindEvent(EventEcgRecord::class.java, Consumer<EventEcgRecord> {
            if (!isFinishing) {
                adapter.updateItem(it.ecgRecord)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_ecg_record_list, menu)
        deleteMenuItem = menu?.findItem(R.id.deleteItem)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        presenter.onDestroyView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.deleteItem -> {
                // The menu title holds the mode: the "delete" title enters delete mode and
                // switches to "cancel", and cancelling also clears all picks.
                isDeleteMode = item.title == "删除"
                item.title = if (isDeleteMode) "取消" else "删除"
                if (!isDeleteMode) {
                    clearPickedRecords()
                }
                adapter.notifyDataSetChanged()
                findViewById<RelativeLayout>(R.id.deleteLayout).visibility = if (isDeleteMode) View.VISIBLE else View.GONE
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val filterItem = menu?.findItem(R.id.filterItem)
        val itemView = filterItem?.actionView
        filterMarkIv = itemView?.findViewById(R.id.menuFilterMarkIv)
        setFilterMarkVisible(contactsFilterCondition.hasAnyFilter())
        itemView?.setOnClickListener { openDrawer() }
        return super.onPrepareOptionsMenu(menu)
    }

    private fun setFilterMarkVisible(visible: Boolean) {
        filterMarkIv?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A reload drops picks that are not on the new first page, e.g. picked ids {1, 5} with only 1
     * on the page becomes {1}; appended pages leave the picks alone.
     */
    fun updateRecords(records: List<EcgRecord>, isReload: Boolean) {
        if (isReload) {
            adapter.items.clear()
            if (pickedRecords.size() > 0) {
                val newArr = LongSparseArray<EcgRecord>()
                records.forEach {
                    if (pickedRecords.indexOfKey(it.id) >= 0) {
                        newArr.put(it.id, it)
                    }
                }
                pickedRecords = newArr
            }
        }
        adapter.items.addAll(records)
        adapter.notifyDataSetChanged()
        refreshPickedCountText()
    }

    fun showTotalCount(count: Int) {
        // Html.fromHtml renders the font tag so the count is coloured.
        findViewById<TextView>(R.id.ecgRecordsCountTv).text = Html.fromHtml(String.format("共 <font color=\"#ff9966\">%s</font> 条检查记录", count))
    }

    fun search() {
        KeyBoardManager.getInstance(getContext()).hideKeyboard(findViewById(R.id.queryEt), null)
        // The trimmed query text, despite the variable name.
        val context = findViewById<EditText>(R.id.queryEt).text.toString()
        presenter.searchKeywords(context.trim())
    }

    fun setListHasMoreData(has: Boolean) {
        findViewById<MyPtrFrameLayout>(R.id.myPtrFrameLayout).setHasMoreData(has)
    }

    fun finishRefresh() {
        findViewById<MyPtrFrameLayout>(R.id.myPtrFrameLayout).refreshComplete();
    }

    private fun selectAllRecords() {
        pickedRecords.clear()
        if (adapter.items.isNotEmpty()) {
            adapter.items.forEach {
                pickedRecords.put(it.id, it)
            }
        }
        adapter.notifyDataSetChanged()
        refreshPickedCountText()
    }

    /**
     * False for an empty list, so the select-all box never shows checked with nothing listed.
     */
    private fun isAllPicked(): Boolean {
        return adapter.itemCount > 0
                && pickedRecords.size() == adapter.itemCount
    }

    private fun clearPickedRecords() {
        pickedRecords.clear()
        adapter.notifyDataSetChanged()
        refreshPickedCountText()
    }

    private fun refreshPickedCountText() {
        val pickedCount = pickedRecords.size()
        val tipStr = SpannableString("已选 ${pickedCount} 个病历")
        val pickedCountStr = pickedCount.toString()
        val highlightColor = Color.parseColor("#E07F00")
        // The count is the first digit run in the label, e.g. "3" in the text for 3 picks, so
        // indexOf locates it for the highlight span.
        val startIndex = tipStr.indexOf(pickedCountStr, 0)
        val endIndex = startIndex + pickedCountStr.length
        tipStr.setSpan(ForegroundColorSpan(highlightColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.pickedCountTv).setText(tipStr)
        findViewById<CheckBox>(R.id.pickAllCb).let {
            it.isChecked = isAllPicked()
        }
    }

    /**
     * needDeleteAll is taken before deleting. Database keys are removed through deleteKeys, and
     * source directories are deleted for picked records that have a srcDir.
     */
    private fun deleteSelectedRecords() {
        val needDeleteAll = isAllPicked()
        if (pickedRecords.size() == 0) {
            return
        }
        val ids = mutableListOf<Long>()
        val dirs = mutableListOf<String>()
        for (i in 0 until pickedRecords.size()) {
            ids.add(pickedRecords.keyAt(i))
            val dir = pickedRecords.valueAt(i).srcDir ?: continue
            dirs.add(dir)
        }
        EcgRecordStorage.getInstance().deleteKeys(ids)
                .subscribe(EmptyObserver())
        if (!dirs.isEmpty()) {
            FileUtil.deletePaths(*dirs.toTypedArray<String>())
        }
        // Delete mode ends only when every listed record was picked; otherwise the user stays in
        // delete mode for the reloaded list.
        if (needDeleteAll) {
            isDeleteMode = false
            deleteMenuItem?.title = "删除"
            findViewById<RelativeLayout>(R.id.deleteLayout).visibility = if (isDeleteMode) View.VISIBLE else View.GONE
        }
        // Reloads from the first page, which also prunes pickedRecords through updateRecords.
        presenter.resetPaging()
    }

    private fun showDeleteConfirmDialog() {
        if (pickedRecords.size() == 0) {
            showToast("请选择要删除的病历")
            return
        }
        var uploadedCount = 0
        // uploadedCount counts picked records whose uploadedToPhs is not true, null included, and
        // it selects the warning text.
        for (i in 0 until pickedRecords.size()) {
            if (pickedRecords.valueAt(i).uploadedToPhs != true) {
                uploadedCount++
            }
        }
        if (uploadedCount > 0) {
            // The confirming action sits on the negative button and cancel on the positive one, so
            // their placement is swapped from the dialog default.
            AlertDialog.Builder(getContext())
                    .setTitle("删除提示")
                    .setMessage("您有${uploadedCount}条记录未上传至公卫体检表，确定要删除吗?")
                    .setNegativeButton("确认删除", { _, _ ->
                        deleteSelectedRecords()
                    })
                    .setPositiveButton("取消", null)
                    .show()
        } else {
            AlertDialog.Builder(getContext())
                    .setTitle("删除提示")
                    .setMessage("删除后记录中保存的心电数据也将被删除，确定要删除吗?")
                    .setNegativeButton("确认删除", { _, _ ->
                        deleteSelectedRecords()
                    })
                    .setPositiveButton("取消", null)
                    .show()
        }
    }

}
