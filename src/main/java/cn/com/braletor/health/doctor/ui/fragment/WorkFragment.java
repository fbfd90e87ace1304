/*
 * Shows the work tab: a row of shortcut entries that open other screens, and a pull-to-refresh
 * list of work plans driven by a WorkPresenter. The presenter is created only in onLazyLoad, which
 * also runs initViews, so the refresh, load-more and long-click handlers depend on lazy loading
 * having run first. Results come back through the WorkView methods: showPlans stores the list,
 * toggles the empty placeholder, schedules alarm reminders and feeds the adapter, and both it and
 * refreshComplete end the pull animation. The toolbar menu is inflated in onCreateViewInit and
 * rebuilt each time the tab is selected.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.WorkPresenter;
import cn.com.braletor.health.doctor.storage.bean.Plan;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.ui.activity.CreateWorkPlanActivity;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.ui.activity.MyPlanActivity;
import cn.com.braletor.health.doctor.ui.activity.ServicePkgCenterActivity;
import cn.com.braletor.health.doctor.ui.activity.SignResidentActivity;
import cn.com.braletor.health.doctor.ui.activity.WorkPlanDetailActivity;
import cn.com.braletor.health.doctor.ui.adapter.WorkPlanAdapter;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.util.timer.AlarmManagerTimer;
import cn.com.braletor.health.doctor.util.timer.TimerEntry;
import cn.com.braletor.health.doctor.view.WorkView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作
 */
public class WorkFragment extends MainActivity.ChildFragment implements WorkView {

    /**
     * Stays null until onLazyLoad runs, which is why onDestroyView checks it before use.
     */
    private WorkPresenter presenter;

