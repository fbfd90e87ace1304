package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.MyPlanModel;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.PlanWork;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.view.WorkPlanDetailView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** One work plan: shown from the local database, edited, finished or deleted on the server. */
public class WorkPlanDetailPresenter extends BasePresenter<WorkPlanDetailView> {

    private final MyPlanModel model = new MyPlanModel();

    /** The plan and its works are asked of the server and joined into one WorkPlan. */
    public void loadPlan(boolean showLoading, long planId) {
        String id = String.valueOf(planId);
        Observable.zip(model.fetchPlan(id), model.fetchPlanWorks(id), (planResponse, worksResponse) -> {
                    BaseResponse<WorkPlan> response = new BaseResponse<>(planResponse.getStatus(), null);
                    if (planResponse.isSuccess() && planResponse.getData() != null) {
                        WorkPlan plan = new WorkPlan();
                        planResponse.getData().cloneTo(plan);
                        if (worksResponse.getData() != null) {
                            for (PlanWork work : worksResponse.getData()) {
                                plan.addWork(work);
                            }
                        }
                        response.setData(plan);
                    }
                    return response;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<WorkPlan>(showLoading, plan -> view.onPlanLoaded(plan)));
    }

    public void finishPlan(long planId, boolean showLoading) {
        model.completePlan(planId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(showLoading, result -> view.onPlanFinished()));
    }

    public void deletePlan(long planId, boolean showLoading) {
        model.deletePlan2(planId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(showLoading, result -> view.exitPage()));
    }

    /** The edited plan is sent again under its id. */
    public void savePlan(Request_AddWorkPlan request, boolean showLoading) {
        model.addWorkPlan(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<Long>(showLoading, id -> view.onPlanSaved(request)));
    }
}
