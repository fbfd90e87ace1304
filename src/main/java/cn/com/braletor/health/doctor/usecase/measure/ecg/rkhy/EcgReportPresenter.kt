/*
 * Loads a stored ECG record by id, fills in report title, reviewer and signature, gets a report
 * bitmap by device type and hands the record and bitmap to the activity, then loads the matching
 * service work nodes. On save it compresses the bitmap to a file, links a health record if none is
 * set, uploads the image, optionally submits a service record, and finally uploads the ECG, all as
 * one chain on the io scheduler. The field ecgRecord is shared: loadReportById sets it, and
 * loadWorkNodes and save read it, so a load must finish before either of them does anything.
 * restoreState sets ecgRecordId, which reload passes to loadReportById.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.dongruan.ecg.DrxkEcgImageGenerator
import cn.com.braletor.health.doctor.event.EventEcgRecord
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.model.MeasureModel
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.Attachment
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.Ecg
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.EcgRecordStorage
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.storage.service.UserStorage
import cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.xml.ContecEcgReportFactory
import cn.com.braletor.health.doctor.usecase.signature.Signature
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.FileEncryptionUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.MakeInfo
import de.greenrobot.dao.rx2.Rx2Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import ixdenia.com.ecg.file.RecordFileDataHandler
import ixdenia.com.ecg.wave.analysis.pdf.EReportPicStyle

class EcgReportPresenter(view: EcgReportActivity) : BasePresenter<EcgReportActivity>(view) {

    /**
     * Network model used for account checks, attachment upload, service record submission and the
     * ECG upload.
     */
    var model = MeasureModel()
    /**
     * Key passed to loadReportById by reload; stays 0 unless restoreState finds a stored value.
     */
    var ecgRecordId: Long = 0L
    /**
     * Stays null until loadReportById delivers on the main thread; save returns at once and
     * loadWorkNodes sends no ids while it is null.
     */
    var ecgRecord: EcgRecord? = null

    /**
     * Draws the report from the record's data through ContecEcgReportFactory with the view's
     * context; the record is returned with the bitmap so the subscriber receives both.
     */
    private fun buildContecBitmap(ecgRecord: EcgRecord): Pair<EcgRecord, Bitmap> {
        val context = view.context
        val xmlFactory = ContecEcgReportFactory(context, ecgRecord)
        val bitmap = xmlFactory.createReport()
        return Pair(ecgRecord, bitmap)
    }

    private fun buildDrxkBitmap(ecgRecord: EcgRecord): Pair<EcgRecord, Bitmap> {
        // readRecordFile fills the shared RecordFileDataHandler singleton, so it must run before
        // protocolFileHandler is read on the next line.
        RecordFileDataHandler.getInstance().readRecordFile(ecgRecord.ecgDataFileName())
        val drxkFromMem = RecordFileDataHandler.getInstance().protocolFileHandler
        val ecgImageGenerator = DrxkEcgImageGenerator(drxkFromMem, EReportPicStyle.REPORT_UI6X2_1, 10f, 0f)
        return Pair(ecgRecord, ecgImageGenerator.getBitmap())
    }

    /**
     * Does not draw anything: it decodes the image already stored as krkEcg.jpeg in the record's
     * srcDir.
     */
    private fun loadKrkBitmap(ecgRecord: EcgRecord): Pair<EcgRecord, Bitmap> {
        val file = File(ecgRecord.srcDir, "krkEcg.jpeg")
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        return Pair(ecgRecord, bitmap)
    }

    /**
     * Fallback for records that match none of the device checks: it reads the file the same way as
     * the Drxk path but draws with EcgImageGenerator.generateBitmap.
     */
    private fun buildEcgBitmap(ecgRecord: EcgRecord): Pair<EcgRecord, Bitmap> {
        RecordFileDataHandler.getInstance().readRecordFile(ecgRecord.ecgDataFileName())
        val drxkFromMem = RecordFileDataHandler.getInstance().protocolFileHandler
        val ecgImageGenerator = EcgImageGenerator(drxkFromMem, EReportPicStyle.REPORT_UI6X2_1, 10f, 0f)
        return Pair(ecgRecord, ecgImageGenerator.generateBitmap())
    }

    /**
     * Builds the service record request, whose data list holds up to three entries in a fixed
     * order: heart rate, ECG list, ECG report. For example, heartRate 72 gives three entries,
     * while null or 0 gives only the last two.
     */
    private fun createServiceRecord(ecgRecord: EcgRecord, ecg: Ecg, spkgId: Long, serviceNodeId: Long?): Request_PostServiceRecord2 {
        val request = Request_PostServiceRecord2()
        request.itemId = 1L
        request.serviceNodeId = serviceNodeId
        val staffId = PreferenceUtil.getLatestUserId()
        request.serviceStaffId = staffId // 服务人员: 用户自己
        request.spkgId = spkgId
        request.healthRecordId = ecgRecord.healthRecordId
        request.startTime = Date()
        request.name = ecgRecord.name
        request.idCard = ecgRecord.idcard
        request.data = mutableListOf()

        val exam = Request_PostExamData()
        exam.addEcg(ecg)
        request.physicalExamWarp = exam

        request.isCooperation = 0

        // 上传数据集合
        // 心率
        val heartRate = ecgRecord.heartRate
        // Elvis binds tighter than the comparison, so this reads (heartRate ?: 0) > 0, and a null
        // heart rate is skipped; that is why the !! below cannot meet null.
        if (heartRate ?: 0 > 0) {
            val data = Request_PostServiceRecord.Data()
            request.data.add(data)
            data.operatorStaffId = staffId
            data.serviceNodeId = serviceNodeId
            data.spkgItemFileId = 200201
            data.itemId = 300211 // 按服务节点存档文件ID分类的体检项目ID(创建或获取): 心率
            data.value = heartRate!!
        }

        // 心电清单
        val data = Request_PostServiceRecord.Data()
        request.data.add(data)
        data.operatorStaffId = staffId
        data.serviceNodeId = serviceNodeId
        data.spkgItemFileId = 200055
        data.itemId = 300266 // 按服务节点存档文件ID分类的体检项目ID(创建或获取): 心电清单
        // Only isNormal values 1 and 2 set a value; any other value leaves this entry's value at
        // whatever Data starts with.
        if (ecg.isNormal == 1) { // 400005:正常  400006:异常
            data.value = 400005.toString()
        } else if (ecg.isNormal == 2) {
            data.value = "400006:" + ecg.result.orEmpty()
        }

        // 心电报告
        val ecgPdfData = Request_PostServiceRecord.Data()
        request.data.add(ecgPdfData)
        ecgPdfData.operatorStaffId = staffId
        ecgPdfData.serviceNodeId = serviceNodeId
        ecgPdfData.spkgItemFileId = 200055
        ecgPdfData.itemId = 300267 // 按服务节点存档文件ID分类的体检项目ID(创建或获取): 心电报告
        // By the time save calls this method, jpegPath already holds the uploaded remote path, not
        // the local file URI.
        ecgPdfData.value = ecg.jpegPath

        return request
    }

    private fun createHealthRecord(ecgRecord: EcgRecord): Observable<EcgRecord> {
        val name = ecgRecord.name
        val idcard = ecgRecord.idcard
        if (name == null || idcard == null)
            // With no name or idcard the result is an error, so no upload happens and save's
            // failure callback runs.
            return Observable.error(ResponseException(BaseResponse<Any>(Status.ERROR_SHOW_DATA,
                    "缺少姓名或身份证号")))

        // If verifyAccount answers with a failure, the record is still emitted with healthRecordId
        // left empty, so save carries on to the upload steps.
        return model.verifyAccount(name, idcard)
                .concatMap { response ->
                    if (response.isSuccess) {
                        ecgRecord.healthRecordId = response.data
                        // Storing the new healthRecordId is fire-and-forget and does not hold back
                        // the emitted record.
                        EcgRecordStorage.getInstance().save(ecgRecord).subscribe(EmptyObserver())
                    }
                    Observable.just(ecgRecord)
                }
    }

    /**
     * Decodes the stored wy_ecg_bitmap.jpg from srcDir instead of drawing a report.
     */
    private fun loadWyBitmap(ecgRecord: EcgRecord): Pair<EcgRecord, Bitmap> {
        val file = File(ecgRecord.srcDir, "wy_ecg_bitmap.jpg")
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        return Pair(ecgRecord, bitmap)
    }

    fun loadWorkNodes() {
        val healthId = ecgRecord?.healthRecordId
        val idcard = ecgRecord?.idcard
        // Returns only when both values are empty; either one is enough to go on with the query.
        if (healthId.isNullOrEmpty() && idcard.isNullOrEmpty())
            return

        // Uses the first valid service package, and its id scopes the work-node query; any error
        // gives the view null in place of a list.
        SpkgStorage.getInstance()
                .queryFirstValid()
                .concatMap { spkg ->
                    model.fetchSpkgWorkNodesByRange(ecgRecord?.idcard, ecgRecord?.healthRecordId, spkg.id)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver(false, Consumer<List<SpkgWorkNode>> { nodes ->
                    view.setServiceRecords(nodes)
                }, Consumer<Throwable> {
                    view.setServiceRecords(null)
                }))

    }

    fun save(bitmapPair: Pair<Bitmap, MakeInfo>,
             isUploadPE: Boolean, workNode: SpkgWorkNode?) {
        // Without a loaded record, save quietly does nothing.
        val ecgRecord = this@EcgReportPresenter.ecgRecord ?: return
        var reportSavePath = ecgRecord.newEcgReportFilePath()
        var compressImagePath = ""
        val ecg = Ecg()
        // Starts as a local file URI; the attachment step later replaces it with the remote path.
        ecg.jpegPath = Uri.fromFile(File(reportSavePath)).toString()
        ecgRecord.cloneTo(ecg)

        Rx2Utils.wrap<EcgRecord> {
            val extraEXIF = mutableMapOf<String, String>()
            extraEXIF["Make"] = bitmapPair.second.toExifString()
            // compressImagePath is captured here so both result callbacks can delete that file
            // later.
            compressImagePath = FileEncryptionUtil.saveBitmapCompressed(bitmapPair.first, reportSavePath, 2097152L, 2000, extraEXIF)
            // The caller's bitmap is recycled once it is written, so it must not be drawn again
            // after save.
            bitmapPair.first.recycle()
            ecgRecord
        }.concatMap {

            // 判断是否已与服务对象的记录关联上
            // 如果没有, 就通过匹配服务对象信息, 创建健康档案并进行关联
            // 如果成功创建/已存在健康档案, 就正常下一步流程
            if (TextUtils.isEmpty(ecgRecord.healthRecordId)) {
                // Reached only when the record has no health record link yet; see
                // createHealthRecord for what happens when the account check fails.
                createHealthRecord(ecgRecord)
            } else {
                Observable.just(ecgRecord)
            }
        }.concatMap {

            // 2. 上传服务记录附件
            val map = HashMap<File, Attachment.ExtraData?>()
            map[File(reportSavePath)] = null // 就传一个报告图片
            // The map is keyed by File, but the response is looked up by file name on the next
            // step.
            model.uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(),
                    3, map) // 3 表示保存到测量记录
        }.concatMap { response ->
            val attachment = response.data[File(reportSavePath).name]
            // A missing attachment or an empty remotePath ends the chain with an error and sends
            // control to onFail.
            if (attachment != null && !TextUtils.isEmpty(attachment.remotePath)) {
                ecg.jpegPath = attachment.remotePath

                Observable.just(ecg)
            } else {
                Observable.error(ResponseException(BaseResponse<Any>(Status.ERROR_SHOW_DATA,
                        "心电报告图片上传失败")))
            }
        }.concatMap {

            // 3. 上传服务记录/测量记录
            if (isUploadPE) {
                // Blocking is acceptable here because the whole chain is subscribed on the io
                // scheduler.
                val optional = SpkgStorage.getInstance().queryFirstValid().blockingFirst()
                val spkgId = optional.id
                // With no package id, no service record is sent and the chain fails.
                if (spkgId == null) {
                    Observable.error(ResponseException(BaseResponse<Any>(Status.ERROR_SHOW_DATA, "服务包查询失败")))
                } else {
                    val serviceRecord = createServiceRecord(ecgRecord,
                            ecg, spkgId, workNode?.id)
                    model.submitServiceRecord(serviceRecord)
                }

            } else {
                // Emits a placeholder so the chain still goes on to uploadEcg when no service
                // record is wanted.
                Observable.just("不上传公卫体检")
            }
        }.concatMap {

            // 4. 上传心电图报告
            model.uploadEcg(ecg)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<String>(true) {
                    // An error from any step lands here: the record is kept in local storage, and
                    // both the full report file and the compressed file are deleted.
                    override fun onFail(e: Throwable?) {
                        super.onFail(e)

                        // 上传失败保存到本地
                        EcgRecordStorage.getInstance().save(ecgRecord).subscribe(EmptyObserver())

                        FileUtil.deleteFileByPath(reportSavePath) // 删除最终报告文件
                        FileUtil.deleteFileByPath(compressImagePath) // 删除压缩报告文件
                    }

                    // uploadedToPhs is set only when a service record was submitted; the record is
                    // saved and announced before the view closes.
                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)

                        // 标记已上传
                        if (isUploadPE) {
                            ecgRecord.uploadedToPhs = true
                        }
                        EcgRecordStorage.getInstance().save(ecgRecord).subscribe()
                        RxBus.post(EventEcgRecord(ecgRecord))

                        // Only the full-size report is removed; the compressed file stays because
                        // its path goes out in MeasureResultEvent.
                        FileUtil.deleteFileByPath(reportSavePath)
                        RxBus.post(MeasureResultEvent(ecg, compressImagePath))
                        view.back()
                    }
                })
    }

    /**
     * All the work in map runs on the io scheduler, including the blocking user lookup and the
     * bitmap rendering.
     */
    fun loadReportById(id: Long): Unit {
        EcgRecordStorage.getInstance()
                .loadByKey(id)
                .map { ecgRecord ->
                    // 基本信息
                    ecgRecord.reportTitle = PreferenceUtil.getEcgMeasureConfig().reportTitle

                    // 审核信息
                    val latestUserId = PreferenceUtil.getLatestUserId()
                    var latestUser: BaseUser? = null
                    try {
                        // A missing user ends in NoSuchElementException, which is caught, so the
                        // doctor name becomes null while the id is still set.
                        latestUser = UserStorage.getInstance().loadByKey(latestUserId).blockingSingle()
                    } catch (ignore: NoSuchElementException) {
                    }
                    ecgRecord.diagnoseDoctorId = latestUserId
                    ecgRecord.diagnoseDoctorName = latestUser?.name
                    // 诊断时间取当前时间而不是历史测量的时间
                    ecgRecord.diagnoseDate = Date()
                    // The current signature is used when no path is stored or the stored file is
                    // gone; Signature.getDefault() may be null.
                    if (ecgRecord.reviewDoctorSignPath.isNullOrEmpty()) { // 默认使用当前签名
                        ecgRecord.reviewDoctorSignPath = Signature.getDefault()?.imagePath // 签名图
                    } else if (!FileUtil.fileExistsAtPath(ecgRecord.reviewDoctorSignPath)) {
                        ecgRecord.reviewDoctorSignPath = Signature.getDefault()?.imagePath
                    }
                    // The device checks run in order and the first match wins; a record matching
                    // none of them is drawn by buildEcgBitmap.
                    if (ecgRecord.isContecEcg8000()) {
                        buildContecBitmap(ecgRecord)
                    } else if (ecgRecord.isDrxkEcg()) {
                        buildDrxkBitmap(ecgRecord)
                    } else if (ecgRecord.isKrkPc80B()) {
                        loadKrkBitmap(ecgRecord)
                    } else if (ecgRecord.isWyEcg()) {
                        loadWyBitmap(ecgRecord)
                    } else {
                        buildEcgBitmap(ecgRecord)
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleObserver(true, Consumer<Pair<EcgRecord, Bitmap>> {
                    // The field must be set before loadWorkNodes runs, because that method reads
                    // its ids from it.
                    this@EcgReportPresenter.ecgRecord = it.first
                    view.bindEcgRecord(it.first, it.second)

                    loadWorkNodes()
                }))
    }

    fun restoreState(intent: Bundle?) {
        // Keeps the current id when the bundle is null or has no ecgRecordId entry.
        ecgRecordId = intent?.getLong("ecgRecordId", ecgRecordId) ?: ecgRecordId
    }

    fun reload() {
        // Reloading runs the whole load again, so diagnoseDate and a missing signature are set
        // afresh.
        loadReportById(ecgRecordId)
    }
}
