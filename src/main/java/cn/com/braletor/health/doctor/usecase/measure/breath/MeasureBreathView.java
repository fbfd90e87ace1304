package cn.com.braletor.health.doctor.usecase.measure.breath;

import java.util.List;

import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.view.base.BaseView;

/** The PEF meter page as its presenter sees it. */
public interface MeasureBreathView extends BaseView {

    void onDevicesLoaded(List<SnailBTMeasureDevice> bleDevices);

    void showResidentInfo(HealthMeasureResident resident);

    /** The result was saved (true) or could not be (false). */
    void onFinish(boolean breathSuccess, Object obj);
}
