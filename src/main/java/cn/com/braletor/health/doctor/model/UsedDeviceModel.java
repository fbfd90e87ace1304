/*
 * Looks up measurement devices stored locally, optionally narrowed to one device id and to a set
 * of device factories.
 */
package cn.com.braletor.health.doctor.model;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.service.SnailBTMeasureDeviceStorage;

import io.reactivex.Observable;

import java.util.List;

public class UsedDeviceModel extends ApiBaseModel {

    /**
     * deviceId and factories may both be null and are passed to queryDevices unchanged. A call
     * with no varargs passes an empty array, not null.
     */
    public Observable<List<SnailBTMeasureDevice>> listUsedDevices(@Nullable Long deviceId, @Nullable SupportDeviceFactory...factories){
        return SnailBTMeasureDeviceStorage.getInstance().queryDevices(deviceId, factories);
    }
}
