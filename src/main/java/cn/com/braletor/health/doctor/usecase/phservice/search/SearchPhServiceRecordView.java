/*
 * The calls the presenter makes back into the search screen: finishing paging, showing a result
 * list, opening service records, and raising error, account or health-record dialogs.
 * SearchPhServiceRecordActivity implements all of them.
 */
package cn.com.braletor.health.doctor.usecase.phservice.search;

import android.content.DialogInterface;

import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.usecase.phservice.my.ServiceRecord;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface SearchPhServiceRecordView extends BaseView {
    /**
     * The activity's version reads this flag as the end of the data: true marks no more data and
     * stops both indicators.
     */
    void finishRefreshing(boolean hasMore);

    void openServiceRecords(SpkgItemIdPath itemIdPath, ServiceRecord serviceRecord);

    void showRecords(List<ServiceRecord> records, boolean hasData);

    void showErrorTips(String tips);

    void showNoArchiveDialog(ServiceRecord item);

    void showNoArchiveDialogWithCancel(ServiceRecord record,
                                       DialogInterface.OnClickListener listener);

    void showAccountAuthStatus();

    void updateTitle(SpkgWork work);

    void showCreateChronicArchiveDialog(ServiceRecord record, String tag, long type);

    void showPersonInfoDialog(ServiceRecord item);
}
