/*
 * Drives the resident overview screen: it loads one resident's contacts by health record id, shows
 * them with a package entry, and routes tag taps to member, group, confirm or empty views.
 * readArguments must run first, because every load and tag change uses the id it sets. Each add,
 * remove or delete tag call posts an EventCrowTagChange on RxBus and then reloads the contacts, so
 * the cached contacts field follows the latest server state.
 */
package cn.com.braletor.health.doctor.usecase.contacts.overview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.event.EventCrowTagChange;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Spkg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Presenter extends BasePresenter<ResidentOverviewView> {

    /**
     * Set only by readArguments; loadContactsView treats null or empty as a missing resident and
     * leaves the screen.
     */
    String healthRecordId;

    private final Model model = new Model();

    /**
     * Null until the first successful load; the getters below fall back to -1, null or an empty
     * string while it is null.
     */
    private Contacts contacts;

    /**
     * When true, loadSpkgInfo returns at once and no package is requested or shown.
     */
    private boolean fromServicePage;

    private void loadSpkgInfo() {
        if (fromServicePage) {
            return;
        }
        // A failed query still calls showPackage, with null, so the view gets a result either way.
        model.loadSpkg()
                .subscribe(new SimpleObserver<Spkg>(false,
                        spkg -> {
                            view.showPackage(spkg);
                        }, throwable -> {
                    view.showPackage(null);
                }));
    }

    public void refresh() {
        loadContactsView();
        loadSpkgInfo();
    }

    public void loadContactsView() {
        if (TextUtils.isEmpty(healthRecordId)) {
            view.back();
        } else {
            model.loadContacts(healthRecordId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchIfEmpty(observer -> {
                        view.closeLoading();
                        view.showToast("抱歉，没有找到此居民，可能该居民的档案已被删除");
                        view.back();
                        observer.onComplete();
                    })
                    .subscribe(new SimpleObserver<Contacts>(true, contacts -> {
                        this.contacts = contacts;
                        view.showContacts(contacts);
                    }, throwable -> {
                        view.closeLoading();
                        view.back();
                    }));
        }
    }

    public void onTagSelected(long personId, long tagId) {
        //contacts还没加载出来
        if (contacts == null) return;
        // Looked up before the linkage check, but only used when the record has a non-empty
        // PhisHealthRecordId.
        CrowdTag tag = CrowdTag.fromRecord(tagId, getHealthRecord());
        //档案模块是否有关联
        if (contacts.getHealthRecord() == null || TextUtils.isEmpty(contacts.getHealthRecord()
                .getPhisHealthRecordId())) {
            // Without a linked record id only tags 5 and 1 can proceed, after a confirm; e.g.
            // tagId 5 shows the dialog and confirming opens member info, while tagId 3 shows the
            // empty state.
            if (tagId == 5L || tagId == 1L) {
                view.showConfirmDialog((dialogInterface, which) -> {
                    view.showMemberInfo(healthRecordId, personId, tagId);
                });
            } else {
                view.showEmptyState();
            }
        } else {
            // With a linked record, a tag that CrowdTag.fromRecord resolves opens group info using
            // the resolved name and id; an unresolved tag falls back to member info.
            if (tag == null) {
                view.showMemberInfo(healthRecordId, personId, tagId);
            } else {
                view.showGroupInfo(personId, tagId, tag.getTagName(), tag.getTagId());
            }
        }
    }

    public void removeCrowdTag(long tagId) {
        model.removeTagFromRecord(healthRecordId, tagId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true) {
                    @Override
                    public void onSuccess(@Nullable String resultObj) {
                        super.onSuccess(resultObj);
                        // The true flag marks a removal; addCrowdTag posts false for the same
                        // event.
                        RxBus.post(new EventCrowTagChange(healthRecordId,
                                tagId,
                                true));
                        loadContactsView();
                    }
                });
    }

    public void deleteTag(long tagId) {
        // Tag 16 goes through the separate removeTag16 call instead of deleteCrowdTag, with its
        // own toast.
        if (tagId == 16L) {
            deletePregnancyRecord();
        } else {
            model.deleteCrowdTag(healthRecordId, tagId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<String>(true) {
                        @Override
                        public void onSuccess(@Nullable String resultObj) {
                            super.onSuccess(resultObj);
                            view.showToast(String.format("已删除%s档案", CrowdTag.tagNameOf(tagId)));
                            RxBus.post(new EventCrowTagChange(healthRecordId, tagId, true));
                            loadContactsView();
                        }
                    });
        }
    }

    public void deletePregnancyRecord() {
        model.removeTag16(healthRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, s -> {
                    view.showToast("已删除孕产妇档案");
                    RxBus.post(new EventCrowTagChange(healthRecordId,
                            16L,
                            true));
                    loadContactsView();
                }));
    }

    public void addCrowdTag(long tagId) {
        model.addCrowdTag(healthRecordId, tagId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true) {
                    @Override
                    public void onSuccess(@Nullable String resultObj) {
                        super.onSuccess(resultObj);
                        RxBus.post(new EventCrowTagChange(healthRecordId,
                                tagId,
                                false));
                        loadContactsView();
                    }
                });
    }

    public int getContactsType() {
        return contacts != null ? contacts.getType() : -1;
    }

    public HealthRecord getHealthRecord() {
        return contacts != null ? contacts.getHealthRecord() : null;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public String getContactsName() {
        return contacts == null ? "" : contacts.getName();
    }

    public String getContactsPhone() {
        return contacts == null ? "" : contacts.getPhone();
    }

    /**
     * Catches the null contacts or null health record case and returns an empty string instead.
     */
    public String getPhisRecordId() {
        try {
            return contacts.getHealthRecord().getPhisHealthRecordId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null bundle leaves both fields unchanged; the id key is a literal while the flag key comes
     * from the activity constant.
     */
    public void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            healthRecordId = savedInstanceState.getString("extra_health_record_id");
            fromServicePage = savedInstanceState.getBoolean(ResidentOverviewActivity.EXTRA_IS_FROM_SERVICE_PAGE);
        }
    }
}
