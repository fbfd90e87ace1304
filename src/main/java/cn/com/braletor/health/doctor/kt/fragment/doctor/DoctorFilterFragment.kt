/*
 * Abstract base fragment for doctor lists that can be filtered by date range, region, service
 * scope, completeness and source type. It shows the current filter as removable tags and edits it
 * in a popup window. When the view is created it sets a default date range, starts background
 * loads of region codes and institution data, and wires up the filter button and the tag-remove
 * listener. The popup reports back through onFilter. Both a filter change and a tag removal
 * rewrite these fields, rebuild the tags with updateFilterTags, and then call the subclass's
 * refreshFilterUi.
 */
package cn.com.braletor.health.doctor.kt.fragment.doctor

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode
import cn.com.braletor.health.doctor.kt.popwindow.DoctorWorkRecordFilterListener
import cn.com.braletor.health.doctor.kt.popwindow.DoctorWorkRecordFilterWindow
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.FilterConditionTagView
import cn.com.braletor.health.doctor.view.customize.OnTagRemoveListener
import cn.com.braletor.health.doctor.view.customize.Tag

import io.reactivex.schedulers.Schedulers

import java.util.Calendar

abstract class DoctorFilterFragment : DefaultFragment(), DoctorWorkRecordFilterListener{

    protected var filterTagView: FilterConditionTagView? = null
    protected var filterBtnBox: LinearLayout? = null
    protected var filterBtn: LinearLayout? = null
    protected var isShowCompleteness: Boolean = false
    protected val noneTagType = -1
    protected var startDate: Long? = null
    protected var endDate: Long? = null
    /**上次筛选激活的区域code*/
    protected var selectedRegion: SelectedRegionCode? = null
    protected var regionCodeData: RegionCodeData? = null
    protected var sourceType: Int? = null
    protected var completeness: Int? = null
    /**
     * Starts at 0 rather than null, so a scope tag ("辖区") appears from the first tag build until
     * the user removes it.
     */
    protected var serviceScope: Int? = 0
    /**
     * Type codes stored on tags so that clearFilterByTag knows which field to reset. Every date
     * tag, including one built from only an end date, uses startDateTagType.
     */
    protected val startDateTagType = 0x01
    protected val endDateTagType = 0x02
    protected val regionTagType = 0x03
    protected val serviceScopeTagType = 0x04
    /**完善度*/
    protected val completenessTagType = 0x05
    protected var thirdSystem: Int? = null
    protected var institutional: DoctorInstitutional? = null
    protected var isDefaultDateEnabled: Boolean = true
    /**
     * Guards loadInitialData so that it runs at most once for each fragment instance.
     */
    private var dataInitialized = false
    private var pageShown = false
    /**是否联网，如果联网，则显示筛选按钮和标签*/
    private var onlineEnabled = true

