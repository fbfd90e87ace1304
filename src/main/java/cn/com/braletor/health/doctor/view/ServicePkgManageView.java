package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.Spkg;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** What its presenter shows on the screen. */
public interface ServicePkgManageView extends BaseView {
    void showSpkgInfo(Spkg spkg);
}
