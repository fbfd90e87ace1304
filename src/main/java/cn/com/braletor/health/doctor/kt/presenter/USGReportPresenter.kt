/*
 * Saves an ultrasound report and loads what the report screen shows. loadBscanImages and
 * loadDefaultSignature do their work inside launch and pass results to the view through
 * widthMainThread. saveUsgReport writes the report bitmap to a file and fills an HMRBScan from the
 * case. It then builds one Rx chain: create a health record if the case has none, upload the
 * image, and submit either a service record or the scan itself. On failure the case is saved
 * locally and the image files are deleted. On success the case is posted on RxBus and the view is
 * told.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.graphics.Bitmap
import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.model.MeasureModel
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.Attachment
import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.bean.BscanImage
import cn.com.braletor.health.doctor.storage.bean.HMRBScan
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.BingLiStorage
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.usecase.signature.Signature
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.FileEncryptionUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.view.USGReportView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.isActive
import java.io.File
import java.util.Date

/**
 * B超检测
 */
class USGReportPresenter : JobBasePresenter<USGReportView>() {

    /**
     * Shared by every upload step, and by createHealthRecord for account verification.
     */
    val model: MeasureModel = MeasureModel()

    fun loadBscanImages(bingli : BingLi) {
        // Without srcDir nothing is launched, so the view is not called and keeps its current
        // images.
        if (TextUtils.isEmpty(bingli.srcDir)) {
            return
        }

        launch {

            // 已选中的图片路径
            val pickedImgPaths : List<String>? = bingli.pickedImgPaths

            val dirs = arrayListOf<BscanImage>()

            // The images are read from getUSGImgDirPath(), not from srcDir itself.
            val file = File(bingli.getUSGImgDirPath())
            if (file.exists() && file.isDirectory) {
                for (f in file.listFiles()) {
                    val name = f.name
                    // The suffix check is case-sensitive, so a file named "a.JPG" is skipped.
                    if (name.endsWith("jpg")) {
                        val bscanImage = BscanImage()

                        bscanImage.path = f.absolutePath
                        // With no picked paths every image is unselected. Otherwise an unpicked
                        // image keeps whatever isSelected BscanImage starts with.
                        if (ArrayUtil.isEmpty(pickedImgPaths)) {
                            bscanImage.isSelected = false
                        } else if (pickedImgPaths!!.contains(bscanImage.path)) {
                            bscanImage.isSelected = true
                        }

                        dirs.add(bscanImage)
                    }
                }
            }

            // Runs even when the directory is missing, in which case the view gets an empty list.
            widthMainThread {
                view.onImagesChanged(dirs)
            }

        }
    }

    fun loadDefaultSignature() {
        launch {
            val d = Signature.getDefault()
            widthMainThread {
                // Checks that the coroutine is still active, so a cancelled job does not call the
                // view.
                if(isActive){
                    view.onSignatureSelected(d)
                }
            }
        }
    }

