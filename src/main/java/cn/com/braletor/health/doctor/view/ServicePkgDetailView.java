package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.Spkg;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** What its presenter shows on the screen. */
public interface ServicePkgDetailView extends BaseView {
    void showSpkgDetail(Spkg spkg);
}
