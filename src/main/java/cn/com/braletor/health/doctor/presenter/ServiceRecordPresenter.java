package cn.com.braletor.health.doctor.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgWorkNodeStorage;
import cn.com.braletor.health.doctor.util.BitmapUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.view.ServiceRecordDetailView;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The service record detail page: the resident and the record (a work node) it shows as JSON,
 * deleting the record and printing an attachment of it.
 */
public class ServiceRecordPresenter extends BasePresenter<ServiceRecordDetailView> {

    private final ApiBaseModel model = new ApiBaseModel();

    /** The resident of the record, from this device's health records or else from the server. */
    public void loadUserInfo(@Nullable String healthRecordId) {
        if (TextUtils.isEmpty(healthRecordId)) {
            return;
        }
        HealthRecordStorage.getInstance().loadByKey(healthRecordId)
                .map(WioUserInfo::new)
                .switchIfEmpty(model.fetchMyPhServiceUser(healthRecordId)
                        .concatMap(response -> response.getData() == null
                                ? Observable.<WioUserInfo>empty() : Observable.just(new WioUserInfo(response.getData()))))
                .map(JsonCodec.defaultMapper::writeValueAsString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<String>(false, json -> view.setUserInfo(json)));
    }

    /**
     * The record: a node kept only on this device (negative id) or in offline mode comes from local
     * storage, any other from the server. A missing record tells the view it has no data.
     */
    public void loadRecord(long workNodeId) {
        Observable<SpkgWorkNode> node;
        if (workNodeId < 0 || OfflineModeManager.isOfflineMode()) {
            node = SpkgWorkNodeStorage.getInstance().loadByKey(workNodeId);
        } else {
            node = model.fetchServiceNode(workNodeId)
                    .concatMap(response -> response.getData() == null
                            ? Observable.<SpkgWorkNode>empty() : Observable.<SpkgWorkNode>just(response.getData()));
        }
        node.map(JsonCodec.defaultMapper::writeValueAsString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(observer -> {
                    view.onDataEmpty();
                    observer.onComplete();
                })
                .subscribe(new SimpleObserver<String>(true, json -> view.setRecordData(json)));
    }

    /** Deletes the record on the server, then the local copy of its node. */
    public void deleteRecord(long workNodeId) {
        model.apiService.deleteVisit(workNodeId)
                .concatMap(response -> SpkgWorkNodeStorage.getInstance().deleteByNodeId(workNodeId).map(deleted -> response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, s -> view.onRecordDeleted()));
    }

    /** Prints the attachment image at the given address. */
    public void printAttachment(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        view.showLoading();
        ImageLoadUtil.preloadImage(view.getContext(), url, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                view.closeLoading();
                view.showToast("报告加载失败，请重试");
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                view.closeLoading();
                Bitmap bitmap = BitmapUtil.drawableToBitmap(resource, 0, 0);
                if (bitmap == null) {
                    view.showToast("报告加载失败，请重试");
                    return true;
                }
                PrintHelper printHelper = new PrintHelper(view.getContext());
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printHelper.printBitmap("打印报告", bitmap);
                return true;
            }
        });
    }
}
