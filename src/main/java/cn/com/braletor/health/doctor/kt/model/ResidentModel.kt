/*
 * Exposes resident record, service-record and special-case operations as RxJava Observables. Most
 * are thin pass-throughs to the model's apiService, while the resident status call and
 * special-case sync use the global sync service instead. searchOffline pages the local
 * HealthRecord table. Offline service-record queries split on service item 101 between health
 * education rows and work nodes joined with health records. The work-node path reads each node's
 * HealthServiceData, and fillServiceRecordTips with the addTipsFor helpers turns selected element
 * values into labelled tips and a nextTime. Both service-record paths do their database reads
 * inside map on Observable.just, so the work runs at subscription time, on the scheduler the
 * caller subscribes on.
 */
package cn.com.braletor.health.doctor.kt.model

import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker
import cn.com.braletor.health.doctor.network.httpservice.request.ResidentSearchRequestParameters
import cn.com.braletor.health.doctor.network.httpservice.request.ServiceRecordRequest
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse
import cn.com.braletor.health.doctor.network.httpservice.response.PhrFamilyHistory
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData
import cn.com.braletor.health.doctor.network.httpservice.response.v2.Tips
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthEducation
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData
import cn.com.braletor.health.doctor.storage.dao.HealthEducationDao
import cn.com.braletor.health.doctor.storage.dao.HealthRecordDao
import cn.com.braletor.health.doctor.storage.dao.SpkgWorkNodeDao
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage
import cn.com.braletor.health.doctor.storage.service.HealthServiceDataStorage
import cn.com.braletor.health.doctor.util.IDCardUtils
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.csv.CsvUtil
import cn.com.braletor.health.doctor.util.isNotNullOrEmpty
import cn.com.braletor.health.doctor.util.toLongValue

import de.greenrobot.dao.sql.SQLBuilder

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Data access for resident records. Several queries read local storage when
 * OfflineModeManager.isOfflineMode() is true and call the remote API otherwise.
 */
class ResidentModel : ApiBaseModelV2() {

    /**
     * Returns the response untyped as BaseResponse<Any>. Unlike queryResidentHealthRecordInfo, it
     * ignores offline mode and neither maps nor stores the result.
     */
    fun queryResidentRecord(healthRecordId: String): Observable<BaseResponse<Any>> {
        return apiService.queryResidentHealthRecordById(healthRecordId)
    }

    /**
     * Offline, the record is loaded from local storage by its id. Online, the third API argument
     * says whether a group id was given. QueryResidentHealthRecordInfoMapper then copies a
     * successful response into a HealthRecord and also writes it to local storage.
     */
    fun queryResidentHealthRecordInfo(healthRecordId: String, healthServiceGroupId: Long? = null, serviceItemId: Long? = null): Observable<HealthRecord> {
        return if (OfflineModeManager.isOfflineMode()) {
            HealthRecordStorage.getInstance().loadByKey(healthRecordId)
        } else {
            apiService.queryResidentHealthRecord(healthRecordId, healthServiceGroupId, healthServiceGroupId != null, serviceItemId)
                    .map(QueryResidentHealthRecordInfoMapper)
        }

    }


    /**
     * Offline, item 101 is served from health education rows and every other item from work nodes.
     * Online, the request goes to the API unchanged.
     */
    fun queryResidentServiceRecords(request: ServiceRecordRequest): Observable<CountResponse<List<ServiceRecord2>>> {
        return if (OfflineModeManager.isOfflineMode()) {
            // A null serviceItemId becomes 0, which is not 101, so it takes the work-node path.
            val serviceItemId = request.serviceItemId ?: 0L
            if (serviceItemId == 101L) {
                queryHealthEducation(request)
            } else {
                queryPhysicalExaminationAndFollowUp(request)
            }
        } else {
            apiService.queryResidentServiceRecords(request)
        }
    }

    fun queryResidentSpecialCases(healthRecordId: String): Observable<BaseResponse<List<SpecialCaseData>>> {
        return apiService.queryResidentSpecialCases(healthRecordId)
    }

    fun querySpecialCaseServerData(healthRecordId: String): Observable<BaseResponse<Any>> {
        return apiService.querySpecialCaseServerData(healthRecordId)
    }

