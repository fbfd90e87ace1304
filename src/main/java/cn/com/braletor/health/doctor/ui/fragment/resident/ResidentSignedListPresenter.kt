/*
 * Loads and filters a doctor's signed residents for a list screen, with statistics. initPage runs
 * a strict chain: service packages, then the region tree, tags and team ids, then the resident
 * list, which is counted by setStatistics and filtered and grouped by pinyin initial through
 * groupByInitial. filterResidents and setStatistics read the shared fields regionCodes and
 * teamIds, so they only give full results after that chain has filled them. Both storage observers
 * route changes through handler message 1 after a 1000 ms delay, clearing pending messages first.
 * onDestroyView unregisters the observers that initPage registers.
 */
package cn.com.braletor.health.doctor.ui.fragment.resident

import android.text.TextUtils

import cn.com.braletor.health.doctor.bo.SignResident2
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.constant.GlobalCache
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.ResidentSignedListModel
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.bean.Tag
import cn.com.braletor.health.doctor.storage.bean.Team
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage
import cn.com.braletor.health.doctor.storage.service.SpkgContractStorage
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.storage.service.TeamStorage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.PinyinUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

import java.util.Vector

class ResidentSignedListPresenter : JobBasePresenter<ResidentSignedListView>() {

    /**
     * Holds only the top-level nodes built by buildRegionTree. While it is null, setStatistics
     * skips region counting and isOutsideRegions treats every resident as outside.
     */
    private var regionCodes: List<RegionCode>? = null
    var tags: List<Tag>? = null
    var spkgs: List<Spkg>? = null

    private val model: ResidentSignedListModel = ResidentSignedListModel()
    private val healthRecordObserver: DataObserver = object : DataObserver {
        override fun onDataChanged(operate: Int) {
            // Only operate codes 0, 1 and 2 schedule a refresh; any other code is ignored.
            if (operate == 0 || operate == 1 || operate == 2) {
                // Clearing pending messages before posting means a burst of changes less than a
                // second apart ends in a single delayed message 1, not one per change.
                handler.removeCallbacksAndMessages(null)
                handler.sendEmptyMessageDelayed(1, 1000)
            }
        }
    }

    val handler = MHandler(this)

