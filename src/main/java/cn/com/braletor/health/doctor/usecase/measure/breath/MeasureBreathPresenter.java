package cn.com.braletor.health.doctor.usecase.measure.breath;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalrevik.bean.HolderBean;
import com.jalrevik.bean.PefDataFromBleBean;

import java.text.SimpleDateFormat;
import java.util.Locale;

import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.model.MeasureModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Breath;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The PEF meter page: the meters in use, the resident measured (from the page's "resident"
 * argument), the user data the meter needs, and the result saved to the resident's records.
 */
public class MeasureBreathPresenter extends BasePresenter<MeasureBreathView> {

    private final MeasureModel measureModel = new MeasureModel();
    private HealthMeasureResident resident;

    public void handleArguments(Bundle args) {
        resident = args == null ? null : (HealthMeasureResident) args.getSerializable("resident");
        if (resident != null) {
            view.showResidentInfo(resident);
        }
        mDisposables.add(measureModel.loadSnailBTMeasureDevices(null, SupportDeviceFactory.BREATH)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(devices -> {
                    if (view != null) view.onDevicesLoaded(devices);
                }, throwable -> {
                    if (view != null) view.onDevicesLoaded(null);
                }));
    }

    /** The meter predicts from height (cm), weight (kg), gender and birth date. */
    public HolderBean buildHolder(String height, String weight, String deviceName) {
        HolderBean holder = new HolderBean();
        holder.setHeight(Integer.parseInt(height.trim()));
        holder.setWeight(Integer.parseInt(weight.trim()));
        holder.setDevieceNo(deviceName);
        if (resident != null) {
            if (resident.gender != null) holder.setGender(resident.gender);
            if (resident.birthDay != null) {
                holder.setBirthdate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(resident.birthDay));
            }
        }
        return holder;
    }

    /** A blow counts when the meter sent a positive peak flow. */
    public boolean isValidResult(PefDataFromBleBean data) {
        if (data == null || TextUtils.isEmpty(data.getPefValue())) return false;
        try {
            return Float.parseFloat(data.getPefValue().trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void saveMeasureResult(Breath breath) {
        if (breath == null) return;
        if (resident != null) {
            breath.setHealthRecordId(resident.healthRecordId);
        }
        mDisposables.add(measureModel.saveBreath(breath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    if (view != null) view.onFinish(true, saved);
                }, throwable -> {
                    if (view != null) {
                        view.showToast("检测数据保存失败");
                        view.onFinish(false, breath);
                    }
                }));
    }
}