    /**
     * Reads a page of the local HealthRecord table, optionally filtered by searchKey. The rows are
     * mapped into the same CountResponse type that searchOnline returns.
     */
    fun searchOffline(request: ResidentSearchRequestParameters): Observable<CountResponse<List<ResidentRecord>>> {

        val builder = HealthRecordStorage.getInstance().queryBuilder()

        // A null or empty key adds no filter, so the page is taken from all stored records.
        if (request.searchKey.isNotNullOrEmpty()) {
            // A key that passes IDCardUtils.isValid must equal the stored ID card number exactly.
            // Any other key is treated as a name.
            if (IDCardUtils.isValid(request.searchKey)) {
                builder.where(HealthRecordDao.idCardProperty.eq(request.searchKey))
            } else {
                // Fuzzy name match: every character separated by wildcards
                var nameSearchKey = "%"
                // For the key "abc" the loop builds "%a%b%c%". The characters must then appear in
                // that order, with anything between or around them.
                for (char in request.searchKey!!.toCharArray()) {
                    nameSearchKey += (char).toString() + "%"
                }
                builder.where(HealthRecordDao.nameProperty.like(nameSearchKey))
            }
        }

        // The offset is size * (page - 1): size 20 and page 3 skip 40 rows. page is expected to
        // start at 1, since page 0 would give a negative offset.
        return builder.limit(request.size).offset(request.size * (request.page - 1))
                .rx()
                .list()
                .map(SearchOfflineMapper)


    }

    /**
     * Unlike searchOffline, this applies no local filtering and leaves the search to
     * searchResidents.
     */
    fun searchOnline(request: ResidentSearchRequestParameters): Observable<CountResponse<List<ResidentRecord>>> {
        return searchResidents(request)
    }

