/*
 * Drives the group health education detail screen: loading a record or starting a new one,
 * validating and saving it, deleting it, and prefilling the responsible doctor. eduId decides the
 * mode: zero means a new record, any other value is loaded through Model. Offline saves go to
 * local storage and return at once, online saves go through Model to the server; each successful
 * save or delete posts EventGroupHealthEducation and closes the screen. The Spkg looked up in
 * restoreState is attached to saved records once it has arrived.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.event.EventGroupHealthEducation;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEdu;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.storage.service.GroupHealthEduStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.util.StorageObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.Date;

public class Presenter extends BasePresenter<GroupHealthEduDetailActivity> {

    private Model model = new Model();
    /**
     * Holds the record last shown, so loadEdu for a new record shows the same object again instead
     * of building another.
     */
    private GroupHealthEdu eduCache;
    long eduId;

    /**
     * Filled asynchronously by restoreState; stays null until that query emits.
     */
    private Spkg spkg;

    public Presenter(GroupHealthEduDetailActivity groupHealthEduDetailActivity) {
        super(groupHealthEduDetailActivity);
    }

    public void deleteEdu() {
        // Model picks local or server delete from eduId; on success other screens are notified
        // through RxBus before this one closes.
        model.deleteEdu(eduId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<Object>(true, o -> {
                    RxBus.post(new EventGroupHealthEducation());
                    view.showToast("删除成功");
                    view.back();
                }));
    }

    public void saveEdu(GroupHealthEdu edu) {
        // Checks run in this order and stop at the first missing field, so the user sees one
        // prompt at a time; doctor id and responsible name share a prompt because one leader pick
        // sets both.
        if (edu.getActivityTime() == null) {
            view.showToast("请选择活动日期");
            return;
        }

        if (TextUtils.isEmpty(edu.getActivityTitle())) {
            view.showToast("请输入活动主题");
            return;
        }

        if (TextUtils.isEmpty(edu.getActivityLocation())) {
            view.showToast("请输入活动地点");
            return;
        }


        if (TextUtils.isEmpty(edu.getOrganizer())) {
            view.showToast("请输入组织者");
            return;
        }

        if (TextUtils.isEmpty(edu.getPersonAmount())) {
            view.showToast("请输入健康教育人数");
            return;
        }

        if (TextUtils.isEmpty(edu.getDoctorID())) {
            view.showToast("请选择负责人");
            return;
        }

        if (TextUtils.isEmpty(edu.getResponsible())) {
            view.showToast("请选择负责人");
            return;
        }

        if (spkg != null) {
            edu.setSpkgId(spkg.getId());
        }

        edu.setUpdated(new Date());
        // A staff id of null or 0 counts as unset and is replaced with PreferenceUtil's latest
        // user id.
        if (edu.getStaffId() == null || edu.getStaffId() == 0) {
            edu.setStaffId(PreferenceUtil.getLatestUserId());
        }

        if (OfflineModeManager.isOfflineMode()) {
            // Offline saves are marked unsynced and the storage write is started without waiting
            // for its result, so the toast and navigation happen even if the write later fails.
            edu.setOurSyncStatus(0);
            edu.setSyncStatus("未同步");
            GroupHealthEduStorage.getInstance().save(edu).subscribe();
            if (isNew()) {
                view.showToast("创建群体健康教育成功");
            } else {
                view.showToast("修改群体健康教育成功");
            }
            RxBus.post(new EventGroupHealthEducation());
            view.back();
        } else {
            model.saveEdu(edu)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<ApiGroupHealthEdu>(true) {
                        @Override
                        public void onSuccess(@Nullable ApiGroupHealthEdu apiGroupHealthEdu) {
                            super.onSuccess(apiGroupHealthEdu);
                            if (isNew()) {
                                view.showToast("创建群体健康教育成功");
                            } else {
                                view.showToast("修改群体健康教育成功");
                            }
                            RxBus.post(new EventGroupHealthEducation());
                            view.back();
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // An IOException, such as a lost connection, goes to the screen's
                            // network error handler; other failures get the default handling.
                            if (e instanceof IOException) {
                                view.onNetworkError();
                            } else {
                                super.onFail(e);
                            }
                        }
                    });
        }
    }

    public void loadDoctors() {
        if (OfflineModeManager.isOfflineMode()) {
            // Offline uses only the cached doctor, so nothing is shown when the cache is empty.
            DictionaryStorage.getInstance().getDoctorInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<APIDoctor>(false) {
                        @Override
                        public void onNext(@NotNull APIDoctor doctorId) {
                            super.onNext(doctorId);
                            view.showDoctorInfo(doctorId);
                        }
                    });
        } else {
            // Online, the cache is asked first; the server is queried only when the cache
            // completes empty, and a failed response or null data emits nothing.
            DictionaryStorage.getInstance().getDoctorInfo()
                    .switchIfEmpty(model.fetchDoctor().filter(apiDoctor -> apiDoctor.isSuccess() && apiDoctor.getData() != null).map(apiDoctor -> apiDoctor.getData()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    //优先使用缓存的，为空，从网络获取
                    .subscribe(new SimpleObserver<APIDoctor>(false) {
                        @Override
                        public void onNext(@NotNull APIDoctor doctorId) {
                            super.onNext(doctorId);
                            view.showDoctorInfo(doctorId);
                        }
                    });
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A saved id replaces eduId only when the bundle holds it; otherwise the current value
            // stays as the default.
            eduId = savedInstanceState.getLong("extra_health_edu_id", eduId);
        }

        //获取sp_pkg
        SpkgStorage.getInstance().queryFirstValid()
                .subscribeOn(Schedulers.io())
                .subscribe(new StorageObserver<Spkg>() {
                    @Override
                    public void onNext(Spkg spkg1) {
                        super.onNext(spkg1);
                        spkg = spkg1;
                    }
                });


    }

    public boolean isNew() {
        return eduId == 0;
    }

    public void loadEdu() {
        if (isNew()) {
            // A new record is built only once and reused on later calls. The first time it gets
            // the current date as activity time, and loadDoctors prefills the leader.
            if (eduCache != null) {
                view.showEduDetail(eduCache);
            } else {
                eduCache = new GroupHealthEdu();
                eduCache.setActivityTime(new Date());
                view.showEduDetail(eduCache);
                loadDoctors();
            }
        } else {
            model.getEdu(eduId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<GroupHealthEdu>(true, healthEdu -> {
                        this.eduCache = healthEdu;
                        view.showEduDetail(healthEdu);
                    }));
            model.preload();
        }
    }
}
