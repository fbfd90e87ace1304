/*
 * Saves a urine test report either on the device or on the server, and also loads the doctor's
 * default signature and the service work nodes for the fragment. saveReport checks the health
 * record id and the report image file, then picks saveToLocal in offline mode or saveToRemote
 * otherwise. The remote path runs three requests in strict order: upload the image, submit the
 * service record, then post the exam data. The Urine object is shared and changed along the way:
 * uploadUrineReport swaps reportFile for the server path before buildServiceRecord reads it.
 * extractFirstToken and normalizeValue turn readings such as "2+,阳性" into "++" for the record
 * rows.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.Attachment
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureModel
import cn.com.braletor.health.doctor.usecase.signature.Signature
import cn.com.braletor.health.doctor.util.FileUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.isActive
import java.io.File
import java.util.Date
import java.util.regex.Pattern

class AiKangUrineReportPresenter : JobBasePresenter<AiKangUrineReportFragment>() {

    /**
     * One model instance carries every storage and network call made below.
     */
    val model = BaseMeasureModel()

    /**
     * 上传健康数据
     *
     */
    private fun postHealthData(urine: Urine): Observable<BaseResponse<String>> {
        // The remote chain runs this step last, so its String response is the one
        // SimpleHttpObserver in saveToRemote receives.
        var data = Request_PostExamData()
        data.addHealthData(urine)
        return model.postExamData(data)
    }

    /**
     * 上传服务记录
     *
     */
    private fun submitServiceRecord(
        urine: Urine,
        isVaildServiceRecord: Boolean,
        lastSelectedItem: SpkgWorkNode?,
        healthMeasureResident: HealthMeasureResident
    ): Observable<BaseResponse<Long>> {
        // When no service record is wanted, a made-up OK response with data 1 is emitted instead.
        // This keeps the concatMap chain in saveToRemote going on to postHealthData.
        if (isVaildServiceRecord) {
            // blockingFirst holds the current thread until storage emits. A null id throws here,
            // and inside concatMap that error ends the chain and reaches onFail.
            var spkg: Spkg = SpkgStorage.getInstance().queryFirstValid().blockingFirst()
            var spkgId = spkg!!.id!!
            // 0 is sent when no work node is selected or the selected node has no id.
            var serviceNodeId: Long = 0
            if (lastSelectedItem != null) {
                serviceNodeId = lastSelectedItem.id ?: 0
            }
            var recordRequest = buildServiceRecord(urine, spkgId, serviceNodeId, healthMeasureResident)
            return model.submitServiceRecord(recordRequest)
        } else {
            return Observable.just(BaseResponse<Long>(Status.OK, 1))
        }

    }

    /**
     * Builds one record with five Data rows that share the operator, node and spkgItemFileId. Four
     * rows carry normalized readings for pro, ket, blo and glu, and the fifth carries the report
     * file reference.
     */
    private fun buildServiceRecord(
        urine: Urine,
        spkgId: Long,
        serviceNodeId: Long?,
        healthMeasureResident: HealthMeasureResident
    ): Request_PostServiceRecord2 {
        var result = Request_PostServiceRecord2()
        result.itemId = 1
        result.serviceNodeId = serviceNodeId
        var serviceStaffId = PreferenceUtil.getLatestUserId()
        result.serviceStaffId = serviceStaffId
        result.spkgId = spkgId
        result.healthRecordId = urine.healthRecordId
        // startTime is the moment this request is built, not the time of the measurement.
        result.startTime = Date()
        result.name = healthMeasureResident.name
        result.idCard = healthMeasureResident.idCrad
        // The list must exist before the rows below are added to it.
        result.data = arrayListOf()
        var examData = Request_PostExamData()
        examData.addUrine(urine)
        result.physicalExamWarp = examData
        result.isCooperation = (0).toByte()

        var p1 = Request_PostServiceRecord.Data()
        result.data.add(p1)
        p1.operatorStaffId = serviceStaffId
        p1.serviceNodeId = serviceNodeId
        p1.spkgItemFileId = 200052
        p1.itemId = 300261
        // A null reading becomes "" through orEmpty, and extractFirstToken then returns "".
        p1.value = extractFirstToken(urine.pro.orEmpty())

        var p2 = Request_PostServiceRecord.Data()
        result.data.add(p2)
        p2.operatorStaffId = serviceStaffId
        p2.serviceNodeId = serviceNodeId
        p2.spkgItemFileId = 200052
        p2.itemId = 300263
        p2.value = extractFirstToken(urine.ket.orEmpty())

        var p3 = Request_PostServiceRecord.Data()
        result.data.add(p3)
        p3.operatorStaffId = serviceStaffId
        p3.serviceNodeId = serviceNodeId
        p3.spkgItemFileId = 200052
        p3.itemId = 300264
        p3.value = extractFirstToken(urine.blo.orEmpty())

        var p4 = Request_PostServiceRecord.Data()
        result.data.add(p4)
        p4.operatorStaffId = serviceStaffId
        p4.serviceNodeId = serviceNodeId
        p4.spkgItemFileId = 200052
        p4.itemId = 300262
        p4.value = extractFirstToken(urine.glu.orEmpty())

        var p5 = Request_PostServiceRecord.Data()
        result.data.add(p5)
        p5.operatorStaffId = serviceStaffId
        p5.serviceNodeId = serviceNodeId
        p5.spkgItemFileId = 200052
        p5.itemId = 300267
        // Takes reportFile as it stands now. In the remote flow that is the server path if the
        // upload found one, otherwise whatever value the Urine arrived with.
        p5.value = urine.reportFile
        return result
    }

    /**
     * Takes the first comma-separated token, or else the first whitespace-separated one, then
     * normalizes it. For example, "2+,阳性" gives "2+", which becomes "++". A leading separator
     * yields an empty first token, so the result is "", as does input made only of separators.
     */
    private fun extractFirstToken(str: String): String {
        var result: String
        if (str.contains(",")) {
            result = str.split(",".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull() ?: ""
        } else if (Pattern.compile("\\s{1,}|\t").matcher(str).find()) {
            result = str.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull() ?: ""
        } else {
            // With no separator, the whole string goes on to normalization.
            result = str
        }
        result = normalizeValue(result)
        return result
    }

    // Expands a "<digit><symbol>" value such as "3+" into the symbol repeated that many times
    private fun normalizeValue(str: String?): String {
        if (str.isNullOrEmpty()) {
            return ""
        } else {
            var result = ""
            // Only one digit followed by '+' can match, so the count is 0–9 and the symbol is
            // always '+'. Text around the match is dropped: "abc3+" gives "+++", and "10+" matches
            // "0+", which gives "".
            var pattern = "\\d\\+"
            val matcher = Pattern.compile(pattern).matcher(str)
            if (matcher.find()) {
                var group = matcher.group().toString()
                var count = group.substring(0, 1)
                var symbol = group.substring(1, 2)
                if (!TextUtils.isDigitsOnly(count)) {
                    return str
                } else {
                    var count = Integer.parseInt(count)
                    // The loop appends the symbol count times, so a count of 0 leaves the result
                    // empty.
                    for (i in 0..count - 1) {
                        result += symbol
                    }
                    return result
                }
            } else {
                return str
            }
        }
    }

    /**
     * reportImagePath is assumed non-null here because saveReport has already checked that the
     * file exists.
     */
    private fun saveToLocal(
        urine: Urine,
        zcFilePath: String?,
        reportImagePath: String?
    ) {

        var file = File(reportImagePath!!)
        var reportImageUri = Uri.fromFile(file)
        urine.reportFile = reportImageUri.toString()

        model.saveMeasurement(
            (urine)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<HMRBase>(false) {

                override fun onNext(t: HMRBase) {
                    super.onNext(t)
                    view.showToast("检测数据已保存到本地")
                    // false tells the view the data was not uploaded, and zcFilePath is passed on
                    // because that file is still on disk.
                    view.finishWithResult(urine, false, zcFilePath)
                }

                override fun onFail(e: Throwable?) {
                    super.onFail(e)
                    view.showToast("出错了")
                }
            })
    }

    private fun saveToRemote(
        urine: Urine,
        zcFilePath: String?,
        reportImagePath: String?,
        isPostServiceRecord: Boolean,
        lastSelectedItem: SpkgWorkNode?,
        healthMeasureResident: HealthMeasureResident,
        attachments: Map<File, Attachment.ExtraData?>
    ) {
        // Each concatMap step starts only after the previous one emits, and no step inspects the
        // earlier response. The upload must come first so that the service record picks up the
        // remote reportFile.
        uploadUrineReport(
            urine,
            zcFilePath,
            reportImagePath,
            attachments
        ).concatMap {
            submitServiceRecord(
                urine,
                isPostServiceRecord,
                lastSelectedItem,
                healthMeasureResident
            )
        }.concatMap {
            postHealthData(urine)
        }

            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<String>(true) {

                override fun onFail(e: Throwable?) {
                    super.onFail(e)
                }

                override fun onSuccess(data: String?) {
                    super.onSuccess(data)
                    view.showToast("检测数据已上传")
                    // true marks the data as uploaded. No zc path is handed back, since a
                    // successful lookup in uploadUrineReport has already deleted that file.
                    view.finishWithResult(urine, true, null)
                }
            })
    }

    private fun uploadUrineReport(
        urine: Urine,
        zcFilePath: String?,
        reportImagePath: String?,
        attachments: Map<File, Attachment.ExtraData?>
    ): Observable<BaseResponse<Map<String, Attachment>>> {
        // Uploads under the latest user id with type byte 3, then passes the response through
        // unchanged after the side effects in map.
        return model.uploadAttachments(
            PreferenceUtil.getLatestUserId(),
            3.toByte(), attachments
        )
            .map { response ->
                if (response.isSuccess) {
                    val arrays = response.data
                    if (arrays != null) {
                        // Uri.parse on a plain path keeps it as the path. For example,
                        // "/sdcard/r/a.png" gives the lookup key "a.png", which is matched against
                        // the file names returned by the server.
                        val uri = Uri.parse(reportImagePath)
                        val urlPath = uri.path
                        val key =
                            File(urlPath ?: "") .name
                        val remotePath = arrays[key]?.remotePath
                        // Only when a non-empty remote path comes back is reportFile replaced and
                        // both local files deleted. Otherwise the local files stay.
                        if (!remotePath.isNullOrEmpty()) {
                            urine.reportFile = remotePath
                            FileUtil.deleteFileByPath(reportImagePath)
                            FileUtil.deleteFileByPath(zcFilePath)
                        }
                    }
                }
                response
            }
    }

    fun queryServiceRecords(
        deptId: String?,
        spkgName: String?
    ) {
        // A null deptId does nothing at all, so the view gets no callback in that case.
        if (null != deptId) {
            SpkgStorage.getInstance()
                .queryFirstValid()
                .concatMap { spkg -> model.fetchSpkgWorkNodesByRange(spkgName, deptId, spkg!!.id) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<List<SpkgWorkNode>?>(false) {
                    override fun onSuccess(spkgWorkNodes: List<SpkgWorkNode>?) {
                        super.onSuccess(spkgWorkNodes)
                        view.setServiceRecords(spkgWorkNodes)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        // On failure the view receives null rather than an empty list.
                        view.setServiceRecords(null)
                    }
                })
        }
    }

    /**
     * 保存报告
     *
     */
    @SuppressLint("CheckResult")
    fun saveReport(
        data: Urine,
        zcFilePath: String,
        reportImagePath: String?,
        isPostServiceRecord: Boolean,
        lastSelectedItem: SpkgWorkNode?,
        healthMeasureResident: HealthMeasureResident
    ) {
        // The checks run in this order: record id, then a non-empty image path, then that the
        // image file exists. Each failure shows a toast and stops before any save.
        if (data.healthRecordId == null) {
            view.showToast("居民档案为空")
            return
        }
        if (TextUtils.isEmpty(reportImagePath)) {
            view.showToast("报告图片生成失败,请检查设备存储空间是否足够和设备存储权限是否授权")
            return
        }
        if (!FileUtil.fileExistsAtPath(reportImagePath!!)) {
            view.showToast("报告图片生成失败,请检查设备存储空间是否足够和设备存储权限是否授权")
            return
        }

        // The upload carries only the report image, with no extra data attached.
        val attachments = mutableMapOf<File, Attachment.ExtraData?>()
        attachments[File(reportImagePath)] = null
        if (attachments.isEmpty()) {
            view.showToast("报告图片生成失败,请检查设备存储空间是否足够和设备存储权限是否授权")
            return
        }
        // Offline mode routes to local storage and makes no network call.
        if (OfflineModeManager.isOfflineMode()) {
            saveToLocal(
                data,
                zcFilePath,
                reportImagePath
            )
        } else {
            saveToRemote(
                data,
                zcFilePath,
                reportImagePath,
                isPostServiceRecord,
                lastSelectedItem,
                healthMeasureResident,
                attachments
            )
        }
    }



    fun getDefSignature() {
        // The signature is loaded inside the presenter's coroutine. The view is touched on the
        // main thread only while that coroutine is still active, so a cancelled job leaves it
        // alone.
        launch {
            val data = Signature.getDefault()
            widthMainThread {
                if (isActive) {
                    view.loadSignatureImage(data)
                }
            }
        }
    }

    fun buildUrineReportImage(
        urine: Urine?,
        zcFilePath: String?,
        reportImagePath: String?,
        isPostServiceRecord: Boolean,
        lastSelectedItem: SpkgWorkNode?,
        healthMeasureResident: HealthMeasureResident
    ) {
        // Only hands saveReport over to the main thread. A null urine or zcFilePath throws at the
        // !! before saving starts.
        launch {
            widthMainThread {
                saveReport(
                    urine!!,
                    zcFilePath!!,
                    reportImagePath,
                    isPostServiceRecord,
                    lastSelectedItem,
                    healthMeasureResident
                )
            }
        }
    }

}