    fun submitResidentHealthRecord(json: String): Observable<BaseResponse<String>> {
        // The JSON string is sent unchanged, typed as UTF-8 JSON, and is not checked here.
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)
        return apiService.submitJson(body)
    }

    fun getResidentStatus(id: String, flag: Int): Observable<BaseResponse<String>> {
        // Uses GlobalRetrofitManager.GLOBAL.syncApiService rather than the model's apiService.
        // flag is passed through as given.
        return GlobalRetrofitManager.GLOBAL.syncApiService.getStatus(id, flag)
    }

    fun queryFamilyHistory(healthRecordId: String): Observable<BaseResponse<List<PhrFamilyHistory>>> {
        return apiService.queryFamilyHistory(healthRecordId)
    }

    fun getSpecialCaseData(caseType: Int, specialCaseId: String?, healthRecordId: String?): Observable<BaseResponse<Any>> {
        return apiService.getSpecialCaseData(caseType, specialCaseId, healthRecordId)
    }

    fun getLatestExamination(healthRecordId: String): Observable<BaseResponse<Any>> {
        return apiService.getLatestExamination(healthRecordId)
    }

    /**
     * The case JSON is sent unchanged as the body, like submitResidentHealthRecord.
     */
    fun saveSpaceCase(caseType: Int, json: String): Observable<BaseResponse<String>> {
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)
        return apiService.saveSpecialCase(caseType, body)
    }

    fun closeSpaceCase(specialCaseId: String, caseType: Int, closeTime: String, reason: String?): Observable<BaseResponse<String>> {
        return apiService.closeSpecialCase(specialCaseId, caseType, closeTime, reason)
    }

    fun solveSpaceCase(specialCaseId: String, caseType: Int): Observable<BaseResponse<String>> {
        return apiService.solveSpecialCase(specialCaseId, caseType)
    }

    fun deleteSpaceCase(specialCaseId: String, caseType: Int): Observable<BaseResponse<String>> {
        return apiService.deleteSpecialCase(specialCaseId, caseType)
    }

    fun syncSpecialCase(specialCaseId: String, specialCaseType: Int): Observable<BaseResponse<String>> {
        // Like getResidentStatus, this goes through the global sync service.
        return GlobalRetrofitManager.GLOBAL.syncApiService.syncSpecialCase(specialCaseId, specialCaseType)
    }

    /**
     * Each of the three ids may be null and is passed to the API unchanged.
     */
    fun changeRelationship(personId: String?, familyId: String?, householdDoctor: String?): Observable<BaseResponse<String>> {
        return apiService.changeRelationship(personId, familyId, householdDoctor)
    }

    fun getDoctorInstitutions(): Observable<BaseResponse<List<Any>>> {
        return apiService.getDoctorInstitutions()
    }

    /**
     * Adds a tip only for element item 300623 with a non-null value, using the value's string
     * form.
     */
    private fun addConstitutionTip(data: HealthServiceData, serviceRecord2: ServiceRecord2) {
        if (data.spkgElementItemId == 300623L) {
            val value = data.value
            value?.let {
                serviceRecord2.addTips(
                        Tips().also {
                            it.id = 300623L
                            it.name = "体质"
                            it.value = value.toString()
                        }
                )
            }
        }
    }

    /**
     * Sets nextTime only for element item 300367 with a value: its text is parsed by
     * TimeDate.parse and reformatted as yyyy/MM/dd. This runs for every data row of a node, so if
     * several rows carry this item, the last one wins.
     */
    private fun setNextTime(level3TwoId: Long, data: HealthServiceData, serviceRecord2: ServiceRecord2) {
        if (data.spkgElementItemId == 300367L && data.value != null) {
            serviceRecord2.nextTime = TimeDate.parse(data.value.toString()).format("yyyy/MM/dd")
        }
    }

    /**
     * Builds the offline health-education page for one resident. It keeps rows for
     * residentHealthRecordId that are not marked for deletion on the server and whose sync status
     * is one of the two listed values.
     */
    private fun queryHealthEducation(request: ServiceRecordRequest): Observable<CountResponse<List<ServiceRecord2>>> {
        return Observable.just(request)
                .map {
                    val pageSize = request.size
                    // A row index counted from 0: page 2 with size 10 starts at index 10.
                    val index = (request.page - 1) * pageSize
                    val queryBuilder = HealthEducationStorage.getInstance().queryBuilder()
                    queryBuilder.where(HealthEducationDao.RHR_ID.eq(request.residentHealthRecordId))
                    queryBuilder.where(HealthEducationDao.TO_DELETE_ON_SERVER.eq(false))
                    // The two sync states are joined in one or(), so a row matches either of them
                    // and must still meet both earlier conditions.
                    queryBuilder.where(queryBuilder.or(
                            HealthEducationDao.SYNC_STATUS.eq("未同步"),
                            HealthEducationDao.SYNC_STATUS.eq("同步失败")))

                    // 详情的条数
                    val unSyncCount = queryBuilder.buildCount().count()

                    // The count above is built before limit and offset are applied, so it covers
                    // every matching row, not just this page. Example: with 25 matches, size 10
                    // and page 3 give index 20 and 5 rows, with a count of 25.
                    val healthEducations: List<HealthEducation> = queryBuilder.limit(pageSize.toInt()).offset(index.toInt()).list()
                    // The icon comes from the current Account, but the operator name comes from
                    // each row's doctorName.
                    val userIcon = Account.instance.icon

                    val serviceRecords = mutableListOf<ServiceRecord2>()

                    healthEducations.forEach {
                        ServiceRecord2().apply {
                            nodeId = it.id
                            serverTitle = it.business
                            institutionName = it.educontent
                            // activitytime goes through TimeDate.ofTime, while the work-node path
                            // formats its time with ofMillis.
                            serverTime = TimeDate.ofTime(it.activitytime).format("yyyy/MM/dd")
                            operatorName = it.doctorName
                            operatorIcon = userIcon
                            // Locally built rows are always reported with syncStatus 0.
                            syncStatus = 0
                        }.let {
                            serviceRecords.add(it)
                        }
                    }

                    return@map CountResponse<List<ServiceRecord2>>().apply {
                        // dataCount and unSyncCount are both the total match count, because the
                        // filter above admits only rows in one of the two unsynced states.
                        dataCount = unSyncCount.toInt()
                        this.unSyncCount = dataCount
                        status = Status.OK
                        data = serviceRecords
                    }
                }
    }

    /**
     * Builds the offline page of work nodes for one resident and service group, filtered by
     * service item, with tips taken from each node's stored service data. Two SQL statements share
     * the same join and filters. The first is used only for its row count; the second adds
     * ordering and paging and supplies the rows.
     */
    private fun queryPhysicalExaminationAndFollowUp(request: ServiceRecordRequest): Observable<CountResponse<List<ServiceRecord2>>> {
        return Observable.just(request)
                .map {

                    // Missing ids fall back to 0 and an empty string, so both SQL statements can
                    // still be built.
                    val healthGroupId = request.spkgId ?: 0L
                    val level3TwoId = request.serviceItemId ?: 0L
                    val healthRecordId = request.residentHealthRecordId ?: ""

                    val pageSize = request.size
                    val pageIndex = (request.page - 1) * pageSize

                    var doctorInstitutions: DoctorInstitutional? = null

                    try {
                        // The current institution is read blockingly, with an empty
                        // DoctorInstitutional as the default. Any exception leaves it null, and
                        // then every record's institution fields stay unset.
                        doctorInstitutions = DictionaryStorage.getInstance().doctorInstitutions.blockingFirst(DoctorInstitutional())
                    } catch (e: Exception) {
                    }

                    // Both tables are filtered by the same healthRecordId, so the join pairs this
                    // resident's work nodes with this resident's own health record. spkgId then
                    // narrows the result to the requested group.
                    val countBuilder = SQLBuilder()
                            .select(
                                    SpkgWorkNodeDao.idProperty,
                                    SpkgWorkNodeDao.timeNodeProperty,
                                    SpkgWorkNodeDao.syncStatusProperty,
                                    HealthRecordDao.idProperty,
                                    SpkgWorkNodeDao.spkgIdProperty
                            )
                            .from("SPKG_WORK_NODE")
                            .innerJoin("HEALTH_RECORD")
                            .on(SpkgWorkNodeDao.healthRecordIdProperty.eq(healthRecordId))
                            .and(HealthRecordDao.idProperty.eq(healthRecordId))
                            .and(SpkgWorkNodeDao.spkgIdProperty.eq(healthGroupId))

                    // A type-one item expands to item ids 12 to 19 and a type-two item to 21 to
                    // 38; any other item must match exactly. The data query repeats this choice,
                    // and both must stay in step or the count and the rows disagree.
                    if (ServiceTypeChecker.isTypeOne(level3TwoId)) {
                        countBuilder.and(SpkgWorkNodeDao.itemIdProperty.between(12, 19))
                    } else if (ServiceTypeChecker.isTypeTwo(level3TwoId)) {
                        countBuilder.and(SpkgWorkNodeDao.itemIdProperty.between(21, 38))
                    } else {
                        countBuilder.and(SpkgWorkNodeDao.itemIdProperty.eq(level3TwoId))
                    }
                    val countSQL = countBuilder.build()
                    // The total is the number of rows this unpaged query returns, read from the
                    // cursor's count.
                    val countCursor = DatabaseStorage.getInstance().database.rawQuery(countSQL, null)

                    // Selects the same five columns plus the name and the item id. The reads below
                    // therefore use column 0 for the node id, 1 for the time node, 5 for the name
                    // and 6 for the item id.
                    val dataSQL = SQLBuilder()
                            .select(
                                    SpkgWorkNodeDao.idProperty,
                                    SpkgWorkNodeDao.timeNodeProperty,
                                    SpkgWorkNodeDao.syncStatusProperty,
                                    HealthRecordDao.idProperty,
                                    SpkgWorkNodeDao.spkgIdProperty,
                                    HealthRecordDao.nameProperty,
                                    SpkgWorkNodeDao.itemIdProperty
                            )
                            .from("SPKG_WORK_NODE")
                            .innerJoin("HEALTH_RECORD")
                            .on(SpkgWorkNodeDao.healthRecordIdProperty.eq(healthRecordId))
                            .and(HealthRecordDao.idProperty.eq(healthRecordId))
                            .and(SpkgWorkNodeDao.spkgIdProperty.eq(healthGroupId))
                    if (ServiceTypeChecker.isTypeOne(level3TwoId)) {
                        dataSQL.and(SpkgWorkNodeDao.itemIdProperty.between(12, 19))
                    } else if (ServiceTypeChecker.isTypeTwo(level3TwoId)) {
                        dataSQL.and(SpkgWorkNodeDao.itemIdProperty.between(21, 38))
                    } else {
                        dataSQL.and(SpkgWorkNodeDao.itemIdProperty.eq(level3TwoId))
                    }

                    dataSQL.orderBy(SpkgWorkNodeDao.timeNodeProperty, false)

                    dataSQL.limit(pageSize.toLong())
                    // pageIndex is (page - 1) * size, so page 2 with size 15 starts at row 15.
                    dataSQL.offset(pageIndex.toLong())
                    val query = dataSQL.build()
                    val dataCursor = DatabaseStorage.getInstance().database.rawQuery(query, null)

                    val countResponse = CountResponse<List<ServiceRecord2>>()
                    countResponse.dataCount = countCursor.count
                    // countCursor is closed as soon as its count is read; dataCursor stays open
                    // until the loop below finishes.
                    countCursor.close()
                    // unSyncCount equals dataCount, as in the health-education path.
                    countResponse.unSyncCount = countResponse.dataCount
                    countResponse.status = Status.OK

                    val userName = Account.instance.name
                    val userIcon = Account.instance.icon

                    val serviceRecords = mutableListOf<ServiceRecord2>()

                    while (dataCursor.moveToNext()) {
                        ServiceRecord2().apply {
                            nodeId = dataCursor.getLong(0)
                            // csvId starts as the requested item and is replaced in the let block
                            // by the row's own item id from column 6. For a type-one request, a
                            // row with item 14 ends up with csvId 14, which then picks its title
                            // and tips.
                            csvId = level3TwoId
                            syncStatus = 0
                            // Column 1 holds milliseconds, formatted as yyyy/MM/dd.
                            serverTime = TimeDate.ofMillis(dataCursor.getLong(1)).format("yyyy/MM/dd")
                            operatorName = userName
                            operatorIcon = userIcon

                            // 当前机构
                            doctorInstitutions?.let {
                                institutionId = it.id.toString()
                                institutionName = it.name
                                syncSystem = it.thirdSystem
                            }

                        }.let {
                            it.csvId = dataCursor.getLong(6)
                            it.serverTime = TimeDate.ofMillis(dataCursor.getLong(1)).format("yyyy/MM/dd")
                            // The title is looked up from the row's item id through
                            // CsvUtil.getTypeName.
                            it.serverTitle = CsvUtil.getTypeName(dataCursor.getLong(6))

                            // Column 5, the health record's name, is read only for this log line.
                            Timber.tag("ResidentModel").log("queryPhysicalExaminationAndFollowUp: " + dataCursor.getString(5))

                            // This must run after csvId is set from column 6, because the tips
                            // chosen depend on it.
                            fillServiceRecordTips(it.nodeId, it.csvId, it)

                            serviceRecords.add(it)
                        }
                    }

                    dataCursor.close()
                    countResponse.data = serviceRecords
                    return@map countResponse
                }
    }

    /**
     * Loads all stored service data for the node, blocking until it arrives, and applies
     * setNextTime to every row. csvId 3, 4 and 6 also add type-specific tips, while 5 and any
     * other id add nothing beyond nextTime.
     */
    private fun fillServiceRecordTips(nodeId: Long, csvId: Long, record: ServiceRecord2) {
        HealthServiceDataStorage.getInstance().queryByRecordId(nodeId).blockingSingle().forEach { data ->

            setNextTime(csvId, data, record)

            when {
                csvId == 5L -> {
                }
                csvId == 4L -> {
                    addTipsForType4(data, record)
                }
                csvId == 6L -> {
                    addTipsForType6(data, record)
                }
                csvId == 3L -> {
                    addTipsForType3(data, record)
                }
            }

        }
    }

    /**
     * For type 6, the six readings listed are copied as text, and the coded items 300533, 300366
     * and 300987 become labels through fixed tables. A code missing from a table gives an empty
     * label, and rows without a value add nothing.
     */
    private fun addTipsForType6(dd: HealthServiceData, serviceRecord2: ServiceRecord2) {
        if (dd.value == null) {
            return
        }
        when(dd.spkgElementItemId) {
            300115L -> serviceRecord2.addTips(Tips().also { it.id = 300115; it.name = "收缩压";it.value = dd.value.toString() })
            300114L -> serviceRecord2.addTips(Tips().also { it.id = 300114; it.name = "舒张压";it.value = dd.value.toString() })
            300265L -> serviceRecord2.addTips(Tips().also { it.name = "空腹血糖";it.value = dd.value?.toString(); it.id = 300265L })
            300581L -> serviceRecord2.addTips(Tips().also { it.name = "餐后血糖"; it.id = 300581L; it.value = dd.value?.toString() })
            300582L -> serviceRecord2.addTips(Tips().also { it.name = "随机血糖"; it.id = 300582; it.value = dd.value?.toString() })
            300533L -> serviceRecord2.addTips(Tips().also {
                it.id = 300533L
                it.name = "随访方式"
                // Example: a stored value of 400910 yields the second label, while 400912 yields
                // an empty string.
                it.value = when (dd.value?.toString().toLongValue()) {
                    400909L -> "门诊"
                    400910L -> "家庭"
                    400911L -> "电话"
                    else ->  ""
                }
            })
            300366L -> serviceRecord2.addTips(Tips().also { it.id = 300366L;it.name = "高血压随访分类"; it.value = when(dd.value?.toString().toLongValue()) {
                400651L -> "控制满意"
                400652L -> "控制不满意"
                400653L -> "不良反应"
                400654L -> "并发症"
                else -> ""
            } })
            300987L -> serviceRecord2.addTips(Tips().also { it.id = 300987;it.name = "糖尿病随访分类"; it.value = when(dd.value?.toString().toLongValue()) {
                400651L -> "控制满意"
                400652L -> "控制不满意"
                400653L -> "不良反应"
                400654L -> "并发症"
                else -> ""
            } })
        }
    }

    /**
     * Type 4 mirrors type 6 for the three readings and 300533. It does not handle 300115, 300114
     * or 300987, and gives 300366 a different label.
     */
    private fun addTipsForType4(dd: HealthServiceData, serviceRecord2: ServiceRecord2) {
        if (dd.value == null) {
            return
        }
        when(dd.spkgElementItemId) {
            300265L -> serviceRecord2.addTips(Tips().also { it.name = "空腹血糖";it.value = dd.value?.toString(); it.id = 300265L })
            300581L -> serviceRecord2.addTips(Tips().also { it.name = "餐后血糖"; it.id = 300581L; it.value = dd.value?.toString() })
            300582L -> serviceRecord2.addTips(Tips().also { it.name = "随机血糖"; it.id = 300582; it.value = dd.value?.toString() })
            300366L -> if (dd.value != null) {
                serviceRecord2.addTips(Tips().also { it.id = 300366L;it.name = "随访分类"; it.value = when(dd.value?.toString().toLongValue()) {
                    400651L -> "控制满意"
                    400652L -> "控制不满意"
                    400653L -> "不良反应"
                    400654L -> "并发症"
                    else -> ""
                } })
            }
            300533L -> serviceRecord2.addTips(Tips().also {
                it.id = 300533L
                it.name = "随访方式"
                it.value = when (dd.value?.toString().toLongValue()) {
                    400909L -> "门诊"
                    400910L -> "家庭"
                    400911L -> "电话"
                    else ->  ""
                }
            })
        }
    }

    /**
     * Type 3 has no early return; each branch checks the value itself. The exception is 300533,
     * which always adds a tip, and that tip's value is null when the value is missing or is not
     * one of the three listed codes.
     */
    private fun addTipsForType3(dd: HealthServiceData, serviceRecord2: ServiceRecord2) {
        when (dd.spkgElementItemId) {
            300115L -> {
                if (dd.value != null) {
                    serviceRecord2.addTips(
                            Tips().also {
                                it.id = 300115L
                                it.name = "收缩压"
                                it.value = dd.value.toString()
                            }
                    )
                }
            }
            300114L -> {
                if (dd.value != null) {
                    serviceRecord2.addTips(
                            Tips().also {
                                it.id = 300114L
                                it.name = "舒张压"
                                it.value = dd.value.toString()
                            }
                    )
                }
            }
            300366L -> {
                if (dd.value != null) {
                    val value = dd.value
                    serviceRecord2.addTips(
                            Tips().also {
                                it.id = 300366L
                                it.name = "随访分类"
                                it.value = when (value?.toString().toLongValue()) {
                                    400651L -> "控制满意"
                                    400652L -> "控制不满意"
                                    400653L -> "不良反应"
                                    400654L -> "并发症"
                                    else -> ""
                                }
                            }
                    )
                }
            }
            300533L -> {
                serviceRecord2.addTips(
                        Tips().also {
                            it.id = 300533L
                            it.name = "随访方式"
                            it.value = when (dd.value?.toString().toLongValue()) {
                                400909L -> "门诊"
                                400910L -> "家庭"
                                400911L -> "电话"
                                else ->  null
                            }
                        }
                )
            }
        }
    }
}
