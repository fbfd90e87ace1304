/*
 * Display callbacks that fill ChooseServiceActivity: the loaded service data, the resident header,
 * and three summary lines about past services.
 */
package cn.com.braletor.health.doctor.usecase.phservice.choose_service;

import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.Date;

public interface ChooseServiceView extends BaseView {

    void showData(Data data);

    void showResident(Resident resident);

    void showServiceCount(int serviceCount);

    void showLatestServiceDate(Date latestServiceDate);

    void showLatestOperator(Long userId, String userName);
}
