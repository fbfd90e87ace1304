/*
 * Loads work plans, of one type or unfiltered, and pages them in memory. open creates the model,
 * registers a plan-storage observer and shows page 1, so it must run before anything else here
 * touches the model. A page-1 load queries the local store for all matching plans, sorts them by
 * start time into allPlans, and slices the page. Later pages are cut from that cached list, and
 * each page is appended to pagePlans, which the view receives as one growing list. updatePlan
 * fetches from the server first and then reloads page 1 from the store whether the fetch fails or
 * completes. Any storage change resets to page 1 with the last type.
 */
package cn.com.braletor.health.doctor.presenter;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.MyPlanModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.service.PlanStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.MyAllPlanView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyPlanPresenter extends BasePresenter<MyAllPlanView> {
    /**
     * With 20 per page, page n starts at index (n - 1) * 20; for example, page 3 starts at index
     * 40.
     */
    private final int pageSize = 20;
    private int pageNumber = 1;

    /**
     * Full sorted result of the last page-1 query; later pages are read from it without going back
     * to the store.
     */
    private List<WorkPlan> allPlans = new ArrayList<>();
    /**
     * Pages 1 to n concatenated, and the list handed to the view; it is cleared only when page 1
     * is reloaded.
     */
    private List<WorkPlan> pagePlans = new ArrayList<>();

    private MyPlanModel model;
    /**
     * Last type passed to loadPlans, remembered so the storage observer can repeat the same query.
     */
    private Byte planType;

    private DataObserver planObserver = type ->
    {
        // The type is read before loadPlans runs again, and page 1 is forced so the cached lists
        // are rebuilt.
        Byte t = planType;
        pageNumber = 1;     //回到第一页
        loadPlans(t, pageNumber);
    };

    public MyPlanPresenter() {
    }

    public void updatePlan(final Byte type,final int pageNumber) {
        // Only the type filter is set; every other filter is null.
        model.loadWorkPlans(null,null,null,
                null,type,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    // On failure the store is still read, so the view shows whatever plans are
                    // held locally.
                    loadPlans(type, pageNumber);
                    view.showEmptyPlans();
                })
                .doOnComplete(() -> {
                    // On success the freshly synced store is read back for the requested page.
                    loadPlans(type, pageNumber);
                    view.showEmptyPlans();
                })
                .subscribe(new SimpleHttpObserver(false));
    }

    public void loadNextPage(Byte type) {
        // Pre-increment: the page number moves forward before loading, so the first call after
        // open loads page 2.
        loadPlans(type, ++pageNumber);
    }

    public void loadPlans(@Nullable Byte type, int pageNumber) {
        this.planType = type;
        if (pageNumber == 1) //首页需要刷新数据
        {
            // Page 1 asks for rows from offset 0 up to Integer.MAX_VALUE, which is every matching
            // plan, and works on the single scheduler.
            model.queryWorkPlans(null, null, type, 0, Integer.MAX_VALUE)
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Collection<WorkPlan>>(false,
                            plans ->
                            {
                                // Both lists are emptied before the new result arrives, so a
                                // reload never mixes old and new plans.
                                allPlans.clear();
                                pagePlans.clear();
                                onPlansLoaded(new ArrayList<>(plans));
                            }));
        } else         //直接分页
        {
            // Pages after the first only slice the cached allPlans; if page 1 never loaded, they
            // show an empty list.
            showPage(pageNumber);
        }
    }

    private void showPage(int pageNumber) {
        final int start = (pageNumber - 1) * pageSize;
        // A start past the end adds nothing, but the view is still refreshed and told whether more
        // remain.
        if (start < allPlans.size()) {
            // The iterator begins at the page start and the loop takes at most pageSize plans,
            // stopping early at the end.
            Iterator<WorkPlan> iterator = allPlans.listIterator(start);
            for (int i = 0; i < pageSize; i++) {
                if (iterator.hasNext())
                    pagePlans.add(iterator.next());
                else
                    break;
            }
        }
        view.showPlans(pagePlans);
        view.showEmptyPlans();

        // More remain while fewer plans are shown than are cached; for example, with 45 plans,
        // page 2 shows 40 and returns true, and page 3 shows 45 and returns false.
        final boolean hasMore = pagePlans.size() < allPlans.size();
        view.setLoading(hasMore);
    }

    private void onPlansLoaded(List<WorkPlan> plans) {
        if (plans != null) {
            if (plans != null) {
                // Ascending by start time, so the earliest plan is shown first.
                Collections.sort(plans, (o1, o2) -> o1.getStartTime().compareTo(o2.getStartTime()));
            }

            allPlans = plans;
            // This reads the pageNumber field, not the page number passed to loadPlans.
            showPage(pageNumber);
        }
    }
    public void reloadFirstPage(Byte type) {
        // A reset to page 1 that goes through the server fetch, unlike open and the storage
        // observer.
        pageNumber = 1;
        updatePlan(type, pageNumber);
    }
    public void deletePlan(long planId, boolean showLoading) {
        // Only the server call is made here; no reload of the list happens in this method.
        model.deletePlan2(planId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver(showLoading));
    }
    public void finishPlan(long planId, boolean showLoading) {
        model.completePlan(planId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver(showLoading));
    }
    public void open(Byte type) {
        // The model is created here rather than in the constructor, so open must be called before
        // the other methods.
        model = new MyPlanModel();
        PlanStorage.getInstance().registerObserver(planObserver);
        pageNumber = 1;
        loadPlans(type, pageNumber);
    }
    @Override
    public void onDestroyView() {
        // Unregistering keeps store changes from reloading into a destroyed view.
        PlanStorage.getInstance().unregisterObserver(planObserver);
        super.onDestroyView();
    }
}
