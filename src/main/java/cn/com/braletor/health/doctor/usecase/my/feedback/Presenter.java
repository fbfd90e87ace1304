/*
 * Runs the feedback screen's background work and reports back to FeedbackView on the main thread.
 * Each picture is written into the view's last slot file and compressed in place on an IO thread;
 * showImageAdded then marks that slot filled and appends a new empty slot. Submission sends the
 * text and files through ApiBaseModel and, on success, shows thanks and leaves the screen.
 */
package cn.com.braletor.health.doctor.usecase.my.feedback;

import android.net.Uri;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.util.BitmapUtil;
import cn.com.braletor.health.doctor.util.FileUtil;

import com.yanzhenjie.album.AlbumFile;

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class Presenter extends BasePresenter<FeedbackView> {
    public Presenter(FeedbackView view) {
        super(view);
    }


    /**
     * Copies the album image into newFile and compresses newFile onto itself; the view updates
     * only after both steps finish.
     */
    public void compressAlbumFile(AlbumFile albumFile, File newFile) {
        Rx2Utils.wrap(() -> {
            FileUtil.copyUriToFile(view.getContext(), Uri.fromFile(new File(albumFile.getPath())), newFile.getPath());

            return BitmapUtil.compressImage(newFile, newFile, 1024 * 1024, 1600);

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<File>(true, result -> {
                    view.showImageAdded();
                }));
    }

    /**
     * The camera has already written the file, so only in-place compression is needed.
     */
    public void compressCapturedFile(File imageFile) {
        Rx2Utils.wrap(() -> {
            return BitmapUtil.compressImage(imageFile, imageFile, 1024 * 1024, 1600);

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<File>(true, result -> {
                    view.showImageAdded();
                }));

    }


    /**
     * Builds one chain with an IO step and a main-thread step for each picture. Each IO step asks
     * the view for its last slot file, which the preceding showImageAdded has just appended. With
     * three pictures and one empty slot, the pictures go into that slot and the two slots appended
     * after it, in order.
     */
    public void compressAlbumFiles(List<AlbumFile> albumFileList) {
        Observable<Object> observable = Observable.just(new Object()).subscribeOn(Schedulers.io());

        for (AlbumFile item : albumFileList) {
            observable = observable.observeOn(Schedulers.io()).map(obj -> {
                File newFile = view.getLastImageFile();
                FileUtil.copyUriToFile(view.getContext(), Uri.fromFile(new File(item.getPath())), newFile.getPath());
                BitmapUtil.compressImage(newFile, newFile, 1024 * 1024, 1600);

                return obj;
            }).observeOn(AndroidSchedulers.mainThread()).map(obj -> {
                view.showImageAdded();
                return obj;
            });
        }
        observable.subscribe(new SimpleObserver<>(true));
    }


    public void submitFeedback(String content, List<File> files) {
        new ApiBaseModel()
                .submitFeedback(content, files, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver(true, result -> {
                    view.showToast("感谢您的反馈");
                    view.back();
                }));
    }
}
