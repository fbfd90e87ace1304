/*
 * Backs a view that edits one health education record for one resident: it loads the resident, the
 * record being edited and the first valid Spkg, then deletes the record, saves it or syncs it.
 * Edits are judged against originalEducation, a clone taken when the record loads, to decide
 * whether to prompt before leaving and whether a local save can be skipped. Every save goes
 * through buildEducation, which writes the ids and the resident's identity onto the view's edited
 * copy. Changes are announced by posting EventChangeHealthEducation on RxBus. restoreArguments
 * must run before loadData, because loading reads recordId and educationId.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.event.EventChangeHealthEducation;
import cn.com.braletor.health.doctor.kt.fragment.ResidentSignFragment;
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiContractStatus;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.StorageObserver;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Date;

public class Presenter extends BasePresenter<HealthEduDetailView> {

    private Model model = new Model();
    private String recordId;
    /**
     * Zero means the record has not been saved yet: loadData then shows a blank form,
     * deleteEducation does nothing, and save reports a creation rather than an edit.
     */
    long educationId;
    /**
     * Stays null until loadResident delivers, so a save made before then leaves the person fields
     * as the view set them, and checkResidentSigned may pass null to the view.
     */
    Resident resident;
    /**
     * Snapshot of the record as loaded, never edited directly; buildEducation hands the view a
     * clone of it so that comparisons against it stay meaningful.
     */
    HealthEducation originalEducation;
    long currentUserId;
    /**
     * Set on an io thread by the query in loadData; if save runs before that query delivers, no
     * spkg id is written.
     */
    private Spkg spkg;

    public Presenter(HealthEduDetailView view) {
        super(view);
    }

    /**
     * Returns null when the view gives no education, which callers treat as "stop". The id, record
     * id and resident fields are written after the view returns, so they override any values the
     * view put in.
     */
    @Nullable
    private HealthEducation buildEducation(boolean checkValidity) {
        final HealthEducation education = view.ensureEducation(
                originalEducation != null ? originalEducation.clone() : null, checkValidity);
        if (education != null) {
            education.setId(educationId);
            education.setRhrId(recordId);
            if (resident != null) {
                education.setPersonid(resident.phisPersonId);
                education.setUphoto(resident.iconUrl);
                education.setUname(resident.name);
                education.setUbirthDay(resident.birthDay);
                education.setUidCard(resident.idCard);
            }
        }
        return education;
    }

    /**
     * Only codes 304, 305 and 306 open a prompt, and each posts the change event first, so lists
     * refresh whichever button is pressed. Any other code does nothing and leaves the screen open.
     * Any exception thrown while reading the response or building the window is printed and
     * swallowed.
     */
    final void handleExtendCode(final BaseResponse<String> response) {
        try {
            final String message = response.getMsg("提示信息缺失");
            switch (response.getExtendCode()) {
                case 304: {
                    RxBus.post(new EventChangeHealthEducation());
                    CommonTipsWindow.Companion.create(view.getContext())
                            .setTitle("提示")
                            .setMessage(message)
                            .setSecondaryButton("去签约", v -> {
                                // Both buttons finish by calling view.back(), so the detail screen
                                // closes whichever choice is made.
                                ResidentSignFragment.Companion.start(view.getContext(), recordId);
                                view.back();
                            })
                            .setPrimaryButton("稍后", v -> {
                                view.back();
                            })
                            .showAtDecorView();
                    break;
                }
                case 305: {
                    RxBus.post(new EventChangeHealthEducation());
                    // Codes 305 and 306 also read a record id from the extend data and pass it to
                    // the renewal start calls; 304 does not.
                    final long phsiRecordId = response.getExtendDataToLong();
                    CommonTipsWindow.Companion.create(view.getContext())
                            .setTitle("提示")
                            .setMessage(message)
                            .setSecondaryButton("去续约", v -> {
                                ResidentSignFragment.Companion.startRenewal(view.getContext(), recordId, phsiRecordId);
                                view.back();
                            })
                            .setPrimaryButton("稍后", v -> {
                                view.back();
                            })
                            .showAtDecorView();
                    break;
                }
                case 306: {
                    RxBus.post(new EventChangeHealthEducation());
                    final long phsiRecordId = response.getExtendDataToLong();
                    CommonTipsWindow.Companion.create(view.getContext())
                            .setTitle("提示")
                            .setMessage(message)
                            .setSecondaryButton("去续约", v -> {
                                ResidentSignFragment.Companion.startWithType(view.getContext(), recordId, phsiRecordId, 3);
                                view.back();
                            })
                            .setPrimaryButton("稍后", v -> {
                                view.back();
                            })
                            .showAtDecorView();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadData(@Nullable Bundle savedState) {
        // No observeOn here, so spkg is assigned on the io thread, not the main thread.
        SpkgStorage.getInstance().queryFirstValid()
                .subscribeOn(Schedulers.io())
                .subscribe(new StorageObserver<Spkg>() {
                    @Override
                    public void onNext(Spkg spkg) {
                        super.onNext(spkg);
                        Presenter.this.spkg = spkg;
                    }
                });

        model.loadResident(recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Resident>(false, resident -> {
                    Presenter.this.resident = resident;
                    view.showResidentDetail(resident);
                }));

        // A restored state skips the reload and leaves the form as the view restored it; a new
        // record, or a restored one, only gets today's date as its education date.
        if (savedState == null && educationId != 0) {
            model.loadEducation(educationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<HealthEducation>(true, education -> {
                        originalEducation = education.clone();
                        // Records that have already synced are shown as not manageable.
                        final boolean manageable = !education.hasSynced();
                        view.showEducation(education, manageable, true);
                    }));
        } else {
            view.showEducationDate(new Date(), true);
        }

        model.preloadData();
        model.refreshData();
    }

    /**
     * 只在被修改的数据没有被保存的情况下弹出提示
     *
     * @param action 点击确认之后的动作
     */
    public void runIfUnchanged(Runnable action) {
        // Validity is not checked here, so a half-filled form still counts as a change rather than
        // stopping the action.
        final HealthEducation education = buildEducation(false);
        if (!Objects.equals(education, originalEducation)) {
            // The action is passed to the view rather than run, letting the view confirm first;
            // unchanged data runs it at once.
            view.postAction(action);
        } else {
            action.run();
        }
    }

    public void checkResidentSigned() {
        // The resident passed to the view is whatever the field holds when the reply arrives,
        // which is null if loadResident has not delivered yet.
        model.fetchContractStatus(recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<ApiContractStatus>(false) {
                    /**
                     * Only an explicit false result shows the resident; true, a null result or
                     * null data all close the screen.
                     */
                    @Override
                    public void onSuccess(@Nullable ApiContractStatus data) {
                        super.onSuccess(data);
                        if (data != null && data.getResult() != null) {
                            if (!data.getResult()) {
                                view.showResident(resident);
                            } else {
                                view.back();
                            }
                        } else {
                            view.back();
                        }
                    }
                });
    }

    public void deleteEducation() {
        if (educationId == 0) {
            // 这里什么都不需要做
            return;
        }

        // On success the screen closes after posting the change event, so lists drop the deleted
        // record.
        model.deleteEducation(educationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseResponse>(true, data -> {
                    RxBus.post(new EventChangeHealthEducation());
                    view.showToast("健康教育已删除");
                    view.back();
                }));
    }

    /**
     * @param forRemote 是否同步到服务器
     */
    public void save(boolean forRemote) {
        // 这里需要做数据有效性检查
        final HealthEducation education = buildEducation(true);
        // A null result means the view rejected the data, so nothing is saved and the screen stays
        // open.
        if (education == null) {
            return;
        }

        // 如果不是同步且未做改动，则直接返回
        if (!forRemote && education.equals(originalEducation)) {
            view.back();
            return;
        }

        if (spkg != null) {
            education.setSpkgId(spkg.getId());
        }
        // The timestamp is set only after the equality check; setting it earlier would make every
        // record look changed.
        education.setUpdated(System.currentTimeMillis());
        if (education.getStaffId() == null) {
            // The staff id keeps any value the record already has, and only a missing one falls
            // back to the latest user id as a string.
            education.setStaffId(String.valueOf(PreferenceUtil.getLatestUserId()));
        }

        // When offline, a sync is refused with a prompt. A local save is written straight to
        // storage marked unsynced (ourSyncStatus 0), and the screen closes without waiting for the
        // save.
        if (forRemote && OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(view.getContext());
            return;
        } else if (!forRemote && OfflineModeManager.isOfflineMode()) {
            education.setOurSyncStatus(0);
            education.setSyncStatus("未同步");
            // The storage save is started with no callback, so its outcome is not waited for and a
            // failure is not reported.
            HealthEducationStorage.getInstance().save(education).subscribe();
            RxBus.post(new EventChangeHealthEducation());
            view.showToast("保存成功");
            view.back();
            return;
        }

        // When online, a plain save also deals with extend codes.
        if (forRemote) {
            // A successful sync shows a toast but does not close the screen; the no-op shortcut
            // above is skipped for syncs, so an unchanged record can still be synced.
            model.editHealthEducation(education)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<String>(true) {
                        @Override
                        public void onFail(Throwable e) {
                            // NO_PHIS_HEALTH_ARCHIVES shows the user info form, filled from the
                            // education's name, birthday and id card. Other errors reach super.
                            if (e instanceof ResponseException) {
                                if (((ResponseException) e).getStatus() == Status.NO_PHIS_HEALTH_ARCHIVES) {
                                    // 未建档需要获取基础信息
                                    WioUserInfo userInfo = new WioUserInfo();
                                    userInfo.idcard = education.getUidCard();
                                    userInfo.birthday = education.getUbirthDay();
                                    userInfo.name = education.getUname();
                                    view.showUserInfo(userInfo);
                                } else {
                                    super.onFail(e);
                                }
                            } else {
                                super.onFail(e);
                            }
                        }

                        @Override
                        public void onSuccess(@Nullable String data) {
                            super.onSuccess(data);
                            RxBus.post(new EventChangeHealthEducation());
                            view.showToast("健康教育同步成功");
                        }
                    });
        } else {
            // The toast depends on educationId at the time of the save, for example 0 gives the
            // creation message.
            model.saveEducation(education)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpResponseObserver<String>(true) {
                        @Override
                        public void onResponse(BaseResponse<String> data) {
                            super.onResponse(data);
                            if (educationId == 0) {
                                view.showToast("健康教育创建成功");
                            } else {
                                view.showToast("健康教育修改成功");
                            }
                            RxBus.post(new EventChangeHealthEducation());
                            // A non-zero extend code goes to handleExtendCode, which closes the
                            // screen only for codes 304 to 306.
                            if (data.getExtendCode() != 0) {
                                handleExtendCode(data);
                            } else {
                                view.back();
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // An IOException only hides the loading indicator, skipping the error
                            // handling in super; other failures go to super.
                            if (e instanceof IOException) {
                                view.dismissLoading();
                            } else {
                                super.onFail(e);
                            }
                        }
                    });
        }
    }

    public long getEducationId() {
        return educationId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void restoreArguments(Bundle args) {
        if (args != null) {
            // Missing keys keep the current values as defaults, and null args leave both fields
            // untouched.
            recordId = args.getString("extra_health_record_id", recordId);
            educationId = args.getLong("extra_health_edu_id", educationId);
        }
        // Read again on every call, whether or not args is present.
        currentUserId = PreferenceUtil.getLatestUserId();
    }
}
