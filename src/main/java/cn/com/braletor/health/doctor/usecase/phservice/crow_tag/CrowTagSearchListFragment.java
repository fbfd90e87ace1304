/*
 * Shows a paged list of residents for one crowd-tag type, loaded through CrowTagPresenter, with a
 * drawer of status and region checkboxes that narrow the search. Each checkbox change flows
 * through one of two listeners into the shared currentFilter and into matching chips in
 * filterTagView; removing a chip unchecks its box and may re-run the search. Keywords can come
 * from the search box, a hardware ID card reader, a photo of an ID card or a scanned QR code, and
 * each ends in presenter.search. The order matters: onCreate builds the filter and presenter,
 * onCreateViewInit binds views and list callbacks, onViewCreated asks for regions, and
 * onRegionsLoaded builds the drawer and starts the first search.
 */
package cn.com.braletor.health.doctor.usecase.phservice.crow_tag;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.event.EventCrowTagChange;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.CrowTagReturn;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.storage.bean.RegionCode;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity;
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener;
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.NoToolBarFragment;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.SearchView;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.customize.FilterTagView;
import cn.com.braletor.health.doctor.view.customize.MyDrawerLayout;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.view.customize.OnTagRemoveListener;
import cn.com.braletor.health.doctor.view.customize.Tag;

import com.google.android.flexbox.FlexboxLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.SmartRefreshLayout;
import smart.api.RefreshLayout;
import smart.listener.OnRefreshLoadMoreListener;

public class CrowTagSearchListFragment extends NoToolBarFragment implements CrowTagListVew, AbstractAdapter.OnItemClickListener<CrowTagReturn> {

    SearchView searchView;

    MyRecyclerView recyclerView;

    SmartRefreshLayout refreshLayout;

    TextView countTextView;

    MyDrawerLayout drawerLayout;

    LinearLayout filterContainer;

    GridLayout statusGrid;

    RelativeLayout drawerPanel;

    FilterTagView filterTagView;

    Button confirmButton;

    private CrowTagPresenter presenter;
    /**
     * Live filter edited by the checkbox and chip listeners and handed to the presenter through
     * getSearchFilter; created in onCreate, so it exists before any view callback can touch it.
     */
    private SearchFilter currentFilter;
    /**
     * Copy of currentFilter taken when the drawer opens and whenever a changed filter is
     * searched, used only for the changed-filter comparison.
     */
    private SearchFilter applyFilter;

    /**
     * Crowd-tag type read from the "type" argument in onCreate; it stays 0 when no arguments are
     * given, and it names the toolbar title, the confirm button and the resident search.
     */
    private long type;

    private CrowTagAdapter adapter;

    /**
     * Photo file for ID card recognition, created lazily by getImagePath and deleted in
     * onDestroyView.
     */
    private File imageFile;

    /**
     * Footer built on first use by showEmptyState and reused afterwards, so it is added and
     * removed as one instance.
     */
    private View noMoreView;

    /**
     * One FlexboxLayout per top-level region, filled in onRegionsLoaded; uncheckRegionBox scans
     * these to find the box for a removed chip.
     */
    private List<FlexboxLayout> regionFlexBoxLayoutList = new ArrayList<>();

    /**
     * Mirrors a region box into the filter: checking adds a type 9 chip keyed by region id and the
     * region code to the area list; unchecking removes both.
     */
    private OnFilterChangeListener<RegionCode> regionFilterListener = new OnFilterChangeListener<RegionCode>() {
        @Override
        public void onFilterChanged(RegionCode regionCode, boolean isCheck) {
            if (isCheck) {
                // 添加标签
                filterTagView.addTag(regionCode.getShowName(), 9, regionCode.getId());
                currentFilter.getAreaCodes().add(regionCode.getRegionCode());
            } else {
                // When the code is no longer in the list, for example because the chip listener
                // already removed it before unchecking the box, the early return keeps the chip
                // step from running twice.
                int index = currentFilter.getAreaCodes().indexOf(regionCode.getRegionCode());
                if (index < 0) {
                    return;
                }
                filterTagView.removeTag(regionCode.getShowName());

                currentFilter.getAreaCodes().remove(index);
            }
        }

    };
    /**
     * Mirrors a status box into the filter as a type 8 chip whose id is the status number, with
     * the label from getStatusName.
     */
    private OnFilterChangeListener<Integer> statusFilterListener = new OnFilterChangeListener<Integer>() {
        @Override
        public void onFilterChanged(Integer status, boolean isCheck) {
            String statusName = getStatusName(status);
            if (isCheck) {
                currentFilter.getStatusList().add(status);
                filterTagView.addTag(statusName, 8, (long) status.intValue());
            } else {
                // Returns early when the status is already gone, which is the case when a chip
                // removal unchecks the box after deleting the status itself.
                int statusIndex = currentFilter.getStatusList().indexOf(status);
                if (statusIndex < 0) {
                    return;
                }
                currentFilter.getStatusList().remove(statusIndex);

                filterTagView.removeTag(statusName);
            }
        }
    };

