/*
 * Callbacks the personal education detail screen offers to its logic: showing the record, its
 * resident, its date and user info, dismissing loading, and posting work.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.view.base.BaseView;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.util.Date;

public interface HealthEduDetailView extends BaseView {
    void showEducation(@Nullable HealthEducation edu, boolean needFetchFromServer, boolean enable);

    void showResident(Resident resident);

    void showResidentDetail(Resident resident);

    void showEducationDate(Date date, boolean enable);

    void dismissLoading();

    void postAction(Runnable action);

    HealthEducation ensureEducation(@Nullable HealthEducation education, boolean update);

    void showUserInfo(WioUserInfo user);
}
