package cn.com.braletor.health.doctor.view;


import cn.com.braletor.health.doctor.view.base.BaseView;

/** What its presenter shows on the screen. */
public interface ServiceRecordDetailView extends BaseView {
    void onDataEmpty();

    void onRecordDeleted();

    void setRecordData(String recordObject);

    void setUserInfo(String userInfoObject);
}
