/*
 * Connects measurement screens to local storage and to the exam-data upload. The load and save
 * methods each hand their argument to one storage singleton and return its Observable.
 * uploadHmrbScan and uploadEcg first run every attachment path through resolveAttachmentPath,
 * which gathers the existing local files into one map and blanks references to missing ones. Each
 * record is then wrapped as the single entry of a Request_PostExamData. With no local file left,
 * the request is posted at once. Otherwise uploadAttachmentsChecked runs first, and concatMap
 * replaces each local path with the remote path found under that file's name before posting, or
 * ends the stream with a ResponseException.
 */
package cn.com.braletor.health.doctor.model;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.Biochemical;
import cn.com.braletor.health.doctor.storage.bean.BloodFat;
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;
import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.storage.bean.Bmi;
import cn.com.braletor.health.doctor.storage.bean.BodyFat;
import cn.com.braletor.health.doctor.storage.bean.BodyTemp;
import cn.com.braletor.health.doctor.storage.bean.Breath;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.storage.bean.HeartRate;
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.storage.bean.VitalSigns;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.AttachmentStorage;
import cn.com.braletor.health.doctor.storage.service.BiochemicalStorage;
import cn.com.braletor.health.doctor.storage.service.BloodFatStorage;
import cn.com.braletor.health.doctor.storage.service.BloodGlucoseStorage;
import cn.com.braletor.health.doctor.storage.service.BloodOxygenStorage;
import cn.com.braletor.health.doctor.storage.service.BloodPressureStorage;
import cn.com.braletor.health.doctor.storage.service.BmiStorage;
import cn.com.braletor.health.doctor.storage.service.BodyFatStorage;
import cn.com.braletor.health.doctor.storage.service.BodyTempStorage;
import cn.com.braletor.health.doctor.storage.service.BreathStorage;
import cn.com.braletor.health.doctor.storage.service.EcgStorage;
import cn.com.braletor.health.doctor.storage.service.HMRBScanStorage;
import cn.com.braletor.health.doctor.storage.service.HeartRateStorage;
import cn.com.braletor.health.doctor.storage.service.HemoglobinStorage;
import cn.com.braletor.health.doctor.storage.service.SnailBTMeasureDeviceStorage;
import cn.com.braletor.health.doctor.storage.service.UrineStorage;
import cn.com.braletor.health.doctor.storage.service.VitalSignsStorage;
import cn.com.braletor.health.doctor.usecase.measure.bscan.BScan;
import cn.com.braletor.health.doctor.util.FileUtil;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * uploadAttachmentsChecked and postExamData are not declared here, so they come from
 * BusinessBaseModel or one of its ancestors.
 */
public class MeasureModel extends BusinessBaseModel {

    /**
     * Attachments are looked up by their local path as the storage key.
     */
    public Observable<Attachment> loadAttachment(
        String localPath) {

        return AttachmentStorage.getInstance().queryByKey(localPath);
    }

    /**
     * Both arguments may be null and are passed on unchanged; how a null doctor id or null factory
     * array filters the devices is decided by queryDevices.
     */
    public Observable<List<SnailBTMeasureDevice>> loadSnailBTMeasureDevices(
        @Nullable Long doctorId, @Nullable SupportDeviceFactory... factories) {

        return SnailBTMeasureDeviceStorage.getInstance().queryDevices(doctorId, factories);
    }

    /**
     * Each save method below does no checking of its own and returns the Observable from the
     * matching storage singleton's save.
     */
    public Observable<Biochemical> saveBiochemical(Biochemical biochemical) {
        return BiochemicalStorage.getInstance().save(biochemical);
    }

    public Observable<BloodFat> saveBloodFat(BloodFat bloodFat) {
        return BloodFatStorage.getInstance().save(bloodFat);
    }

    public Observable<BloodGlucose> saveBloodGlucose(BloodGlucose bloodGlucose) {
        return BloodGlucoseStorage.getInstance().save(bloodGlucose);
    }

    public Observable<BloodOxygen> saveBloodOxygen(BloodOxygen bloodOxygen) {
        return BloodOxygenStorage.getInstance().save(bloodOxygen);
    }