    // 保存 usg报告, 上传为B超记录或者serviceRecord.
    fun saveUsgReport(bitmap: Bitmap, withServiceRecord : Boolean, node: SpkgWorkNode?, bingli : BingLi, checkResult : Int, noticeFinish : Boolean) {

        val filePath = bingli.newUSGReportFilePath()

        // The returned path may differ from filePath, so both are deleted on failure. The bitmap
        // is recycled at once, so the caller must not draw it again.
        val saveBitmapPath = FileEncryptionUtil.saveBitmap(bitmap, filePath)
        bitmap.recycle()

        val hmrbScan = HMRBScan()
        hmrbScan.testDevId = bingli.testDevId
        hmrbScan.healthRecordId = bingli.healthRecordId
        hmrbScan.reportfile = File(filePath)
        hmrbScan.diagnosisDoctor = bingli.diagnosisDoctor
        hmrbScan.desc = bingli.desc
        hmrbScan.tips = bingli.tips
        hmrbScan.diagnosis = bingli.tips
        hmrbScan.testTime = Date()
        hmrbScan.checkResult = checkResult

        // Nothing below runs until the subscribe call at the end of this method.
        var obs : Observable<BingLi> = Observable.just(bingli)

        // With no health record id, one is created before uploading. If name or idcard is null,
        // createHealthRecord returns an error, so nothing is uploaded and onFail runs.
        if (TextUtils.isEmpty(bingli.healthRecordId)) {
            obs = obs.concatMap {
                // 创建一个 健康档案.
                createHealthRecord(bingli)
            }.map { _bingli ->
                hmrbScan.healthRecordId = _bingli.healthRecordId
                _bingli
            }
        }

        // Only the report image is uploaded, with no extra data.
        val attachments = hashMapOf<File, Attachment.ExtraData?>(hmrbScan.reportfile to null)

        val concatMap : Observable<HMRBScan> = obs.concatMap {
            model.uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), 3.toByte(), attachments)
                .concatMap {
                    val map = it.data
                    // The upload result is keyed by file name, so the lookup uses the local report
                    // file's name.
                    val attachment = map.get(hmrbScan.reportfile.name)
                    if (attachment != null && !TextUtils.isEmpty(attachment.remotePath)) {
                        // The local file is cleared and the remote path is kept in dcms.
                        // buildServiceRecord and uploadHmrbScan then send the remote path.
                        hmrbScan.reportfile = null
                        hmrbScan.dcms = attachment.remotePath

                        Observable.just(hmrbScan)

                    } else {
                        // A missing entry or a blank remotePath becomes an error, which leads to
                        // onFail.
                        Observable.error<HMRBScan>(ResponseException(BaseResponse<Any>(Status.ERROR_SHOW_DATA, "B超报告图片上传失败")))
                    }
                }
        }

        val result : Observable<BaseResponse<*>>
        if (withServiceRecord) {
            result = concatMap.concatMap<BaseResponse<*>> {

                // The node's spkgId is used first. Without it, the first valid package in storage
                // is read with a blocking call on the io thread. If storage has none,
                // NoSuchElementException gives null and the id falls back to 0L.
                val spkgId: Long = node?.spkgId ?: kotlin.run {
                    try {
                        SpkgStorage.getInstance().queryFirstValid().blockingFirst().id
                    } catch (e: NoSuchElementException) {
                        null
                    }
                } ?: 0L

                // node?.id may be null, and it is then passed on as a null serviceNodeId.
                val serviceRecord = buildServiceRecord(bingli, it, spkgId, node?.id)

                model.submitServiceRecord(serviceRecord)
            }
        } else {
            result = concatMap.concatMap<BaseResponse<*>> {
                model.uploadHmrbScan(it)
            }
        }

        // The chain runs on the io scheduler, and its callbacks arrive on the main thread.
        result.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleObserver<BaseResponse<*>>(true) {
            override fun onFail(e: Throwable?) {
                super.onFail(e)

                // The case is saved in the background without waiting. If a health record was
                // created earlier in the chain, the saved case keeps its id.
                BingLiStorage.getInstance().save(bingli).subscribe(EmptyObserver())

                FileUtil.deleteFileByPath(filePath)
                FileUtil.deleteFileByPath(saveBitmapPath)
            }

            override fun onNext(baseResponse: BaseResponse<*>) {
                super.onNext(baseResponse)

                // 广播更新后的bingli
                RxBus.post(bingli)

                // saveBitmapPath is passed on so the view can use the saved report image.
                view.onReportUploaded(withServiceRecord, noticeFinish, hmrbScan, saveBitmapPath)
            }
        })
    }

    // 创建健康档案
    private fun createHealthRecord(li : BingLi) : Observable<BingLi>{
        val name = li.name
        val idcard = li.idcard
        // Only null is rejected here, so empty strings still go to verifyAccount.
        return if(name != null && idcard != null){
            model.verifyAccount(name, idcard).concatMap {
                // If verification fails, the case is returned unchanged with no record id. The
                // image upload still goes ahead.
                if(it.isSuccess){
                    li.healthRecordId = it.data

                    // The save is started and not waited for, and the chain goes on at once.
                    BingLiStorage.getInstance().save(li).subscribe(EmptyObserver())
                }
                Observable.just(li)
            }
        }else{
            Observable.error<BingLi>(ResponseException(BaseResponse<Any>(Status.ERROR_SHOW_DATA, "缺少姓名或身份证号")))
        }
    }

    // 构建 serviceRecord
    private fun buildServiceRecord(li : BingLi, scan: HMRBScan, spkgId : Long, serviceNodeId: Long?) : Request_PostServiceRecord2{
        // Builds a request whose exam part wraps the scan, plus two Data entries that share the
        // operator and service node.
        val serviceRecord = Request_PostServiceRecord2()
        serviceRecord.itemId = 1L
        serviceRecord.serviceNodeId = serviceNodeId

        val latestUserId = PreferenceUtil.getLatestUserId()
        serviceRecord.serviceStaffId = latestUserId
        serviceRecord.spkgId = spkgId
        serviceRecord.healthRecordId = li.getHealthRecordId()
        serviceRecord.startTime = Date()
        serviceRecord.name = li.name
        serviceRecord.idCard = li.idcard
        serviceRecord.data = ArrayList()
        val d1 = Request_PostExamData()
        d1.addHMRBScan(scan)
        serviceRecord.physicalExamWarp = d1
        serviceRecord.isCooperation = 0.toByte()

        var data = Request_PostServiceRecord.Data()
        serviceRecord.data.add(data)
        data.operatorStaffId = latestUserId
        data.serviceNodeId = serviceNodeId
        data.spkgItemFileId = 200063L
        data.itemId = 300312L
        // The value depends on checkResult. If it is 0, the value is "400005". Otherwise, a
        // diagnosis of "x" gives "400006:x" and a null diagnosis gives "400006:". The diagnosis
        // holds bingli.tips, copied when the scan was built.
        data.value = if (scan.checkResult == 0) 400005L.toString() else "400006:" + (scan.diagnosis ?: "")

        data = Request_PostServiceRecord.Data()
        serviceRecord.data.add(data)
        data.operatorStaffId = latestUserId
        data.serviceNodeId = serviceNodeId
        data.spkgItemFileId = 200063L
        data.itemId = 300267L
        // This is the remote path set after the image upload succeeded.
        data.value = scan.dcms

        return serviceRecord
    }
}
