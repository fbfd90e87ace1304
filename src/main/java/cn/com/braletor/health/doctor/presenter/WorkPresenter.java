package cn.com.braletor.health.doctor.presenter;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.model.WorkModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.service.PlanStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.WorkView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The work tab: today's unfinished plans from the local database, a page at a time, and marking a
 * plan finished on the server.
 */
public class WorkPresenter extends BasePresenter<WorkView> {

    private static final int PAGE_SIZE = 20;

    private final WorkModel model = new WorkModel();
    private final List<WorkPlan> plans = new ArrayList<>();
    private int pageIndex;
    private final DataObserver planObserver = type -> refresh();

    public void loadPlans() {
        PlanStorage.getInstance().registerObserver(planObserver);
        refresh();
    }

    @Override
    public void onDestroyView() {
        PlanStorage.getInstance().unregisterObserver(planObserver);
        super.onDestroyView();
    }

    public void refresh() {
        pageIndex = 0;
        loadPage();
    }

    public void loadMore() {
        loadPage();
    }

    private void loadPage() {
        final int page = pageIndex;
        // The storage skips that many plans: the pages before this one.
        mDisposables.add(model.listLocalWorkPlans(page * PAGE_SIZE, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (view == null) {
                        return;
                    }
                    if (page == 0) {
                        plans.clear();
                    }
                    plans.addAll(result);
                    pageIndex = page + 1;
                    view.showPlans(plans);
                    view.setHasMoreData(result.size() >= PAGE_SIZE);
                    view.refreshComplete();
                }, throwable -> {
                    if (view != null) {
                        view.refreshComplete();
                    }
                }));
    }

    public void setPlanFinished(long planId, boolean finished) {
        if (!finished) {
            return;
        }
        model.completeWorkPlan(planId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, result -> refresh()));
    }
}
