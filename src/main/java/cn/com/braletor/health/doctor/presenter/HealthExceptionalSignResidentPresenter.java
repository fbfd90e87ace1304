/*
 * Lists signed residents filtered by service package, tag and abnormal health index, paging the
 * matches locally twenty at a time. A first-page load fetches every resident on a single
 * background thread, rebuilds the matched list from the view's current Condition and clears the
 * shown list. Later pages only append the next slice of the matches already computed. Filter
 * options are built as checkable conditions whose callbacks change the same Condition object the
 * view returns, so the next first-page load applies them. Condition is Parcelable and compares by
 * its three sets.
 */
package cn.com.braletor.health.doctor.presenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.model.HealthExceptionalSignResidentModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.TagStorage;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.view.HealthExceptionalSignResidentView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class HealthExceptionalSignResidentPresenter extends BasePresenter<HealthExceptionalSignResidentView> {

    private HealthExceptionalSignResidentModel model = new HealthExceptionalSignResidentModel();

    /**
     * One-based page counter, moved by reloadFirstPage, loadNextPage and refreshAll.
     */
    private int pageNumber = 1;

    private final int pageSize = 20;

    /**
     * The order of this array is the order in which the index filter options are built.
     */
    private final HealthIndex[] healthIndices = new HealthIndex[]{
            HealthIndex.BLOOD_PRESSURE,
            HealthIndex.BLOOD_GLUCOSE,
            HealthIndex.BLOOD_OXYGEN,
            HealthIndex.BMI,
            HealthIndex.THERMOMETER,
            HealthIndex.ECG,
    };

    /**
     * All residents from the last full load, the subset passing the filter, and every matched
     * resident shown so far across pages, which grows as pages are appended.
     */
    final List<SignResident> residents = new ArrayList<>();
    final List<SignResident> matchedResidents = new ArrayList<>();
    final List<SignResident> pageResidents = new ArrayList<>();

    private void loadPage(final int pageNumber) {
        // Any page number of 1 or less, including 0 or a negative value, triggers a full reload
        // from the model.
        if (pageNumber <= 1) {

            model.loadSignResidents().subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Collection<SignResident>>(false) {
                        @Override
                        public void onNext(Collection<SignResident> residents) {
                            super.onNext(residents);
                            // The class-qualified name is needed because the parameter shadows the
                            // field of the same name.
                            HealthExceptionalSignResidentPresenter.this.residents.clear();
                            HealthExceptionalSignResidentPresenter.this.residents.addAll(residents);

                            matchedResidents.clear();
                            for (SignResident resident : HealthExceptionalSignResidentPresenter.this.residents) {
                                if (matchesCondition(resident, getCondition())) {
                                    matchedResidents.add(resident);
                                }
                            }

                            // Cleared before showPage because showPage appends rather than
                            // replaces.
                            pageResidents.clear();

                            showPage(pageNumber);
                        }
                    });
        } else {
            // No fetch and no re-filtering here, so filter changes made since the last first-page
            // load do not affect later pages.
            showPage(pageNumber);
        }

    }

    final void showPage(int pageNumber) {
        // For page 3, the start index is (3 - 1) * 20 = 40; with 45 matches, indices 40 to 44 are
        // appended, five residents.
        int startIndex = (pageNumber - 1) * pageSize;
        // A start beyond the matches adds nothing, and the view gets the unchanged list again.
        if (startIndex < matchedResidents.size()) {
            Iterator<SignResident> iterator = matchedResidents.listIterator(startIndex);
            for (int count = 0; count < pageSize && iterator.hasNext(); count++) {
                pageResidents.add(iterator.next());
            }
        }

        view.showSignResidents(pageResidents);
        // True while matches remain unshown; for example, 20 shown out of 45 matches gives true,
        // and 45 out of 45 gives false.
        view.setLoading(pageResidents.size() < matchedResidents.size());
    }


    /**
     * The view must return a Condition instance; any other FilterCondition type makes this cast
     * throw ClassCastException.
     */
    final Condition getCondition() {
        return (Condition) view.getFilterCondition();
    }

    /**
     * Tag and package options arrive later on the main thread, so the synchronously built index
     * options reach the view first.
     */
    private void initFilters() {
        loadTagFilters();
        buildIndexFilters();
        loadSpkgFilters();
    }

    /**
     * 设置可选的健康指标条件
     */
    private void buildIndexFilters() {
        BaseFilterFragment.CheckableCondition[] checkableConditions = new BaseFilterFragment.CheckableCondition[healthIndices.length];

        for (int i = 0; i < healthIndices.length; i++) {
            HealthIndex healthIndex = healthIndices[i];
            // Each option starts checked if its index is already in the current condition, and
            // toggling it adds or removes that index.
            checkableConditions[i] = new BaseFilterFragment.CheckableCondition<>(
                    healthIndex.getTitle(PiPiApplicationProxy.getInstance().getApplication()),
                    healthIndex,
                    false,
                    getCondition().exceptionIndices.contains(healthIndex),
                    (button, healthIndexConditionB, isChecked) -> {
                        if (isChecked) {
                            getCondition().exceptionIndices.add(healthIndexConditionB.data);
                        } else {
                            getCondition().exceptionIndices.remove(healthIndexConditionB.data);
                        }
                    }
            );
        }

        view.updateFilterConditions(checkableConditions);
    }

    private void loadSpkgFilters() {
        // The filter drops an empty result, so no package options are sent when no packages come
        // back.
        SpkgStorage.getInstance().queryPageByStatusArray(0, Integer.MAX_VALUE, null)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(spkgs -> !spkgs.isEmpty())
                .subscribe(new SimpleObserver<List<Spkg>>(false) {
                    @Override
                    public void onNext(List<Spkg> spkgs) {
                        super.onNext(spkgs);
                        BaseFilterFragment.CheckableCondition[] checkableConditions = new BaseFilterFragment.CheckableCondition[spkgs.size()];
                        for (int i = 0; i < spkgs.size(); i++) {
                            Spkg spkg = spkgs.get(i);
                            checkableConditions[i] = new BaseFilterFragment.CheckableCondition<Spkg>(
                                    spkg.getTitle(),
                                    spkg,
                                    true,
                                    getCondition().spkgIds.contains(spkg.getId()),
                                    (checkBox, spkgConditionB, isChecked) -> {
                                        if (isChecked) {
                                            // Ids are stored rather than Spkg objects, so matching
                                            // compares residents by package id.
                                            getCondition().spkgIds.add(spkgConditionB.data.getId());
                                        } else {
                                            getCondition().spkgIds.remove(spkgConditionB.data.getId());
                                        }
                                    });
                        }
                        view.showFilterConditions(checkableConditions);
                    }
                });
    }

    private void loadTagFilters() {
        // An empty tag list is filtered out, so the view is not reset when no tags exist.
        TagStorage.getInstance().queryByTypeAndIds(null, (byte) 2)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(tags -> !tags.isEmpty())
                .subscribe(new SimpleObserver<List<Tag>>(false) {
                    @Override
                    public void onNext(List<Tag> tags) {
                        super.onNext(tags);
                        BaseFilterFragment.CheckableCondition[] checkableConditions = new BaseFilterFragment.CheckableCondition[tags.size()];
                        for (int i = 0; i < tags.size(); i++) {
                            Tag tag = tags.get(i);
                            checkableConditions[i] = new BaseFilterFragment.CheckableCondition<Tag>(
                                    tag.getName(),
                                    tag,
                                    false,
                                    getCondition().tagIds.contains(tag.getId()),
                                    (checkBox, tagConditionB, isChecked) -> {
                                        if (isChecked) {
                                            getCondition().tagIds.add(tagConditionB.data.getId());
                                        } else {
                                            getCondition().tagIds.remove(tagConditionB.data.getId());
                                        }
                                    }
                            );
                        }

                        view.resetFilterConditions(checkableConditions);
                    }
                });
    }

    /**
     * A resident must have every selected package, every selected tag and every selected abnormal
     * index, and an empty set places no limit; with selected tags {1, 2}, a resident tagged {1, 2,
     * 3} passes and one tagged {1} fails.
     */
    final boolean matchesCondition(SignResident resident, @NonNull Condition condition) {
        if (!condition.spkgIds.isEmpty()) {
            for (Long spkgId : condition.spkgIds) {
                if (!resident.spkgIds.contains(spkgId)) {
                    return false;
                }
            }
        }

        if (!condition.tagIds.isEmpty()) {
            // A resident with no tag set fails as soon as any tag is selected.
            if (resident.tagIds == null || !resident.tagIds.containsAll(condition.tagIds)) {
                return false;
            }
        }

        if (!condition.exceptionIndices.isEmpty()) {
            // A resident with no abnormal index set fails once any index is selected.
            if (resident.exceptionHealthIndices == null) {
                return false;
            }

            for (HealthIndex healthIndex : condition.exceptionIndices) {
                if (!resident.exceptionHealthIndices.contains(healthIndex)) {
                    return false;
                }
            }
        }

        // Reached when every non-empty set is satisfied, so an empty condition matches every
        // resident.
        return true;
    }

    /**
     * 重新加载
     */
    public void reloadFirstPage() {
        // Resetting to 1 forces a fresh fetch and re-filter in loadPage.
        pageNumber = 1;
        loadPage(pageNumber);
    }

    public void loadNextPage() {
        // The pre-increment means the first call after a first-page load shows page 2.
        loadPage(++pageNumber);
    }

    public void refreshAll() {
        // Filter options are rebuilt before the list reload so the checked states reflect the
        // current condition.
        initFilters();
        pageNumber = 1;
        loadPage(pageNumber);
    }

    public static class Condition extends BaseFilterFragment.FilterCondition {
        public static final Parcelable.Creator<Condition> CREATOR = new Creator<Condition>() {
            @Override
            public Condition createFromParcel(Parcel source) {
                return new Condition(source);
            }

            @Override
            public Condition[] newArray(int size) {
                return new Condition[size];
            }
        };
        /**
         * The sets have package access so matchesCondition and the filter callbacks in the outer
         * class can read and change them directly.
         */
        final HashSet<Long> spkgIds = new HashSet<>();
        final HashSet<Long> tagIds = new HashSet<>();
        private final HashSet<HealthIndex> exceptionIndices = new HashSet<>();

        public Condition() {
        }

        @Override
        public Condition clone() {
            // The clone gets its own sets, so later checks on the copy do not change this
            // condition.
            Condition clone = new Condition();
            clone.spkgIds.addAll(spkgIds);
            clone.tagIds.addAll(tagIds);
            clone.exceptionIndices.addAll(exceptionIndices);
            return clone;
        }

        @Override
        public boolean equals(Object o) {
            // Only the three sets are compared, and hashCode combines the same three sets, so
            // equal conditions hash alike.
            if (this == o) return true;
            if (!(o instanceof Condition)) return false;

            Condition condition = (Condition) o;

            if (!spkgIds.equals(condition.spkgIds)) return false;
            if (!tagIds.equals(condition.tagIds)) return false;
            return exceptionIndices.equals(condition.exceptionIndices);
        }

        public boolean hasAnyCondition() {
            return !spkgIds.isEmpty() || !tagIds.isEmpty() || !exceptionIndices.isEmpty();
        }

        @Override
        public int hashCode() {
            int result = spkgIds.hashCode();
            result = 31 * result + tagIds.hashCode();
            result = 31 * result + exceptionIndices.hashCode();
            return result;
        }

        @Override
        public String toString() {
            // The subclass fields come first, followed by the superclass text.
            return "Condition{" +
                    "\"spkgIds\":" + spkgIds +
                    ", \"tagIds\":" + tagIds +
                    ", \"exceptionHealthIndices\":" + exceptionIndices +
                    "} \t——>\t" + super.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The three sets are written in a fixed order that the Parcel constructor must read
            // back in the same order.
            dest.writeSerializable(this.spkgIds);
            dest.writeSerializable(this.tagIds);
            dest.writeSerializable(this.exceptionIndices);
        }

        Condition(Parcel in) {
            // Each read returns the set written at the same position, cast back to its element
            // type.
            this.spkgIds.addAll((HashSet<Long>) in.readSerializable());
            this.tagIds.addAll((HashSet<Long>) in.readSerializable());
            this.exceptionIndices.addAll((HashSet<HealthIndex>) in.readSerializable());
        }
    }
}
