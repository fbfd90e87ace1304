package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.view.ServicePkgSelectView;

import java.util.ArrayList;
import java.util.List;

/** Selecting a service package: the doctor's packages on shelf, as the sign-in stored them. */
public class ServicePkgSelectPresenter extends BasePresenter<ServicePkgSelectView> {

    /** Read from the local store at once (the screen fills its list with them as it opens). */
    public List<Spkg> loadSpkgs() {
        return SpkgStorage.getInstance().queryAllActive().blockingFirst(new ArrayList<>());
    }
}
