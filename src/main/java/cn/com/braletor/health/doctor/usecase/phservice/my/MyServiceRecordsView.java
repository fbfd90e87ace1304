/*
 * Callbacks a presenter uses to drive the service records screen: show a page of records with a
 * more-data flag, end a refresh, show counts, titles and sync errors, and open tag, archive and
 * record prompts.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface MyServiceRecordsView extends BaseView {
    void showLoading4();

    void showRecords(List<ServiceRecord> records, boolean hasMoreData);

    void finishRefresh();

    void showCreateTagDialog(String healthRecordId, long tagId);

    void setToolbarTitle(@Nullable SpkgWork work);

    void showRecordInfo(ServiceRecord serviceRecord);

    void showCreateArchiveDialog(ServiceRecord serviceRecord, Runnable runnable);

    void showServiceCount(int followCount, int totalCount);
    void showSyncError(String msg);
}
