/*
 * Drives the referral form screen: it takes its inputs from a Bundle, loads the service items,
 * resident and referral sheet, and pushes them to the view. readArguments must run before
 * loadContent, which reads spkgItemPath and the other fields it sets. originalSheet is the
 * baseline that the exit check compares the form against. currentSheet is the working copy carried
 * through state saving and restoring.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service.referral;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.NoSuchElementException;

public class Presenter extends BasePresenter<ReferralView> {

    private Model model = new Model();
    private Resident resident;

    private SpkgItemIdPath spkgItemPath;
    /**
     * Baseline for exitIfUnchanged; it is set from the arguments or from a fetched sheet, and form
     * edits do not change it.
     */
    private ReferralSheet originalSheet;
    /**
     * Working copy; replaced by the form contents on exit checks, submit and state saving.
     */
    private ReferralSheet currentSheet;
    /**
     * Read with getLong, so a missing argument gives 0, and loadContent then skips the fetch.
     */
    private long workNodeId;

    public Presenter(ReferralView view) {
        super(view);
    }

    /**
     * 转出医生为空时填入当前用户姓名
     */
    static ReferralSheet fillDoctorName(ReferralSheet sheet) throws Exception {
        try {
            // blockingSingle blocks the calling thread, which is the io scheduler when reached
            // through loadContent's map. It throws NoSuchElementException when the user stream
            // ends empty, and the sheet is then returned as it came.
            User user = UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId()).blockingSingle();
            if (TextUtils.isEmpty(sheet.doctorName)) {
                sheet.doctorName = user.getName();
            }
        } catch (NoSuchElementException e) {
            // 没有当前用户时保持原样
        }
        return sheet;
    }

    public void exitIfUnchanged(Runnable runner) {
        // Reads the form without validation; any difference from the baseline sends runner through
        // the view's confirmation path instead of running it at once.
        if (!Objects.equals(currentSheet = view.getSheet(false), originalSheet)) {
            view.runOnMainThread(runner);
        } else {
            runner.run();
        }
    }

    public void submit() {
        // Validating read: null means a field failed and the view has already focused it or shown
        // a toast, so the screen stays open.
        ReferralSheet sheet = view.getSheet(true);
        currentSheet = sheet;
        if (sheet == null) {
            return;
        }

        view.showSavedSheet(sheet);
    }

    /**
     * 获取当前就诊人
     */
    public Resident getResident() {
        return resident;
    }

    public void readArguments(Bundle arguments) {
        if (arguments != null) {
            spkgItemPath = arguments.getParcelable("extra_spkg_item_path");
            workNodeId = arguments.getLong("extra_spkg_work_node_id");
            resident = arguments.getParcelable(ReferralActivity.EXTRA_RESIDENT);
            originalSheet = arguments.getParcelable(ReferralActivity.EXTRA_REFERRAL_SHEET);
            if (originalSheet != null) {
                // Cloned so that writing doctorName in loadContent leaves the baseline untouched.
                currentSheet = originalSheet.clone();
            }
        }
    }

    public void loadContent() {
        // 服务项目列表
        SpkgStorage.getInstance()
                .loadByKey(spkgItemPath.getSpkgId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false,
                        spkg -> view.showServiceItems(spkg.toSpkgItem().getSpkgItemsOnPath(spkgItemPath))));

        // 就诊人基本信息
        view.showResident(resident);

        // 转诊单
        if (currentSheet != null) {
            // A sheet passed in or restored: its doctorName is overwritten with the latest user's
            // name, unlike fillDoctorName, which fills only a blank one. Both remaining callbacks
            // show currentSheet.
            UserStorage.getInstance()
                    .loadByKey(PreferenceUtil.getLatestUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<BaseUser>(false,
                            user -> currentSheet.doctorName = user.getName(),
                            error -> view.showSheet(currentSheet),
                            () -> view.showSheet(currentSheet)));
        } else {
            // Clears the form first, so it is empty while the fetch runs or when the fetch is
            // skipped.
            view.showSheet(null);

            // Without a person id or a positive work node id there is nothing to look up, so the
            // form stays blank.
            if (resident == null
                    || TextUtils.isEmpty(resident.phisPersonId)
                    || workNodeId <= 0) {
                return;
            }

            // map sits before subscribeOn, so fillDoctorName's blocking read runs on the io thread
            // rather than the main thread.
            model.loadReferralSheet(resident.phisPersonId, workNodeId)
                    .map(Presenter::fillDoctorName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<>(true, sheet -> {
                        // The fetched sheet, with its name filled, becomes the baseline, so the
                        // auto-filled name alone does not count as an edit.
                        originalSheet = sheet;
                        currentSheet = sheet.clone();
                        view.showSheet(sheet);
                    }));
        }
    }

    public void restoreState(@Nullable Bundle state) {
        if (state == null) {
            return;
        }

        // The key matches saveState; only currentSheet is restored here.
        currentSheet = state.getParcelable("sheet");

        if (currentSheet != null) {
            view.showSheet(currentSheet);
        }
    }

    public void saveState(Bundle state) {
        // Reads without validation, so half-filled or invalid input still survives recreation.
        currentSheet = view.getSheet(false);
        state.putParcelable("sheet", currentSheet);
    }
}