    /**
     * Handles a chip closed in filterTagView: it updates the filter first, then unchecks the box,
     * so the box listener finds nothing left to remove; it ends by re-searching if the filter now
     * differs from the snapshot.
     */
    private OnTagRemoveListener tagRemoveListener = new OnTagRemoveListener() {
        @Override
        public void onTagRemove(@Nullable Tag t) {
            if (t == null) {
                return;
            }
            switch (t.getType()) {
                // 居民状态标签
                case 8:
                    // The chip id for a status chip is the status number stored by
                    // statusFilterListener, so it maps straight back to the box tag.
                    int status = t.getId().intValue();
                    int index = currentFilter.getStatusList().indexOf(status);
                    if (index >= 0) {
                        currentFilter.getStatusList().remove(index);
                    }
                    filterTagView.removeTag(t.getText());
                    uncheckStatusBox(t.getId().intValue());
                    break;
                // 地区标签
                case 9:
                    filterTagView.removeTag(t.getText());

                    Long id = t.getId();

                    // Region chips carry only the sub-region id, so every group's children are
                    // searched to recover the region code and the box.
                    List<RegionCode> regionCodes = presenter.getRegionCodes();
                    for (RegionCode regionCode : regionCodes) {
                        List<RegionCode> subRegionCodeList = regionCode.getChild();
                        if (subRegionCodeList == null) {
                            continue;
                        }

                        for (RegionCode subRegionCode : subRegionCodeList) {
                            if (subRegionCode.getId().equals(id)) {
                                currentFilter.getAreaCodes().remove(subRegionCode.getRegionCode());
                                uncheckRegionBox(subRegionCode);
                                // This break leaves only the inner loop; the other groups are
                                // still scanned.
                                break;
                            }
                        }
                    }

                    break;
            }

            // Outside the drawer this re-searches at once; inside it, the snapshot is updated
            // here, so closing the drawer later does not search a second time for the same change.
            refreshIfFilterChanged();
        }
    };

    /**
     * Finds the status box whose Integer tag, set in addStatusFilter, equals the given status and
     * unchecks it, which fires statusFilterListener with false.
     */
    private void uncheckStatusBox(int status) {
        int childCount = statusGrid.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = statusGrid.getChildAt(i);
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                continue;
            }

            int intValue = (int) tag;
            if (intValue != status) {
                continue;
            }

            if (!(view instanceof CheckBox)) {
                continue;
            }

            ((CheckBox) view).setChecked(false);