    @BindView(R.id.mToolbarWork)
    MyToolbar myToolbar;
    @BindView(R.id.ptrClassicFrameLayout)
    MyPtrFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.noPlanLayout)
    ViewGroup noPlanLayout;
    @BindView(R.id.planListView)
    ListView planListView;
    @BindView(R.id.serviceCenterTv)
    TextView serviceCenterTv;
    @BindView(R.id.cooperatorCenterTv)
    TextView cooperatorCenterTv;
    @BindView(R.id.healthExceptionTv)
    TextView healthExceptionTv;
    @BindView(R.id.toFollowTv)
    TextView toFollowTv;
    @BindView(R.id.waitForServiceTv)
    TextView waitForServiceTv;
    @BindView(R.id.myPlanTv)
    TextView myPlanTv;


    /**
     * Created on the first setupPlanAdapter call and reused afterwards.
     */
    private WorkPlanAdapter adapter;
    /**
     * Replaced wholesale by showPlans with whatever the presenter passes, which may be null.
     */
    private List<WorkPlan> workPlans = new ArrayList<>();


    protected void initViews() {
        // Half the screen width, with a 480:270 aspect ratio
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) serviceCenterTv.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        // For a 1080 px wide screen, width is 540, and 540 * 270 / 480.0 is 303.75, which rounds
        // to a height of 304.
        int height = Math.round(width * 270 / 480.0F);
        params.width = width;
        params.height = height;
        // One params object is shared, so both shortcut views always get the same size.
        serviceCenterTv.setLayoutParams(params);
        cooperatorCenterTv.setLayoutParams(params);

        // A pull down calls refresh and a pull up calls loadMore; the animation ends only when
        // showPlans or refreshComplete calls refreshOrLoadComplete.
        ptrClassicFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.refresh();
            }

            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadMore();
            }
        });


        // If the adapter does not exist yet, this creates it without handing it workPlans; later
        // calls push the current list.
        setupPlanAdapter();
    }

    @Override
    protected void onCreateViewInit(View view) {
        adjustToolbarHeight(myToolbar);
        myToolbar.inflateMenu(R.menu.fragment_work);
        // Returns true for every item, so clicks on any other menu id are also consumed with no
        // action.
        myToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.myPlanItem) {
                ActivityNavigator.startActivity(getContext(), MyPlanActivity.class);
            }
            return true;
        });
    }

    @OnClick({R.id.serviceCenterTv})
    void serviceCenter() {
        ActivityNavigator.startActivity(mActivity, ServicePkgCenterActivity.class);
    }

    @OnClick({R.id.cooperatorCenterTv})
    void cooperatorCenter() {
        // This entry opens nothing; it only shows a toast.
        ToastUtil.showToastRes(mActivity, R.string.feature_is_coming);
    }

    @OnClick({R.id.healthExceptionTv})
    void healthException() {
        Bundle bundle = new Bundle();
        // The three resident shortcuts open the same activity and differ only by the extra_to_see
        // value, 0, 1 or 2.
        bundle.putInt("extra_to_see", 0);
        ActivityNavigator.startActivityWithExtras(mActivity, SignResidentActivity.class, bundle);
    }

    @OnClick({R.id.toFollowTv})
    void toFollow() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_to_see", 1);
        ActivityNavigator.startActivityWithExtras(mActivity, SignResidentActivity.class, bundle);
    }

    @OnClick({R.id.waitForServiceTv})
    void waitForService() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_to_see", 2);
        ActivityNavigator.startActivityWithExtras(mActivity, SignResidentActivity.class, bundle);
    }

    @OnClick({R.id.myPlanTv})
    void myPlan() {
        ActivityNavigator.startActivity(mActivity, MyPlanActivity.class);
    }

    @OnClick({R.id.createPlanTv})
    void createPlan() {
        ActivityNavigator.startActivity(mActivity, CreateWorkPlanActivity.class);
    }

    @Override
    public void setHasMoreData(boolean hasMore) {
        ptrClassicFrameLayout.setHasMoreData(hasMore);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_work;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the flag inherited from the parent fragment once the view hierarchy exists.
        isPrepared = true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // addView runs before loadPlans so the presenter has a view attached when the load starts;
        // initViews runs after, once the request is already under way.
        presenter = new WorkPresenter();
        presenter.addView(this);
        presenter.loadPlans();
        initViews();
    }

    @Override
    public void onDestroyView() {
        // The presenter exists only if lazy loading happened, so a tab destroyed before it was
        // ever shown skips this.
        if (presenter != null) {
            presenter.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();

        // The menu is cleared first so that re-inflating on every tab selection does not stack
        // duplicate items onto the old ones.
        Menu menu = myToolbar.getMenu();
        if (menu != null) {
            menu.clear();
        }
        myToolbar.inflateMenu(R.menu.fragment_work);
        myToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.myPlanItem) {
                ActivityNavigator.startActivity(getContext(), MyPlanActivity.class);
            }
            return true;
        });
    }

    @Override
    public void showPlans(List<WorkPlan> plans) {
        // In the null or empty case the adapter is not updated, so it keeps the previous plans
        // while the list is hidden.
        this.workPlans = plans;
        if (workPlans == null || workPlans.isEmpty()) {
            noPlanLayout.setVisibility(View.VISIBLE);
            planListView.setVisibility(View.GONE);
        } else {
            noPlanLayout.setVisibility(View.GONE);
            planListView.setVisibility(View.VISIBLE);

            // Schedule reminders for unfinished plans whose notice time is still ahead
            for (Plan plan : plans) {
                if (plan.isFinished()) {
                    continue;
                }

                // Plans without a notice time get no reminder.
                if (plan.getNoticeTime() == null) {
                    continue;
                }
                // A notice time equal to or earlier than now is skipped; for example, if now is
                // 1000 ms, a notice at 1000 is skipped and one at 1001 is scheduled.
                if (plan.getNoticeTime().getTime() <= System.currentTimeMillis()) {
                    continue;
                }
                TimerEntry entry = new TimerEntry();
                // The plan's long id is narrowed to int to serve as the timer entry id.
                entry.setId(plan.getId().intValue());
                entry.setTriggerTime(plan.getNoticeTime());
                entry.setData(plan);
                AlarmManagerTimer.getInstance().schedule(entry);
            }

            // Runs only when there are plans, handing the new list to the adapter or creating the
            // adapter on the first call.
            setupPlanAdapter();
        }
        // Called in both branches so the pull animation stops even when the list comes back empty.
        ptrClassicFrameLayout.refreshOrLoadComplete();
    }

    @Override
    public void refreshComplete() {
        ptrClassicFrameLayout.refreshOrLoadComplete();
    }

    public void setupPlanAdapter() {
        if (adapter == null) {
            adapter = new WorkPlanAdapter(mActivity);
            planListView.setAdapter(adapter);
        } else {
            adapter.setPlans(workPlans);
        }
    }

    /**
     * Opening a plan is blocked in offline mode; the long-click handler below has no such check.
     */
    @OnItemClick({R.id.planListView})
    void onPlanClick(AdapterView<?> parent, View view, int position, long id) {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }
        Bundle bundle = new Bundle();
        // The position indexes the adapter's own list, which setupPlanAdapter keeps in step with
        // workPlans.
        WorkPlan plan = adapter.getItem(position);
        bundle.putLong("extra_plan_id", plan.getId());
        ActivityNavigator.startActivityWithExtras(mActivity, WorkPlanDetailActivity.class, bundle);
    }

    @OnItemLongClick(R.id.planListView)
    boolean onPlanLongClick(AdapterView<?> parent, View view, int position, long id) {
        WorkPlan plan = adapter.getItem(position);
        // The dialog callback marks the plan finished only if it is not finished already;
        // otherwise confirming does nothing.
        DialogUtil.showWorkPlanMarkDialog(view, mActivity, plan, () -> {
            if (!plan.isFinished()) {
                presenter.setPlanFinished(plan.getId(), true);
            }
        });
        // Returning true consumes the long press, so the item click that would open the detail
        // screen is not also delivered.
        return true;
    }
}
