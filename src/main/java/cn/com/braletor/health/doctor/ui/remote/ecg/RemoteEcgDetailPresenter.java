/*
 * Drives the detail screen for one remote ECG record, which loadRecord reads from the arguments,
 * through an EcgRemoteClient whose listener callbacks chain each remote step to the next. For a
 * record not yet uploaded, startSync logs in and requests FTP connection data, and uploadRecord
 * later sends the files. A successful save then deletes the record's atr and dat files and
 * announces the change. For an uploaded record, startSync logs in, fetches the exam's file list,
 * sets the record's paths from it and downloads the PDF. submitResult separately posts a diagnosis
 * result together with the view's report image.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.Observable.RemoteEcgEventBus;
import cn.com.braletor.health.doctor.model.MeasureModel;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.EcgRemoteClient;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.SimpSubscribeListener;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response.EcgListResponse;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;
import cn.com.braletor.health.doctor.storage.service.RemoteEcgRecordStorage;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.view.base.BaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.List;

public class RemoteEcgDetailPresenter extends BasePresenter<RemoteDetailView> {

    private MeasureModel measureModel = new MeasureModel();
    /**
     * Set only by loadRecord. startSync is the only method that checks it for null, so loadRecord
     * must run before any other method here.
     */
    private RemoteEcgRecord ecgRecord;

    /**
     * Created anew on each startSync call; uploadRecord dereferences it, so startSync must have
     * run first.
     */
    private EcgRemoteClient remoteClient;

    public RemoteEcgDetailPresenter(RemoteDetailView view) {
        super(view);
    }

    /**
     * Deletes the record's atr and dat files, then writes the record back through storage on the
     * io scheduler and, on the main thread, announces it on RemoteEcgEventBus. A storage error is
     * swallowed, so no change event goes out in that case; the subscription result is dropped,
     * hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private void deleteRecordAndFiles(){

        FileUtil.deleteFileByPath(ecgRecord.getAtrPath());
        FileUtil.deleteFileByPath(ecgRecord.getDatPath());

        RemoteEcgRecordStorage.getInstance()
                .update(ecgRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpBaseBean -> {
                    RemoteEcgEventBus.notifyRecordChanged(ecgRecord);
                }, throwable -> {

                });

    }

    /**
     * Does nothing until a record is loaded and while no view is attached. isUpload picks the
     * branch: false prepares an upload, true downloads the server's files for the record.
     */
    public void startSync() {
        if(ecgRecord == null){
            return;
        }

        if(view == null){
            return;
        }

        if(!ecgRecord.isUpload()){
            view.showRecord(ecgRecord);
            view.showMessage(ecgRecord.getPafPath());
            remoteClient = new EcgRemoteClient();
            // Upload chain: a successful login leads to getFTPServiceMessage, a successful file
            // upload (started by uploadRecord) leads to saveItemOrFile, and final success leads to
            // local cleanup and the success message.
            remoteClient.setListener(new SimpSubscribeListener(){

                @Override
                public void connectFTPService(String path, boolean isSuccess) {
                    super.connectFTPService(path, isSuccess);
                }

                @Override
                public void onFail(String message) {
                    super.onFail(message);
                    // The view is read into a local and null-checked, since it may be detached by
                    // the time an asynchronous callback fires.
                    BaseView baseView = view;
                    if(baseView != null){
                        view.closeLoading();
                        view.showToast(message);
                    }
                }

                @Override
                public void onLogin(String filePath, boolean isSuccess) {
                    super.onLogin(filePath, isSuccess);
                    // A failed login ends the chain here without any message from this listener.
                    if(isSuccess){
                        remoteClient.getFTPServiceMessage();
                    }
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();

                    // Runs before the view check, so the local files are removed even when no
                    // screen is attached.
                    deleteRecordAndFiles();

                    BaseView baseView = view;
                    if(baseView != null){
                        view.closeLoading();
                        view.onSuccess("远程心电上传成功");
                    }
                }

                @Override
                public void onUploadFile(String filePath, boolean isSuccess) {
                    super.onUploadFile(filePath, isSuccess);
                    if(isSuccess){
                        remoteClient.saveItemOrFile(ecgRecord);
                    }
                }
            });
            remoteClient.userLogin("demo_user", "YOUR_PASSWORD");
        }else {
            remoteClient = new EcgRemoteClient();
            // Unlike the upload branch, loading is shown at once, because the download chain runs
            // without further user action.
            view.showLoading();
            remoteClient.setListener(new SimpSubscribeListener() {
                @Override
                public void connectFTPService(String userName, boolean isSuccess) {
                    super.connectFTPService(userName, isSuccess);
                    // Requests the file list for the record's exam id as soon as the connection
                    // callback arrives; isSuccess is not checked.
                    remoteClient.getDownLoadFileMessage(ecgRecord.getExam_id());
                }

                @Override
                public void downFile(String filePath) {
                    super.downFile(filePath);
                    BaseView baseView = view;
                    if(baseView != null){
                        view.showMessage(filePath);
                    }
                }

                @Override
                public void getDownMessage(EcgListResponse<String> response) {
                    super.getDownMessage(response);
                    List<String> items = response.getItems();
                    // Assign each remote file to the record by its extension; anything else is the data file
                    if(items != null && items.size() > 0) {
                        // Example: items a.pdf, a.atr and a.dat set paf a.pdf, atr a.atr and dat
                        // a.dat; with two files of other types, the later one wins as the dat
                        // path.
                        for (String url : items) {
                            if (url.endsWith(".pdf")) {
                                ecgRecord.setPafPath(url);
                                continue;
                            }

                            if (url.endsWith(".atr")) {
                                ecgRecord.setAtrPath(url);
                                continue;
                            }

                            ecgRecord.setDatPath(url);
                        }
                    }

                    // Only the PDF is downloaded. If the list held no PDF, a path already on the
                    // record is used, and an empty one skips the download.
                    String pafPath = ecgRecord.getPafPath();
                    if(!TextUtils.isEmpty(pafPath)){
                        remoteClient.downFile(pafPath);
                    }

                    BaseView baseView = view;
                    if(baseView != null){
                        view.closeLoading();
                        view.showRecord(ecgRecord);
                    }
                }

                @Override
                public void onFail(String message) {
                    super.onFail(message);
                    BaseView baseView = view;
                    if(baseView != null){
                        view.closeLoading();
                        view.showToast(message);
                    }
                }

                @Override
                public void onLogin(String userName, boolean isSuccess) {
                    super.onLogin(userName, isSuccess);
                    // The login result is ignored here, unlike in the upload branch; FTP data is
                    // requested either way.
                    remoteClient.getFTPServiceMessage();
                }
            });

            remoteClient.userLogin("demo_user", "YOUR_PASSWORD");

        }
    }

    /**
     * isNomal is passed unchanged to Ecg.setIsNormal. Needs an attached view, and returns silently
     * when the view has no report file.
     */
    public void submitResult(int isNomal) {
        Ecg ecg = new Ecg();

        File reportFile = view.getReportFile();
        if(reportFile == null){
            return;
        }

        ecg.setResult(ecgRecord.getDiag_result());
        ecg.setJpegPath(Uri.fromFile(reportFile).toString());
        ecg.setIsNormal(isNomal);
        ecg.setHealthRecordId(ecgRecord.getHealthRecordId());
        // The test time is the moment of submission.
        ecg.setTestTime(new Date());

        measureModel.uploadEcg(ecg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true) {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        BaseView baseView = view;
                        if(baseView != null){
                            view.showToast("上传失败");
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable String response) {
                        super.onSuccess(response);
                        BaseView baseView = view;
                        if(baseView != null){
                            view.hideLoading();
                        }
                        // After a successful upload, removes the files behind the Ecg's jpeg, xml
                        // and pdf URIs; only the jpeg URI, from the report file, was set here.
                        FileUtil.deleteUrlPaths(ecg.getJpegPath(), ecg.getXmlPath(), ecg.getPdfPath());
                    }
                });
    }

    public void loadRecord(Bundle bundle){
        // Expects a RemoteEcgRecord under the key "data"; a missing key leaves ecgRecord null,
        // which makes startSync do nothing.
        ecgRecord = (RemoteEcgRecord) bundle.getSerializable("data");
    }

    public void uploadRecord() {
        // Proceeds only once startSync's login chain has connected; upload progress then arrives
        // through the listener's onUploadFile.
        if(remoteClient.isConnectFTP()){
            view.showLoading();
            remoteClient.uploadFile(ecgRecord);
        }else {
            view.showToast("远程心电连接失败");
        }
    }
}
