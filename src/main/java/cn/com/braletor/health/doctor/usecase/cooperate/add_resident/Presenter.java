/*
 * Runs an add-resident request for the form's group off the main thread and turns the outcome into
 * AddResidentView calls. A plain success, or declining to create a health record, syncs cooperate
 * residents in the background, shows a toast and finishes the screen. RELATIONSHIP_EXIST and
 * FAILURE statuses get their own dialogs, and other errors go to the base observer's handling.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.add_resident;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.MyAdapterFactory;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Presenter extends BasePresenter<AddResidentView> {

    Model model;

    {
        model = new Model();
    }

    /**
     * Stays 0 unless readGroupIdFromArguments finds "extra_cooperate_group_id".
     */
    private long groupId;

    public void addResident(String name, String idcard, String phoneNumber, String address) {
        model.addResident(groupId, name, idcard, phoneNumber, address)
                // The local fallback's answers are checked as the server's are, so their statuses
                // reach onFail.
                .map(MyAdapterFactory::check)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true) {
                    // The sync is started but not waited for, so the screen closes right away, and
                    // its outcome is handled quietly by SimpleObserver(false).
                    private void showSuccessAndFinish() {
                        model.syncCooperateResidents()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SimpleObserver(false));

                        view.showToast("添加成功");
                        view.finishWithResult(-1);
                    }

                    @Override
                    public void onFail(Throwable th) {
                        // Only RELATIONSHIP_EXIST and FAILURE are handled here, and each returns.
                        // Any other status, or any other error, falls through to super.onFail.
                        if (th instanceof ResponseException) {
                            Status status = ((ResponseException) th).getStatus();
                            switch (status) {
                                case RELATIONSHIP_EXIST:
                                    view.showAlreadyInQueueDialog();
                                    return;
                                case FAILURE:
                                    view.showNoHealthRecordDialog(name, idcard, phoneNumber, address,
                                            this::showSuccessAndFinish);
                                    return;
                            }
                        }
                        super.onFail(th);
                    }

                    @Override
                    public void onSuccess(@Nullable String s) {
                        showSuccessAndFinish();
                    }
                });
    }

    /**
     * With null arguments, or with the key absent, the current groupId is kept.
     */
    public void readGroupIdFromArguments(Bundle arguments) {
        if (arguments != null) {
            groupId = arguments.getLong("extra_cooperate_group_id", groupId);
        }
    }
}
