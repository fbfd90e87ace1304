/*
 * Lists signed residents waiting for service, filtered by selected packages and tags and shown
 * twenty at a time. refresh, loadNextPage and reload all feed loadPage. Page 1 refetches every
 * resident from the model on a background thread and keeps those that pass matches against the
 * view's Condition. showPage then appends each slice to an accumulated list given to the view.
 * reload first rebuilds the tag and package filter choices, whose callbacks edit the same
 * Condition the view returns, so edits apply on the next page-1 load. Condition holds only the two
 * id sets and supports cloning, equality and parceling.
 */
package cn.com.braletor.health.doctor.presenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.model.SignResidentWaitForServiceModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.TagStorage;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.view.SignResidentWaitForServiceView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SignResidentWaitForServicePresenter extends BasePresenter<SignResidentWaitForServiceView> {
    /**
     * Source of the full waiting-for-service list; it is queried only on page-1 loads.
     */
    private SignResidentWaitForServiceModel serviceModel = new SignResidentWaitForServiceModel();

    /**
     * One-based number of the last slice requested; it is reset to 1 by refresh and reload and
     * raised without limit by loadNextPage.
     */
    private int page = 1;


    private final int pageSize = 20;

    /**
     * pageResidents grows with each page and is cleared when page 1 is loaded and when a fresh fetch arrives.
     */
    final List<SignResident> allResidents = new ArrayList<>();
    final List<SignResident> matchedResidents = new ArrayList<>();
    final List<SignResident> pageResidents = new ArrayList<>();

    /**
     * Refetches from page 1 and keeps the current filter choices.
     */
    public void refresh() {
        this.page = 1;
        loadPage(page);
    }

    /**
     * Appends the next slice of the list filtered at the last page-1 load; nothing is fetched.
     */
    public void loadNextPage() {
        page++;
        loadPage(page);
    }

    /**
     * Rebuilds both filter groups before refetching; the group queries finish asynchronously,
     * independent of the resident fetch.
     */
    public void reload() {
        initFilters();

        this.page = 1;
        loadPage(page);

    }

    private void initFilters() {
        loadTagFilters();
        loadSpkgFilters();
    }

    /**
     * Calls the package query with 0, Integer.MAX_VALUE and null, and makes one choice per
     * package, checked when its id is already selected. An empty result is filtered out, so the
     * view's package group is then left as it was.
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
     * Queries tags with a null id argument and type 2, building one choice per tag that is checked
     * when already selected; an empty list never reaches the view.
     */
    private void loadTagFilters() {
        TagStorage.getInstance().queryByTypeAndIds(null, (byte) 2)
                .subscribeOn(Schedulers.single())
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
     * A resident passes only when every selected package id and every selected tag id is among its
     * own. Empty selections impose nothing, and a null tag set fails as soon as any tag is
     * selected.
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


        return true;
    }

    /**
     * Page 1 clears the shown list and subscribes to the model, then immediately calls showPage
     * against the matches from the previous fetch. When the new data arrives, onNext refilters,
     * clears again and shows page 1. Later pages only append.
     */
    private void loadPage(int pageNo) {
        // Only the first page fetches the residents again; later pages slice the filtered list
        if (pageNo <= 1) {
            pageResidents.clear();
            serviceModel.listWaitForService()
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Collection<SignResident>>(false) {
                        @Override
                        public void onNext(Collection<SignResident> signResidents) {
                            super.onNext(signResidents);

                            // Replaces the cached fetch rather than merging, so residents missing
                            // from the new result drop out.
                            allResidents.clear();
                            allResidents.addAll(signResidents);

                            // Uses the Condition as it stands when data arrives; edits made after
                            // this need another page-1 load.
                            matchedResidents.clear();
                            for (SignResident resident : allResidents) {
                                if (matches(resident, getCondition())) {
                                    matchedResidents.add(resident);
                                }
                            }

                            // Cleared again because the immediate showPage call in loadPage may
                            // already have added rows from the older data.
                            pageResidents.clear();
                            showPage(pageNo);
                        }
                    });
        }

        showPage(pageNo);
    }

    /**
     * Adds up to 20 rows starting at (pageNo - 1) * 20. For example, page 2 with 30 matches adds
     * indices 20 to 29, giving 30 rows, so load-more turns off. The load-more test compares the
     * accumulated count with the match count, so it presumes slices were shown in order from page
     * 1.
     */
    @SuppressWarnings("unchecked")
    final void showPage(int pageNo) {
        int firstIndex = (pageNo - 1) * pageSize;
        if (firstIndex < matchedResidents.size()) {
            Iterator<SignResident> it = matchedResidents.listIterator(firstIndex);
            for (int i = 0; i < pageSize && it.hasNext(); i++) {
                pageResidents.add(it.next());
            }
        }

        view.showResidents(pageResidents);
        view.setLoadMoreEnabled(pageResidents.size() < matchedResidents.size());
    }

    /**
     * The cast returns the object the view holds, which the filter callbacks modify directly.
     */
    final Condition getCondition() {
        return (Condition) view.getFilterCondition();
    }


    /**
     * Filter state with only package and tag selections; an empty Condition matches every
     * resident.
     */
    public static class Condition extends BaseFilterFragment.FilterCondition implements Parcelable {
        final HashSet<Long> spkgIds = new HashSet<>();
        final HashSet<Long> tagIds = new HashSet<>();

        public Condition() {

        }

        @Override
        public BaseFilterFragment.FilterCondition clone() {
            Condition newCondition = new Condition();
            newCondition.spkgIds.addAll(this.spkgIds);
            newCondition.tagIds.addAll(this.tagIds);
            return newCondition;
        }

        /**
         * True when at least one package or tag is selected.
         */
        public boolean hasFilter() {
            return !spkgIds.isEmpty() ||
                    !tagIds.isEmpty();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Condition)) return false;

            Condition condition = (Condition) o;

            if (!spkgIds.equals(condition.spkgIds)) return false;
            return tagIds.equals(condition.tagIds);
        }

        @Override
        public int hashCode() {
            int result = spkgIds.hashCode();
            result = 31 * result + tagIds.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "Condition{" +
                    "\"spkgIds\":" + spkgIds +
                    ", \"tagIds\":" + tagIds +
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
        }

        Condition(Parcel in) {
            // Adds the restored ids into the final sets created at construction.
            this.spkgIds.addAll((Collection<Long>) in.readSerializable());
            this.tagIds.addAll((Collection<Long>) in.readSerializable());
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
