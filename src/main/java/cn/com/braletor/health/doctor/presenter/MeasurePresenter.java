package cn.com.braletor.health.doctor.presenter;

import android.support.annotation.Nullable;

import java.util.Date;

import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.model.MeasureModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureModel;
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident;
import cn.com.braletor.health.doctor.view.MeasureView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A measuring page with a Bluetooth device: the devices of its health index, the resident being
 * measured, and the result saved to that resident's records.
 */
public class MeasurePresenter<V extends MeasureView> extends BasePresenter<V> {

    protected final MeasureModel measureModel = new MeasureModel();
    private final BaseMeasureModel records = new BaseMeasureModel();

    /** The health index of the page and the device makers it offers. */
    @Nullable
    protected final Long navFlag;
    @Nullable
    protected final SupportDeviceFactory[] deviceTypes;

    @Nullable
    protected Resident resident;
    @Nullable
    protected String healthRecordId;
    /** The signed-in user, once init has loaded it. */
    @Nullable
    private BaseUser user;

    public MeasurePresenter(@Nullable Long navFlag, @Nullable SupportDeviceFactory... deviceTypes) {
        this.navFlag = navFlag;
        this.deviceTypes = deviceTypes;
    }

    /** Loads the signed-in user, whose name the reports carry as their doctor. */
    public void init() {
        mDisposables.add(UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> user = loaded, throwable -> {
                }));
    }

    /** Null until init has loaded the user, or when no user is stored. */
    @Nullable
    public BaseUser getUser() {
        return user;
    }

    public void loadMeasureDevices(@Nullable Long healthIndex, @Nullable SupportDeviceFactory... factories) {
        mDisposables.add(measureModel.loadSnailBTMeasureDevices(healthIndex, factories)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(devices -> {
                    if (view != null) {
                        view.showBluetoothDevices(devices);
                    }
                }, throwable -> {
                }));
    }

    /** The device just picked is kept with its time of use, so it is offered first next time. */
    public void saveUsedDevice(SnailBTMeasureDevice device) {
        device.setUsedTime(new Date());
        measureModel.saveSnailBTMeasureDevice(device)
                .subscribeOn(Schedulers.io())
                .subscribe(saved -> {
                }, throwable -> {
                });
    }

    /** The resident measured; without one the health record id given is kept. */
    public void loadResident(@Nullable Resident resident, @Nullable String healthRecordId) {
        this.resident = resident;
        this.healthRecordId = resident != null ? resident.healthRecordId : healthRecordId;
        view.showResident(resident);
    }

    /**
     * Uploads the measured record to the resident's records; offline, or when the server can't be
     * reached, it is kept in the local tables to be synced later. The view hears whether it was
     * uploaded and whether it was kept locally; an error the server answers is shown and the
     * record stays on the page.
     */
    public void uploadMeasureResult(Object data) {
        HMRBase record = (HMRBase) data;
        if (OfflineModeManager.isOfflineMode()) {
            saveLocally(record);
            return;
        }
        Request_PostExamData request = new Request_PostExamData();
        request.addHealthData(record);
        measureModel.postExamData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(true, uploaded -> {
                    if (view != null) view.onMeasureResult(true, false);
                }, e -> {
                    if (!(e instanceof ResponseException)) saveLocally(record);
                }));
    }

    private void saveLocally(HMRBase record) {
        records.saveMeasurement(record)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false, saved -> {
                    if (view != null) view.onMeasureResult(false, true);
                }));
    }
}
