/*
 * Shows a paged list of health warnings, with a side-drawer filter on warning level and on health
 * index. The filter state is a HealthWarningsFilterCondition held by the base class: the drawer
 * check boxes write into it, and onFilterChanged reloads the first page and updates the menu's
 * filter mark. loadWarnings records the requested page and asks the presenter for data, and the
 * presenter answers through showWarnings or showEmptyWarnings. showWarnings replaces the list when
 * the page starts at 0 and appends otherwise. A storage observer is registered in init and removed
 * in onDestroy.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.presenter.HealthWarningPresenter;
import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.storage.service.WarningStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.ui.activity.base.BaseFilterActivity;
import cn.com.braletor.health.doctor.ui.adapter.HealthWarningAdapter;
import cn.com.braletor.health.doctor.view.HealthWarningView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HealthWarningsActivity extends BaseFilterActivity implements HealthWarningView {
    /**
     * Rows asked for per page; a reply shorter than this turns off load-more.
     */
    private final int PAGE_SIZE = 10;
    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.msgListView)
    RecyclerView msgListView;
    private HealthWarningAdapter adapter;
    private HealthWarningPresenter presenter;
    /**
     * Accumulated rows, handed to the adapter and rebuilt or extended by showWarnings.
     */
    private List<Warning> warnings = new ArrayList<>();
    /**
     * The last requested paging, read by showWarnings when the reply arrives to choose between
     * replace and append and to decide whether more data may follow.
     */
    private int pageStart, pageSize;
    /**
     * Assigned only in onPrepareOptionsMenu, so setFilterMarkVisible relies on the menu having
     * been prepared.
     */
    private ImageView filterMarkView;
    // reload the first page whenever the stored warnings change
    DataObserver warningObserver = operationType -> {
        // Any other operation type leaves the list untouched.
        if (operationType == 0 || operationType == 1 || operationType == 2) {
            loadWarnings(0, PAGE_SIZE);
        }
    };

    @Override
    protected HealthWarningsFilterCondition createDefaultCondition() {
        return new HealthWarningsFilterCondition();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The presenter must exist before init, because init starts the first load through it.
        presenter = new HealthWarningPresenter();
        presenter.addView(this);
        init();
    }

    /**
     * Each option starts checked only if it matches the current condition. Its listener writes
     * straight into that shared condition, so toggling in the drawer changes the live filter
     * state.
     */
    private void buildFilterConditions() {
        setDrawerTitle("预警筛选");

        CheckableCondition[] levelList = new CheckableCondition[3];
        // each level option covers three consecutive level values
        for (int i = 0, reformIndex = 1; i < levelList.length; i++, reformIndex += 3) {
            // For example, i=0 gives {1,2,3}, i=1 gives {4,5,6} and i=2 gives {7,8,9}; the label
            // comes from the first value of each range.
            final Byte[] levelRange = new Byte[]{(byte) reformIndex, (byte) (reformIndex + 1), (byte) (reformIndex + 2)};
            levelList[i] = new CheckableCondition<>
                    (
                            Warning.getLevelString(this, levelRange[0]),
                            levelRange,
                            true,
                            Arrays.equals(levelRange, ((HealthWarningsFilterCondition) getContactsFilterCondition()).levels),
                            (buttonView, checkable, isChecked) -> {
                                // Checking stores the whole range array, and unchecking sets
                                // levels to null, which means no level filter.
                                if (isChecked) {
                                    ((HealthWarningsFilterCondition) getContactsFilterCondition()).levels = (Byte[]) checkable.value;
                                } else {
                                    ((HealthWarningsFilterCondition) getContactsFilterCondition()).levels = null;
                                }
                            }
                    );
        }

        addTaggedConditionGroup("预警等级", 1, levelList);

        // Seven health indices are offered, in this display order.
        HealthIndex[] healthIndices = new HealthIndex[]{HealthIndex.BLOOD_PRESSURE, HealthIndex.HEART_RATE, HealthIndex.BLOOD_GLUCOSE,
                HealthIndex.BLOOD_OXYGEN, HealthIndex.THERMOMETER, HealthIndex.ECG, HealthIndex.BMI};
        CheckableCondition[] contentCondition = new CheckableCondition[healthIndices.length];
        for (int i = 0; i < healthIndices.length; i++) {
            CheckableCondition condition = new CheckableCondition<>(
                    healthIndices[i].getTitle(this),
                    healthIndices[i],
                    true,
                    ((HealthWarningsFilterCondition) getContactsFilterCondition()).healthIndex == healthIndices[i],
                    (buttonView, checkable, isChecked) -> {
                        // Unchecking sets healthIndex to null, so the query is not limited by
                        // index.
                        if (isChecked) {
                            ((HealthWarningsFilterCondition) getContactsFilterCondition()).healthIndex = (HealthIndex) checkable.value;
                        } else {
                            ((HealthWarningsFilterCondition) getContactsFilterCondition()).healthIndex = null;
                        }
                    }
            );
            contentCondition[i] = condition;
        }
        addTaggedConditionGroup("预警内容", 1, contentCondition);
    }

    @Override
    protected void onFilterChanged(boolean filterChanged) {
        // When the filter is unchanged, the list and the mark are left as they are.
        if (filterChanged) {
            loadWarnings(0, 10);
            setFilterMarkVisible(((HealthWarningsFilterCondition) getContactsFilterCondition()).hasActiveFilter());
        }
    }

    private void refreshAdapter() {
        // The first call creates and attaches the adapter; later calls hand it the same list
        // again.
        if (adapter == null) {
            adapter = new HealthWarningAdapter(this, warnings);
            msgListView.setAdapter(adapter);
        } else {
            adapter.setWarnings(warnings);
        }
    }

    private void setFilterMarkVisible(boolean visible) {
        if (visible) {
            filterMarkView.setVisibility(View.VISIBLE);
        } else {
            filterMarkView.setVisibility(View.GONE);
        }
    }

    public void loadWarnings(int pageStart, int pageSize) {
        this.pageStart = pageStart;
        this.pageSize = pageSize;
        if (pageStart < 0) pageStart = 0;
        HealthWarningsFilterCondition condition = (HealthWarningsFilterCondition) getContactsFilterCondition();
        // Null levels or a null healthIndex reach the presenter when that filter is not set.
        presenter.loadWarnings(condition.levels, condition.healthIndex, pageStart, pageSize);
    }

    @Override
    public void showWarnings(List<Warning> warnings) {
        // A start of 0 means a fresh load, so the old rows are dropped first; load-more passes a
        // nonzero offset and appends.
        if (this.pageStart == 0) {
            this.warnings.clear();
        }
        if (warnings != null && !warnings.isEmpty()) {
            this.warnings.addAll(warnings);
        }
        refreshAdapter();
        // With pageSize 10, a reply of 10 rows keeps load-more on, while 7 rows, an empty reply or
        // null turn it off.
        myPtrFrameLayout.setHasMoreData(warnings != null && !warnings.isEmpty() && warnings.size() >= pageSize);
        myPtrFrameLayout.refreshOrLoadComplete();
    }

    @Override
    public void showEmptyWarnings() {
        // Only the refresh or load animation is ended; the rows and the has-more flag stay as they
        // were.
        myPtrFrameLayout.refreshOrLoadComplete();
    }

    void init() {
        // Conditions are built before the first load, and the adapter is attached before any data
        // arrives.
        buildFilterConditions();
        refreshAdapter();
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                loadWarnings(0, PAGE_SIZE);
                stopLoading();
            }

            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // The next page starts at the current row count; for example, 20 loaded rows give
                // offset 20.
                loadWarnings(warnings.size(), PAGE_SIZE);
            }

            @Override
            public boolean isEmpty() {
                return warnings.isEmpty();
            }
        });
        loadWarnings(0, 10);
        stopLoading();
        // The observer is registered only after the first load has been requested.
        WarningStorage.getInstance().registerObserver(warningObserver);
    }

    private void stopLoading() {
        presenter.refreshWarnings(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_health_warnings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem filterItem = menu.findItem(R.id.action_tag_filter);
        FrameLayout filterIconView = (FrameLayout) filterItem.getActionView();
        // The mark lives inside the custom action view and is looked up again each time the menu
        // is prepared.
        filterMarkView = filterIconView.findViewById(R.id.menuFilterMarkIv);
        boolean hasActiveConditions = ((HealthWarningsFilterCondition) getContactsFilterCondition()).hasActiveFilter();
        setFilterMarkVisible(hasActiveConditions);
        // A custom action view takes the clicks, so the drawer is opened from its own listener.
        filterIconView.setOnClickListener(v -> openDrawer());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_warnings;
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the storage singleton from calling back into a destroyed activity.
        WarningStorage.getInstance().unregisterObserver(warningObserver);
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        presenter.onDestroyView();
        super.onDetachedFromWindow();
    }

    /**
     * Holds the filter state. Null levels or a null healthIndex means that filter is off. It is
     * parcelable through CREATOR.
     */
    public static class HealthWarningsFilterCondition extends FilterCondition {

        private Byte[] levels;
        private HealthIndex healthIndex;
        public static final Creator<HealthWarningsFilterCondition> CREATOR = new Creator<HealthWarningsFilterCondition>() {
            @Override
            public HealthWarningsFilterCondition createFromParcel(Parcel source) {
                return new HealthWarningsFilterCondition(source);
            }

            @Override
            public HealthWarningsFilterCondition[] newArray(int size) {
                return new HealthWarningsFilterCondition[size];
            }
        };

        HealthWarningsFilterCondition() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof HealthWarningsFilterCondition)) return false;

            HealthWarningsFilterCondition o = (HealthWarningsFilterCondition) other;

            // Levels are compared by content, and the enum by identity.
            return Arrays.equals(levels, o.levels)
                    && healthIndex == o.healthIndex;
        }

        @Override
        public HealthWarningsFilterCondition clone() {
            // The levels array is copied, so editing the clone never changes the original.
            HealthWarningsFilterCondition copy = new HealthWarningsFilterCondition();
            if (levels == null) {
                copy.levels = null;
            } else {
                copy.levels = Arrays.copyOf(levels, levels.length);
            }
            copy.healthIndex = healthIndex;
            return copy;
        }

        /**
         * Copies this filter state into the given condition, giving it its own levels array.
         */
        public void copyTo(HealthWarningsFilterCondition otherCondition) {
            if (levels == null) {
                otherCondition.levels = null;
            } else {
                otherCondition.levels = Arrays.copyOf(levels, levels.length);
            }
            otherCondition.healthIndex = healthIndex;
        }

        public boolean hasActiveFilter() {
            // An empty levels array counts as no filter.
            return (levels != null && levels.length > 0
                    || (healthIndex != null));
        }


        @Override
        public int hashCode() {
            // Arrays.hashCode(null) is 0, which keeps this consistent with equals for unset
            // levels.
            return (Arrays.hashCode(levels) * 31 + (healthIndex != null ? healthIndex.hashCode() : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor below.
            dest.writeSerializable(this.levels);
            dest.writeSerializable(this.healthIndex);
        }

        HealthWarningsFilterCondition(Parcel in) {
            this.levels = (Byte[]) in.readSerializable();
            this.healthIndex = (HealthIndex) in.readSerializable();
        }
    }
}
