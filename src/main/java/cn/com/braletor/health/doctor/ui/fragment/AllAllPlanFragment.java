/*
 * Lists follow-up work plans in a pull-to-refresh list with paging, filtered to unfinished or
 * finished plans by a flag taken from the arguments. onCreateViewInit reads the flags, creates the
 * MyPlanPresenter, attaches this fragment and then calls initPtrAndList, which installs the
 * refresh and load-more handlers and opens the first page. The presenter replies through
 * showPlans, showEmptyPlans and setLoading, which update the list and the frame's loading state. A
 * tap opens a plan's detail screen and a long press offers to finish or delete it; both are
 * blocked in offline mode.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.MyPlanPresenter;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.ui.activity.WorkPlanDetailActivity;
import cn.com.braletor.health.doctor.ui.adapter.WorkPlanAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.view.MyAllPlanView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 全部随访计划
 */
public class AllAllPlanFragment extends BaseFragment implements MyAllPlanView {

    public static final String EXTRA_INPUT_SHOW = "extra_input_show";
    /**
     * Bit flags that can be combined: FLAG_ONE selects unfinished plans and FLAG_TWO finished
     * ones, as tested by showsUnfinished and showsFinished.
     */
    public static final int FLAG_ONE = 1 << 0;
    public static final int FLAG_TWO = 1 << 1;
    @BindView(R.id.ptrClassicFrameLayout)
    MyPtrFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.planListView)
    ListView planListView;

    /**
     * Defaults to unfinished only; onCreateViewInit replaces it when arguments are present.
     */
    int showFlags = FLAG_ONE;

    private MyPlanPresenter presenter;

    private WorkPlanAdapter planAdapter;
    private List<WorkPlan> plans = new ArrayList<>();

    /**
     * The first call only creates and attaches an empty adapter. Later calls push the current
     * plans into it, and since initPtrAndList makes that first call, plans from showPlans always
     * go through the else branch.
     */
    private void refreshPlanList() {
        if (planAdapter == null) {
            planAdapter = new WorkPlanAdapter(mActivity);
            planListView.setAdapter(planAdapter);
        } else {
            planAdapter.setPlans(plans);
        }
    }

    private boolean showsFinished() {
        return (showFlags & FLAG_TWO) == FLAG_TWO;
    }

    private boolean showsUnfinished() {
        return (showFlags & FLAG_ONE) == FLAG_ONE;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_all_plan;
    }

    @Override
    protected int getAnimEnter() {
        return 0;
    }

    @Override
    protected int getAnimExit() {
        return 0;
    }

    void initPtrAndList() {
        ptrClassicFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {

            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // The presenter takes a byte mode: 0 when the unfinished bit is set, otherwise 1.
                // For example, showFlags 3 still loads mode 0 because the unfinished bit wins.
                presenter.loadNextPage(showsUnfinished() ? (byte) 0 : 1);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.reloadFirstPage(showsUnfinished() ? (byte) 0 : 1);
            }

            @Override
            public boolean isEmpty() {
                // The frame asks this to decide whether the list has no content, and it answers
                // from the most recent plans list.
                return plans.isEmpty();
            }
        });

        refreshPlanList();
        // The first page is requested only after the handler and adapter are in place, so its
        // reply has somewhere to go.
        presenter.open(showsUnfinished() ? (byte) 0 : 1);
    }

    @Override
    public void setLoading(boolean b) {
        ptrClassicFrameLayout.setHasMoreData(b);
    }

    @Override
    public void showEmptyPlans() {
        ptrClassicFrameLayout.refreshOrLoadComplete();
    }

    @Override
    public void showPlans(List<WorkPlan> plans) {
        // The presenter's list replaces the field, so the isEmpty check and later refreshes use
        // the newest batch.
        this.plans = plans;
        // More data is assumed only when the batch has at least 20 items. For example, 20 keeps
        // load-more on, 7 turns it off, and null or empty turns it off.
        ptrClassicFrameLayout.setHasMoreData(plans != null && !plans.isEmpty() && plans.size() >= 20);
        refreshPlanList();
        ptrClassicFrameLayout.refreshOrLoadComplete();
    }

    @Override
    protected void onCreateViewInit(View view) {
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so arguments without it clear both bits and
            // the list loads mode 1.
            showFlags = getArguments().getInt(EXTRA_INPUT_SHOW);
        }

        presenter = new MyPlanPresenter();
        presenter.addView(this);
        initPtrAndList();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @OnItemClick(R.id.planListView)
    void onPlanClick(AdapterView<?> parent, View view, int position, long id) {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
        } else {
            Bundle bundle = new Bundle();
            // The plan is read from the adapter at the tapped position, and its id is passed to
            // the detail screen under extra_plan_id.
            bundle.putLong("extra_plan_id", planAdapter.getItem(position).getId());
            ActivityNavigator.startWithExtras(mActivity, WorkPlanDetailActivity.class, bundle);
        }
    }

    /**
     * 长点击之后
     * 如果未完成则可以完成随访计划,
     * 如果完成则可以删除随访计划
     */
    @OnItemLongClick(R.id.planListView)
    boolean onPlanLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
        } else {
            WorkPlan plan = planAdapter.getItem(i);
            // The dialog's callback picks the action from the plan's current state: an unfinished
            // plan is finished and a finished plan is deleted.
            DialogUtil.showWorkPlanMarkDialog(view, mActivity, plan, () -> {
                if (!plan.isFinished()) {
                    presenter.finishPlan(plan.getId(), true);
                } else {
                    presenter.deletePlan(plan.getId(), true);
                }
            });
        }

        // Returning true consumes the long press even when offline, so the item click does not
        // also fire.
        return true;
    }
}
