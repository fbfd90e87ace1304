/*
 * Lists signed residents waiting for a follow-up, filtered by the doctor's choices and shown
 * twenty at a time. refresh, loadNextPage and reload all go through loadPage. Page 1 fetches every
 * resident from the model on a background thread, keeps those that pass matches against the view's
 * current Condition, and then showPage appends a slice to the accumulated list handed to the view.
 * reload first rebuilds the tag, day-range and package filter choices. Each choice's callback
 * edits the same Condition object the view returns, so an edit takes effect on the next page-1
 * load. Condition carries selected package ids, tag ids and an inclusive day range, and can be
 * cloned, compared and parceled.
 */
package cn.com.braletor.health.doctor.presenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.model.SignResidentWaitForFollowModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.TagStorage;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.view.SignResidentWaitForFollowView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SignResidentWaitForFollowPresenter extends BasePresenter<SignResidentWaitForFollowView> {

    /**
     * Source of the full waiting-for-follow-up list; it is queried only when page 1 is loaded.
     */
    private SignResidentWaitForFollowModel followModel = new SignResidentWaitForFollowModel();

    /**
     * One-based number of the last slice requested. refresh and reload reset it to 1, and
     * loadNextPage raises it with no upper bound, since showPage adds nothing past the end of the
     * list.
     */
    private int page = 1;


    /**
     * Rows per slice; showPage uses it both for the start offset and for the slice length.
     */
    private final int pageSize = 20;

    /**
     * allResidents holds the last fetch, and matchedResidents the part of it that passes
     * matches(). pageResidents holds every slice shown so far; only loading page 1 clears it.
     */
    final List<SignResident> allResidents = new ArrayList<>();
    final List<SignResident> matchedResidents = new ArrayList<>();
    final List<SignResident> pageResidents = new ArrayList<>();

    /**
     * Starts again from page 1 and leaves the filter choices as they are, so the fresh fetch is
     * filtered with the current Condition.
     */
    public void refresh() {
        page = 1;
        loadPage(page);
    }

    /**
     * Moves to the following slice of the already filtered list without fetching, so it relies on
     * an earlier page-1 load having filled matchedResidents.
     */
    public void loadNextPage() {
        page = page + 1;

        loadPage(page);
    }

    /**
     * Works like refresh, but first rebuilds the filter groups so their checked states mirror the
     * current Condition. The tag and package queries run asynchronously and may finish after the
     * resident fetch.
     */
    public void reload() {
        initFilters();

        page = 1;
        loadPage(page);
    }

    /**
     * Page 1 clears the shown list, subscribes to the model, and then calls showPage at once
     * against the matchedResidents left from the previous fetch. When the fetch arrives, onNext
     * replaces allResidents, refilters, clears the shown list again and shows page 1 from the new
     * data. Later pages skip the fetch and only append their slice.
     */
    private void loadPage(int pageNo) {
        // Only the first page fetches the residents again; later pages slice the filtered list
        if (pageNo <= 1) {
            pageResidents.clear();
            followModel.listWaitForFollow()
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Collection<SignResident>>(false) {
                        @Override
                        public void onNext(Collection<SignResident> signResidents) {
                            super.onNext(signResidents);

                            // Replaces the cached fetch wholesale rather than merging, so
                            // residents missing from the new result drop out.
                            allResidents.clear();
                            allResidents.addAll(signResidents);

                            // Filters with the Condition as it stands when the data arrives; later
                            // filter edits need another page-1 load to apply.
                            matchedResidents.clear();
                            for (SignResident resident : allResidents) {
                                if (matches(resident, getCondition())) {
                                    matchedResidents.add(resident);
                                }
                            }

                            // Cleared again because the immediate showPage call in loadPage may
                            // already have appended rows from the previous data.
                            pageResidents.clear();
                            showPage(pageNo);
                        }
                    });
        }

        showPage(pageNo);
    }

    /**
     * Appends up to pageSize residents starting at (pageNo - 1) * pageSize, then passes the whole
     * accumulated list to the view. With 45 matches, page 1 adds indices 0 to 19, page 2 adds 20
     * to 39 and page 3 adds 40 to 44. After page 3 the list holds 45 rows, not fewer than 45, so
     * load-more is turned off. An offset at or past the end adds nothing.
     */
    @SuppressWarnings("unchecked")
    final void showPage(int pageNo) {
        int offset = (pageNo - 1) * pageSize;
        if (offset < matchedResidents.size()) {
            @SuppressWarnings("unchecked")
            Iterator<SignResident> it = matchedResidents.listIterator(offset);
            for (int i = 0; i < pageSize && it.hasNext(); i++) {
                pageResidents.add(it.next());
            }
        }


        view.showResidents(pageResidents);
        view.setLoadMoreEnabled(pageResidents.size() < matchedResidents.size());
    }

    /**
     * Casts whatever the view holds to this presenter's Condition. The filter callbacks change
     * this same object in place, so there is no separate copy to keep in step.
     */
    final Condition getCondition() {
        return (Condition) view.getFilterCondition();
    }

    /**
     * The tag and package groups arrive asynchronously, while the day-range group is built and
     * shown at once.
     */
    private void initFilters() {
        loadTagFilters();

        buildDaysFilters();

        loadSpkgFilters();
    }

    /**
     * Entry i of the parallel arrays bounds days-not-followed by mins[i] and maxs[i], both
     * inclusive.
     */
    private void buildDaysFilters() {
        String[] titles = new String[]{"7天以内", "8〜14天", "15〜21天", "22〜28天", "29天及以上"};
        // -1 leaves the bound open
        int[] mins = new int[]{-1, 8, 15, 22, 29};
        int[] maxs = new int[]{7, 14, 21, 28, -1};


        BaseFilterFragment.CheckableCondition[] filters = new BaseFilterFragment.CheckableCondition[5];

        for (int i = 0; i < 5; i++) {
            // Copied into an effectively final local so the callback below can capture it.
            int idx = i;
            // A choice shows as checked only when both current bounds equal its pair exactly. With
            // no range set (-1, -1) none is checked, because every pair has at least one real
            // bound.
            boolean chk = getCondition().minDaysNotFollow == mins[i] && getCondition().maxDaysNotFollow == maxs[i];
            // Checking a choice overwrites both bounds; for example, the third sets 15 and 21.
            // Unchecking any choice opens both sides of the range, whichever range is currently
            // set.
            filters[i] = new BaseFilterFragment.CheckableCondition<>(titles[i], idx, true, chk, (view, condition, check) -> {
                if (check) {
                    getCondition().minDaysNotFollow = mins[idx];
                    getCondition().maxDaysNotFollow = maxs[idx];
                } else {
                    getCondition().minDaysNotFollow = -1;
                    getCondition().maxDaysNotFollow = -1;
                }
            });
        }

        view.showDaysFilters(filters);
    }

    /**
     * Queries packages with arguments 0, Integer.MAX_VALUE and null, then builds one checkable
     * choice per package, checked when its id is already selected. An empty result is dropped by
     * filter, so in that case the view's package group is not updated.
     */
    private void loadSpkgFilters() {
        SpkgStorage.getInstance().queryPageByStatusArray(0, Integer.MAX_VALUE, null)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(spkgs -> !spkgs.isEmpty())
                .subscribe(new SimpleObserver<List<Spkg>>(false) {
                    @Override
                    public void onNext(List<Spkg> spkgs) {
                        super.onNext(spkgs);

                        BaseFilterFragment.CheckableCondition[] spkgFilters = new BaseFilterFragment.CheckableCondition[spkgs.size()];
                        for (int i = 0; i < spkgs.size(); i++) {
                            Spkg spkg = spkgs.get(i);
                            spkgFilters[i] = new BaseFilterFragment.CheckableCondition<>(spkg.getTitle(), spkg, true,
                                    getCondition().spkgIds.contains(spkg.getId()), (view, condition, isCheck) -> {
                                if (isCheck) {
                                    // Adds or removes the id of the package attached as the
                                    // choice's data; spkgIds is a set, so repeated checks add no
                                    // duplicates.
                                    getCondition().spkgIds.add(((Spkg) condition.data).getId());
                                } else {
                                    getCondition().spkgIds.remove(((Spkg) condition.data).getId());
                                }

                            });
                        }

                        view.showSpkgFilters(spkgFilters);
                    }
                });
    }

    /**
     * Queries tags with a null id argument and type 2, then builds one choice per tag, checked
     * when its id is already selected. An empty list is filtered out, which leaves the tag group
     * unchanged.
     */
    private void loadTagFilters() {
        TagStorage.getInstance().queryByTypeAndIds(null, (byte) 2).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(tags -> !tags.isEmpty())
                .subscribe(new SimpleObserver<List<Tag>>(false) {
                    @Override
                    public void onNext(List<Tag> tags) {
                        super.onNext(tags);

                        BaseFilterFragment.CheckableCondition[] tagFilter = new BaseFilterFragment.CheckableCondition[tags.size()];
                        for (int i = 0; i < tags.size(); i++) {
                            Tag tag = tags.get(i);
                            tagFilter[i] = new BaseFilterFragment.CheckableCondition<>(tag.getName(), tag, false,
                                    getCondition().tagIds.contains(tag.getId()), (view, condition, isCheck) -> {
                                if (isCheck) {
                                    getCondition().tagIds.add(((Tag) condition.data).getId());
                                } else {
                                    getCondition().tagIds.remove(((Tag) condition.data).getId());
                                }

                            });
                        }

                        view.showTagFilters(tagFilter);
                    }
                });
    }

    /**
     * A resident passes only if all of these hold: every selected package id is in its spkgIds,
     * every selected tag id is in its tagIds, and daysNotFollow lies within the set bounds. Empty
     * selections and -1 bounds impose nothing, so an empty Condition matches everyone. A null tag
     * set fails whenever any tag is selected.
     */
    final boolean matches(SignResident resident, @NonNull Condition condition) {
        if (!condition.spkgIds.isEmpty()) {
            for (Long spkgId : condition.spkgIds) {
                if (!resident.spkgIds.contains(spkgId)) {
                    return false;
                }
            }
        }

        if (!condition.tagIds.isEmpty()) {
            Set<Long> tags = resident.tagIds;
            if (tags == null || !tags.containsAll(condition.tagIds)) {
                return false;
            }
        }

        // Bounds are inclusive: with 8 and 14 set, 8 and 14 pass while 7 and 15 fail.
        if (condition.minDaysNotFollow != -1 && resident.daysNotFollow < condition.minDaysNotFollow) {
            return false;
        }

        if (condition.maxDaysNotFollow != -1 && resident.daysNotFollow > condition.maxDaysNotFollow) {
            return false;
        }
        return true;
    }

    /**
     * Filter state shared by the view and this presenter; -1 on a bound leaves that side open.
     */
    public static class Condition extends BaseFilterFragment.FilterCondition {
        final HashSet<Long> spkgIds = new HashSet<>();
        final HashSet<Long> tagIds = new HashSet<>();
        private int minDaysNotFollow = -1;
        private int maxDaysNotFollow = -1;

        public Condition() {
        }

        @Override
        public Condition clone() {
            Condition clone = new Condition();
            clone.spkgIds.addAll(this.spkgIds);
            clone.tagIds.addAll(this.tagIds);
            clone.minDaysNotFollow = this.minDaysNotFollow;
            clone.maxDaysNotFollow = this.maxDaysNotFollow;
            return clone;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Condition)) return false;

            Condition condition = (Condition) o;

            if (minDaysNotFollow != condition.minDaysNotFollow) return false;
            if (maxDaysNotFollow != condition.maxDaysNotFollow) return false;
            if (!spkgIds.equals(condition.spkgIds)) return false;
            return tagIds.equals(condition.tagIds);
        }

        @Override
        public int hashCode() {
            int result = spkgIds.hashCode();
            result = 31 * result + tagIds.hashCode();
            result = 31 * result + minDaysNotFollow;
            result = 31 * result + maxDaysNotFollow;
            return result;
        }

        public boolean hasFilter() {
            return !tagIds.isEmpty() ||
                    !spkgIds.isEmpty() ||
                    minDaysNotFollow != -1 ||
                    maxDaysNotFollow != -1;
        }

        @Override
        public String toString() {
            return "Condition{" +
                    "\"spkgIds\":" + spkgIds +
                    ", \"tagIds\":" + tagIds +
                    ", \"minDaysNotFollow\":" + minDaysNotFollow +
                    ", \"maxDaysNotFollow\":" + maxDaysNotFollow +
                    "} " + '\t' + "——>" + '\t' + super.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.spkgIds);
            dest.writeSerializable(this.tagIds);
            dest.writeInt(this.minDaysNotFollow);
            dest.writeInt(this.maxDaysNotFollow);
        }

        Condition(Parcel in) {
            // Adds the read values into the field's own final set rather than replacing it.
            this.spkgIds.addAll((Collection<Long>) in.readSerializable());
            this.tagIds.addAll((Collection<Long>) in.readSerializable());
            this.minDaysNotFollow = in.readInt();
            this.maxDaysNotFollow = in.readInt();
        }

        /**
         * Restores parceled Conditions through the Parcel constructor.
         */
        public static final Parcelable.Creator<Condition> CREATOR = new Parcelable.Creator<Condition>() {
            @Override
            public Condition createFromParcel(Parcel source) {
                return new Condition(source);
            }

            @Override
            public Condition[] newArray(int size) {
                return new Condition[size];
            }
        };
    }
}
