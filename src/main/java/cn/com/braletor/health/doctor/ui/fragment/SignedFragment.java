/*
 * Drives a paged, pull-to-refresh list of signed contracts, with a filter drawer whose choices
 * live in a SignFilterCondition and are also shown as removable tags. The fragment is the
 * SignedView for SignedPresenter. It attaches itself in onCreateViewInit and asks for the first
 * load, and the presenter answers through showContracts, setLoadMoreEnabled, showUserTotals and
 * the filter setup methods. Filter edits come from the drawer pickers, from removing a tag or from
 * a launch argument, and onFilterChanged then rebuilds the tags, refreshes the list and updates
 * the menu's filter mark. A local broadcast and two bus events each trigger an automatic refresh.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.woniu.com.eventbuse.RxBus;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.event.EventRenewSuccess;
import cn.com.braletor.health.doctor.event.SignContractEvent;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2;
import cn.com.braletor.health.doctor.presenter.SignedPresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.SearchSignedActivity;
import cn.com.braletor.health.doctor.ui.activity.SignHistoryActivity;
import cn.com.braletor.health.doctor.ui.adapter.SignApplyAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.usecase.sign.contract_detail.SpkgContractDetailActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.view.SignedView;
import cn.com.braletor.health.doctor.view.customize.FilterTagView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.OnTagRemoveListener;
import cn.com.braletor.health.doctor.view.customize.Tag;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;


/**
 * Shows the signed-contract list with a filter drawer and removable filter tags. The presenter is
 * attached in onCreateViewInit and detached in onDestroyView.
 */
public class SignedFragment extends BaseFilterFragment implements SignedView, OnTagRemoveListener {

    /**
     * Created with the fragment, so it outlives each view; it is bound to each new view in
     * onCreateViewInit and released in onDestroyView.
     */
    protected SignedPresenter presenter = new SignedPresenter();

