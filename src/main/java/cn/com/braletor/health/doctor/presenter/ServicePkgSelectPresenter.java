package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.ServicePkgSelectView;

/** Selecting a service package; the screen calls nothing but the presenter's life cycle. */
public class ServicePkgSelectPresenter extends BasePresenter<ServicePkgSelectView> {
}
