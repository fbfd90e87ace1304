/*
 * Contract for a screen that displays a single ECG record, gives the user feedback on loading,
 * messages and success, and supplies a report file to its caller.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.io.File;

public interface RemoteDetailView extends BaseView {
    void hideLoading();

    void showRecord(RemoteEcgRecord data);

    void showMessage(String message);

    File getReportFile();

    void onSuccess(String msg);
}