    /**
     * Supplies the subtype that getFilterCondition casts to; any other type here would make that
     * cast fail.
     */
    @Override
    protected SignFilterCondition createFilterCondition() {
        return new SignFilterCondition();
    }

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.serviceCountTv)
    TextView signedNum;
    @BindView(R.id.filterTag)
    FilterTagView filterTagView;

    /**
     * Assigned only in onPrepareOptionsMenu from the menu's action view, so setFilterMarkVisible
     * relies on the menu having been prepared.
     */
    private ImageView filterMarkIv;

    @OnClick(R.id.searchTv)
    void search() {
        SearchSignedActivity.start(getContext());
    }

    private SignApplyAdapter<ApiSignContract2> adapter;

    /**
     * Registered in onCreateViewInit and unregistered in onDestroyView, so it only acts while the
     * refresh layout exists; a health record edit triggers an automatic refresh.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT":
                    myPtrFrameLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Unregistered before the presenter is detached and the base view is torn down, so no
        // broadcast reaches a dead view.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        presenter.onDestroyView();
        // The footer belongs to the list that goes with the view; the next view inflates its own.
        footerView = null;
        super.onDestroyView();
    }

    @Override
    protected void onCreateViewInit(View view) {
        super.onCreateViewInit(view);
        // Attached for each view, as onDestroyView detaches it.
        presenter.addView(this);
        adapter = new SignApplyAdapter<>(mActivity);
        adapter.setExpired(false);
        // Each callback looks up the item in the adapter by position, so positions must refer to
        // the adapter's current items.
        adapter.setItemClickListener(new SignApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item is cast to ApiSignContract2, the type this adapter is built with, and
                // its contract id opens the detail screen.
                SpkgContractDetailActivity.start(mActivity, ((ApiSignContract2) adapter.getItem(position)).getContrId());
            }

            @Override
            public void onSync(Object data) {
                // Only contract items are passed on for syncing; any other payload is ignored.
                if (data instanceof ApiSignContract2) {
                    presenter.syncContract((ApiSignContract2) data);
                }
            }

            @Override
            public void onIconClick(int position) {
                ApiSignContract2 item = (ApiSignContract2) adapter.getItem(position);
                // The preview opens only when the contract has a non-empty icon string.
                if (!TextUtils.isEmpty(item.userIcon())) {
                    BigImagePreviewActivity.startPreview(getContext(), item.userIcon());
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setDivider(null);

        // A pull-down asks the presenter to refresh, and reaching the bottom asks for the next
        // page; isEmpty tells the layout whether the list holds any items.
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.refresh();
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });

        // The presenter was given this view above, so the first load can report back.
        presenter.reloadWithConditions();

        // Uses the same action string as the receiver's switch case; the two must match for edits
        // to trigger a refresh.
        IntentFilter filter = new IntentFilter("cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
        // Sign events on the bus reload the list through the layout's auto refresh, the same way
        // as the broadcast.
        bindEvent(SignContractEvent.class, event -> {
            myPtrFrameLayout.autoRefresh();
        });

        filterTagView.setOnTagRemoveListener(this);
    }

    /**
     * Package-private. createFooterView fills it lazily, and onDestroyView sets it back to null.
     */
    View footerView = null;

    private View createFooterView() {
        if (footerView == null) {
            // Inflated once per view and reused, so later add and remove calls work on the same
            // footer instance.
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_foot_text, listView, false);
            TextView text = footerView.findViewById(R.id.text);
            text.setText("没有更多数据了");
        }
        return footerView;
    }

    /**
     * The cast holds because createFilterCondition creates a SignFilterCondition.
     */
    @Override
    public SignFilterCondition getFilterCondition() {
        return (SignFilterCondition) super.getFilterCondition();
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is bound to this fragment, and the isAdded check skips the refresh
        // while the fragment is detached.
        RxBus.getInstance().bind(this)
                .eventClass(EventRenewSuccess.class)
                .subscribe(new Consumer<EventRenewSuccess>() {
                    @Override
                    public void accept(EventRenewSuccess eventRenewSuccess) throws Exception {
                        if (isAdded()) {
                            myPtrFrameLayout.autoRefresh();
                        }
                    }
                });

        // The launch argument is applied only on first creation, not after a restore. Example:
        // extra_spkg_id 12 sets spkgId to 12; a missing key reads as 0 from getLong and, like any
        // value of 0 or less, leaves the filter unset.
        if (savedInstanceState == null && getArguments() != null) {
            long spkgId = getArguments().getLong("extra_spkg_id");
            if (spkgId > 0) {
                SignFilterCondition condition = getFilterCondition();
                condition.spkgId = spkgId;
                applyFilterCondition();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_signed, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The filter item uses a custom action view, so its clicks go to this listener and not to
        // onOptionsItemSelected.
        FrameLayout filterFl = (FrameLayout) menu.findItem(R.id.filterItem).getActionView();
        filterMarkIv = filterFl.findViewById(R.id.menuFilterMarkIv);

        // The mark follows the current condition each time the menu is prepared, so a filter set
        // from launch arguments shows at once.
        setFilterMarkVisible(getFilterCondition().hasFilter());

        filterFl.setOnClickListener(v -> {
            openFilterDrawer();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the history item starts a screen here; the method returns true for any item.
        if (item.getItemId() == R.id.historyItem) {
            ActivityNavigator.startActivity(mActivity, SignHistoryActivity.class);
        }
        return true;
    }

    private void setFilterMarkVisible(boolean visible) {
        if (visible)
            filterMarkIv.setVisibility(View.VISIBLE);
        else
            filterMarkIv.setVisibility(View.GONE);
    }

    /**
     * The items are replaced as a whole. When clear is true and rows exist, the list scrolls back
     * to the first row; an empty list skips setSelection.
     */
    @Override
    public void showContracts(List<ApiSignContract2> contracts, boolean clear) {
        adapter.setItems(contracts);
        adapter.notifyDataSetChanged();
        if (clear && adapter.getCount() > 0)
            listView.setSelection(0);
    }

    @Override
    public void showUserTotals(int all, int today) {
        // Returns early once the fragment is detached, because results can arrive after the view
        // is gone.
        if (!isAdded())
            return;

        SignFilterCondition condition = getFilterCondition();
        // Today's count is shown only when no date bound is set. Example: all 30, today 2 and no
        // dates shows both numbers highlighted; with only a start date set, just the 30 appears.
        if (condition.startDate == null && condition.endDate == null)
            signedNum.setText(Html.fromHtml(String.format("共 <font color=\"#ff9966\">%s</font> 个签约记录，今日 <font color=\"#ff9966\">%s</font> 人", all, today)));
        else
            signedNum.setText(Html.fromHtml(String.format("共 <font color=\"#ff9966\">%s</font> 个签约记录", all)));
    }

    @Override
    public void showNoHealthArchives(ApiSignContract2 apiContract2) {
        WioUserInfo userInfo = new WioUserInfo(apiContract2);
        DialogUtil.showCreateHealthRecordPrompt(mActivity, userInfo);
    }

    @Override
    public void setLoadMoreEnabled(boolean hasMoreData) {
        myPtrFrameLayout.setHasMoreData(hasMoreData);

        // Example: on the last page hasMoreData is false and the "no more" footer is added; the
        // footer count check stops repeated calls from stacking footers. When more data returns,
        // the same cached footer instance is removed.
        if (hasMoreData) {
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
        } else {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(createFooterView());
            }
        }
    }

    @Override
    public void finishLoading() {
        // Guards against a callback that arrives after detach or after the binding has cleared the
        // layout field.
        if (isAdded() && myPtrFrameLayout != null)
            myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the end of loading is acted on; a true value changes nothing here.
        if (!loading) {
            myPtrFrameLayout.refreshOrLoadComplete();
        }
    }

    @Override
    public void showEmptyApplies() {
        // Passes an empty list with clear set, so the adapter empties and no scroll is attempted.
        showContracts(new java.util.ArrayList<>(), true);
    }

    @Override
    public void showSyncFailed() {
        showToast(R.string.sign_sync_failed);
    }

        public void dismissLoading() {
        closeLoading();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_signed;
    }

    /**
     * Does nothing when the filter is unchanged. Otherwise it updates the tags, refreshes the
     * list, sets the menu mark and applies the condition, in that order.
     */
    @Override
    protected void onFilterChanged(boolean changed) {
        if (changed) {
            SignFilterCondition condition = getFilterCondition();
            showFilterTags(condition);
            myPtrFrameLayout.autoRefresh();
            setFilterMarkVisible(condition.hasFilter());
            applyFilterCondition();
        }
    }

    @Override
    public void clearFilter() {
        super.clearFilter();
        // Both fields are looked up in the drawer and may be absent if no time-range group was
        // added, hence the null checks.
        TextView startTimeTv = drawerLayout.findViewById(R.id.startTime);
        if (startTimeTv != null)
            startTimeTv.setText("");

        TextView endTimeTv = drawerLayout.findViewById(R.id.endTime);
        if (endTimeTv != null)
            endTimeTv.setText("");

        // The dates are reset here, after the base class's own reset.
        SignFilterCondition condition = getFilterCondition();
        condition.startDate = null;
        condition.endDate = null;
    }

    /**
     * Clears the condition's dates even when no group is given; only resetting the text fields
     * needs the group.
     */
    private void resetTimeRange(ViewGroup group) {
        SignFilterCondition condition = getFilterCondition();
        condition.startDate = null;
        condition.endDate = null;
        if (group == null)
            return;

        TextView startTimeTv = group.findViewById(R.id.startTime);
        if (startTimeTv != null)
            startTimeTv.setText("");

        TextView endTimeTv = group.findViewById(R.id.endTime);
        if (endTimeTv != null)
            endTimeTv.setText("");
    }

    /**
     * Maps each tag type back to its filter group: 1 is the time range, 2 the service package, 3
     * the owner and 5 the contract type, matching the types set in showFilterTags. At the first
     * group whose title and type match, it clears that group, nulls the field, applies the change
     * and returns.
     */
    @Override
    public void onTagRemove(@Nullable Tag tag) {
        if (tag == null)
            return;

        // Find the filter group matching the removed tag by its title and reset it
        for (View view : filterGroupViews) {
            int type = tag.getType();
            TextView groupNameTv = view.findViewById(R.id.groupNameTv);
            ViewGroup group = view.findViewById(2131297477);
            CharSequence groupName;
            // A group with no title view, or with an empty title, is skipped.
            if (groupNameTv == null)
                groupName = "";
            else
                groupName = groupNameTv.getText();

            if (TextUtils.isEmpty(groupName))
                continue;

            switch (groupName.toString()) {
                case "按签约类型":
                    if (type == 5) {
                        clearGroupChecks(group);
                        getFilterCondition().contractType = null;
                        onFilterChanged(true);
                        return;
                    }
                    break;
                // The same literal that showDateFilter passes to addTimeRangeGroup, so this match
                // depends on the two staying equal.
                case "按签约时间段":
                    if (type == 1) {
                        resetTimeRange(group);
                        onFilterChanged(true);
                        return;
                    }
                    break;
                case "按服务包":
                    if (type == 2) {
                        clearGroupChecks(group);
                        getFilterCondition().spkgId = null;
                        onFilterChanged(true);
                        return;
                    }
                    break;
                case "按个人和团队":
                    if (type == 3) {
                        clearGroupChecks(group);
                        getFilterCondition().ownerType = null;
                        onFilterChanged(true);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showDateFilter() {
        super.addTimeRangeGroup("按签约时间段", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(v instanceof TextView))
                    return;

                TextView textView = (TextView) v;

                // The picker opens on the date already shown in the field, or on the current time
                // when the field is empty.
                CharSequence date = textView.getText();
                TimeDate timeDate;
                if (!TextUtils.isEmpty(date))
                    timeDate = TimeDate.parse(date.toString());
                else
                    timeDate = TimeDate.now();

                DataTimePicker.builder()
                        .setShowClear(true)
                        .setClearListener(new DataTimePicker.OnClearClickListener() {
                            @Override
                            public void onClear(PopupWindow popupWindow) {
                                textView.setText("");
                                if (textView.getId() == R.id.startTime) {
                                    SignFilterCondition condition = getFilterCondition();
                                    condition.startDate = null;
                                } else if (textView.getId() == R.id.endTime) {
                                    SignFilterCondition condition = getFilterCondition();
                                    condition.endDate = null;
                                }
                                popupWindow.dismiss();
                            }
                        })
                        .setCurrentTime(timeDate.toMillis())
                        .setSelectListener(new DataTimePicker.OnSelectDataTimeListener() {
                            @Override
                            public void onSelect(PopupWindow popupWindow, Date date) {
                                if (textView.getId() == R.id.startTime) {
                                    SignFilterCondition condition = getFilterCondition();

                                    // A start later than the saved end is refused, and the popup
                                    // stays open because the return skips dismiss; equal dates
                                    // compare as 0 and are accepted.
                                    if (condition.endDate != null && date.compareTo(condition.endDate) > 0) {
                                        showToast("签约开始时间不能晚于结束时间");
                                        return;
                                    }
                                    condition.startDate = date;
                                } else if (textView.getId() == R.id.endTime) {
                                    SignFilterCondition condition = getFilterCondition();
                                    // The same check for the end: an end earlier than the saved
                                    // start is refused.
                                    if (condition.startDate != null && date.compareTo(condition.startDate) < 0) {
                                        showToast("签约结束时间不能早于开始时间");
                                        return;
                                    }
                                    condition.endDate = date;
                                }
                                // The field text changes only after the bound is stored, so the
                                // field and the condition agree.
                                textView.setText(TimeDate.from(date).toDateString());
                                popupWindow.dismiss();
                            }
                        })
                        .show(getActivity());
            }
        });
    }

    @Override
    public void showSignTypeFilter(CheckableCondition... conditions) {
        super.addConditionGroup(getString(R.string.according_to_sign_type), 2, conditions);
    }

    @Override
    public void setSpkgConditions(CheckableCondition... conditions) {
        super.addConditionGroup(getString(R.string.according_to_spkg), 2, conditions);
    }

    @Override
    public void showSourceFilter(CheckableCondition... conditions) {
        super.addConditionGroupWithLimit(getString(R.string.according_to_source), 3, 2, conditions);
    }

    /**
     * Rebuilds the tags from scratch. Because setTags is reached only when hasFilter is true, a
     * condition with no filter leaves the tag view empty after clearTags.
     */
    public void showFilterTags(SignFilterCondition condition) {
        filterTagView.clearTags();

        List<Tag> tags = new ArrayList<>();


        if (condition.hasFilter()) {
            String startTime = null;

            if (condition.startDate != null)
                startTime = TimeDate.from(condition.startDate).format("yyyy/MM/dd");
            String endTime = null;
            if (condition.endDate != null)
                endTime = TimeDate.from(condition.endDate).format("yyyy/MM/dd");

            // Example: both bounds formatting to the same yyyy/MM/dd string give one "that day"
            // tag; different strings give a start-end range; a single bound gives an "after" or
            // "before" tag. Every date tag uses type 1.
            if (startTime != null && endTime != null) {
                String time;
                if (TextUtils.equals(startTime, endTime))
                    time = String.format("%s当天", startTime);
                else
                    time = String.format("%s-%s", startTime, endTime);

                Tag tag = new Tag();
                tag.setText(time);
                tag.setType(1);
                tags.add(tag);
            } else if (startTime != null) {
                Tag tag = new Tag();
                String time = String.format("%s以后", startTime);
                tag.setText(time);
                tag.setType(1);
                tags.add(tag);

            } else if (endTime != null) {
                Tag tag = new Tag();
                String time = String.format("%s以前", endTime);
                tag.setText(time);
                tag.setType(1);
                tags.add(tag);
            }


            if (condition.ownerType != null) {
                Tag tag = new Tag();
                tag.setType(3);

                // ownerType 1 reads as "myself"; any other non-null value reads as "my team".
                if (condition.ownerType == 1)
                    tag.setText("我自己");
                else
                    tag.setText("我的团队");
                tags.add(tag);
            }

            if (condition.contractType != null) {
                Tag tag = new Tag();
                tag.setType(5);

                // contractType values 2, 4 and 1 each have their own label; any other value falls
                // back to the "other" label.
                if (condition.contractType == 2)
                    tag.setText("个人面签");
                else if (condition.contractType == 4)
                    tag.setText("家庭面签");
                else if (condition.contractType == 1)
                    tag.setText("签约申请");
                else
                    tag.setText("其他签约");
                tags.add(tag);
            }

            if (condition.spkgId != null) {
                Tag tag = new Tag();
                tag.setType(2);

                // The title comes from the presenter's package list; when no id matches, the tag
                // is still added but no text is set on it here.
                List<Spkg> spkgs = presenter.getSpkgs();
                int size = spkgs.size();
                for (int i = 0; i < size; i++) {
                    Spkg spkg = spkgs.get(i);
                    if (spkg.getId().equals(condition.spkgId)) {
                        tag.setText(spkg.getTitle());
                        break;
                    }
                }
                tags.add(tag);
            }

            filterTagView.setTags(tags);
        }
    }

    /**
     * Filter state for the signed list. Every field is nullable, and null means that field does
     * not filter.
     */
    public static class SignFilterCondition extends FilterCondition {
        public Long spkgId;
        public Byte contractType;
        public Byte ownerType;
        public Date startDate;
        public Date endDate;

        @Override
        public SignFilterCondition clone() {
            SignFilterCondition condition = new SignFilterCondition();
            copyTo(condition);
            return condition;
        }

        /**
         * Assigns field by field, so the Date objects are shared between the source and the copy,
         * not duplicated.
         */
        public void copyTo(SignFilterCondition obj) {
            obj.contractType = contractType;
            obj.spkgId = spkgId;
            obj.ownerType = ownerType;
            obj.startDate = startDate;
            obj.endDate = endDate;
        }

        /**
         * True as soon as any one of the five fields is non-null.
         */
        public boolean hasFilter() {
            return contractType != null || spkgId != null || ownerType != null || startDate != null || endDate != null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SignFilterCondition)) return false;

            SignFilterCondition that = (SignFilterCondition) o;

            // Compares the same five fields that hashCode hashes, so equal conditions also hash
            // alike.
            return Objects.equals(spkgId, that.spkgId) &&
                    Objects.equals(contractType, that.contractType) &&
                    Objects.equals(ownerType, that.ownerType) &&
                    Objects.equals(startDate, that.startDate) &&
                    Objects.equals(endDate, that.endDate);
        }

        @Override
        public int hashCode() {
            return Objects.hash(spkgId, contractType, ownerType, startDate, endDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each nullable number is written as a presence byte (0 absent, 1 present), followed by
         * its value when present. Example: spkgId 7 writes 1 and then long 7, while null writes
         * only 0. Dates go through writeSerializable.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (this.spkgId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.spkgId);
            }
            if (this.contractType == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeByte(this.contractType);
            }
            if (this.ownerType == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeByte(this.ownerType);
            }
            dest.writeSerializable(this.startDate);
            dest.writeSerializable(this.endDate);
        }

        SignFilterCondition() {
        }

        /**
         * Reads in exactly the order writeToParcel writes; reordering either side would misread
         * every field after the change.
         */
        SignFilterCondition(Parcel in) {
            if (in.readByte() == 0) {
                this.spkgId = null;
            } else {
                this.spkgId = in.readLong();
            }
            if (in.readByte() == 0) {
                this.contractType = null;
            } else {
                this.contractType = in.readByte();
            }
            if (in.readByte() == 0) {
                this.ownerType = null;
            } else {
                this.ownerType = in.readByte();
            }
            this.startDate = (Date) in.readSerializable();
            this.endDate = (Date) in.readSerializable();
        }

        public static final Parcelable.Creator<SignFilterCondition> CREATOR = new Parcelable.Creator<SignFilterCondition>() {
            @Override
            public SignFilterCondition createFromParcel(Parcel source) {
                return new SignFilterCondition(source);
            }

            @Override
            public SignFilterCondition[] newArray(int size) {
                return new SignFilterCondition[size];
            }
        };
    }
}
