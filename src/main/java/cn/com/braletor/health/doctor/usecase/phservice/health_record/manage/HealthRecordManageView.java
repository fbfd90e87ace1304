/*
 * Callbacks the manage-screen presenter uses to push the edited-record counts, the accumulated
 * record list with its has-more flag, and the end of a refresh.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.manage;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface HealthRecordManageView extends BaseView {

    void showCounts(int dataCount, int todayCount);

    void stopRefresh();

    void showRecords(List<ApiMyEditedHealthRecord> records, boolean hasMore);

}
