package cn.com.braletor.health.doctor.view;

import java.util.List;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.view.base.BaseView;

/** The service-package centre: the stored packages of one shelf status. */
public interface ServicePkgCenterView extends BaseView {

    /** The packages; null when they could not be read. */
    void showSpkgs(List<Spkg> spkgs);

    void stopRefreshing();
}
