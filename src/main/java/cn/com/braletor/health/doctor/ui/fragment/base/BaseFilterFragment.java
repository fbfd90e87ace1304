package cn.com.braletor.health.doctor.ui.fragment.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen with a filter drawer at the right: groups of checkable conditions that change a
 * FilterCondition. When the drawer closes, onFilterChanged tells whether the condition changed.
 */
public abstract class BaseFilterFragment extends BaseFragment {

    private static final int[] filterGroupLayouts = {
            R.layout.filter_condition_group1,
            R.layout.filter_condition_group2,
            R.layout.filter_condition_group3,
    };

    private static final int[] filterItemLayouts = {
            R.layout.filter_condition_checkable_item1,
            R.layout.filter_condition_checkable_item2,
            R.layout.filter_condition_checkable_item3,
    };

    public DrawerLayout drawerLayout;
    protected View drawer;
    protected TextView drawerTitleTv;
    protected LinearLayout conditionGroupsLayout;
    protected Button resetBtn;
    protected Button finishBtn;

    protected final List<View> filterGroupViews = new ArrayList<>();

    private FilterCondition currentCondition;
    private FilterCondition lastCondition;

    public interface OnCheckChangeListener<T> {
        void onCheckChanged(CompoundButton cb, CheckableCondition<T> checkableCondition, boolean isChecked);
    }

    public static class CheckableCondition<T> {
        public String label;
        public T data;
        public boolean exclusive;
        public boolean checked;
        public OnCheckChangeListener<T> listener;

        public CheckableCondition(String label, T data, boolean exclusive, OnCheckChangeListener<T> listener) {
            this(label, data, exclusive, false, listener);
        }

        public CheckableCondition(String label, T data, boolean exclusive, boolean checked, OnCheckChangeListener<T> listener) {
            this.label = label;
            this.data = data;
            this.exclusive = exclusive;
            this.checked = checked;
            this.listener = listener;
        }
    }

    public abstract static class FilterCondition implements Parcelable, Cloneable {
        @Override
        public abstract boolean equals(Object obj);

        @Override
        public abstract FilterCondition clone();
    }

    protected abstract FilterCondition createFilterCondition();

    /** Called when the drawer closes; changed tells whether the condition differs from before. */
    protected abstract void onFilterChanged(boolean changed);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentCondition = savedInstanceState.getParcelable("curFilterCondition");
            lastCondition = savedInstanceState.getParcelable("lastFilterCondition");
        }
        if (currentCondition == null) {
            currentCondition = createFilterCondition();
            lastCondition = currentCondition.clone();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("curFilterCondition", currentCondition);
        outState.putParcelable("lastFilterCondition", lastCondition);
    }

    /** Puts the screen's layout into the drawer layout, before the drawer. */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_base_filter, container, false);
        drawerLayout = root.findViewById(R.id.drawerLayout);
        drawerLayout.addView(inflater.inflate(getLayoutResID(), drawerLayout, false), 0);
        return root;
    }

    @Override
    protected void onCreateViewInit(View view) {
        drawer = view.findViewById(R.id.drawer);
        drawerTitleTv = view.findViewById(R.id.drawerTitleTv);
        conditionGroupsLayout = view.findViewById(R.id.conditionGroupsLayout);
        resetBtn = view.findViewById(R.id.resetBtn);
        finishBtn = view.findViewById(R.id.finishBtn);
        filterGroupViews.clear();

        ViewGroup.LayoutParams lp = drawer.getLayoutParams();
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        drawer.setLayoutParams(lp);

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                onFilterChanged(!currentCondition.equals(lastCondition));
                applyFilterCondition();
            }
        });
        resetBtn.setOnClickListener(v -> clearFilter());
        finishBtn.setOnClickListener(v -> closeDrawer());
    }

    public FilterCondition getFilterCondition() {
        return currentCondition;
    }

    /** Takes the current condition as the one the next change is measured against. */
    protected void applyFilterCondition() {
        lastCondition = currentCondition.clone();
    }

    public void setFilterTitle(String title) {
        drawerTitleTv.setText(title);
    }

    public void openFilterDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /** Unchecks every condition of the drawer. */
    public void clearFilter() {
        clearGroupChecks(conditionGroupsLayout);
    }

    public void clearGroupChecks(View parent) {
        if (parent instanceof Checkable) {
            ((Checkable) parent).setChecked(false);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearGroupChecks(group.getChildAt(i));
            }
        }
    }

    /** A group whose items look like style (1 to 3). */
    public void addConditionGroup(String title, int style, CheckableCondition... conditions) {
        addConditionGroupWithLimit(title, style, style, conditions);
    }

    public void addConditionGroupWithLimit(String title, int groupStyle, int itemStyle, CheckableCondition... conditions) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View groupView = inflater.inflate(filterGroupLayouts[groupStyle - 1], conditionGroupsLayout, false);
        conditionGroupsLayout.addView(groupView);
        filterGroupViews.add(groupView);
        ((TextView) groupView.findViewById(R.id.groupNameTv)).setText(title);
        ViewGroup itemContainer = groupView.findViewById(R.id.filterCheckableGroup);
        for (CheckableCondition condition : conditions) {
            CompoundButton cb = (CompoundButton) inflater.inflate(filterItemLayouts[itemStyle - 1], itemContainer, false);
            cb.setText(condition.label);
            cb.setTag(condition);
            cb.setChecked(condition.checked);
            cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                CheckableCondition c = (CheckableCondition) buttonView.getTag();
                if (isChecked) {
                    for (int i = 0; i < itemContainer.getChildCount(); i++) {
                        View sibling = itemContainer.getChildAt(i);
                        if (sibling != buttonView && sibling instanceof Checkable && (c.exclusive
                                || (sibling.getTag() instanceof CheckableCondition && ((CheckableCondition) sibling.getTag()).exclusive))) {
                            ((Checkable) sibling).setChecked(false);
                        }
                    }
                }
                if (c.listener != null) {
                    c.listener.onCheckChanged(buttonView, c, isChecked);
                }
            });
            itemContainer.addView(cb);
        }
    }

    /** A group with a start and an end date field; clicks on them go to the listener. */
    public void addTimeRangeGroup(String title, View.OnClickListener onDateClick) {
        View groupView = LayoutInflater.from(mActivity).inflate(R.layout.filter_condition_time_range, conditionGroupsLayout, false);
        conditionGroupsLayout.addView(groupView);
        filterGroupViews.add(groupView);
        ((TextView) groupView.findViewById(R.id.groupNameTv)).setText(title);
        groupView.findViewById(R.id.startTime).setOnClickListener(onDateClick);
        groupView.findViewById(R.id.endTime).setOnClickListener(onDateClick);
    }
}
