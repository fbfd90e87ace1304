package cn.com.braletor.health.doctor.presenter;

import android.support.annotation.Nullable;

import java.util.Date;

import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.model.MeasureModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Biochemical;
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.bean.VitalSigns;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident;
import cn.com.braletor.health.doctor.view.MeasureView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A measuring page with a Bluetooth device: the devices of its health index, the resident being
 * measured, and the result saved to that resident's records.
 */
public class MeasurePresenter<V extends MeasureView> extends BasePresenter<V> {

    protected final MeasureModel measureModel = new MeasureModel();

    /** The health index of the page and the device makers it offers. */
    @Nullable
    protected final Long navFlag;
    @Nullable
    protected final SupportDeviceFactory[] deviceTypes;

    @Nullable
    protected Resident resident;
    @Nullable
    protected String healthRecordId;

    public MeasurePresenter(@Nullable Long navFlag, @Nullable SupportDeviceFactory... deviceTypes) {
        this.navFlag = navFlag;
        this.deviceTypes = deviceTypes;
    }

    /** The signed-in doctor, read by init(); null before it or when nobody is signed in. */
    @Nullable
    private BaseUser user;

    public void init() {
        user = UserStorage.getInstance().getCurrentUser();
    }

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

    /** Saves the measured value to the resident's records; the view hears whether it worked. */
    public void uploadMeasureResult(Object data) {
        Observable<?> save;
        if (data instanceof Biochemical) {
            save = measureModel.saveBiochemical((Biochemical) data);
        } else if (data instanceof Hemoglobin) {
            save = measureModel.saveHemoglobin((Hemoglobin) data);
        } else if (data instanceof VitalSigns) {
            save = measureModel.saveVitalSigns((VitalSigns) data);
        } else {
            view.onMeasureResult(false, data);
            return;
        }
        mDisposables.add(save.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    if (view != null) {
                        view.onMeasureResult(true, saved);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.showToast("检测数据保存失败");
                        view.onMeasureResult(false, data);
                    }
                }));
    }
}