    /**
     * queryPage(0, Int.MAX_VALUE) fetches every package in one page. The result is stored and
     * shown on the main thread, then true is emitted so initPage can continue its chain.
     */
    private fun loadSpkgs(): Observable<Boolean> = SpkgStorage.getInstance()
            .queryPage(0, Int.MAX_VALUE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .concatMap { spks ->
                spkgs = spks
                view.showSpkgs(spks)
                Observable.just(true)
            }

    private fun loadTags(): Observable<List<Tag>> =
            model.loadTags().map {
                tags = it
                it
            }

    private fun loadTeams(): Observable<List<Team>> {
        return TeamStorage.getInstance()
                .loadAll()
                .map {
                    // Clearing before refilling keeps repeated loads from piling up duplicate ids,
                    // which filterResidents checks against.
                    teamIds.clear()
                    it.forEach { teamIds.add(it.id) }
                    it
                }
    }

    private fun loadRegionCodes(): Observable<List<RegionCode>> {
        return RegionCodeStorage.getInstance().loadAll()
                .map { buildRegionTree(it) }
    }

    /**
     * Counts run inside launch and post the result back through widthMainThread. A resident is
     * counted toward every top-level region whose regionCode is a prefix of its areaCode, so
     * areaCode "1234" adds to both "12" and "123" if both are top-level.
     */
    private fun setStatistics(residents: Collection<SignResident2>) {
        FilterNumberOfPeople().let { filter ->
            launch {
                regionCodes?.forEach {
                    // addCountNum accumulates on nodes kept across reloads, so counts must be
                    // reset first or each reload would add onto the previous totals.
                    it.clearCountNum()
                }

                residents.forEach {
                    it.status?.let {
                        when (it) {
                            // Null status or a status outside 0 to 4 adds to no category.
                            0 -> filter.unclassifiedCount++
                            1 -> filter.elderlyCount++
                            2 -> filter.childCount++
                            3 -> filter.otherCount++
                            4 -> filter.disabledCount++
                            else -> Unit
                        }
                    }

                    // 区域数
                    regionCodes?.forEach { code ->
                        if (it.areaCode?.startsWith(code.regionCode) == true) {
                            code.addCountNum()
                        }
                    }

                    val flagGroup = it.tagIds
                    if (flagGroup == null || flagGroup.isEmpty()) {
                        // Residents with no tags count toward totalPeople.
                        filter.totalPeople++
                    } else {
                        // 仅有 32768 标记时同时计入 totalPeople
                        if (flagGroup.size == 1 && flagGroup.contains(32768L)) {
                            // A resident whose only tag is 32768 counts in both totalPeople and
                            // countFlag32768.
                            filter.totalPeople++
                            filter.countFlag32768++
                        } else {
                            // Any other tag set goes through recordFlag, including a 32768 that
                            // comes with other tags, and that resident is not added to totalPeople
                            // here.
                            flagGroup.forEach {
                                filter.recordFlag(it)
                            }
                        }
                    }
                }

                // Only top-level nodes are written, so the "其他" children, which share their
                // parent's id, never overwrite an entry.
                regionCodes?.forEach { code ->
                    filter.countMap[code.id] = code.countNum
                }

                widthMainThread {
                    view.showStatistics(filter)
                }
            }
        }
    }

    /**
     * Filters first, then builds alphabet sections. Each distinct initial gets one header item
     * inserted ahead of its first resident. Pinyin "wang", "li" and "wu" give [L header, li, W
     * header, wang, wu], with the original order kept inside each section.
     */
    private fun groupByInitial(residents: Collection<SignResident2>): MutableList<SignResident2> {
        val filteredList = filterResidents(residents)
        val initialMap = linkedMapOf<String, MutableList<SignResident2>>()
        if (filteredList.isNotEmpty()) {
            for (resident in filteredList) {
                val name = PinyinUtil.toPinyinWithoutTone(resident.name)
                resident.pinyin = name
                // An empty pinyin gives the initial "", which sorts ahead of every letter in the
                // final ordering.
                val initial = if (TextUtils.isEmpty(name)) "" else name.substring(0..0).toUpperCase()
                resident.firstLetter = initial
                if (initialMap.containsKey(initial)) {
                    initialMap[initial]?.add(resident)
                } else {
                    val list = mutableListOf<SignResident2>()

                    val header = SignResident2()
                    header.firstLetter = initial
                    header.pinyin = initial
                    header.setHeader(true)
                    list.add(header)

                    list.add(resident)
                    initialMap[initial] = list
                }
            }
            // filteredList is always a fresh list from filterResidents, so it is cleared and
            // reused for the sorted output without touching the caller's collection.
            filteredList.clear()
            initialMap.keys.sorted().forEach { key ->
                initialMap[key]?.let {
                    filteredList.addAll(it)
                }
            }
        }
        return filteredList
    }

    /**
     * Builds a two-level tree. Nodes with regionLevel 8 become roots, and any region whose
     * parentId equals a root's regionId becomes its child. Deeper descendants are not attached. A
     * null input returns an empty list and leaves regionCodes unchanged.
     */
    private fun buildRegionTree(regions: List<RegionCode>?): MutableList<RegionCode> {
        val showList = mutableListOf<RegionCode>()

        if (regions == null) {
            return showList
        }

        // 添加一级节点
        val regionSize = regions.size
        var i = 0
        while (i < regionSize) {
            val region = regions[i]
            // regionLevel is a nullable Long, so the comparison uses 8L.
            if (region.regionLevel != null && region.regionLevel == 8L) {
                showList.add(region)
            }
            i++
        }

        // 为一级节点添加二级节点
        val firstSize = showList.size
        i = 0
        while (i < regionSize) {
            val region = regions[i]
            val parentId = region.parentId
            if (parentId != null) {
                for (j in 0 until firstSize) {
                    val secondRegion = showList[j]
                    if (TextUtils.equals(parentId, secondRegion.regionId)) {
                        secondRegion.addChild(region)
                    }
                }
            }
            i++
        }

        // 为一级节点添加“其他”
        for (region in showList) {
            // The "其他" child copies its parent's regionCode and id. Its non-null
            // additionFilterTagName makes filterResidents match it by exact areaCode rather than
            // by prefix, so it selects residents recorded at the parent level itself.
            val other = RegionCode()
            other.fullName = region.fullName + ">其他"
            other.parentId = region.regionId
            other.regionCode = region.regionCode
            other.id = region.id
            other.additionFilterTagName = region.showName + "-"
            region.addChild(other)
        }

        // Replaces the shared root list that setStatistics and isOutsideRegions read.
        regionCodes = showList

        return showList
    }

    private fun loadRemoteData() {
        model.loadSignContracts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver(false))
    }

