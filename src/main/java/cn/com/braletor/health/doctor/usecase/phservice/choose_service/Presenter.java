/*
 * Drives the choose-service screen. It holds the item path, work node id and health record id
 * restored from a bundle, and each load starts independent requests whose results go straight to
 * the view. Resident details and service items are always loaded, while the service header summary
 * is requested only online. readArguments must run before loadData, because every request reads
 * those fields.
 */
package cn.com.braletor.health.doctor.usecase.phservice.choose_service;

import android.os.Bundle;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetServiceHeaderInfo;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Presenter extends BasePresenter<ChooseServiceView> {

    private Model model = new Model();

    private SpkgItemIdPath itemIdPath;
    private long workNodeId;
    private String healthRecordId;

    public Presenter(ChooseServiceView view) {
        super(view);
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    /**
     * Returns the path's spkg id, which loadSpkgData uses as the package key, or -1 when there is
     * no path or no id.
     */
    public long getLeafItemId() {
        if (itemIdPath == null) {
            return -1L;
        }
        Long r = itemIdPath.getSpkgId();
        if (r == null) {
            return -1;
        }
        return r;
    }

    /**
     * Returns the path's work id, or -1 when the path or its id is missing.
     */
    public long getRootItemId() {
        if (itemIdPath == null) {
            return -1L;
        }
        Long r = itemIdPath.getWorkId();
        if (r == null) {
            return -1;
        }
        return r;
    }

    public SpkgItemIdPath getItemIdPath() {
        return itemIdPath;
    }

    public long getWorkNodeId() {
        return workNodeId;
    }

    public void readArguments(Bundle savedInstanceState) {
        // A null bundle changes nothing. Otherwise the path is taken from the bundle, and the two
        // ids keep their current values when their keys are absent.
        if (savedInstanceState != null) {
            this.itemIdPath = savedInstanceState.getParcelable("extra_spkg_item_path");
            this.workNodeId = savedInstanceState.getLong("extra_spkg_work_node_id", this.workNodeId);
            this.healthRecordId = savedInstanceState.getString("extra_health_record_id", this.healthRecordId);
        }
    }

    /**
     * A refresh always shows the loading indicator.
     */
    public void refresh() {
        loadData(true);
    }

    /**
     * None of the requests waits for another, so the view may get resident, header and items in
     * any order, and every observer receives the same showLoading flag.
     */
    public void loadData(boolean showLoading) {
        // 加载居民数据
        model.loadResidents(healthRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Resident>(showLoading, resident -> {
                    view.showResident(resident);
                }));

        // 加载服务信息
        if (!OfflineModeManager.isOfflineMode()) {
            // Without readArguments, both path ids go out as -1.
            model.fetchServiceHeaderInfo(healthRecordId, getLeafItemId(), getRootItemId(), workNodeId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<ApiGetServiceHeaderInfo>(showLoading, info -> {
                        view.showLatestServiceDate(info.lastTime);
                        view.showLatestOperator(info.operatorId, info.operatorName);
                        view.showServiceCount(info.thisYearCount);
                    }));
        }

        // 加载服务项目
        model.loadSpkgData(getLeafItemId(), getRootItemId(), workNodeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(showLoading, data -> {
                    view.showData(data);
                }));
    }

    /**
     * Affects only later loads; refresh or loadData must run to reload with the new id.
     */
    public void setWorkNodeId(long workNodeId) {
        this.workNodeId = workNodeId;
    }
}
