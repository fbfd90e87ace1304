/*
 * Lists online signing applications with pull-to-refresh, paging, a search entry and a filter by
 * service package. OnlineSignApplyPresenter drives the data: it is attached as the view in
 * onCreate, subscribed to events once the layout is set up, and released in onDestroyView. The
 * current filter is a SignFilterCondition held by the base filter fragment. A filter change
 * refreshes the list, rebuilds the removable tag row and toggles the filter mark on the menu icon.
 * Removing the tag clears the package choice and runs that same path.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignApply;
import cn.com.braletor.health.doctor.presenter.OnlineSignApplyPresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.SearchOnlineSignApplyActivity;
import cn.com.braletor.health.doctor.ui.adapter.SignApplyAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.usecase.sign.apply_detail.SpkgApplicationDetailActivity;
import cn.com.braletor.health.doctor.view.OnlineSignApplyView;
import cn.com.braletor.health.doctor.view.customize.FilterTagView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.OnTagRemoveListener;
import cn.com.braletor.health.doctor.view.customize.Tag;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线签约申请Fragment
 */
public class OnlineSignApplyFragment extends BaseFilterFragment implements OnlineSignApplyView, OnTagRemoveListener {

    @BindView(R.id.myPtrFrameLayout) MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.numCountTv) TextView numCountTv;
    @BindView(R.id.filterTagView) FilterTagView filterTagView;

    /**
     * Created with the fragment, so it exists before onCreate registers this fragment as its view.
     */
    protected OnlineSignApplyPresenter presenter = new OnlineSignApplyPresenter();
    private SignApplyAdapter<ApiSignApply> adapter;
    /**
     * Set only in onPrepareOptionsMenu, and setFilterMarkVisible dereferences it, so the menu must
     * be prepared before a filter change reaches that call.
     */
    private ImageView filterMarkView;

    @Override
    protected void onCreateViewInit(View view) {
        super.onCreateViewInit(view);

        adapter = new SignApplyAdapter<>(mActivity);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        adapter.setItemClickListener(new SignApplyAdapter.OnItemClickListener() {
            @Override
            public void onIconClick(int position) {
                // The icon opens a full-size preview only for a non-null item with a non-empty
                // icon address; otherwise the tap is ignored.
                ApiSignApply item = (ApiSignApply) adapter.getItem(position);
                if (item != null && !TextUtils.isEmpty(item.getUserIcon())) {
                    BigImagePreviewActivity.startPreview(getContext(), item.getUserIcon());
                }
            }

            @Override
            public void onSync(Object entity) {

            }

            @Override
            public void onItemClick(int position) {
                ApiSignApply apply = (ApiSignApply) adapter.getItem(position);
                SpkgApplicationDetailActivity.start(getContext(), apply.getApplId());
            }
        });

        // Pull-down calls refresh and reaching the end calls loadNextPage. isEmpty lets the layout
        // see whether the adapter has any rows.
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                presenter.refresh();
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }

            @Override
            public void onLoadMore(PtrFrameLayout ptrFrameLayout) {
                presenter.loadNextPage();
            }
        });

        // Subscribed after the list and refresh handler are in place; onDestroyView hands the
        // presenter its teardown.
        presenter.subscribeEvents();

        filterTagView.setOnTagRemoveListener(this);
    }

    @OnClick(R.id.searchBtn)
    void search() {
        SearchOnlineSignApplyActivity.start(getContext());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_online_sign_apply;
    }

    @Override
    protected SignFilterCondition createFilterCondition() {
        return new SignFilterCondition();
    }

    @Override
    protected void onFilterChanged(boolean initFilter) {
        // A call with initFilter false changes nothing here. Otherwise the list auto-refreshes,
        // the tag row is rebuilt from the current condition and the base class applies it. The
        // menu mark then shows only when a package id is set.
        if (initFilter) {
            myPtrFrameLayout.autoRefresh();
            updateFilterTags(getSignFilterCondition());
            applyFilterCondition();
            setFilterMarkVisible(getSignFilterCondition().hasSpkg());
        }
    }

    @Override
    public void clearFilter() {
        super.clearFilter();
    }

    @Override
    public void showSignApplies(List<ApiSignApply> applies, boolean refreshList, Integer total) {
        // The adapter's items are replaced by the given list and the whole list is redrawn.
        adapter.setItems(applies);
        adapter.notifyDataSetChanged();

        // Only a refresh with at least one row jumps back to the top; when refreshList is false
        // the scroll position is kept.
        if (refreshList && adapter.getCount() > 0) {
            listView.setSelection(0);
        }

        // A null total is shown as 0 in the same highlighted count sentence.
        if (total != null) {
            numCountTv.setText(Html.fromHtml(String.format("共有 <font color=\"#ecae10\">%s</font> 人申请签约", total)));
        } else {
            numCountTv.setText(Html.fromHtml(String.format("共有 <font color=\"#ecae10\">%s</font> 人申请签约", 0)));
        }
    }

    @Override
    public void showEmptyApplies() {
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void showFilterConditions(CheckableCondition[] checkableConditions) {
        // The presenter's options become a checkable group titled from the according_to_spkg
        // string; 2 is passed through to the base class.
        super.addConditionGroup(getString(R.string.according_to_spkg), 2, checkableConditions);
    }

    @Override
    public void setLoading(boolean hasMoreData) {
        // The end-of-data footer shows only when there are no more pages. With more pages it is
        // removed, and otherwise it is added once, guarded by the footer count.
        myPtrFrameLayout.setHasMoreData(hasMoreData);
        if (hasMoreData) {
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
        } else {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(getFooterView());
            }
        }
    }

    /**
     * Inflated on first use against listView for its layout params but not attached; the same view
     * is then added and removed as needed.
     */
    View footerView = null;
    private View getFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_foot_text, listView, false);
            TextView textView = footerView.findViewById(R.id.empty);
            textView.setText("没有更多数据了");
        }
        return footerView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the fragment's views exist, because onCreate precedes view creation in the
        // fragment lifecycle.
        presenter.addView(this);
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.filter, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem filterItem = menu.findItem(R.id.filterItem);
        FrameLayout layout = (FrameLayout) filterItem.getActionView();
        // The filter item uses a custom action view, so clicks are handled on that layout. The
        // mark view is looked up from it each time the menu is prepared.
        filterMarkView = layout.findViewById(R.id.menuFilterMarkIv);

        setFilterMarkVisible(getSignFilterCondition().hasSpkg());
        layout.setOnClickListener(view -> {
            openFilterDrawer();
        });
    }

    private void setFilterMarkVisible(boolean visible) {
        if (visible) {
            filterMarkView.setVisibility(View.VISIBLE);
        } else {
            filterMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the tags first, so with no package id the row stays empty. Otherwise one tag of type
     * 2 is titled from the presenter's package list, matched by id. If no id matches, the tag is
     * added without a title set here.
     */
    public void updateFilterTags(SignFilterCondition searchCondition) {
        filterTagView.clearTags();

        Tag tag;
        List<Tag> tags = new ArrayList<Tag>();
        if (searchCondition.hasSpkg()) {
            if (searchCondition.spkgId != null) {
                tag = new Tag();
                tag.setType(2);
                List<Spkg> allSpkg = presenter.getSpkgs();
                for (int i = 0, size = allSpkg.size(); i < size; i++) {
                    Spkg spkg = allSpkg.get(i);
                    if (spkg.getId().equals(searchCondition.spkgId)) {
                        tag.setTitle(spkg.getTitle());
                        break;
                    }
                }
                tags.add(tag);
            }
            filterTagView.addTags(tags);
        }
    }

    @Override
    public void onTagRemove(@Nullable Tag tag) {
        if (tag != null) {
            // Each filter group view is checked by its name text. Only the package group, matched
            // by its literal title, together with a tag of type 2 (the type set in
            // updateFilterTags), clears that group's checks; the loop stops at the first match.
            for (View view : filterGroupViews) {
                int lmType = tag.getType();
                TextView serviceTypeNameView = view.findViewById(R.id.groupNameTv);
                ViewGroup filterCheckableGroupLayout = view.findViewById(R.id.filterCheckableGroup);
                CharSequence groupName = (serviceTypeNameView == null) ? "" : serviceTypeNameView.getText();
                if (!TextUtils.isEmpty(groupName) && "按服务包".equals(groupName.toString()) && lmType == 2) {
                    clearGroupChecks(filterCheckableGroupLayout);
                    // Clearing spkgId before onFilterChanged(true) makes the refresh, the tag row
                    // and the menu mark all see no package, so the tag list ends empty and the
                    // mark is hidden.
                    getSignFilterCondition().spkgId = null;
                    onFilterChanged(true);
                    break;
                }
            }
        }
    }

    @Override
    public SignFilterCondition getSignFilterCondition() {
        // The cast holds as long as the base class stores the object made by
        // createFilterCondition.
        return (SignFilterCondition) super.getFilterCondition();
    }

    /**
     * Filter state for this list, holding only an optional service package id. It compares,
     * hashes, clones and parcels by that id alone.
     */
    public static class SignFilterCondition extends FilterCondition {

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

        public Long spkgId; // 服务包id

        public SignFilterCondition()
        {
        }

        @Override
        public SignFilterCondition clone() {
            SignFilterCondition clone = new SignFilterCondition();
            copyTo(clone);
            return clone;
        }

        public void copyTo(SignFilterCondition clone) {
            clone.spkgId = spkgId;
        }

        public boolean hasSpkg() {
            return spkgId != null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SignFilterCondition)) return false;

            SignFilterCondition condition = (SignFilterCondition) o;

            // Two conditions are equal when both ids are null or both hold equal values, which
            // matches hashCode's 0 for null.
            return spkgId != null ? spkgId.equals(condition.spkgId) : condition.spkgId == null;
        }

        @Override
        public int hashCode() {
            return spkgId != null ? spkgId.hashCode() : 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A presence byte comes before the value. Null writes just 0, while an id of 42 writes
            // 1 and then the long 42.
            if (this.spkgId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.spkgId);
            }
        }

        SignFilterCondition(Parcel in) {
            // Reads in the same order as writeToParcel. Reading a long when the byte was 0 would
            // consume data that follows in the parcel.
            if (in.readByte() == 0) {
                this.spkgId = null;
            } else {
                this.spkgId = in.readLong();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