    /**
     * Returns a new list and never changes the input. Null or empty input gives an empty list. So
     * does a missing filter condition from the view, which gives an empty list rather than
     * everything. A condition with no criteria returns a full copy.
     */
    private fun filterResidents(residents: Collection<SignResident2>?): MutableList<SignResident2> {
        if (residents == null || residents.isEmpty()) {
            return mutableListOf()
        }

        val condition = view.readFilterCondition() ?: return mutableListOf()
        if (!condition.hasAnyCondition()) {
            return residents.toMutableList()
        }

        var i = -1
        var size: Int

        val residentList = residents.toMutableList()
        // Entries are removed through the iterator so the list can shrink while it is being
        // walked.
        val it = residentList.listIterator()

        val filterTags = condition.selectedIds
        val filterStatus = condition.statusCodes
        val filterRegions = condition.regions
        val filterOwnerResident = condition.filterByOwner
        val filterCureGroups = condition.labelIds
        val filterDoctorMarkResident = condition.filterByTag
        val filterDoctorVisitedResident = condition.filterByVisit

        mainFor@ while (it.hasNext()) {
            val resident = it.next()

            // A resident must carry every selected tag; the first missing tag removes it.
            if (filterTags.isNotEmpty()) {
                size = filterTags.count()
                i = 0
                while (i < size) {
                    if (!resident.hasTag(filterTags[i])) {
                        it.remove()
                        continue@mainFor
                    }
                    i++
                }
            }

            if (filterStatus.isNotEmpty()) {
                val status = resident.status
                if (status == null) {
                    it.remove()
                    continue@mainFor
                }
                // statusCodes holds Longs, so the Int status is widened before lookup.
                if (!filterStatus.contains(status.toLong())) {
                    it.remove()
                    continue@mainFor
                }
            }

            if (filterRegions.isNotEmpty()) {
                if (resident.areaCode == null) {
                    // A null areaCode survives only with the owner filter, matching
                    // isOutsideRegions, which treats null as outside.
                    if (!filterOwnerResident) {
                        it.remove()
                    }
                    continue@mainFor
                }

                i = 0
                size = filterRegions.count()
                while (i < size) {
                    val region = filterRegions[i]
                    if (region.additionFilterTagName != null) {
                        // For a "其他" node, area "12" matches region "12" but "1201" does not.
                        // Ordinary nodes accept any areaCode that starts with their code.
                        if (resident.areaCode == region.regionCode) {
                            continue@mainFor
                        }
                    } else {
                        if (resident.areaCode!!.startsWith(region.regionCode)) {
                            continue@mainFor
                        }
                    }
                    i++
                }

                // A resident that matches no selected region is kept only when the owner filter is
                // on and its area lies outside every top-level region. When regions are selected,
                // the label, mark and visit checks below are never applied.
                if (!filterOwnerResident || !isOutsideRegions(resident.areaCode)) {
                    it.remove()
                }
            } else {
                // Without selected regions, the owner filter keeps only residents outside all
                // known regions.
                if (filterOwnerResident && !isOutsideRegions(resident.areaCode)) {
                    it.remove()
                    continue@mainFor
                }

                if (filterCureGroups.isNotEmpty()) {
                    val groups = resident.labelIds
                    if (groups == null) {
                        it.remove()
                        continue@mainFor
                    }
                    // The resident must hold all selected label ids, not just one.
                    if (!groups.containsAll(filterCureGroups)) {
                        it.remove()
                        continue@mainFor
                    }
                }

                val currentDoctorId = Account.getInstance().doctorId

                // When the mark filter is on, it decides alone; continue skips the visit check
                // even for kept residents.
                if (filterDoctorMarkResident) {
                    if (resident.doctorId != currentDoctorId) {
                        it.remove()
                    }
                    continue@mainFor
                }

                if (filterDoctorVisitedResident) {
                    val teamId = resident.teamId
                    if (teamId == null) {
                        it.remove()
                        continue@mainFor
                    }
                    // teamIds comes from loadTeams, so before that runs this filter removes every
                    // resident with a teamId.
                    if (!teamIds.contains(teamId)) {
                        it.remove()
                    }
                    continue@mainFor
                }
            }
        }

        return residentList
    }

