/*
 * Callbacks through which the presenter drives the detail screen: show the fetched doctor, offer
 * offline mode, and report a failed or finished operation.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface HealthEduBillboardDetailView extends BaseView {

    void showDoctor(APIDoctor apiDoctor);
    void showOfflineWindow();
    void onError(String message);
    void onSuccess(String message);
}
