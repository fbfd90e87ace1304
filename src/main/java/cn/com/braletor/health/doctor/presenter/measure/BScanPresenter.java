/*
 * Loads scan templates from local storage on an IO thread and shows them on the main thread. It
 * registers a storage listener so later data changes reload the list, and it can also ask the
 * model to sync templates from the server.
 */
package cn.com.braletor.health.doctor.presenter.measure;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.BScanTemplet;
import cn.com.braletor.health.doctor.storage.service.BScanTempletStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.BScanView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 一些公共的扫描的Presenter处理
 */
public class BScanPresenter extends BasePresenter<BScanView> {
    private BusinessBaseModel model;

    public BScanPresenter(BScanView view) {
        super(view);
        model = new BusinessBaseModel();
    }

    // 本地模板数据变化时重新加载
    private DataObserver storageObserver = data -> fetchTemplets(false);

    private void showTemplets(@Nullable List<BScanTemplet> templets, boolean pullRequest) {
        view.showScanTemplets(templets);
        BScanTempletStorage.getInstance().registerObserver(storageObserver);

        if (pullRequest) {
            model.syncUltrasonicTemplets()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<>(templets == null || templets.isEmpty()));
        }
    }

    /**
     * 获取扫描模板
     */
    public void fetchTemplets(boolean pullRequest) {
        BScanTempletStorage.getInstance().loadAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(emitter -> {
                    showTemplets(null, pullRequest);
                    emitter.onComplete();
                })
                .subscribe(new SimpleObserver<>(true, templets -> showTemplets(templets, pullRequest), throwable -> showTemplets(null, pullRequest)));
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so no reload reaches the view. `closeLoading` must run before `super`
        // sets the view to null.
        BScanTempletStorage.getInstance().unregisterObserver(storageObserver);
        view.closeLoading();
        super.onDestroyView();
    }
}
