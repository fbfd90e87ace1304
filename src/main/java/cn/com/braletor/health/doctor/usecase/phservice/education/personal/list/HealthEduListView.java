package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.view.base.BaseView;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.util.List;

public interface HealthEduListView extends BaseView {
    void showUserInfo(WioUserInfo userInfo);

    void showServiceCount(int totalServiceCount, int newServiceCount);

    void finishRefresh();

    void setHasMoreData(boolean hasMore);

    void showList(List<HealthEducation> educations);
}
