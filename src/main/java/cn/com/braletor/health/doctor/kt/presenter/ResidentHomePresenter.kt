/*
 * Drives the resident home screen: it takes a health record id from the arguments, loads that
 * record, and then loads active service packages, redrawing the package list each time more data
 * comes in. When updateFlag is set, packages are read from local storage once the record is shown.
 * When online, their signed state is fetched and written onto the same Spkg objects. Each
 * package's service items are built into serviceItemsBySpkgId and later given last service time
 * and count from the server. splitServiceItems reads the shared record and item map to sort one
 * package's items into signed and other groups.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.kt.view.ResidentHomeView
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceDataOverview
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceItems
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.util.Timber

class ResidentHomePresenter(view: ResidentHomeView) : JobBasePresenter<ResidentHomeView>(view) {

    private val model = ResidentModel()

    /**
     * 居民档案信息
     */
    var healthRecord: HealthRecord? = null

    val profilePhoto: String?
        get() = healthRecord?.profilePhoto
    val userId: Long?
        get() = healthRecord?.userId
    val phoneNumber: String?
        get() = healthRecord?.phoneNumber

    /**
     * Id passed to every server query. queryResident does nothing while it is null.
     */
    var recordId: String? = null

    /**
     * 服务包列表
     */
    var spkgs: List<Spkg>? = null

    /**
     * 以服务包ID为键, 值为对应的服务项目集合
     */
    private val serviceItemsBySpkgId = LinkedHashMap<Long, List<ServiceItems>>()

    /**
     * 解析参数
     */
    fun parseArguments(bundle: Bundle?) {
        // With a null bundle recordId keeps its value. With a bundle lacking the key, getString
        // yields null and recordId becomes null.
        bundle?.run { recordId = getString("extra_health_record_id") }
    }

    /**
     * With updateFlag false only the record is refreshed, and the package, signed state and item
     * chain is not started.
     */
    fun queryResident(updateFlag: Boolean = true) {
        recordId?.let {
            model.queryResidentHealthRecordInfo(it)
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleObserver<HealthRecord>(true) {
                        override fun onNext(t: HealthRecord) {
                            super.onNext(t)
                            // Stored before the view call, so profilePhoto, userId, phoneNumber
                            // and splitServiceItems all read the new record.
                            healthRecord = t
                            healthRecord?.run {
                                Timber.tag("ResidentHomePresenter").d("居民个人信息查询成功")
                                view.showHealthRecord(this)

                                if (updateFlag) {
                                    // 居民信息更新成功返回之后查询服务包记录
                                    queryServicePackage()
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 查询居民服务包
     */
    private fun queryServicePackage() {
        SpkgStorage.getInstance().queryAllActive()
            .map {
                // Stored first, so querySignedStatus, started just below, finds the list in spkgs.
                spkgs = it

                // Signed state is fetched only when online and only for a non-empty list. It is a
                // separate request started from inside this map, so its result may reach the view
                // before or after the storage list.
                if (!OfflineModeManager.getCurrentInstance() && it.isNotEmpty()) {
                    val spkgIds = it.map { it.id }
                    querySignedStatus(spkgIds)
                }
                it
            }
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleObserver<List<Spkg>>(false) {
                override fun onNext(t: List<Spkg>) {
                    super.onNext(t)
                    Timber.tag("ResidentHomePresenter").d("服务包查询成功")
                    view.showSpkgList(t)
                    // Items are built from the storage list. Signed state plays no part in them.
                    queryAllServiceItems(t)
                }
            })
    }

    /**
     * 查询服务包签约状态
     */
    private fun querySignedStatus(spkgIds: List<Long>) {
        model.getSignedStatus(recordId, spkgIds)
                .map {
                    if (it.isSuccess) {
                        // 得到正确的响应结果
                        val jobs = it.data
                        if (jobs != null) {
                            val tempSpkgs = spkgs

                            if (tempSpkgs != null) {
                                // For each package, only the first status whose spkgId matches is
                                // applied. Packages with no match keep their earlier isSign and
                                // signId. The Spkg objects are changed in place, so the list
                                // already shown also carries the new values.
                                tempSpkgs.forEach { pck ->
                                    for (s in jobs) {
                                        if (s.spkgId == pck.id) {
                                            pck.isSign = s.isSigned
                                            pck.signId = s.contrId
                                            break
                                        }
                                    }
                                }
                            }
                            tempSpkgs!!
                        } else {
                            // 签约状态为空, 不做处理返回以前的值
                            spkgs!!
                        }
                    } else {
                        // 返回错误状态
                        // 请求出错, 不做处理返回以前的值
                        spkgs!!
                    }
                }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<List<Spkg>>(false) {
                    override fun onNext(t: List<Spkg>) {
                        super.onNext(t)
                        Timber.tag("ResidentHomePresenter").d("服务包签约状态查询成功")
                        view.showSpkgList(t)
                    }
                })
    }

    /**
     * Rebuilds serviceItemsBySpkgId from scratch inside launch, then asks the server for service
     * records of the same packages.
     */
    fun queryAllServiceItems(spkgs: List<Spkg>) {
        launch {
            serviceItemsBySpkgId.clear()
            val spkgIds = ArrayList<Long>()
            spkgs.forEach { spkg ->
                spkgIds.add(spkg.id)

                val results = ArrayList<ServiceItems>()
                // Example: a package whose work list holds ids 1 and 7 gets items [1, 7, 102],
                // because item 102 is appended to every package.
                spkg.spkgWorkList.forEach {
                    results.add(ServiceItems(it.spkgWorkItemId))
                }
                results.add(ServiceItems(102L))
                this@ResidentHomePresenter.serviceItemsBySpkgId[spkg.id] = results
            }

            Timber.tag("ResidentHomePresenter").d("服务项目初始化成功")

            // Set before the server query, so splitServiceItems can answer from local items at
            // once. Times and counts are filled in later.
            serviceItemsReady = true
            // A null recordId is sent as an empty string.
            queryServiceItemRecord(spkgIds, recordId ?: "")
        }
    }

    private var serviceItemsReady = false

    /**
     * 将ServiceItems对象划分到 "已签约常规项目服务" 和"其他服务"上面
     * 1. 当前居民有与之对应的标签
     * 返回值解释
     * first:已签约常规项目服务
     * second:其他服务
     * 如果数据未准备新绪返回null, 重新计算
     *
     */
    fun splitServiceItems(spkg: Spkg): Pair<List<ServiceItems>, List<ServiceItems>>? {
        // Returns null when items are not built, when this package has no items, or when no record
        // is loaded, so the caller can ask again later.
        if (!serviceItemsReady) {
            // 如果没有准备新绪
            return null
        }
        val items = serviceItemsBySpkgId[spkg.id]
        if (items == null || items.isEmpty()) {
            // 当前服务信息为空或者没有服务包 重新计算
            return null
        }
        val signed = ArrayList<ServiceItems>()
        val other = ArrayList<ServiceItems>()

        if (healthRecord == null) {
            // 没有居民信息的时候
            return null
        }

        // Example: with items [1, 100, 7, 102] and a record with no tags, signed is [1, 102], 100
        // is dropped, and other is [7].
        items.forEach {
            items.run {
                // Ids 102, 1, 5 and 101 are always signed, and 100 is never returned, whatever the
                // resident's tags.
                when (it.id) {
                    102L,
                    1L,
                    5L,
                    101L -> {
                        signed.add(it) // 这些直接添加到签约服务项目里面
                        return@forEach
                    }
                    100L -> {
                        // 跳过该服务项目
                        return@forEach
                    }
                }

                when {
                    healthRecord!!.tags != null && healthRecord!!.tags!!.isNotEmpty() -> {
                        // 根据居民标签划分
                        when {
                            // Item 6 works the other way round: it is signed when
                            // CrowdTag.fromRecord finds nothing for it in the record.
                            it.id == 6L -> {
                                if (CrowdTag.fromRecord(it.id, healthRecord) == null) {
                                    // 属于签约服务项目
                                    signed.add(it)
                                } else {
                                    // 属于其他服务
                                    other.add(it)
                                }
                            }
                            // Any other item is signed when the record's tags contain the tag id
                            // that CrowdTag.convertToTagId gives for the item id.
                            healthRecord!!.tags!!.containsKey(CrowdTag.convertToTagId(it.id)) -> {
                                // 本次服务项目比对成功
                                signed.add(it)
                            }
                            else -> {
                                // 不属于签约服务的全部划分到其他服务中去
                                other.add(it)
                            }
                        }
                    }
                    else -> {
                        // 标签为空全部划分到其他服务中去
                        other.add(it)
                    }
                }
            }
        }
        return Pair(signed, other)
    }

    /**
     * 查询服务包服务记录
     */
    private fun queryServiceItemRecord(spkgIds: List<Long>, recordId: String) {
        // Offline, items keep only their ids, with no last service time or count.
        if (OfflineModeManager.getCurrentInstance()) {
            // 离线模式下. 不去请求服务器数据
            return
        }
        model.getServiceOverview(recordId, spkgIds)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<List<ServiceDataOverview>>() {
                override fun onSuccess(t: List<ServiceDataOverview>?) {
                    super.onSuccess(t)
                    t?.run {
                        Timber.tag("ResidentHomePresenter").d("服务包服务记录查询成功")
                        this.forEach { serviceDataOverview ->
                            val items = serviceItemsBySpkgId[serviceDataOverview.spkgId]

                            // Records are matched by csvId against item id within the package
                            // named by spkgId. Overviews for packages not in the map, and records
                            // with no matching item, are ignored.
                            if (serviceDataOverview.itemList != null) {
                                if (items != null) {
                                    serviceDataOverview.itemList!!.forEach { serviceItemRecord ->
                                        items.forEach {
                                            if (it.id == serviceItemRecord.csvId) {
                                                // Writes go into the ServiceItems objects held by
                                                // the map, so later splitServiceItems calls return
                                                // the updated values.
                                                it.lastServiceTime = serviceItemRecord.lastServiceDate
                                                it.count = serviceItemRecord.serviceCount
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The unchanged package list is sent again. It is the only signal to the
                        // view that item times and counts have changed.
                        this@ResidentHomePresenter.spkgs?.let { view.showSpkgList(it) }
                    }
                }
            })
    }
}