            break;
        }

    }

    /**
     * Finds, across all region groups, the box whose RegionCode tag has the same id as the given
     * sub-region and unchecks it; the break stops the scan of that group only.
     */
    private void uncheckRegionBox(RegionCode subRegionCode) {
        int childCount = regionFlexBoxLayoutList.size();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            FlexboxLayout flexboxLayout = regionFlexBoxLayoutList.get(i);
            int boxCount = flexboxLayout.getChildCount();
            for (int j = 0; j < boxCount; j++) {
                View view = flexboxLayout.getChildAt(j);
                Object tag = view.getTag();
                if (view == null || tag == null || !(tag instanceof RegionCode)) {
                    continue;
                }
                RegionCode regionCode = (RegionCode) tag;
                if (!regionCode.getId().equals(subRegionCode.getId())) {
                    continue;
                }

                if (!(view instanceof CheckBox)) {
                    continue;
                }

                ((CheckBox) view).setChecked(false);

                break;
            }

        }
    }

    /**
     * Chooses the footer text: the no-more-data message when true, the nothing-found message when
     * false; showEmptyState passes whether the list has items.
     */
    private void showEmptyText(boolean noMore) {
        TextView textView = noMoreView.findViewById(R.id.text);
        if (noMore) {
            textView.setText("没有更多数据了");
        } else {
            textView.setText("没有搜索到数据");
        }
    }

    /**
     * Opens the QR scanner restricted to residents through ActivityResultProxy with request code
     * 409; on an OK result, the "IDCard" parameter of the returned QRCodeUrl is put in the search
     * box and searched, and a missing intent, URL or empty value ends it quietly.
     */
    private void startScanQRCode() {
        ActivityResultProxy.newInstance()
                .setRequestCode(409)
                .setResultCode(Activity.RESULT_OK)
                .setListener(new ActivityProxyListener() {
                    @Override
                    public void onResult(int requestCode, Intent data) {
                        if (data == null) {
                            return;
                        }
                        QRCodeUrl qrCodeUrl = data.getParcelableExtra("extra_qrcode_url");
                        if (qrCodeUrl == null) {
                            return;
                        }
                        String idCard = qrCodeUrl.getParameter("IDCard");
                        if (TextUtils.isEmpty(idCard)) {
                            return;
                        }
                        searchView.setText(idCard);
                        presenter.search(idCard, true);

                    }

                    @Override
                    public Intent createIntent() {
                        Intent intent = new Intent(getContext(), ScanQRCodeActivity.class);
                        intent.putExtra("only-scan_resident", true);
                        return intent;
                    }
                })
                .start(getActivity());
    }

    /**
     * Looks up every view this fragment uses; it must run before onToolbarCreated and the rest of
     * onCreateViewInit, which read these fields.
     */
    private void bindViews(View rootView) {
        searchView = rootView.findViewById(R.id.searchView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.smartRefresh);
        countTextView = rootView.findViewById(R.id.countTextView);
        drawerLayout = rootView.findViewById(R.id.drawerLayout);
        filterContainer = rootView.findViewById(R.id.filterContainer);
        statusGrid = rootView.findViewById(R.id.statusGrid);
        drawerPanel = rootView.findViewById(R.id.drawerPanel);
        filterTagView = rootView.findViewById(R.id.filterTagView);
        confirmButton = rootView.findViewById(R.id.confirmButton);

        // Clearing unchecks boxes instead of editing the filter directly, so the box listeners
        // keep the filter and chips in step.
        rootView.findViewById(R.id.clearFilter).setOnClickListener(v -> {
            clearFilters();
        });
        rootView.findViewById(R.id.negativeButton).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.END);
        });
        rootView.findViewById(R.id.confirmButton).setOnClickListener(v -> {
            openResidentSearch();
        });
    }

    /**
     * Hands the current search text and crowd type to SearchResidentsFragment, the flow behind the
     * confirm button.
     */
    private void openResidentSearch() {
        SearchResidentsFragment.start(this, searchView.getSearchText(), type);
    }

    /**
     * Compares the live filter with the snapshot and, only when they differ, takes a new snapshot
     * and repeats the last keyword search; an unchanged filter causes no network call.
     */
    private void refreshIfFilterChanged() {
        // 判断是否改变过筛选条件
        if (currentFilter.equals(applyFilter)) {
            return;
        }

        applyFilter = currentFilter.copy();
        presenter.search(presenter.getKeyword(), true);
    }

    /**
     * Creates the photo file on first call and reuses it; if creation returns null the picker gets
     * an empty path.
     */
    private String getImagePath() {
        if (imageFile == null) {
            imageFile = FileManager.createImageFile();
        }
        return imageFile != null ? imageFile.getPath() : "";
    }

    /**
     * Guards on isAdded because the picker and activity results can arrive after the fragment has
     * been detached.
     */
    private void setIdNumberAndQuery(String idNumber) {
        if (!isAdded()) {
            return;
        }
        searchView.setText(idNumber);
        presenter.search(idNumber, true);
    }

    /**
     * Launches this fragment in StartUpFragmentActivity for a result, passing the crowd type under
     * the "type" key that onCreate reads.
     */
    public static void start(Activity activity, long type) {
        Bundle bundle = new Bundle();
        bundle.putLong("type", type);
        StartUpFragmentActivity.launchForResultWithBundle(activity, CrowTagSearchListFragment.class, bundle);
    }

    /**
     * Same as start, but launched from another fragment.
     */
    public static void startForFragment(Fragment fragment, long type) {
        Bundle bundle = new Bundle();
        bundle.putLong("type", type);
        StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, CrowTagSearchListFragment.class, bundle);
    }

    public void removeFooterView(View footerView) {
        if (footerView != null) {
            recyclerView.removeFooterView(footerView);
        }
    }

    /**
     * Walks the view tree depth-first and unchecks every Checkable; groups that are themselves
     * Checkable are unchecked without visiting their children.
     */
    protected void uncheckAll(View view) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                uncheckAll(vg.getChildAt(i));
            }
        }
    }

    /**
     * Covers each box under filterContainer, including the region selector that onRegionsLoaded
     * inflates into it; each uncheck fires its listener and drops the matching chip.
     */
    public void clearFilters() {
        uncheckAll(filterContainer);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_crow_tag_list;
    }

    /**
     * Shows the picture picker with the lazily created image path; the result callback queries by
     * the recognised ID number or shows a recognition-failed toast when there is none.
     */
    public void readIdCard() {
        GetPictureFragment.showPicker(mActivity, 1, 1, getImagePath(), true, (path, bitmapInfo) -> {
            if (bitmapInfo == null || TextUtils.isEmpty(bitmapInfo.idNumber)) {
                if (isAdded()) {
                    ToastUtil.show(mActivity, "身份证识别失败");
                }
            } else {
                setIdNumberAndQuery(bitmapInfo.idNumber);
            }
        });
    }

    /**
     * Called by the presenter with one page; a refresh replaces the list, a load-more appends, and
     * the total drives the count line.
     */
    @Override
    public void onDataLoaded(boolean isRefresh, List<CrowTagReturn> data, int total) {
        if (!isAdded()) {
            return;
        }
        if (isRefresh) {
            adapter.clearItems();
        }

        boolean hasMoreData = true;
        // A short page means the end: with a page size of 20, a page of 20 leaves load-more on,
        // while 13 items, or null, turn it off.
        if (data == null || data.size() < presenter.getPageSize()) {
            hasMoreData = false;
        }

        adapter.addItems(data);
        adapter.notifyDataSetChanged();

        refreshLayout.setEnableLoadMore(hasMoreData);

        // The third argument tells onLoadFinished whether the list holds any items at all, which
        // picks the footer text.
        onLoadFinished(isRefresh, hasMoreData, !adapter.isDataEmpty());

        // The total is inserted as coloured HTML inside the fixed count sentence.
        Spanned stringResident = Html.fromHtml(String.format("总计:<font color='#4e91f9' size='50px'>%s</font>位居民", total));
        countTextView.setText(stringResident);
    }

    /**
     * Builds the drawer once regions arrive: it sizes the panel, adds the five status boxes, then
     * one expandable group per region with a box per sub-region, and finally runs the first
     * search.
     */
    @Override
    public void onRegionsLoaded(List<RegionCode> data) {
        ViewGroup.LayoutParams layoutParams = drawerPanel.getLayoutParams();
        // Drawer panel is 80% of screen width; on a 1080 px wide screen that is 864 px.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        drawerPanel.setLayoutParams(layoutParams);
        // 状态
        addStatusFilter("活动", 0, true);
        addStatusFilter("迁出", 1, true);
        addStatusFilter("死亡", 2, false);
        addStatusFilter("其他", 3, true);
        addStatusFilter("失访", 4, true);

        // With no region data the drawer keeps only the status boxes, and this method returns
        // before the first search.
        if (data == null) {
            return;
        }

        LayoutInflater inflate = LayoutInflater.from(getContext());
        ViewGroup regionContainer = (ViewGroup) inflate.inflate(R.layout.view_region_code_selector, filterContainer, true);
        TextView title = regionContainer.findViewById(R.id.titleName);
        title.setText("按地区");

        int size = data.size();

        // Each region box gets a quarter of the panel's inner width, giving four per row; 864 px
        // with 32 px padding on each side gives (864 - 64) / 4 = 200 px.
        int width = (drawerPanel.getLayoutParams().width - drawerPanel.getPaddingLeft() - drawerPanel.getPaddingRight()) / 4;
        for (int i = 0; i < size; i++) {
            RegionCode regionCode = data.get(i);
            String showName = regionCode.getShowName();
            View expandView = inflate.inflate(R.layout.view_region_code_group, regionContainer, false);
            TextView regionCodeName = expandView.findViewById(R.id.townshipNameTv);
            String townshipName = regionCode.getShowName();
            regionCodeName.setText(townshipName);

            ImageView arrowIcon = expandView.findViewById(R.id.arrowIcon);
            View expend = expandView.findViewById(R.id.expend);

            FlexboxLayout flexboxLayout = expandView.findViewById(R.id.flexboxLayout);
            regionFlexBoxLayoutList.add(flexboxLayout);

            // Rotation of the arrow is the expanded flag: 180 means open, so a tap collapses the
            // sub-region boxes, otherwise it opens them.
            expend.setOnClickListener(v -> {
                if (arrowIcon.getRotation() == 180) {
                    arrowIcon.setRotation(0);
                    flexboxLayout.setVisibility(View.GONE);
                } else {
                    arrowIcon.setRotation(180);
                    flexboxLayout.setVisibility(View.VISIBLE);
                }
            });

            List<RegionCode> subRegionCodeList = regionCode.getChild();
            if (ArrayUtil.isNotEmpty(subRegionCodeList)) {
                for (int j = 0; j < subRegionCodeList.size(); j++) {
                    RegionCode subRegionCode = subRegionCodeList.get(j);
                    CheckBox checkBox = (CheckBox) inflate.inflate(R.layout.filter_condition_checkable_item_region_code, flexboxLayout, false);
                    // Sub-region boxes start unchecked, and setting that before the listener is
                    // attached fires nothing.
                    checkBox.setChecked(false);
                    checkBox.setTag(subRegionCode);
                    checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                        regionFilterListener.onFilterChanged(subRegionCode, b);
                    });
                    ViewGroup.LayoutParams layoutParams1 = checkBox.getLayoutParams();
                    layoutParams1.width = width;
                    checkBox.setLayoutParams(layoutParams1);
                    checkBox.setText(subRegionCode.getShowName());

                    flexboxLayout.addView(checkBox);
                }
            }

            regionContainer.addView(expandView);
        }

        // A null keyword starts an unfiltered-by-text search using the filter built above.
        presenter.search(null, true);
    }

    /**
     * Uses the crowd type name in the toolbar title and in the confirm button label; confirmButton
     * must already be bound, which is why onCreateViewInit calls this after bindViews.
     */
    @Override
    public void onToolbarCreated(View toolbar) {
        mToolbar.setTitle(String.format("%s名册", CrowdTag.tagNameOf(type)));
        confirmButton.setText(String.format("%s建档", CrowdTag.tagNameOf(type)));

        super.onToolbarCreated(toolbar);
    }

    /**
     * The listener is attached before setChecked, so an initially checked box goes through
     * statusFilterListener and lands in the filter and chips; the Integer tag lets
     * uncheckStatusBox find it again.
     */
    public void addStatusFilter(String status, Integer filterStatus, boolean checked) {
        CheckBox checkBox = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.filter_condition_checkable_item3, statusGrid, false);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Equal weights on row and column specs make every status box share the grid space evenly.
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
        int margin = 10;
        params.setMargins(margin, margin, margin, margin);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                statusFilterListener.onFilterChanged(filterStatus, b);
            }
        });
        checkBox.setTag(filterStatus);
        checkBox.setLayoutParams(params);
        checkBox.setChecked(checked);
        checkBox.setText(status);
        statusGrid.addView(checkBox);
    }

    public View createNoMoreView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.default_no_more_view, recyclerView, false);
    }

    /**
     * Turns off load-more, then adds the single reused footer with text chosen by showEmptyText.
     */
    public void showEmptyState(boolean showNoMore) {
        refreshLayout.setEnableLoadMore(false);
        synchronized (this) {
            if (noMoreView == null) {
                noMoreView = createNoMoreView();
            }
            showEmptyText(showNoMore);
            recyclerView.addFooterView(noMoreView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 16 matches the ID card reader launch in onOptionsItemSelected; only an OK
        // result carrying a non-empty ID number runs a query.
        if (requestCode == 16 &&
                resultCode == Activity.RESULT_OK &&
                data != null) {

            // 身份证读卡器识别
            IDCardInfo info = data.getParcelableExtra("IdCardInfo");
            if (info != null && !TextUtils.isEmpty(info.idNum)) {
                setIdNumberAndQuery(info.idNum);
            }
        }
    }

    /**
     * Back first closes an open filter drawer, which also runs the changed-filter check, before
     * leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.currentFilter = new SearchFilter();

        // 人群标签变更后清空关键字并重新搜索
        bindEvent(EventCrowTagChange.class, eventCrowTagChange -> {
            if (isAdded()) {
                searchView.setText("");
                presenter.search(null, true);
            }
        });

        presenter = new CrowTagPresenter(this);
        adapter = new CrowTagAdapter(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.type = arguments.getLong("type");
            // The crowd type is given to the presenter through setTimestamp.
            presenter.setTimestamp(type);
        }
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_crow_tag, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onCreateViewInit(View view) {
        bindViews(view);
        onToolbarCreated(mToolbar);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMore(true);

        // Keyword search is refused in offline mode with a prompt; the clear button and the
        // pull-to-refresh below do not make this check.
        searchView.setListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                if (OfflineModeManager.isOfflineMode()) {
                    DialogUtil.showOfflineUnsupportedPrompt(mActivity);
                    return;
                }
                presenter.search(keyword, true);
            }
        });
        // Clearing the input also reloads the list without a keyword, not only the text.
        searchView.getClearInputIv().setOnClickListener(v -> {
            searchView.setText("");
            presenter.search(null, true);
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh repeats the search with the current text, passing false where
                // the other search callers pass true.
                presenter.search(searchView.getSearchText(), false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadNextPage();
            }
        });
    }

    /**
     * Deletes the temporary ID card photo, with its media entry, and lets the presenter release
     * its work for this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        FileUtil.deleteFileWithMedia(getActivity(), imageFile, true);
        presenter.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            drawerLayout.openDrawer(Gravity.END);
        } else if (item.getItemId() == R.id.IDCardReader) {
            ActivityNavigator.startActivityForResult(this, IDCardReaderActivity.class, 16);
        } else if (item.getItemId() == R.id.readIdCard) {
            readIdCard();
        } else if (item.getItemId() == R.id.scanQRCode) {
            startScanQRCode();
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Reader devices show only the hardware reader entry; other devices show the reader, photo
        // recognition and QR scan entries.
        if (DeviceUtils.isReaderDevice()) {
            menu.findItem(R.id.IDCardReader).setVisible(true);
            menu.findItem(R.id.readIdCard).setVisible(false);
            menu.findItem(R.id.scanQRCode).setVisible(false);
        } else {
            menu.findItem(R.id.IDCardReader).setVisible(true);
            menu.findItem(R.id.readIdCard).setVisible(true);
            menu.findItem(R.id.scanQRCode).setVisible(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        filterTagView.setOnTagRemoveListener(tagRemoveListener);

        // Region loading ends in onRegionsLoaded, which builds the drawer and starts the first
        // search, so the list stays empty until that callback.
        presenter.loadRegions();

        // Opening the drawer snapshots the filter; closing it re-searches only if the boxes
        // changed the filter since then.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                refreshIfFilterChanged();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                applyFilter = currentFilter.copy();
            }
        });
    }

    @Override
    public SearchFilter getSearchFilter() {
        return this.currentFilter;
    }

    @Override
    public void onLoadFinished(boolean isRefresh, boolean hasMore, boolean hasData) {
        if (hasMore) {
            refreshLayout.setEnableLoadMore(true);
            removeFooterView(noMoreView);
        } else {
            refreshLayout.setEnableLoadMore(false);
            showEmptyState(hasData);
        }
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, CrowTagReturn data, int position) {
        if (data != null) {
            ResidentOverviewActivity.launchOverview(
                    getContext(),
                    data.getResidentHealthRecordId(),
                    false
            );
        }
    }

    /**
     * Labels must match those passed to addStatusFilter in onRegionsLoaded, because chips are
     * added and removed by this text; an unknown status gives an empty label.
     */
    private String getStatusName(int status) {
        String statusName = "";
        switch (status) {
            case 0:
                statusName = "活动";
                break;
            case 1:
                statusName = "迁出";
                break;
            case 2:
                statusName = "死亡";
                break;
            case 3:
                statusName = "其他";
                break;
            case 4:
                statusName = "失访";
                break;
        }
        return statusName;
    }
}
