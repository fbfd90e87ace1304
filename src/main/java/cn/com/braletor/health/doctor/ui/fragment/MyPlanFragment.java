/*
 * Switches among three plan panels (a calendar, a to-do list and a done list) inside
 * contentLayout, driven by a radio group, and adds a toolbar action for creating a plan. Each
 * checked-change handler looks up the other two panels by fixed tags in the activity's fragment
 * manager and hides them. It then shows the chosen panel, or creates and adds it with its tag the
 * first time. Later selections reuse that instance. On first creation the calendar button is
 * checked. The add action opens plan creation, or shows a prompt while offline mode is on.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.ui.activity.CreateWorkPlanActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.DialogUtil;

public class MyPlanFragment extends BaseFragment {

    @BindView(R.id.switchRadioGroup)
    RadioGroup switchRadioGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // switchRadioGroup is used right after super returns, so base view creation must already
        // have bound it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Checking calendarRb fires showCalendarPage through the bound listener, which adds the
        // calendar panel. When savedInstanceState is non-null this step is skipped, so a restored
        // screen does not re-run the selection.
        if (null == savedInstanceState) {
            switchRadioGroup.check(R.id.calendarRb);
        }

        return view;
    }

    /**
     * Returns null until a panel with this tag has been added. The to-do and done panels share the
     * class AllAllPlanFragment and differ only by tag and by the "extra_input_show" argument.
     */
    private AllAllPlanFragment getTodoFragment() {
        return (AllAllPlanFragment) mActivity.getFragmentManager().findFragmentByTag(getTodoTag());
    }

    private AllAllPlanFragment getDoneFragment() {
        return (AllAllPlanFragment) mActivity.getFragmentManager().findFragmentByTag(getDoneTag());
    }

    /**
     * The cast assumes the "calendar" tag is only ever used for a CalendarAllPlanFragment.
     */
    private CalendarAllPlanFragment getCalendarFragment() {
        return (CalendarAllPlanFragment) mActivity.getFragmentManager().findFragmentByTag(getCalendarTag());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_my_plan;
    }

    @Override
    protected void onCreateViewInit(View view) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds menu_add on top of whatever the base class inflates. onOptionsItemSelected handles
        // its action_add item.
        inflater.inflate(R.menu.menu_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_add is handled here. Any item is still passed to super afterwards.
        if (item.getItemId() == R.id.action_add) {
            // In offline mode the create screen is not opened, and a prompt explains the action is
            // unsupported.
            if (OfflineModeManager.isOfflineMode()) {
                DialogUtil.showOfflineUnsupportedPrompt(getContext());
            } else {
                ActivityNavigator.startActivity(mActivity, CreateWorkPlanActivity.class);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A RadioGroup reports both the button being unchecked and the one being checked. The
     * isChecked test lets only the newly checked button's handler act, so one tap switches panels
     * once.
     */
    @OnCheckedChanged(R.id.allPlanDoneRb)
    protected void showAllPlansDone(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Both list panels set the same title. The calendar branch calls refreshTitle instead,
            // but only when it reuses an existing panel.
            mActivity.setTitle(getString(R.string.my_plan));
            CalendarAllPlanFragment calendarFragment = getCalendarFragment();
            if (calendarFragment != null) {
                hide(calendarFragment, false);
            }
            AllAllPlanFragment todoFragment = getTodoFragment();
            if (todoFragment != null) {
                hide(todoFragment, false);
            }
            AllAllPlanFragment doneFragment = getDoneFragment();
            // If the done panel has never been added, it is created once here. Later selections
            // find it by tag and only show it.
            if (doneFragment == null) {
                doneFragment = new AllAllPlanFragment();
                Bundle args = new Bundle();
                // The value 2 here and 1 in the to-do branch are the only difference between the
                // two panels' arguments.
                args.putInt("extra_input_show", 2);
                doneFragment.setArguments(args);
                // The tag is stored with the fragment, which is what lets getDoneFragment find it
                // on later switches.
                add(R.id.contentLayout, doneFragment, getDoneTag(), false);
            } else {
                show(doneFragment, false);
            }

        }
    }

    @OnCheckedChanged(R.id.allPlanTodoRb)
    protected void showAllPlansTodo(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mActivity.setTitle(getString(R.string.my_plan));
            CalendarAllPlanFragment calendarFragment = getCalendarFragment();
            if (calendarFragment != null) {
                hide(calendarFragment, false);
            }
            AllAllPlanFragment doneFragment = getDoneFragment();
            if (doneFragment != null) {
                hide(doneFragment, false);
            }
            AllAllPlanFragment todoFragment = getTodoFragment();
            if (todoFragment == null) {
                todoFragment = new AllAllPlanFragment();
                Bundle args = new Bundle();
                args.putInt("extra_input_show", 1);
                todoFragment.setArguments(args);
                add(R.id.contentLayout, todoFragment, getTodoTag(), false);
            } else {
                show(todoFragment, false);
            }

        }
    }

    @OnCheckedChanged(R.id.calendarRb)
    protected void showCalendarPage(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AllAllPlanFragment todoFragment = getTodoFragment();
            if (todoFragment != null) {
                hide(todoFragment, false);
            }
            AllAllPlanFragment doneFragment = getDoneFragment();
            if (doneFragment != null) {
                hide(doneFragment, false);
            }
            CalendarAllPlanFragment calendarFragment = getCalendarFragment();
            // A newly created calendar panel gets no arguments, and no title is set here on that
            // path.
            if (calendarFragment == null) {
                calendarFragment = new CalendarAllPlanFragment();
                add(R.id.contentLayout, calendarFragment, getCalendarTag(), false);
            } else {
                show(calendarFragment, false);
                // A reused calendar panel updates the title on its own, replacing the my_plan
                // title set by the list branches.
                calendarFragment.refreshTitle();
            }
        }
    }

    /**
     * The three tag strings must stay distinct and unchanged. They are the only link between an
     * added panel and its later lookup.
     */
    private String getDoneTag() {
        return "done";
    }

    private String getTodoTag() {
        return "todo";
    }

    private String getCalendarTag() {
        return "calendar";
    }
}
