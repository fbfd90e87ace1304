package cn.com.braletor.health.doctor.presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.view.AppResUpdateView;
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.AppResource;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.downloader.Entry;
import cn.com.braletor.health.doctor.util.downloader.FileDownloader;
import cn.com.braletor.health.doctor.util.downloader.OnDownloadListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Web resource update at start (AppResUpdateFragment): asks the server for changed resources,
 * downloads them one after another and unpacks the zips. View states: 1 checking, 2 updating,
 * 5 failed; showNoUpdate hands on to the main screen.
 */
public class UpdateAppResPresenter extends BasePresenter<AppResUpdateView> {

    private final ApiBaseModelV2 model = new ApiBaseModelV2();

    /** The resources of the last check that still wait for download; null before a check. */
    private List<AppResource> updateRes;

    private FileDownloader downloader;

    public List<AppResource> getUpdateRes() {
        return updateRes;
    }

    public void checkResUpdate() {
        view.showForceUpdate(1, false);
        mDisposables.add(model.getAppResources()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    List<AppResource> resources = new ArrayList<>();
                    if (response.getData() != null) {
                        // Only resources with status 1 are valid, as on the main screen.
                        for (AppResource resource : response.getData()) {
                            if (resource.getStatus() == 1) {
                                resources.add(resource);
                            }
                        }
                    }
                    if (view == null) {
                        return;
                    }
                    if (resources.isEmpty()) {
                        view.showNoUpdate();
                    } else {
                        updateRes = resources;
                        updateRes(resources);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.showForceUpdate(5, false);
                    }
                }));
    }

    public void updateRes(List<AppResource> resources) {
        view.showForceUpdate(2, false);
        view.showUpdateProgress(0);
        long totalSize = 0;
        for (AppResource resource : resources) {
            totalSize += resource.getSize();
        }
        final long totalBytes = totalSize;
        final List<AppResource> pending = new ArrayList<>(resources);
        downloader = new FileDownloader(PiPiApplicationProxy.context());
        downloader.setConfirmOnMobile(false);
        downloader.setRenameIfExists(false);
        downloader.setOnDownloadListener(new OnDownloadListener() {

            private long finishedBytes;

            @Override
            public void onProgress(Entry entry) {
                if (view != null && totalBytes > 0) {
                    view.showUpdateProgress((int) ((finishedBytes + entry.getDownloadedSize()) * 100 / totalBytes));
                }
            }

            @Override
            public void onError(Entry entry, int errorCode, String errorMessage) {
                if (view != null) {
                    view.showDownloadUrl(errorMessage);
                    view.showForceUpdate(5, false);
                }
            }

            @Override
            public void onComplete(Entry entry) {
            }

            /** The downloader reports a finished file here. */
            @Override
            public void onCancel(Entry entry) {
                finishedBytes += entry.getFileSize();
                if (entry.getSavePath().endsWith(".zip")) {
                    FileUtil.unzipFile(null, entry.getSavePath());
                }
                pending.remove(0);
                if (!pending.isEmpty()) {
                    downloadNext(pending);
                } else {
                    updateRes = null;
                    if (view != null) {
                        view.showNoUpdate();
                    }
                }
            }
        });
        downloadNext(pending);
    }

    private void downloadNext(List<AppResource> pending) {
        AppResource resource = pending.get(0);
        String saveDir = new File(FileManager.getRootDir() + resource.getLocation()).getAbsolutePath();
        downloader.download(new Entry(resource.getDownloadUrl(), saveDir, null, null));
    }

    /** The user goes on without the update. */
    public void skip() {
        if (downloader != null) {
            downloader.setOnDownloadListener(null);
        }
        view.showNoUpdate();
    }
}