    public Observable<BloodPressure> saveBloodPressure(BloodPressure bloodPressure) {
        return BloodPressureStorage.getInstance().save(bloodPressure);
    }

    public Observable<Bmi> saveBmi(Bmi bmi) {
        return BmiStorage.getInstance().save(bmi);
    }

    public Observable<BodyFat> saveBodyFat(BodyFat bodyFat) {
        return BodyFatStorage.getInstance().save(bodyFat);
    }

    public Observable<BodyTemp> saveBodyTemp(BodyTemp bodyTemp) {
        return BodyTempStorage.getInstance().save(bodyTemp);
    }

    public Observable<Breath> saveBreath(Breath breath) {
        return BreathStorage.getInstance().save(breath);
    }

    public Observable<Ecg> saveEcg(Ecg ecg) {
        return EcgStorage.getInstance().save(ecg);
    }

    public Observable<HMRBScan> saveHmrbScan(HMRBScan scan) {
        return HMRBScanStorage.getInstance().save(scan);
    }

    public Observable<HeartRate> saveHeartRate(HeartRate heartRate) {
        return HeartRateStorage.getInstance().save(heartRate);
    }

    public Observable<Hemoglobin> saveHemoglobin(Hemoglobin hemoglobin) {
        return HemoglobinStorage.getInstance().save(hemoglobin);
    }

    public Observable<SnailBTMeasureDevice> saveSnailBTMeasureDevice(
        SnailBTMeasureDevice device) {

        return SnailBTMeasureDeviceStorage.getInstance().save(device);
    }

    public Observable<Urine> saveUrine(Urine urine) {
        return UrineStorage.getInstance().save(urine);
    }

    public Observable<VitalSigns> saveVitalSigns(VitalSigns vitalSigns) {
        return VitalSignsStorage.getInstance().save(vitalSigns);
    }

