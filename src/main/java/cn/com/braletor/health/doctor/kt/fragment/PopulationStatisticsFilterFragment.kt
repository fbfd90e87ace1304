/*
 * Provides a base screen that keeps one shared population filter, shows it as removable condition
 * tags, and tells subclasses when it changes. When the view is created, it loads region codes and
 * the doctor's institution on an IO thread and delivers both on the main thread. The filter button
 * stays inactive until the region data has arrived. It then opens a popup that edits the filter; a
 * changed result is copied into the shared filter. Accepting a popup change or removing a tag
 * follows the same order: update the filter, rebuild every tag from it, then call onFilterChanged.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.hp.PopulationFilter
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.popwindow.PopulationStatisticsFilterWindow
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.SimpleObserver
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.view.customize.FilterConditionTagView
import cn.com.braletor.health.doctor.view.customize.OnTagRemoveListener
import cn.com.braletor.health.doctor.view.customize.Tag

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Subclasses must implement onFilterChanged and read the current conditions through getFilter; the
 * filter instance itself is never replaced.
 */
abstract class PopulationStatisticsFilterFragment : DefaultFragment() {
    private var regionData: RegionCodeData? = null
    private var tagView: FilterConditionTagView? = null
    private var filterBtnBox: LinearLayout? = null
    private var filterBtn: LinearLayout? = null
    /**
     * Taken from the loaded institution; it stays null until that load delivers.
     */
    private var thirdSystem: Int? = null
    private var institutional: DoctorInstitutional? = null
    /**
     * The crowd type from the fragment arguments, 0 when absent; -8 switches the follow-up wording
     * to screening, and the value is passed to the popup and most tag builders.
     */
    private var crowTagType: Long = 0L
    /**
     * Each of these numbers is handed to a tag builder and matched again in clearFilterForTag, so
     * a number must map to the same filter fields in both places; for example, tagTypeProvince
     * carries the diagnosis date range.
     */
    private val tagTypeProvince = 1
    private val tagTypeCity = 2
    private val tagTypeSearchMode = 3
    private val tagTypeVisitMode = 4
    private val tagTypeAgeMin = 5
    private val tagTypeAgeMax = 6
    private val tagTypeGender = 7
    private val tagTypeOccupation = 8
    private val tagTypeRegionCode = 9
    private val tagTypeDate = 10
    private val tagTypeStatus = 11
    /**
     * A single instance for the fragment's lifetime, so a reference obtained through getFilter
     * always sees the latest conditions.
     */
    private val filter = PopulationFilter()

    /**
     * Called on the main thread after the filter has been modified and the tags rebuilt.
     */
    abstract fun onFilterChanged()

    /**
     * Runs only while the fragment is attached; the default does nothing.
     */
    open fun onInstitutionalLoaded(doctorInstitutional: DoctorInstitutional) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment was created without arguments, even though the key itself has a
        // default.
        crowTagType = arguments!!.getLong("crowTagType", crowTagType)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        filterBtnBox = findViewById(R.id.filterBtnBox)
        tagView = findViewById(R.id.filterConditionTagView)
        filterBtn = findViewById(R.id.filterBtn)
        filterBtn?.setOnClickListener {
            // Clicks before the region load completes are silently ignored.
            if (getRegionData() == null) {
                return@setOnClickListener
            }
            // 筛选
            showFilterWindow()
        }

