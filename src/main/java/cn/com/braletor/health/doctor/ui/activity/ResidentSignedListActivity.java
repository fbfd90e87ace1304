/*
 * Shows a list of the doctor's signed residents with a highlighted count line and a quick index
 * bar, and lets the user narrow the list with filter groups in the end drawer and with removable
 * chips. The presenter supplies data through the show* callbacks. showSignedResidents first
 * tallies statuses, regions and tags over the full list and rebuilds the drawer groups with those
 * numbers. It then filters the same list in place against the shared ContactsFilterCondition.
 * Checkbox listeners edit that condition directly, and onFilterChanged asks the presenter to load
 * again and refreshes the filter mark and chips; removing a chip edits the condition and takes the
 * same path.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.SignResident2;
import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.event.EventRenewSuccess;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.presenter.ResidentSignedListPresenter;
import cn.com.braletor.health.doctor.storage.bean.RegionCode;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.ui.activity.base.BaseFilterActivity;
import cn.com.braletor.health.doctor.ui.adapter.ResidentSignedAdapter;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.ResidentSignedListView;
import cn.com.braletor.health.doctor.view.customize.FilterTagView;
import cn.com.braletor.health.doctor.view.customize.OnTagRemoveListener;
import cn.com.braletor.health.doctor.view.customize.QuickIndexBar;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the presenter's view and as the chip-removal listener that onContentReady registers on
 * filterTagView.
 */