    /**
     * A local file path (a file URI) whose file exists is added to the files to upload and
     * returned unchanged; a missing local file gives "" unless keepMissing. Other (remote) paths
     * are returned unchanged, and an empty path gives "".
     */
    private String resolveAttachmentPath(Map<File, Attachment.ExtraData> files, String path, boolean keepMissing) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (!FileUtil.isValidUriPath(path)) {
            return path;
        }
        File file = new File(Uri.parse(path).getPath());
        if (file.exists()) {
            // The File is the map key, so the same path seen twice is uploaded only once; no extra
            // data is attached here.
            files.put(file, null);
            return path;
        }
        return keepMissing ? path : "";
    }

    /**
     * The scan is changed in place when this method is called, before anyone subscribes. Bscans
     * whose local file is gone are dropped, and a missing report file is cleared. The scan object
     * is also what the request carries, so these changes and the later ones are what the server
     * receives.
     */
    public Observable<BaseResponse<String>> uploadHmrbScan(HMRBScan scan) {

        Map<File, Attachment.ExtraData> attachmentPaths = new HashMap<>();
        List<BScan> bscans = scan.bscans;

        if (bscans != null && !bscans.isEmpty()) {

            // An explicit Iterator is needed so entries can be removed during the loop; removing
            // inside a for-each would throw ConcurrentModificationException.
            for (Iterator<BScan> iter = scan.bscans.iterator(); iter.hasNext(); ) {

                BScan bscan = iter.next();
                bscan.filePath = resolveAttachmentPath(attachmentPaths, bscan.filePath, false);

                // An empty result means the path was empty or named a local file that no longer
                // exists; remote paths come back unchanged and stay.
                if (TextUtils.isEmpty(bscan.filePath)) {

                    iter.remove();
                }
            }

            // A list emptied by the pruning is replaced with null rather than sent as an empty
            // list.
            if (scan.bscans.isEmpty()) {
                scan.bscans = null;
            }
        }

        File reportFile = scan.reportfile;

        if (reportFile != null) {

            String reportFilePath = Uri.fromFile(reportFile).toString();

            // Only the emptiness of the result matters here; when the file exists, the call has
            // already added it to the upload map.
            if (TextUtils.isEmpty(resolveAttachmentPath(attachmentPaths, reportFilePath, false))) {
                scan.reportfile = null;
            }
        }

        Request_PostExamData request_postExamData = new Request_PostExamData();
        List<HMRBScan> ultrasonicList = new ArrayList<>();
        ultrasonicList.add(scan);
        request_postExamData.setUltrasonicList(ultrasonicList);

        // Nothing local to upload, so the scan is posted with its remote paths as they are.
        if (attachmentPaths.size() <= 0) {

            return postExamData(request_postExamData);
        }

        // Upload local attachments first, then replace local paths with remote ones
        return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 3, attachmentPaths)
            .concatMap(baseResponse -> {

                // The response map is keyed by file name, which is why every lookup below uses
                // File.getName().
                Map<String, Attachment> attachments = baseResponse.getData();

                // Remote paths are appended to the existing comma-separated values: imgs "a.jpg"
                // plus an uploaded "b.jpg" gives "a.jpg,b.jpg".
                StringBuffer jpegNet = new StringBuffer();
                StringBuffer videoNet = new StringBuffer();

                if (scan.getImgs() != null) {
                    jpegNet.append(scan.getImgs());
                }
                if (scan.getVideos() != null) {
                    videoNet.append(scan.getVideos());
                }

                File localReportFile = scan.reportfile;



                // A report file still set here existed before the upload and was in the map sent
                // to uploadAttachmentsChecked.
                if (localReportFile != null) {

                    Attachment attachment = attachments.get(localReportFile.getName());

                    if (attachment == null || TextUtils.isEmpty(attachment.getRemotePath())) {
                        return Observable.error(new ResponseException(new BaseResponse<>(
                            Status.ERROR_SHOW_DATA, "B超报告图片上传失败")));
                    }

                    // The report's remote path is stored through setDcms, and the local File is
                    // cleared so it is not sent with the exam data.
                    scan.reportfile = null;
                    scan.setDcms(attachment.getRemotePath());
                }

                List<BScan> uploadBscans = scan.bscans;

                if (uploadBscans != null && uploadBscans.isEmpty() == false) {

                    for (Iterator<BScan> iter = scan.bscans.iterator(); iter.hasNext(); ) {

                        BScan bscan = iter.next();

                        // A bscan that is already remote is skipped and stays in the list
                        // unchanged.
                        if (!FileUtil.isValidUriPath(bscan.filePath)) {
                            continue;
                        }

                        String bscanAttachmentPath = bscan.filePath;
                        Uri uri = Uri.parse(bscanAttachmentPath);
                        bscanAttachmentPath = uri.getPath();
                        File bscanAttachmentFile = new File(bscanAttachmentPath);
                        // Only the file name is used for matching, so the directory part of the
                        // local path plays no part in the lookup.
                        Attachment attachment = attachments.get(bscanAttachmentFile.getName());

                        if (attachment == null || TextUtils.isEmpty(attachment.getRemotePath())) {

                            // The message stays null if the bscan is none of image, report or
                            // video.
                            String error = null;

                            if (bscan.isImage()) {
                                error = "B超检测图片上传失败";
                            } else if (bscan.isReport()) {
                                error = "B超报告图上传失败";
                            } else if (bscan.isVideo()) {
                                error = "B超视频上传失败";
                            }

                            return Observable.error(new ResponseException(new BaseResponse<>(
                                Status.ERROR_SHOW_DATA, error)));
                        }

                        // Images and reports both go into imgs and videos into videos; a bscan of
                        // none of these types is removed without its remote path being recorded.
                        if (bscan.isImage() || bscan.isReport()) {

                            if (jpegNet.length() > 0) {
                                jpegNet.append(",");
                            }

                            jpegNet.append(attachment.getRemotePath());

                        } else if (bscan.isVideo()) {

                            if (videoNet.length() > 0) {
                                videoNet.append(",");
                            }

                            videoNet.append(attachment.getRemotePath());
                        }

                        // Each uploaded bscan is removed once its remote path is merged, so only
                        // bscans that were already remote remain in the list.
                        iter.remove();
                    }

                    if (scan.bscans.isEmpty()) {
                        scan.bscans = null;
                    }
                }

                // Both fields are always overwritten, so if imgs and videos started as null and
                // nothing was added to them, they become "" rather than null.
                scan.setImgs(jpegNet.toString());
                scan.setVideos(videoNet.toString());

                // The request built before the upload holds this same scan by reference, so the
                // rewritten paths are what get posted.
                return postExamData(request_postExamData);
            });
    }

    /**
     * Each of the JPEG, XML and PDF paths is resolved and written back to the ecg when this method
     * is called, so a missing local file becomes "" on the record even if the stream is never
     * subscribed.
     */
    public Observable<BaseResponse<String>> uploadEcg(Ecg ecg) {

        final Map<File, Attachment.ExtraData> attachmentPaths = new HashMap<>();

        String jpegPath = ecg.getJpegPath();
        String xmlPath = ecg.getXmlPath();
        String pdfPath = ecg.getPdfPath();

        jpegPath = resolveAttachmentPath(attachmentPaths, jpegPath, false);
        xmlPath = resolveAttachmentPath(attachmentPaths, xmlPath, false);
        pdfPath = resolveAttachmentPath(attachmentPaths, pdfPath, false);

        ecg.setJpegPath(jpegPath);
        ecg.setXmlPath(xmlPath);
        ecg.setPdfPath(pdfPath);

        Request_PostExamData request_postExamData = new Request_PostExamData();
        List<Ecg> ecgs = new ArrayList<>();
        ecgs.add(ecg);
        request_postExamData.setPeecgList(ecgs);

        // No existing local file was found, so the ecg is posted with its paths as resolved.
        if (attachmentPaths.isEmpty()) {
            return postExamData(request_postExamData);
        }

        // Upload local attachments first, then replace local paths with remote ones
        return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 3, attachmentPaths)
            .concatMap(baseResponse -> {

                Map<String, Attachment> attachments = baseResponse.getData();
                Attachment attachment;

                // Only paths that still pass isValidUriPath are looked up; remote paths are left
                // as they are.
                String jpegFilePath = ecg.getJpegPath();

                if (FileUtil.isValidUriPath(jpegFilePath)) {

                    Uri jpegUri = Uri.parse(jpegFilePath);
                    jpegFilePath = jpegUri.getPath();
                    File jpegFile = new File(jpegFilePath);
                    attachment = attachments.get(jpegFile.getName());

                    // The first file whose upload has no remote path ends the stream with its own
                    // error message. Any path already replaced on the ecg before that point keeps
                    // its remote value.
                    if (attachment == null || TextUtils.isEmpty(attachment.getRemotePath())) {
                        return Observable.error(new ResponseException(new BaseResponse<>(
                            Status.ERROR_SHOW_DATA, "心电报告图片上传失败")));
                    }

                    ecg.setJpegPath(attachment.getRemotePath());
                }

                String xmlFilePath = ecg.getXmlPath();

                if (FileUtil.isValidUriPath(xmlFilePath)) {

                    Uri xmlUri = Uri.parse(xmlFilePath);
                    xmlFilePath = xmlUri.getPath();
                    File xmlFile = new File(xmlFilePath);
                    attachment = attachments.get(xmlFile.getName());

                    if (attachment == null || TextUtils.isEmpty(attachment.getRemotePath())) {
                        return Observable.error(new ResponseException(new BaseResponse<>(
                            Status.ERROR_SHOW_DATA, "心电元数据上传失败")));
                    }

                    ecg.setXmlPath(attachment.getRemotePath());
                }

                String pdfFilePath = ecg.getPdfPath();

                if (FileUtil.isValidUriPath(pdfFilePath)) {

                    Uri pdfUri = Uri.parse(pdfFilePath);
                    pdfFilePath = pdfUri.getPath();

                    // A PDF URI whose path part is empty is left unchanged instead of being looked
                    // up.
                    if (TextUtils.isEmpty(pdfFilePath) == false) {
                        File pdfFile = new File(pdfFilePath);
                        attachment = attachments.get(pdfFile.getName());
                        if (attachment == null || TextUtils.isEmpty(attachment.getRemotePath())) {
                            return Observable.error(new ResponseException(new BaseResponse<>(
                                Status.ERROR_SHOW_DATA, "心电PDF上传失败")));
                        }

                        ecg.setPdfPath(attachment.getRemotePath());
                    }
                }

                // The request holds the same ecg object, so its replaced paths are what get
                // posted.
                return postExamData(request_postExamData);
            });
    }
}
