package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiServiceRecord;
import java.util.List;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** What its presenter shows on the screen. */
public interface ServiceRecordListView extends BaseView {
    void onServiceRecordsLoaded(List<ApiServiceRecord> list);

    void stopRefresh();
}