    /**
     * Synchronized on the instance, so two calls at the same time cannot both see dataInitialized
     * as false. The tag argument is used only in the log line.
     */
    @Synchronized
    open fun initializeOnce(tag: Int) {
        if(!pageShown) {
            pageShown = true
        }
        if(!dataInitialized){
            dataInitialized = true
            Timber.tag("DoctorFilterFragment").d("initializationData-Page:$tag")
            loadInitialData()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default dates are set before the views are bound, so the first updateFilterTags call
        // already has a range to show. isDefaultDateEnabled must be set to false before this point
        // to skip them.
        initDefaultDates()
        // Starts asynchronous loads. regionCodeData stays null until the region stream emits.
        queryData()
        onlineEnabled = !OfflineModeManager.getCurrentInstance()
        filterBtnBox = findViewById<LinearLayout>(R.id.filterBtnBox)
        filterTagView = findViewById<FilterConditionTagView>(R.id.filterConditionTagView)
        filterBtn = findViewById<LinearLayout>(R.id.filterBtn)
        filterBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicks are ignored until the region data has loaded, because the window needs it
                // to offer a region choice.
                if (regionCodeData == null) {
                    return
                }
                showFilterWindow()
            }
        })
        // In offline mode the button box and tag view are hidden, and updateFilterTags does
        // nothing.
        if (onlineEnabled) {
            filterBtnBox?.visibility = View.VISIBLE
            filterTagView?.visibility = View.VISIBLE
        } else {
            filterBtnBox?.visibility = View.GONE
            filterTagView?.visibility = View.GONE
        }

        filterTagView?.setListener(object : OnTagRemoveListener {
            override fun onTagRemove(tag: Tag?) {
                if(tag == null){
                    return
                }
                handleTagRemove(tag)
            }
        })
    }

    /**
     * Clears the field behind the removed tag, rebuilds every tag from the remaining state, and
     * then lets the subclass reload.
     */
    private fun handleTagRemove(tag: Tag){
        clearFilterByTag(tag)
        updateFilterTags()
        refreshFilterUi()
    }

    /**
     * Removing a date tag clears both ends of the range. A tag type not listed here changes
     * nothing, so subclasses override this for their own tag types.
     */
    open fun clearFilterByTag(tag: Tag){
        val type = tag.getType()
        when(type){
            startDateTagType, endDateTagType -> {
                startDate = null
                endDate = null
            }
            regionTagType ->{
                selectedRegion = null
            }
            serviceScopeTagType ->{
                serviceScope = null
            }
            completenessTagType ->{
                completeness = null
            }
        }
    }

    /**
     * Example: on 15 March of year Y, endDate is now and startDate is 30 September of Y-1, at the
     * current time of day. The hour and minute are never reset.
     */
    protected fun initDefaultDates() {
        if(!isDefaultDateEnabled){
            return
        }
        val today = Calendar.getInstance()
        endDate = today.timeInMillis
        today.set(Calendar.YEAR, today.get(Calendar.YEAR) - 1)
        today.set(Calendar.MONTH, Calendar.SEPTEMBER)
        today.set(Calendar.DAY_OF_MONTH, 30)
        startDate = today.timeInMillis
    }

    /**
     * Returns true as soon as any field differs. Each != check uses the values' equals.
     */
    private fun isFilterChanged(newRegionCode : SelectedRegionCode?, newServiceScope: Int?, newStartDate: Long?, newEndDate: Long?, newSourceType: Int?, newCompleteness: Int?): Boolean{
        if(newServiceScope != this.serviceScope){
            return true
        }
        if(newStartDate != this.startDate){
            return true
        }
        if(newEndDate != this.endDate){
            return true
        }
        if(newRegionCode != this.selectedRegion){
            return true
        }
        if(newSourceType != this.sourceType){
            return true
        }
        if (newCompleteness != this.completeness){
            return true
        }
        // Reached only when equals reported the regions as equal, and gives a second check through
        // isSameRegion. A null new region yields null here, which does not count as a change.
        if((newRegionCode?.isSameRegion(this.selectedRegion) == false)){
            return true
        }
        return false
    }

    /**
     * When nothing differs, no state changes and refreshFilterUi is not called, so confirming the
     * popup with the same values does not reload.
     */
    override fun onFilter(
        newRegionCode: SelectedRegionCode?,
        newServiceScope: Int?,
        newStartDate: Long?,
        newEndDate: Long?,
        newSourceType: Int?,
        newCompleteness: Int?
    ) {
        if(isFilterChanged(newRegionCode, newServiceScope, newStartDate, newEndDate, newSourceType,newCompleteness)){
            selectedRegion = newRegionCode
            completeness = newCompleteness
            serviceScope = newServiceScope
            startDate = newStartDate
            endDate = newEndDate
            sourceType = newSourceType
            updateFilterTags()
            refreshFilterUi()
        }
    }

    /**
     * Tags are rebuilt in a fixed order: default, scope, completeness, dates, region. The old ones
     * are cleared first, so repeated calls do not duplicate tags.
     */
    protected fun updateFilterTags(){
        if (!onlineEnabled) {
            return
        }
        filterTagView?.clearTags()
        filterTagView?.addTag(buildDefaultTag(), false)
        buildScopeTag(serviceScope)?.let {
            filterTagView?.addTag(it, false)
        }

        if(isShowCompleteness){
            // Completeness null means all, 0 means incomplete, and 1 means complete. Any other
            // value adds no label.
            if (completeness == null) {
                filterTagView?.addLabel("完善度：全部", completenessTagType, -1, false)
            } else if (completeness == 0) {
                filterTagView?.addLabel("完善度：未完善", completenessTagType, -1, false)
            } else if (completeness == 1) {
                filterTagView?.addLabel("完善度：已完善", completenessTagType, -1, false)
            }
        }
        // Example: with both dates set the text reads "2023/09/30~2024/03/15". With only one date
        // set, the prefix 起始 or 截止 is used.
        if (startDate != null && endDate != null) {
            val startString = TimeDate.from(startDate).format("yyyy/MM/dd")
            val endString = TimeDate.from(endDate).format("yyyy/MM/dd")
            filterTagView?.addTextTag(java.lang.String.format("%s~%s", startString, endString), startDateTagType, -1)
        } else if (startDate != null) {
            val startString = TimeDate.from(startDate).format("yyyy/MM/dd")
            filterTagView?.addTextTag(java.lang.String.format("起始：%s", startString), startDateTagType, -1)
        } else if (endDate != null) {
            val endString = TimeDate.from(endDate).format("yyyy/MM/dd")
            filterTagView?.addTextTag(java.lang.String.format("截止：%s", endString), startDateTagType, -1)
        }
        selectedRegion?.region?.let {
            filterTagView?.addTextTag(it.getFilterTagName(), regionTagType, -1)
        }
    }

    /**
     * A scope of 1 gives "我服务过的", and any other non-null value, including 0, gives "辖区". Null
     * means no tag. The scope is also stored as the tag's Long value.
     */
    open fun buildScopeTag(serviceScope: Int?): Tag? {
        if (serviceScope == null) {
            return null
        }
        val tag = Tag()
        tag.setType(serviceScopeTagType)
        if (serviceScope == 1) {
            tag.setText("我服务过的")
        } else {
            tag.setText("辖区")
        }
        tag.setValue(serviceScope.toLong())
        return tag
    }

    abstract fun buildDefaultTag(): Tag

    abstract fun loadInitialData()

    abstract fun refreshFilterUi()

    open fun onThirdSystemLoaded(thirdSystem: Int?){
    }

    abstract fun requestData(requestType: RequestType)

    /**
     * Runs two independent streams. Both subscribe and observe on the io scheduler, so the fields
     * are written, and onThirdSystemLoaded is called, off the main thread.
     */
    fun queryData() {
        // 辖区数据拉取
        RegionCodeStorage.getInstance().loadAll().
            map { codes: List<RegionCode> ->
                val data = RegionCodeData()
                // The codes are grouped by level before initials are assigned. The result is then
                // handed on as a single RegionCodeData.
                data.classifyByLevel(codes)
                data.assignInitials()
                data
            }.
            subscribeOn(Schedulers.io()).
            observeOn(Schedulers.io()).
            subscribe(object : EmptyObserver() {
                override fun onNext(o: Any) {
                    super.onNext(o)
                    // Only RegionCodeData emissions are stored. Anything else is passed only to
                    // the EmptyObserver base.
                    if (o is RegionCodeData) {
                        regionCodeData = o
                    }
                }
            })
        // 查询第三方系统标志
        DictionaryStorage.getInstance().doctorInstitutions.
            subscribeOn(Schedulers.io()).
            observeOn(Schedulers.io()).
            subscribe(object : EmptyObserver() {
                override fun onNext(o: Any) {
                    super.onNext(o)
                    if (o is DoctorInstitutional) {
                        thirdSystem = o.thirdSystem
                        institutional = o
                        // Called after thirdSystem and institutional are both set, so an override
                        // can read either one.
                        onThirdSystemLoaded(thirdSystem)
                    }
                }
            })
    }

    open fun showFilterWindow(){
        // A new window is built on each click and seeded with the current state. context!! throws
        // if the fragment is not attached.
        var dialog = DoctorWorkRecordFilterWindow(context!!, isShowCompleteness)
        dialog.endTime = endDate
        dialog.startTime = startDate
        dialog.rangeType = serviceScope
        dialog.selectedRegionCode = selectedRegion
        dialog.completeStatus = completeness
        dialog.regionCodeData = regionCodeData
        dialog.syncType = sourceType
        // Setting the listener to this makes the window's result arrive in onFilter.
        dialog.listener = this
        dialog.showAtCenter(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
