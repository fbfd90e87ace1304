package cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.add;

import android.app.Activity;
import android.os.Bundle;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddGroupHealthEduAttach;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.BitmapUtil;

import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Photos of one group health education: each picked or taken image is compressed into the add
 * cell's file; on submit the images are uploaded and attached to the education with the text.
 */
public class Presenter extends BasePresenter<AddGroupHealthEduMemoryActivity> {

    private final ApiBaseModel model = new ApiBaseModel();
    private String phisHealthEduId;
    private String title;

    public Presenter(AddGroupHealthEduMemoryActivity view) {
        super(view);
    }

    public void loadArguments(Bundle args) {
        if (args != null) {
            phisHealthEduId = args.getString("phisHealthEduId");
            title = args.getString("title");
        }
    }

    public String getTitle() {
        return title;
    }

    private Observable<File> compress(File input, File output) {
        return Observable.fromCallable(() -> BitmapUtil.compressImage(input, output, 1048576L, 1600));
    }

    /** Shows the compressed image in the add cell. */
    private void compressInto(File input, File output) {
        compress(input, output)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(true, file -> view.showLastImage()));
    }

    public void compressFile(File file) {
        compressInto(file, file);
    }

    public void compressAlbumFile(AlbumFile albumFile, File target) {
        compressInto(new File(albumFile.getPath()), target);
    }

    /** One after the other, each into the add cell that the previous image left. */
    public void compressAlbumFiles(List<AlbumFile> files) {
        Observable.fromIterable(files)
                .concatMap(albumFile -> compress(new File(albumFile.getPath()), view.getLastImageFile())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(file -> view.showLastImage()))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(true));
    }

    public void upload(String content, List<File> images) {
        Map<File, Attachment.ExtraData> files = new LinkedHashMap<>();
        for (File image : images) {
            files.put(image, new Attachment.ExtraData());
        }
        model.uploadAttachments(PreferenceUtil.getLatestUserId(), (byte) 3, files)
                .concatMap(response -> {
                    StringBuilder urls = new StringBuilder();
                    if (!response.isSuccess() || response.getData() == null) {
                        throw new IllegalStateException("上传失败");
                    }
                    for (Attachment attachment : response.getData().values()) {
                        if (urls.length() > 0) urls.append(',');
                        urls.append(attachment.getRemotePath());
                    }
                    Request_AddGroupHealthEduAttach request = new Request_AddGroupHealthEduAttach();
                    request.ehid = phisHealthEduId;
                    request.type = "1";
                    request.url = urls.toString();
                    request.content = content;
                    request.name = title;
                    return model.addGroupHealthEduAttach(request);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(true, response -> {
                    if (response.isSuccess()) {
                        view.showToast("上传成功");
                        view.setResult(Activity.RESULT_OK);
                        view.back();
                    } else {
                        view.showToast(response.getMsg());
                    }
                }));
    }
}
