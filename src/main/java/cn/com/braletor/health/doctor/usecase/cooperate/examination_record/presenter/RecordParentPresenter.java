/*
 * Runs the parent screen of examination records. From restored arguments it builds the tab
 * fragments and path-name tips, tracks the current resident, and starts fetchPhisMultiple for both
 * spkgs or one. loadTabs keeps references to the two records fragments so sync results can refresh
 * them. syncRecords pairs its subscription with a 10-second timer; hideLoadingRunnable, handler
 * and disposable share that state, and onDestroyView tears it down. restoreArguments must run
 * first, since every load reads the fields it sets.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record.presenter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.cooperate.examination_record.OnSetResidentListener;
import cn.com.braletor.health.doctor.usecase.cooperate.examination_record.RecordParentView;
import cn.com.braletor.health.doctor.usecase.cooperate.examination_record.Resident;
import cn.com.braletor.health.doctor.usecase.cooperate.examination_record.ServiceRecordsFragment;
import cn.com.braletor.health.doctor.usecase.cooperate.examination_record.health_edu.HealthEduListFragment;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.LongParcelableList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class RecordParentPresenter extends BasePresenter<RecordParentView> implements OnSetResidentListener{

    private static final String TAG = "ServiceRecord";

    private ArrayList<LongParcelableList> spkgItemPathList;
    private long cooperateGroupId;

    /**
     * These stay null unless loadTabs created them, so each sync callback checks them before
     * refreshing.
     */
    ServiceRecordsFragment firstRecordsFragment;
    ServiceRecordsFragment secondRecordsFragment;
    private String healthRecordId;
    RecordParentModel model = new RecordParentModel();

    @SuppressLint("CheckResult")
    private void loadTabs() {

        final List<Fragment> fragments = new ArrayList<>();
        model.getCooperateGroup(cooperateGroupId)
                .map(new Function<CooperateGroup, List<Fragment>>() {
                    @Override
                    public List<Fragment> apply(CooperateGroup cooperateGroup) throws Exception {
                        // A null group yields no tabs instead of an error.
                        if (cooperateGroup == null) {
                            return fragments;
                        }

                        // First element of every item path decides which tabs are shown
                        Set<Long> firItemSet = new HashSet<>();
                        if (spkgItemPathList != null && spkgItemPathList.size() > 0) {
                            for (LongParcelableList pathList : spkgItemPathList) {
                                if (pathList != null && pathList.size() > 0) {
                                    firItemSet.add(pathList.get(0));
                                }
                            }
                        }

                        if (firItemSet.contains(1L)) {
                            firstRecordsFragment = new ServiceRecordsFragment.Builder()
                                    .setCooperateGroupId(cooperateGroupId)
                                    .setItemPathList(getSpkgItemPathsType1())
                                    .setSpkgId(cooperateGroup.getSpkgId())
                                    .setSpkgItemId(1L)
                                    .setHealthRecordId(healthRecordId)
                                    .setResidentListener(RecordParentPresenter.this)
                                    .build();
                            fragments.add(firstRecordsFragment);
                        }

                        if (firItemSet.contains(5L)) {
                            secondRecordsFragment = new ServiceRecordsFragment.Builder()
                                    .setCooperateGroupId(cooperateGroupId)
                                    .setItemPathList(getSpkgItemPathsType5())
                                    .setSpkgId(cooperateGroup.getSpkgId())
                                    .setSpkgItemId(5L)
                                    .setHealthRecordId(healthRecordId)
                                    .setResidentListener(RecordParentPresenter.this)
                                    .build();
                            fragments.add(secondRecordsFragment);
                        }

                        if (firItemSet.contains(-128L)) {
                            // The education tab receives only the health record id, not the paths
                            // or group.
                            BaseFragment fragment = new HealthEduListFragment();
                            Bundle args = new Bundle();
                            args.putString("extra_health_record_id", healthRecordId);
                            fragment.setArguments(args);

                            fragments.add(fragment);
                        }

                        return fragments;
                    }
                })
                .subscribe(new SimpleObserver<List<Fragment>>(false) {
                    @Override
                    public void onNext(@NotNull List<Fragment> fragment) {
                        super.onNext(fragment);
                        // The view may be detached by the time storage emits, so the fragments are
                        // then dropped.
                        if (view != null) {
                            view.showFragments(fragment);
                        }
                    }
                });
    }

    /**
     * When the model emits nothing, the tips are cleared with null and the stream is completed by
     * hand.
     */
    private void loadPathNames() {

        model.getPathNames(cooperateGroupId, spkgItemPathList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(observer -> {
                    view.showTips(null);
                    observer.onComplete();
                })
                .subscribe(new SimpleObserver<List<String>>(false, pathNameList -> {
                    view.showTips(pathNameList);
                }));
    }

    /**
     * Set only through setResident. Both sync methods return silently while it is null.
     */
    private Resident resident;

    @SuppressLint("CheckResult")
    public void syncRecords() {

        if (resident == null) {
            return;
        }

        if (TextUtils.isEmpty(resident.phisHealthRecordId)) {
            view.showUserInfoDialog();
            return;
        }

        model.fetchPhisMultiple(resident.phisHealthRecordId, 1L, 5L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(

                        object -> {
                            if (object.isSuccess()) {
                                view.showToast("同步成功");
                            } else {
                                view.showToast(object.getMsg());
                            }

                            if (firstRecordsFragment != null) {
                                firstRecordsFragment.refreshData(true);
                            }

                            if (secondRecordsFragment != null) {
                                secondRecordsFragment.refreshData(true);
                            }
                        },

                        e -> {
                            // The error and completion paths both drop the disposable reference,
                            // cancel the timer and close loading, so a finished sync cannot
                            // trigger the timeout toast.
                            e.printStackTrace();
                            view.showToast("同步失败");
                            if (disposable != null) {
                                disposable = null;
                            }

                            if (handler != null) {
                                handler.removeCallbacks(hideLoadingRunnable);
                            }

                            view.closeLoading();
                        },

                        () -> {
                            if (disposable != null) {
                                disposable = null;
                            }

                            if (handler != null) {
                                handler.removeCallbacks(hideLoadingRunnable);
                            }

                            view.closeLoading();
                        },

                        d -> {
                            disposable = d;

                            if (handler == null) {
                                handler = new Handler();
                            }

                            // Stop waiting in the foreground after 10 seconds
                            handler.postDelayed(hideLoadingRunnable, 10000);

                            view.showLoading();
                        }

                )
        ;

    }

    /**
     * The offline check comes before the resident check, so offline mode prompts even when no
     * resident is set. This path uses the observer's own loading, not the 10-second timer.
     */
    public void syncSpkg(final long spkgId) {

        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(view.getContext());
            return;
        }

        if (resident == null) {
            return;
        }

        if (TextUtils.isEmpty(resident.phisHealthRecordId)) {
            view.showUserInfoDialog();
            return;
        }

        model.fetchPhisMultiple(resident.phisHealthRecordId, spkgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<PhisBaseResponse>(true) {

                    @Override
                    public void onNext(PhisBaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            view.showToast("同步成功");
                        } else {
                            view.showToast(response.getMsg());
                        }

                        // Only ids 1 and 5 refresh a tab; any other id only shows the toast.
                        if (spkgId == 5L) {
                            if (secondRecordsFragment != null) {
                                secondRecordsFragment.refreshData(true);
                            }
                        }

                        if (spkgId == 1L) {
                            if (firstRecordsFragment != null) {
                                firstRecordsFragment.refreshData(true);
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        // A socket timeout gets its own message instead of the base failure
                        // handling.
                        if (error instanceof SocketTimeoutException) {
                            view.showToast("正在从基卫同步，请稍候下拉刷新");
                        } else {
                            super.onFail(error);
                        }
                    }
                });

    }

    /**
     * Shared by syncRecords, hideLoadingRunnable and onDestroyView. The handler is created lazily
     * and reused across syncs.
     */
    private Handler handler;
    private Disposable disposable;

    @Override
    public void setResident(@Nullable Resident resident) {
        if (resident == null) {
            HealthRecordStorage.getInstance().loadByKey(healthRecordId)
                    .map(Resident::new)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchIfEmpty(observer -> {
                        this.resident = null;
                        view.showResident(null);
                        observer.onComplete();
                    })
                    .subscribe(new SimpleObserver<Resident>(false,
                            resident1 -> {
                                RecordParentPresenter.this.resident = resident1;
                                view.showResident(resident1);
                            }, error -> {
                                RecordParentPresenter.this.resident = null;
                                view.showResident(null);
                            }));

        } else {
            this.resident = resident;
            view.showResident(resident);
        }
    }

    @Override
    public void onDestroyView() {
        if (firstRecordsFragment != null) {
            firstRecordsFragment.setOnSetResidentListener(null);
        }

        if (secondRecordsFragment != null) {
            secondRecordsFragment.setOnSetResidentListener(null);
        }

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        if (handler != null) {
            handler.removeCallbacks(hideLoadingRunnable);
        }

        super.onDestroyView();
    }

    /**
     * Runs 10 seconds after syncRecords subscribes. Disposing means no success toast or tab
     * refresh follows, so this toast replaces the normal result.
     */
    private Runnable hideLoadingRunnable = () -> {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        if (view != null) {
            view.closeLoading();
            view.showToast("正在后台进行同步，请稍候");
        }
    };

    /**
     * Keeps the paths whose first element is 5, in their original order. Each path must have at
     * least one element.
     */
    public ArrayList<LongParcelableList> getSpkgItemPathsType5() {

        ArrayList<LongParcelableList> list = new ArrayList<>();

        if (spkgItemPathList == null || spkgItemPathList.isEmpty()) {
            return list;
        }

        for (LongParcelableList itemPath : spkgItemPathList) {
            if (itemPath.get(0).equals(5L)) {
                list.add(itemPath);
            }
        }

        return list;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    /**
     * Same filter as the type-5 list, but for paths starting with 1; it feeds the first records
     * tab.
     */
    public ArrayList<LongParcelableList> getSpkgItemPathsType1() {

        ArrayList<LongParcelableList> list = new ArrayList<>();

        if (spkgItemPathList == null || spkgItemPathList.isEmpty()) {
            return list;
        }

        for (LongParcelableList itemPath : spkgItemPathList) {
            if (itemPath.get(0).equals(1L)) {
                list.add(itemPath);
            }
        }

        return list;
    }

    public Resident getResident() {
        return resident;
    }

    public ArrayList<LongParcelableList> getSpkgItemPathList() {
        return spkgItemPathList;
    }

    /**
     * Unlike the child presenter, missing keys leave null or 0 here. A null bundle loads no tips
     * or tabs at all.
     */
    public void restoreArguments(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            spkgItemPathList = savedInstanceState.getParcelableArrayList("extra_spkg_item_path_list");
            cooperateGroupId = savedInstanceState.getLong("extra_cooperate_group_id");
            healthRecordId = savedInstanceState.getString("extra_health_record_id");

            // Both loads read the fields set just above, so they must come after them.
            loadPathNames();
            loadTabs();
        }
    }

}