        // A null tag is ignored; any other removed tag clears its conditions and triggers a change
        // notification.
        tagView?.setListener(object : OnTagRemoveListener {
            override fun onTagRemove(tag: Tag?) {
                if (tag == null) {
                    return
                }
                removeTagFilter(tag)
            }
        })
        // Runs on every view creation, so recreating the view reloads both sources.
        loadData()
    }

    /**
     * Starts two independent loads with no ordering between them; each result is stored when it
     * arrives on the main thread.
     */
    private fun loadData() {
        // load region
        RegionCodeStorage.getInstance()
                .loadAll()
                .map { list ->
                    val data = RegionCodeData()
                    // Levels are classified before initials are assigned, all inside map so the
                    // work stays on the IO thread.
                    data.classifyByLevel(list)
                    data.assignInitials()
                    data
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : EmptyObserver() {
                    override fun onNext(value: Any) {
                        super.onNext(value)
                        // The untyped observer gets Any, so only a RegionCodeData result is
                        // stored.
                        if (value is RegionCodeData) {
                            this@PopulationStatisticsFilterFragment.setRegionData(value)
                        }
                    }
                })

        DictionaryStorage.getInstance()
                .doctorInstitutions
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<DoctorInstitutional>() {
                    override fun onNext(value: DoctorInstitutional) {
                        super.onNext(value)
                        // The fields are stored even when the fragment is detached, and only the
                        // subclass callback is skipped.
                        this@PopulationStatisticsFilterFragment.setThirdSystem(value.thirdSystem)
                        this@PopulationStatisticsFilterFragment.setInstitutional(value)

                        if (this@PopulationStatisticsFilterFragment.isAdded) {
                            this@PopulationStatisticsFilterFragment.onInstitutionalLoaded(value)
                        }

                    }
                })
    }

    /**
     * The order matters: the filter is cleared first so that refreshTags rebuilds without the
     * removed condition, and subclasses are notified last.
     */
    private fun removeTagFilter(tag: Tag) {
        clearFilterForTag(tag)
        refreshTags()
        this@PopulationStatisticsFilterFragment.onFilterChanged()
    }

    private fun clearFilterForTag(tag: Tag) {
        val tagType = tag.getType()
        // Range conditions are reset to null, while status-like conditions are reset to 0. An
        // unknown type changes nothing, but the caller still rebuilds and notifies.
        when {
            tagType == tagTypeProvince -> {
                this@PopulationStatisticsFilterFragment.filter.diagnosisBeginDate = null
                this@PopulationStatisticsFilterFragment.filter.diagnosisEndDate = null
            }
            tagType == tagTypeCity -> {
                this@PopulationStatisticsFilterFragment.filter.createBeginDate = null             //创建开始时间
                this@PopulationStatisticsFilterFragment.filter.createEndDate = null             //创建结束时间
            }
            tagType == tagTypeSearchMode -> {
                this@PopulationStatisticsFilterFragment.filter.lastFollowBeginDate = null
                this@PopulationStatisticsFilterFragment.filter.lastFollowEndDate = null
            }
            tagType == tagTypeVisitMode -> {
                this@PopulationStatisticsFilterFragment.filter.nextFollowBeginDate = null
                this@PopulationStatisticsFilterFragment.filter.nextFollowEndDate = null
            }
            // tagTypeAgeMin tags carry the archive state, not an age.
            tagType == tagTypeAgeMin -> {
                this@PopulationStatisticsFilterFragment.filter.archiveState = 0       //建档状态
            }
            tagType == tagTypeAgeMax -> {
                this@PopulationStatisticsFilterFragment.filter.childArchiveState = 0  //儿童建档状态
            }
            tagType == tagTypeGender -> {
                this@PopulationStatisticsFilterFragment.filter.thisYearFollowType = 0   //今年随访状态
            }
            tagType == tagTypeOccupation -> {
                this@PopulationStatisticsFilterFragment.filter.controlClassification = 0       //管理分类
            }
            tagType == tagTypeRegionCode -> {
                this@PopulationStatisticsFilterFragment.filter.regionCode = null
            }
            // tagTypeDate tags carry the age range, so both bounds are cleared together.
            tagType == tagTypeDate -> {
                this@PopulationStatisticsFilterFragment.filter.maxAge = null
                this@PopulationStatisticsFilterFragment.filter.minAge = null
            }
            tagType == tagTypeStatus -> {
                this@PopulationStatisticsFilterFragment.filter.presenceScreeningThisYear = 0      //筛查状态_今年
            }
        }
    }

    private fun showFilterWindow() {
        if (this.regionData == null) return
        // The popup receives the live filter and region data plus a callback with its result;
        // context!! throws if the fragment is detached.
        val filterWindow = PopulationStatisticsFilterWindow(this@PopulationStatisticsFilterFragment.crowTagType, this@PopulationStatisticsFilterFragment.context!!, this@PopulationStatisticsFilterFragment.filter, this@PopulationStatisticsFilterFragment.regionData!!) {
            // Uses equality rather than identity, so confirming unchanged conditions causes no
            // refresh or notification.
            if (this@PopulationStatisticsFilterFragment.filter != it) {
                // The values are copied into the existing instance instead of replacing it, which
                // keeps the object returned by getFilter valid.
                this@PopulationStatisticsFilterFragment.filter.copyFrom(it)
                this@PopulationStatisticsFilterFragment.refreshTags()

                this@PopulationStatisticsFilterFragment.onFilterChanged()
                Timber.tag("PopulationStatisticsFilterFragment").d("${this@PopulationStatisticsFilterFragment.filter} ")
            }
        }
        // Centres the popup over this fragment's root view.
        filterWindow.showAtCenter(view)
    }

    /**
     * Rebuilds the tag list from scratch out of the filter, so the tags always reflect the
     * filter's current state. Each builder returns null when its condition is unset, and that tag
     * is then skipped. Subclasses may call this after changing the filter directly.
     */
    protected fun refreshTags() {
        tagView?.clearTags()
        this.filter.buildDiagnosisTag(tagTypeProvince)
                ?.let {
                    tagView?.addTag(it, true)
                }
        this@PopulationStatisticsFilterFragment.filter.buildCreateTimeTag(tagTypeCity)
                ?.let {
                    tagView?.addTag(it, true)
                }
        // With a crowd type of -8 the two follow-up tags use the screening label, and any other
        // value uses the follow-up label.
        val onlineText = if (this@PopulationStatisticsFilterFragment.crowTagType == -8L) {
            "筛查"
        } else {
            "随访"
        }
        this@PopulationStatisticsFilterFragment.filter.buildLastFollowTag(onlineText, tagTypeSearchMode)
                ?.let {
                    tagView?.addTag(it)
                }
        this@PopulationStatisticsFilterFragment.filter.buildNextFollowTag(onlineText, tagTypeVisitMode)
                ?.let {
                    tagView?.addTag(it)
                }
        this@PopulationStatisticsFilterFragment.filter.buildAgeTag(this@PopulationStatisticsFilterFragment.crowTagType, tagTypeDate)
                ?.let {
                    tagView?.addTag(it)
                }
        this@PopulationStatisticsFilterFragment.filter.buildArchiveTag(this@PopulationStatisticsFilterFragment.crowTagType, tagTypeAgeMin)
                ?.let {
                    tagView?.addTag(it, false)
                }
        this@PopulationStatisticsFilterFragment.filter.buildChildArchiveTag(this@PopulationStatisticsFilterFragment.crowTagType, tagTypeAgeMax)
                ?.let {
                    tagView?.addTag(it, false)
                }
        this@PopulationStatisticsFilterFragment.filter.buildYearVisitTag(this@PopulationStatisticsFilterFragment.crowTagType, tagTypeGender)
                ?.let {
                    tagView?.addTag(it, false)
                }
        this@PopulationStatisticsFilterFragment.filter.buildYearScreeningTag(this@PopulationStatisticsFilterFragment.crowTagType, tagTypeStatus)
                ?.let {
                    tagView?.addTag(it, false)
                }
        this@PopulationStatisticsFilterFragment.filter.buildVisitClassTag(this@PopulationStatisticsFilterFragment.crowTagType, tagTypeOccupation)
                ?.let {
                    tagView?.addTag(it, false)
                }
        // The region tag is added only when both the region code and its region are present. It is
        // added as a label with a fixed -1 id, and its removal is handled under tagTypeRegionCode.
        this@PopulationStatisticsFilterFragment.filter.regionCode
                ?.let { code ->
                    code.region
                            ?.let { r ->
                                tagView?.addLabel(r.getFilterTagName(), tagTypeRegionCode, -1L, true)
                            }
                }

    }

    protected fun setInstitutional(institutional: DoctorInstitutional?) {
        this.institutional = institutional
    }

    protected fun getInstitutional() = institutional

    protected fun setRegionData(regionData: RegionCodeData?) {
        this.regionData = regionData
    }

    protected fun getThirdSystem() = thirdSystem

    protected fun setThirdSystem(thirdSystem: Int?) {
        this.thirdSystem = thirdSystem
    }

    /**
     * Returns the live instance, not a copy.
     */
    protected fun getFilter() = filter

    protected fun getRegionData() = regionData


}
