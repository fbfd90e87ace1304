/*
 * Drives the main screen's data and Wi-Fi listeners. refreshIfOnline does nothing in offline mode;
 * otherwise it starts the device-package chain and subscribes separately to sixteen model
 * requests. registerWifiReceivers keeps the two receivers in fields, and unregisterWifiReceivers
 * reads those fields, so it only acts after registration and swallows any exception.
 * showAppResources filters the fetched resources down to those with status 1 before giving them to
 * the view.
 */
package cn.com.braletor.health.doctor.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.MainModel;
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2;
import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkg;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.AppResource;
import cn.com.braletor.health.doctor.view.MainView;
import cn.com.braletor.health.doctor.wifi2.WIFIScanResultReceiver2;
import cn.com.braletor.health.doctor.wifi2.WifiStatusChangeBroadcastReceiver2;

import com.amap.api.location.AMapLocation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class MainPresenter extends BasePresenter<MainView> {

    MainModel mainModel = new MainModel();
    PhsApiBaseModel phsModel = new PhsApiBaseModel();

    private WifiStatusChangeBroadcastReceiver2 wifiStatusReceiver;
    private WIFIScanResultReceiver2 wifiScanReceiver;

    /**
     * 展示资源内容
     */
    private void showAppResources(List<AppResource> appResources) {
        // Null or empty input returns at once; otherwise the list is pruned in place, so the
        // caller's list also loses the rejected entries.
        if (appResources == null || appResources.size() <= 0) {
            return;
        }

        //过滤掉无效的资源
        for (Iterator<AppResource> appResourceIterator = appResources.iterator(); appResourceIterator.hasNext();) {
            AppResource next = appResourceIterator.next();
            if (next.getStatus() != 1) {
                appResourceIterator.remove();
            }
        }

        // Checked again after filtering so the view is never called with an empty list, as when
        // every entry had a status other than 1.
        if (appResources.size() <= 0) {
            return;
        }

        view.showAppResources(appResources);
    }

    /**
     * 加载应用资源
     */
    private void loadAppResources() {
        mainModel.fetchAppResources()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(false, appResources -> showAppResources(appResources)));
    }

    /**
     * CheckResult is suppressed because the Disposable from the outer subscribe is discarded.
     * fromArray emits each prepared Observable, and each one is subscribed on its own with its own
     * SimpleObserver on AsyncTask.THREAD_POOL_EXECUTOR. The sixteen therefore run in parallel, and
     * a failure in one does not stop the others.
     */
    @SuppressLint({"CheckResult"})
    private void loadAllData() {
        // A boxed Byte[] is built because that is the type handed to fetchTagsByTypes; the order
        // 2, 1, 4, 5 is passed as is.
        Byte[] tagTypes = {(byte) 2, (byte) 1, (byte) 4, (byte) 5};
        // This chain is started first but not awaited, so it runs alongside the batch below.
        loadPhsData();

        // 各项数据在线程池中并行拉取
        Observable.fromArray(
                mainModel.fetchTagsByTypes(tagTypes),
                mainModel.syncCooperateGroupList(),
                mainModel.syncCooperateGroupMembers(),
                mainModel.syncCooperateResidents(),
                mainModel.syncAdvanceNotifies(),
                mainModel.syncOfflineMessages(),
                mainModel.fetchRegionCodes(),
                mainModel.syncDistricts(),
                mainModel.checkAndRecordVisit(),
                mainModel.syncWarnings(),
                mainModel.syncSysNotifies(),
                mainModel.syncWarningProcess(),
                mainModel.syncWorkPlans(),
                mainModel.fetchTeams(null),
                mainModel.fetchDoctor(),
                new ApiBaseModelV2().syncPublicTemplates())
                .subscribe(observable -> observable
                        .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<Object>(false)));
    }

    /**
     * 加载设备的数据
     */
    private void loadPhsData() {
        // There is no observeOn here, so onSuccess, and the two follow-up subscribe calls made
        // from it, run on the io thread that delivers the result.
        phsModel.updateSpkgs()
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleHttpObserver<List<ApiSpkg>>(false) {

                    @Override
                    public void onSuccess(@Nullable List<ApiSpkg> data) {
                        super.onSuccess(data);
                        // The sign-resident update and the public-health statistic request start
                        // only after the package update succeeds; if it fails, neither is sent.
                        phsModel.updateSignResidents2()
                                .subscribe(new SimpleObserver<>(false));
                        new ApiBaseModelV2().getPublicHealthStatistic().subscribe(new SimpleObserver<>(false));

                    }
                });
    }

    /**
     * 注册网络变化的广播接收器
     */
    public void registerWifiReceivers(Context context) {
        wifiStatusReceiver = new WifiStatusChangeBroadcastReceiver2();

        // 注册广播接收器 接收网络状态变化的广播
        IntentFilter intentFilter = new IntentFilter();
        // 监听网络变化
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // 监听wifi是否打开
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiStatusReceiver, intentFilter);

        // 创建广播接收器-接收wifi扫描结果
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The WifiManager is taken from the application context, as Android advises, so that it
        // does not keep the caller's context alive.
        wifiScanReceiver = new WIFIScanResultReceiver2(wifiManager);
        IntentFilter wifiFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(wifiScanReceiver, wifiFilter);

    }

    public void uploadLocation(AMapLocation location) {
        // No schedulers are applied here, so the upload subscribes on the calling thread unless
        // the model's Observable sets its own scheduler.
        mainModel.uploadLocation(location)
                .subscribe(new SimpleHttpObserver<>(false));
    }

    public void unregisterWifiReceivers(Context context) {
        // The status receiver unregisters itself through its own method, while the scan receiver
        // goes through the context. Any exception, such as Android's IllegalArgumentException for
        // a receiver that was never registered with this context, is ignored.
        try {
            if (wifiStatusReceiver != null) {
                wifiStatusReceiver.unregister(context);
            }
            if (wifiScanReceiver != null) {
                context.unregisterReceiver(wifiScanReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 非脱网状态时刷新页面
     */
    public void refreshIfOnline() {
        // 脱网状态,不需要拉取数据
        if (OfflineModeManager.isOfflineMode()) {
            return;
        }

        loadAllData();
    }
}
