/*
 * Declares the callbacks a service-record screen exposes to whatever drives it: loading,
 * network-error and message feedback, work info that may be null, a record summary with its tag
 * and count, the record list or an empty state, enabling and confirming deletes, progress as a
 * count out of a total, refreshing, and passing on an activity result.
 */
package cn.com.braletor.health.doctor.usecase.phservice.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface ServiceRecordsView extends BaseView {

    void setLoading(boolean isLoading);

    void hideLoading();

    void showNetworkError();

    void showMessage(String message);

    void showWorkInfo(@Nullable SpkgWork spkgWork);

    void showRecordSummary(Data data);

    void showRecordTag(String image, long status);

    void showRecordCount(int count);

    void showRecordData(Data data);

    void showEmptyView();

    void showRecordItem(Data data);

    void setDeleteEnabled(boolean isEnabled);

    void showDeleteConfirm(Data Data, DialogInterface.OnClickListener OnClickListener);

    void updateProgress(int progress, int total);

    void refreshRecords();

    void onRecordResult(int resultCode, @Nullable Intent data);

    void showTagDetail(String residentIdentifier, long tagType);

}
