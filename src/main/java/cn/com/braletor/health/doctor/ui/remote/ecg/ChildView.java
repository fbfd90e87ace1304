/*
 * Receives one page of ECG records; null means the load failed or returned nothing, and refreshing
 * echoes the loadRecords flag.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface ChildView extends BaseView {
    void showRecords(List<RemoteEcgRecord> list, boolean refreshing);
}
