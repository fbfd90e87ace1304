/*
 * Callbacks the search presenter uses to end the refresh and load-more indicators and to show the
 * accumulated results with a has-more flag.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.search;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface SearchHealthRecordView extends BaseView {

    void stopRefresh();

    void showRecords(List<ApiMyEditedHealthRecord> results, boolean hasMore);

}