    /**
     * Filled by loadTeams on a stream that may run off the main thread. The Vector's synchronized
     * methods guard its individual add, clear and contains calls.
     */
    private val teamIds: Vector<Long> = Vector()

    /**
     * Returns true for a null or empty area, and for any area when regionCodes is not yet loaded.
     * It returns false only when a top-level regionCode is a prefix of the area.
     */
    private fun isOutsideRegions(residentRegion: String?): Boolean {
        if (TextUtils.isEmpty(residentRegion)) {
            return true
        }

        regionCodes?.let {
            val size = it.size
            for (i in 0 until size) {
                if (residentRegion!!.startsWith(it[i].regionCode)) {
                    return false
                }
            }
        }

        return true
    }

    private val spkgContractObserver: DataObserver = object : DataObserver {
        override fun onDataChanged(operate: Int) {
            // Unlike healthRecordObserver, every operate code schedules a refresh.
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessageDelayed(1, 1000)
        }
    }

    /**
     * Reloads and regroups residents without recomputing statistics or reloading regions, tags or
     * teams, so it relies on initPage having filled them.
     */
    fun queryDoctorSignedResidentList() {
        model.loadSignedResidents(false)
                .map {
                    groupByInitial(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<List<SignResident2>>(false) {
                    override fun onNext(t: List<SignResident2>) {
                        super.onNext(t)
                        view.updateResidentList(t)
                    }
                })
    }

    fun syncSignList() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(view.getContext())
            return
        }

        val currentTime = System.currentTimeMillis()
        // serverTime records when the last sync began. A second attempt 90000 ms later gives 90000
        // < 120000, so it is refused. A value of 0 or less means no sync has been recorded yet.
        if (GlobalCache.getInstance().serverTime > 0
                && currentTime - GlobalCache.getInstance().serverTime < 120000L) {
            view.showToast("2分钟内只能同步一次哟")
            return
        }

        // The timestamp is set before the request runs, so a failed sync still blocks retries for
        // two minutes.
        GlobalCache.getInstance().serverTime = currentTime

        view.showToast("正在后台进行同步，请稍候")

        model.loadSignContracts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Consumer { it.printStackTrace() })
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Matches the registrations made in initPage.
        HealthRecordStorage.getInstance().unregisterObserver(healthRecordObserver)
        SpkgContractStorage.getInstance().unregisterObserver(spkgContractObserver)

        handler.release()
    }

    fun initPage() {
        // Each concatMap waits for the previous step, so regions are shown and tags and team ids
        // are stored before residents are filtered.
        loadSpkgs()
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap { loadRegionCodes() }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    view.showRegions(it)
                    true
                }
                .concatMap { loadTags() }
                .concatMap { loadTeams() }
                .concatMap {
                    // Observers are registered only after team ids are loaded, just before the
                    // first resident load.
                    HealthRecordStorage.getInstance().registerObserver(healthRecordObserver)
                    SpkgContractStorage.getInstance().registerObserver(spkgContractObserver)

                    model.loadSignedResidents(false)
                            .map {
                                // setStatistics starts its own async count, while grouping
                                // continues on this stream.
                                setStatistics(it)
                                groupByInitial(it)
                            }

                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<List<SignResident2>>(false) {
                    override fun onNext(t: List<SignResident2>) {
                        super.onNext(t)
                        view.updateResidentListWithTags(t)
                    }
                })

        // Starts the remote contract load alongside the local chain, without waiting for it.
        loadRemoteData()
    }
}
