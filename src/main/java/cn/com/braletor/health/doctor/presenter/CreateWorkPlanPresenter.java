package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.CreateWorkPlanModel;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.CreateWorkPlanView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Creates a work plan on the server; the view then schedules its reminder and closes. */
public class CreateWorkPlanPresenter extends BasePresenter<CreateWorkPlanView> {

    private final CreateWorkPlanModel model = new CreateWorkPlanModel();

    public void addWorkPlan(Request_AddWorkPlan request, boolean showLoading) {
        model.createWorkPlan(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<Long>(showLoading, id -> view.submitWorkPlan(request)));
    }
}
