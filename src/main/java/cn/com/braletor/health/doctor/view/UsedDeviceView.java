package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import java.util.List;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** What its presenter shows on the screen. */
public interface UsedDeviceView extends BaseView {
    void showDevices(List<SnailBTMeasureDevice> devices);
}
