/*
 * Declares callbacks for a list of Bluetooth measure devices, a resident that may be null, and a
 * measure outcome given as a success flag plus an untyped Object payload.
 */
package cn.com.braletor.health.doctor.view;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface MeasureView extends BaseView {
    void showBluetoothDevices(List<SnailBTMeasureDevice> devices);

    void showResident(@Nullable Resident resident);

    void onMeasureResult(boolean success, Object data);
}