public class ResidentSignedListActivity extends BaseFilterActivity implements
        ResidentSignedListView, OnTagRemoveListener {

    @BindView(R.id.filterTagView)
    FilterTagView filterTagView;

    @BindView(R.id.floating_header)
    TextView floating_header;

    @BindView(R.id.residentListView)
    ListView residentListView;

    @BindView(R.id.quick_index_bar)
    QuickIndexBar quickIndexBar;

    /**
     * Not bound by ButterKnife: it lives in the toolbar menu's action view and is looked up in
     * onPrepareOptionsMenu.
     */
    private ImageView filterMarkView;

    @BindView(R.id.residentCountTv)
    TextView residentCountTv;

    private ResidentSignedAdapter adapter;
    /**
     * Holds only the residents that passed applyFilter, and is the list handed to the adapter, so
     * item positions index into it.
     */
    private List<SignResident2> residents = new ArrayList<>();
    private List<Tag> tags;
    private List<Spkg> spkgs;
    /**
     * Keyed by tag id, including the -4611686018427387904L id that showTags gives its synthetic
     * "一般人群" entry; rebuilt by each countResidents call and read by showTags for the labels.
     */
    private Map<Long, Integer> tagCounts = new HashMap<>();

    private ResidentSignedListPresenter presenter;

    /**
     * Time of the last unpaired title tap in milliseconds; 0 means no tap is pending.
     */
    private long lastTitleClickTime;

    /**
     * Region checkboxes pass a null condition (see addRegionGroups), so the RegionCode comes from
     * the checkbox tag. Unchecking removes the first entry with the same id instead of relying on
     * RegionCode's equals.
     */
    public OnCheckChangeListener<RegionCode> regionCheckListener = (compoundButton, condition, checked) -> {
        RegionCode value = (RegionCode) compoundButton.getTag();
        if (!checked) {
            Iterator<RegionCode> iterator = getContactsFilterCondition().regions.iterator();
            RegionCode c;
            while (iterator.hasNext()) {
                c = iterator.next();
                if (value.getId().equals(c.getId())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            getContactsFilterCondition().regions.add(value);
        }
    };


    /**
     * Only tag ids are stored, which is what applyFilter, refreshFilterTags and onTagRemove
     * compare against.
     */
    private OnCheckChangeListener<Tag> tagCheckListener = (compoundButton, condition, checked) -> {
        if (checked) {
            getContactsFilterCondition().tagIds.add(condition.value.getId());
        } else {
            getContactsFilterCondition().tagIds.remove(condition.value.getId());
        }

    };

    /**
     * Both identity entries share this listener; unchecking either one clears identity, and
     * checking stores that entry's value, 1 or 2.
     */
    public OnCheckChangeListener<Byte> selfTeamListener = new OnCheckChangeListener<Byte>() {
        @Override
        public void onCheckChanged(CompoundButton compoundButton, CheckableCondition<Byte> condition, boolean checked) {
            getContactsFilterCondition().identity = checked ? condition.value : null;
        }
    };

    /**
     * Status values are the codes 0 to 4 that countResidents, statusName and addStatusConditions
     * use.
     */
    public OnCheckChangeListener<Integer> statusCheckListener = new OnCheckChangeListener<Integer>() {
        @Override
        public void onCheckChanged(CompoundButton compoundButton, CheckableCondition<Integer> condition, boolean checked) {
            if (checked) {
                getContactsFilterCondition().statuses.add(condition.value);
            } else {
                getContactsFilterCondition().statuses.remove(condition.value);
            }
        }
    };


    /**
     * Builds the "按地区" group: one expandable block per top-level region labelled with its name and
     * count, holding a checkbox per child region, followed by a single "other area" checkbox. A
     * null list adds nothing.
     */
    private void addRegionGroups(List<RegionCode> list, final OnCheckChangeListener<RegionCode> listener) {
        if (list == null) return;
        final HashSet<RegionCode> regions = getContactsFilterCondition().regions;
        LayoutInflater inflate = LayoutInflater.from(ResidentSignedListActivity.this);
        ViewGroup regionGroup = (ViewGroup) inflate.inflate(R.layout.view_region_code_selector, conditionGroupsLayout, true);
        TextView titleName = regionGroup.findViewById(R.id.titleName);
        String text = "按地区";
        titleName.setText(text);

        final int size = list.size();
        for (int i = 0; i < size; i++) {
            RegionCode code = list.get(i);
            String regionCode = code.getShowName();
            View view = inflate.inflate(R.layout.view_region_code_group, regionGroup, false);
            TextView townshipNameTv = view.findViewById(R.id.townshipNameTv);
            townshipNameTv.setText(code.getShowName() + "\n" + "(" + code.getCountNum() + ")");
            final ImageView arrowIcon = view.findViewById(R.id.arrowIcon);
            View expend = view.findViewById(R.id.expend);
            final FlexboxLayout flexboxLayout = view.findViewById(R.id.flexboxLayout);
            // Gives each checkbox a quarter of the drawer's inner width so four fit per row; for
            // example a width of 1000 with padding 20 on each side gives 240.
            final int planWidth = (drawer.getLayoutParams().width - drawer.getPaddingLeft() - drawer.getPaddingRight()) / 4;
            expend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow's rotation is the only expanded/collapsed state: 180 means open,
                    // so a tap closes the block, and any other angle opens it.
                    float rotation = arrowIcon.getRotation();
                    if (rotation == 180) {
                        arrowIcon.setRotation(0);
                        flexboxLayout.setVisibility(View.GONE);
                    } else {
                        arrowIcon.setRotation(180);
                        flexboxLayout.setVisibility(View.VISIBLE);
                    }

                }
            });
            List<RegionCode> child = code.getChild();
            if (ArrayUtil.isNotEmpty(child)) {
                for (final RegionCode regionCode1 : child) {
                    // Pre-checks a child region when the condition already holds a region with the
                    // same id, which keeps selections visible after the groups are rebuilt.
                    boolean checked = false;
                    for (RegionCode r : regions) {
                        if (regionCode1.getId().equals(r.getId())) {
                            checked = true;
                            break;
                        }
                    }

                    CheckBox checkBox = (CheckBox) inflate.inflate(R.layout.filter_condition_checkable_item_region_code, flexboxLayout, false);
                    checkBox.setChecked(checked);
                    checkBox.setTag(regionCode1);
                    // No CheckableCondition exists for regions, hence null; the listener reads the
                    // RegionCode set as the tag just above.
                    checkBox.setOnCheckedChangeListener((compoundButton, b) -> listener.onCheckChanged(compoundButton, null, b));
                    ViewGroup.LayoutParams layoutParams = checkBox.getLayoutParams();
                    layoutParams.width = planWidth;
                    checkBox.setLayoutParams(layoutParams);
                    checkBox.setText(regionCode1.getShowName());
                    flexboxLayout.addView(checkBox);
                }
            }
            regionGroup.addView(view);
        }

        View other = LayoutInflater.from(getContext()).inflate(R.layout.view_other_area, regionGroup, false);
        final CheckBox otherCheck = (CheckBox) other;
        // Reflects and writes otherRegion directly. Its meaning for the list is worked out in
        // applyFilter.
        otherCheck.setChecked(getContactsFilterCondition().otherRegion);
        otherCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    getContactsFilterCondition().otherRegion = true;
                } else {
                    getContactsFilterCondition().otherRegion = false;
                }
            }
        });
        regionGroup.addView(other);

    }

    private void addSelfAndTeamConditions() {
        // Pre-checks whichever entry equals the current identity byte; Objects.equals handles a
        // null identity, which checks neither.
        showFilterConditions(new CheckableCondition<>("我自己", (byte) 1, true, Objects.equals(getContactsFilterCondition().identity, (byte) 1), selfTeamListener),
                new CheckableCondition<>("我的团队", (byte) 2, true, Objects.equals(getContactsFilterCondition().identity, (byte) 2), selfTeamListener));
    }

    /**
     * True when the area code contains none of the presenter's region codes as a substring.
     * applyFilter uses it to decide membership in "other area".
     */
    private boolean noRegionMatch(String regionCode) {
        List<RegionCode> list = presenter.getRegionCodes();
        int size = list.size();
        RegionCode c;
        for (int i = 0; i < size; i++) {
            c = list.get(i);
            if (regionCode.contains(c.getRegionCode())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes non-matching residents from the given list in place, then copies what is left into
     * residents. Every criterion with a selection must pass, so the checks below are joined by
     * AND, and an empty selection skips its check.
     */
    private void applyFilter(List<SignResident2> signResidents) {
        residents.clear();

        if (signResidents != null) {
            Set<Long> tags = getContactsFilterCondition().tagIds;
            Set<Long> teams = getContactsFilterCondition().spkgIds;
            HashSet<Integer> statuses = getContactsFilterCondition().statuses;
            HashSet<RegionCode> regions = getContactsFilterCondition().regions;

            Iterator<SignResident2> iterator = signResidents.iterator();
            boolean otherRegion = getContactsFilterCondition().otherRegion;
            SignResident2 r;
            while (iterator.hasNext()) {
                r = iterator.next();
                if (!tags.isEmpty()) {
                    // Selecting "一般人群" keeps only residents with no tags and ignores any other
                    // selected tag; otherwise a resident must carry every selected tag.
                    if (tags.contains(-4611686018427387904L)) {
                        if (r.tagIds != null && !r.tagIds.isEmpty()) {
                            iterator.remove();
                            continue;
                        }
                    } else if (r.tagIds == null || !r.tagIds.containsAll(tags)) {
                        iterator.remove();
                        continue;
                    }
                }

                // A resident must belong to every selected spkg id, not just one of them.
                if (!teams.isEmpty() && (r.spkgIds == null || !r.spkgIds.containsAll(teams))) {
                    iterator.remove();
                    continue;
                }

                long myselfId = Account.getInstance().getUserId();
                Byte identity = getContactsFilterCondition().identity;
                if (identity != null) {
                    // Identity 1 keeps residents whose doctorId is the logged-in user's id;
                    // identity 2 keeps residents whose teamId is among the presenter's team ids,
                    // dropping those with no team.
                    if (identity == 1) {
                        if (r.doctorId != myselfId) {
                            iterator.remove();
                            continue;
                        }
                    } else if (identity == 2) {
                        if (r.teamId == null) {
                            iterator.remove();
                            continue;
                        }
                        if (!presenter.getTeamIds().contains(r.teamId)) {
                            iterator.remove();
                            continue;
                        }
                    }
                }
                // With statuses selected, a resident with a null status is dropped. By default
                // status 2 is not selected, so those residents are hidden until it is checked.
                if (statuses == null || statuses.isEmpty()) {

                } else {
                    Integer status = r.status;
                    if (status == null) {
                        iterator.remove();
                        continue;
                    } else if (!statuses.contains(status)) {
                        iterator.remove();
                        continue;
                    }
                }

                // With regions selected, a resident without an area code stays only if otherRegion
                // is on.
                if (regions != null && !regions.isEmpty()) {
                    if (r.areaCode == null) {
                        if (otherRegion) {
                        } else {
                            iterator.remove();
                        }
                        continue;
                    } else {
                        boolean find = false;
                        for (RegionCode regionCode : regions) {
                            // Regions with an addition filter tag name need an exact area-code
                            // match. Others match by substring: a selected code "12" keeps area
                            // code "1203".
                            if (regionCode.getAdditionFilterTagName() != null) {
                                if (r.areaCode.equals(regionCode.getRegionCode())) {
                                    find = true;
                                    break;
                                }
                            } else {
                                if (r.areaCode.contains(regionCode.getRegionCode())) {
                                    find = true;
                                    break;
                                }
                            }
                        }
                        if (find) {
                        } else if (otherRegion) {
                            if (noRegionMatch(r.areaCode)) {
                            } else {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                        continue;
                    }
                } else {
                    if (otherRegion) {
                        // a resident without a region code counts as "other area"
                        if (r.areaCode == null || noRegionMatch(r.areaCode)) {
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }

            // Copied rather than assigned so residents stays the same list object the adapter was
            // built with.
            residents.addAll(signResidents);
        }

        // Runs even when signResidents is null, which shows a count of 0 and hides the index bar.
        updateCountText(residents.size());
        refreshAdapter();
    }

    /**
     * The five counts come from countResidents; each entry's value is the status code and its
     * checked state comes from the current condition.
     */
    private void addStatusConditions(int active, int transFerred, int dead, int others, int loss) {
        // Drops the previous group of this title first, so each reload replaces the group instead
        // of adding a second one.
        removeGroupByTag("居民状态");
        addConditionGroup("居民状态", 5, 3, new CheckableCondition<>("活动\n(" + active + ")", 0, false, getContactsFilterCondition().statuses.contains(0), statusCheckListener),
                new CheckableCondition<>("迁出\n(" + transFerred + ")", 1, false, getContactsFilterCondition().statuses.contains(1), statusCheckListener),
                new CheckableCondition<>("死亡\n(" + dead + ")", 2, false, getContactsFilterCondition().statuses.contains(2), statusCheckListener),
                new CheckableCondition<>("其他\n(" + others + ")", 3, false, getContactsFilterCondition().statuses.contains(3), statusCheckListener),
                new CheckableCondition<>("失访\n(" + loss + ")", 4, false, getContactsFilterCondition().statuses.contains(4), statusCheckListener)
        );
    }

    /**
     * The adapter is created once around residents; later calls hand the same list back to it. The
     * quick index bar is hidden while the list is empty.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ResidentSignedAdapter(this, residents);
            residentListView.setAdapter(adapter);
        } else {
            adapter.setResidents(residents);
        }
        if (residents == null || residents.size() == 0) {
            quickIndexBar.setVisibility(View.GONE);
        } else {
            quickIndexBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides toggling the mark on the filter action, this rebuilds the chips so they follow the
     * condition.
     */
    private void updateFilterMark(boolean on) {
        if (on) {
            filterMarkView.setVisibility(View.VISIBLE);
        } else {
            filterMarkView.setVisibility(View.GONE);
        }
        refreshFilterTags();
    }

    /**
     * Chooses the "filtered" wording whenever any filter is set. The default condition already
     * selects four statuses, so that wording shows from the start.
     */
    private void updateCountText(int count) {
        String text;
        if (getContactsFilterCondition().hasAnyFilter()) {
            text = "筛选出 %d 位居民";
        } else {
            text = "总共有 %d 位居民";
        }
        String formated = String.format(text, count);
        SpannableString span = new SpannableString(formated);
        int color = Color.parseColor("#ff9966");
        // The count is the only number in the text, so its first occurrence is the one to style;
        // for count 12, "筛选出 12 位居民" gives start 4 and end 6.
        int start = formated.indexOf(String.valueOf(count));
        int end = start + String.valueOf(count).length();
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        residentCountTv.setText(span);
    }

    /**
     * 刷新选中标签
     */
    private void refreshFilterTags() {
        // Clears the chips and rebuilds them from the condition, so calling this repeatedly never
        // duplicates a chip.
        filterTagView.clearTags();

        ContactsFilterCondition condition = getContactsFilterCondition();
        if (condition.tagIds != null) {
            // The "一般人群" chip is added from tagIds directly because the loaded tags list never
            // contains that synthetic id.
            if (condition.tagIds.contains(-4611686018427387904L)) {
                filterTagView.addTag("一般人群", 4, -4611686018427387904L);
            }
        }


        // A selected tag id gets a chip only if the last loaded tags list includes it, since the
        // name comes from that list; spkgs below work the same way.
        if (tags != null && !tags.isEmpty()) {
            for (Tag t : tags) {
                if (condition.tagIds.contains(t.getId())) {
                    filterTagView.addTag(t.getName(), 4, t.getId());
                }
            }
        }
        if (!condition.statuses.isEmpty()) {
            for (Integer s : condition.statuses) {
                // The type numbers given to addTag are the cases onTagRemove switches on: 2 spkg, 3
                // identity, 4 tag, 8 status, 9 region, 10 other region.
                filterTagView.addTag(statusName(s), 8, s.longValue());
            }
        }
        if (!condition.regions.isEmpty()) {
            for (RegionCode s : condition.regions) {
                filterTagView.addTag(s.getShowName(), 9, s.getId());
            }
        }
        if (condition.otherRegion) {
            filterTagView.addTag("其他地区", 10, -1L);
        }
        if (spkgs != null && !spkgs.isEmpty()) {
            for (Spkg t : spkgs) {
                if (condition.spkgIds.contains(t.getId())) {
                    filterTagView.addTag(t.getTitle(), 2, t.getId());
                }
            }
        }
        // The identity chip carries a null id; onTagRemove clears identity by type alone.
        if (condition.identity != null) {
            if (condition.identity == 1)
                filterTagView.addTag("我自己", 3, null);
            else filterTagView.addTag("我的团队", 3, null);
        }
    }

    /**
     * Tallies the unfiltered list: counts per status code, per region, and per tag. It then
     * rebuilds every drawer group so the labels show these numbers. It must run before
     * applyFilter, which removes items from the same list.
     */
    private void countResidents(List<SignResident2> signResidents) {
        // Counts start from zero on each call; the region objects keep their own counters, reset
        // just below.
        tagCounts.clear();
        List<RegionCode> regionCodes = presenter.getRegionCodes();
        if (regionCodes != null) {
            for (RegionCode value : regionCodes) {
                value.clearCountNum();
            }
        }

        int active = 0;
        int transFerred = 0;
        int dead = 0;
        int others = 0;
        int loss = 0;
        if (signResidents != null) {
            for (SignResident2 r : signResidents) {
                Integer status = r.status;
                if (status != null) {
                    switch (status) {
                        case 0:
                            active++;
                            break;
                        case 1:
                            transFerred++;
                            break;
                        case 2:
                            dead++;
                            break;
                        case 3:
                            others++;
                            break;
                        case 4:
                            loss++;
                            break;
                    }
                }

                if (regionCodes != null) {
                    for (RegionCode code : regionCodes) {
                        // A resident adds to every region whose code is a substring of its area
                        // code, so overlapping codes can each count the same resident.
                        if (r.areaCode != null && r.areaCode.contains(code.getRegionCode())) {
                            code.addCountNum();
                        }
                    }
                }

                // Residents without tags count toward "一般人群" and nothing else.
                if (r.tagIds == null || r.tagIds.isEmpty()) {                           //统计"一般人群"标签
                    Integer count = tagCounts.get(-4611686018427387904L);
                    if (count == null) {
                        count = 0;
                    }
                    tagCounts.put(-4611686018427387904L, count + 1);
                    continue;
                }
                for (Long tagId : r.tagIds) {
                    // A resident whose only tag is 32768 is counted both under "一般人群" and under
                    // that tag; any other tagged resident adds one to each of its tags.
                    if (r.tagIds.size() == 1 && r.tagIds.contains(32768L)) {
                        Integer count = tagCounts.get(-4611686018427387904L);
                        if (count == null) {
                            count = 0;
                        }
                        tagCounts.put(-4611686018427387904L, count + 1);

                        Integer count1 = tagCounts.get(tagId);
                        if (count1 == null) {
                            count1 = 0;
                        }
                        tagCounts.put(tagId, count1 + 1);
                    } else {
                        Integer count = tagCounts.get(tagId);
                        if (count == null) {
                            count = 0;
                        }
                        tagCounts.put(tagId, count + 1);
                    }
                }
            }
        }

        // All groups are cleared and added again in this order: tags, status, regions, spkgs, then
        // identity. Each builder reads the current condition to restore its checked states.
        removeAllGroups();
        showTags(tags);
        addStatusConditions(active, transFerred, dead, others, loss);
        addRegionGroups(presenter.getRegionCodes(), regionCheckListener);

        showSpkgs(spkgs);
        addSelfAndTeamConditions();
    }

    /**
     * Maps a status code to its chip label; an unknown code gives an empty label.
     */
    private String statusName(int i) {
        switch (i) {
            case 0:
                return "活动";
            case 1:
                return "迁出";
            case 2:
                return "死亡";
            case 3:
                return "居民状态-其他";
            case 4:
                return "失访";
            default:
                return "";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resident_signed;
    }

    @Override
    protected ContactsFilterCondition createDefaultCondition() {
        return new ContactsFilterCondition();
    }

    /**
     * Only a real change triggers a reload. isFilterChecked tells the presenter whether "我自己" is
     * selected, and the filter mark and chips are updated at once.
     */
    @Override
    protected void onFilterChanged(boolean changed) {
        if (changed) {
            presenter.loadResidents(isFilterChecked());
            updateFilterMark(getContactsFilterCondition().hasAnyFilter());
        }
    }

    /**
     * Stores the tag list for refreshFilterTags and replaces the tag group. Counts come from
     * tagCounts, so labels are current only after countResidents has run.
     */
    @Override
    public void showTags(List<Tag> tags) {
        this.tags = tags;
        String title = getString(R.string.resident_tag);
        removeGroupByTag(title);
        if (tags != null && !tags.isEmpty()) {
            // One slot more than the tags, because index 0 holds the synthetic "一般人群" entry and
            // the loaded tags follow from index 1.
            CheckableCondition[] conditions = new CheckableCondition[tags.size() + 1];
            Tag general = new Tag();
            general.setId(-4611686018427387904L);
            general.setName("一般人群");
            Integer generalTotal = tagCounts.get(general.getId());
            if (generalTotal == null) {
                generalTotal = 0;
            }
            // Labels read as name, newline, count in parentheses; a tag with no entry in tagCounts
            // shows 0.
            conditions[0] = new CheckableCondition<>(String.format(general.getName() + "\n(%d)", generalTotal),
                    general, true, getContactsFilterCondition().tagIds.contains(general.getId()),
                    tagCheckListener);
            int i = 1;
            Integer total;
            for (Tag t : tags) {
                total = tagCounts.get(t.getId());
                if (total == null) {
                    total = 0;
                }
                conditions[i++] = new CheckableCondition<>(String.format(t.getName() + "\n(%d)", total), t,
                        false, getContactsFilterCondition().tagIds.contains(t.getId()),
                        tagCheckListener);
            }
            addConditionGroup(title, 5, 3, conditions);
        }
        refreshFilterTags();
    }

    @Override
    public void resetChecks() {
        super.resetChecks();
    }

    @Override
    public void showFilterConditions(CheckableCondition... conditions) {
        super.addConditionGroup("按个人和团队", 3, 2, conditions);
    }

    /**
     * Counting runs first because applyFilter removes non-matching residents from this same list.
     */
    @Override
    public void showSignedResidents(List<SignResident2> residents) {
        countResidents(residents);
        applyFilter(residents);
    }

    @OnClick(R.id.tv_search)
    protected void gotoSearch() {
        ActivityNavigator.startActivity(ResidentSignedListActivity.this, SearchLocalContactActivity.class);
    }

    @OnItemClick(R.id.residentListView)
    protected void onResidentItemClick(int position) {
        // The position indexes the filtered residents, the same list the adapter shows.
        SignResident2 resident2 = residents.get(position);

        ResidentOverviewActivity.launchOverview(ResidentSignedListActivity.this, resident2.residentId, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_tag, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Two title taps less than 2500 ms apart scroll to the top. The time is then reset to 0, so a
     * third tap starts a new pair instead of scrolling again.
     */
    public void scrollToTopOnDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastTitleClickTime < 2500) {
            residentListView.setSelection(0);
            lastTitleClickTime = 0;
        } else {
            lastTitleClickTime = time;
        }
    }

    /**
     * Sets up the toolbar and list, then creates the presenter and starts the first load.
     * refreshAdapter runs first so the list has an adapter before any data arrives.
     */
    @Override
    protected void onContentReady() {
        super.onContentReady();
        setSupportActionBar(mToolbar); // the tool bar carries the filter menu (onPrepareOptionsMenu looks up its mark)

        setTitle(getString(R.string.sign_resident_title));
        // LOCKED_CLOSED stops the user from opening the end drawer by gesture; it is opened from
        // the filter action in onPrepareOptionsMenu.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

        mToolbar.setOnTitleClickListener(v -> scrollToTopOnDoubleClick());

        quickIndexBar.setListView(residentListView);

        refreshAdapter();

        presenter = new ResidentSignedListPresenter(this);
        presenter.loadData();

        filterTagView.setOnTagRemoveListener(this);
    }

    /**
     * Holds the current filter selections. Value-based equals and hashCode let two conditions be
     * compared field by field, and Parcelable lets them be stored and read back.
     */
    public static class ContactsFilterCondition extends FilterCondition {
        private final HashSet<Long> tagIds = new HashSet<>();
        private final HashSet<Long> spkgIds = new HashSet<>();
        public Byte identity;
        public HashSet<Integer> statuses = new HashSet<>();
        public HashSet<RegionCode> regions = new HashSet<>();
        private boolean otherRegion = false;

        /**
         * Default selection: statuses 0, 1, 3 and 4, which hides status 2 and makes hasAnyFilter
         * true for a new condition.
         */
        public ContactsFilterCondition() {
            statuses.add(0);
            statuses.add(1);
            statuses.add(3);
            statuses.add(4);
        }

        /**
         * Compares all six fields, so conditions that differ only in otherRegion or identity are
         * not equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ContactsFilterCondition)) return false;

            ContactsFilterCondition that = (ContactsFilterCondition) o;
            if (!tagIds.equals(that.tagIds)) return false;
            if (!spkgIds.equals(that.spkgIds)) return false;
            if (!Objects.equals(identity, that.identity)) return false;
            if (!Objects.equals(statuses, that.statuses)) return false;
            if (!Objects.equals(regions, that.regions)) return false;
            if (otherRegion != that.otherRegion) return false;
            return true;
        }

        @Override
        public ContactsFilterCondition clone() {
            ContactsFilterCondition condition = new ContactsFilterCondition();
            copyTo(condition);
            return condition;
        }

        /**
         * Clears each target set before copying, so the target ends up holding exactly this
         * condition's selections. The sets themselves stay separate from the source's.
         */
        public void copyTo(ContactsFilterCondition condition) {
            condition.tagIds.clear();
            condition.tagIds.addAll(tagIds);
            condition.spkgIds.clear();
            condition.spkgIds.addAll(spkgIds);
            condition.identity = identity;
            condition.statuses.clear();
            condition.statuses.addAll(statuses);
            condition.regions.clear();
            condition.regions.addAll(regions);
            condition.otherRegion = otherRegion;
        }

        /**
         * True when any of the six selections is set; an empty status set counts as no status
         * filter.
         */
        public boolean hasAnyFilter() {
            return !tagIds.isEmpty() || !spkgIds.isEmpty() || identity != null || !statuses.isEmpty() || !regions.isEmpty() || otherRegion;
        }

        @Override
        public int hashCode() {
            return Objects.hash(tagIds, spkgIds, identity, statuses, regions, otherRegion);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the Parcel constructor. A null identity is
         * written as a single 0 byte; otherwise a 1 byte is followed by the value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.tagIds);
            dest.writeSerializable(this.spkgIds);
            if (this.identity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeByte(this.identity);
            }
            dest.writeSerializable(this.statuses);
            dest.writeSerializable(this.regions);
            if (this.otherRegion) {
                dest.writeByte((byte) 1);
            } else {
                dest.writeByte((byte) 0);
            }
        }

        /**
         * Unlike the no-arg constructor, this one adds no default statuses, so statuses hold
         * exactly what was written.
         */
        protected ContactsFilterCondition(Parcel in) {
            this.otherRegion = false;
            this.tagIds.addAll((Collection<Long>) in.readSerializable());
            this.spkgIds.addAll((Collection<Long>) in.readSerializable());
            if (in.readByte() == 0) {
                this.identity = null;
            } else {
                this.identity = in.readByte();
            }
            this.statuses.addAll((Collection<Integer>) in.readSerializable());
            this.regions.addAll((Collection<RegionCode>) in.readSerializable());
            this.otherRegion = (in.readByte() == 1);
        }

        /**
         * Used by Parcel to rebuild instances through the protected Parcel constructor.
         */
        public static final Parcelable.Creator<ContactsFilterCondition> CREATOR = new Parcelable.Creator<ContactsFilterCondition>() {
            @Override
            public ContactsFilterCondition createFromParcel(Parcel in) {
                return new ContactsFilterCondition(in);
            }

            @Override
            public ContactsFilterCondition[] newArray(int size) {
                return new ContactsFilterCondition[size];
            }
        };
    }

    @Override
    public ContactsFilterCondition getContactsFilterCondition() {
        return (ContactsFilterCondition) super.getContactsFilterCondition();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears down the activity.
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_tag_filter);
        FrameLayout view = (FrameLayout) item.getActionView();
        filterMarkView = view.findViewById(R.id.menuFilterMarkIv);
        updateFilterMark(getContactsFilterCondition().hasAnyFilter());

        view.setOnClickListener(v -> openDrawer());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                long spkgId = getIntent().getExtras().getLong("extra_spkg_id");
                if (spkgId > 0) {
                    getContactsFilterCondition().spkgIds.add(spkgId);
                    snapshotCondition();
                }
            }
        }

        super.onCreate(savedInstanceState);

        // After an EventRenewSuccess the whole data set is loaded again, unless the activity is
        // finishing.
        bindEvent(EventRenewSuccess.class, eventRenewSuccess -> {
            if (!isFinishing()) {
                presenter.loadData();
            }
        });
    }

    @Override
    public void showSpkgs(List<Spkg> spkgList) {
        this.spkgs = spkgList;
        String title = getString(R.string.according_to_spkg);
        removeGroupByTag(title);

        if (spkgList != null && !spkgList.isEmpty()) {
            CheckableCondition[] conditions = new CheckableCondition[spkgList.size()];
            for (int i = 0; i < spkgList.size(); i++) {
                final Spkg item = spkgList.get(i);
                conditions[i] = new CheckableCondition<>(item.getTitle(), item, true, getContactsFilterCondition().spkgIds.contains(item.getId()), (compoundButton, condition, checked) -> {
                    if (checked) {
                        getContactsFilterCondition().spkgIds.add(condition.value.getId());
                    } else {
                        getContactsFilterCondition().spkgIds.remove(condition.value.getId());
                    }
                });
            }
            addTaggedConditionGroup(title, 2, conditions);
        }
        refreshFilterTags();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sync action asks the presenter to sync; every item still goes on to the base
        // handler.
        if (item.getItemId() == R.id.syncItem) {
            presenter.syncResidentData();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isFilterChecked() {
        return getContactsFilterCondition().identity != null && getContactsFilterCondition().identity == 1;
    }

    @Override
    public void onTagRemove(@Nullable cn.com.braletor.health.doctor.view.customize.Tag tag) {
        if (tag == null) return;

        int tagType = tag.getType();
        switch (tagType) {
            case 3:
                getContactsFilterCondition().identity = null;
                break;
            case 10:
                getContactsFilterCondition().otherRegion = false;
                break;
            case 9:
                Long id = tag.getId();
                Iterator<RegionCode> iterator = getContactsFilterCondition().regions.iterator();
                RegionCode c;
                while (iterator.hasNext()) {
                    c = iterator.next();
                    // Region chips carry the region id, so removal matches by id as
                    // regionCheckListener does.
                    if (c.getId().equals(id)) {
                        iterator.remove();
                        break;
                    }
                }
                break;
            case 8:
                // Status chips store the code as a long; it is turned back into an Integer so it
                // matches the set's elements.
                Integer status = tag.getId().intValue();
                getContactsFilterCondition().statuses.remove(status);
                break;
            case 2:
                Long spkgId = tag.getId();
                getContactsFilterCondition().spkgIds.remove(spkgId);
                break;
            case 4:
                getContactsFilterCondition().tagIds.remove(tag.getId());
                break;
        }

        // Called with true for every non-null chip, so even an unknown type reloads and redraws
        // the chips.
        onFilterChanged(true);
    }
}
