/*
 * Shows the top message list and keeps it current. registerObserver attaches a DataObserver to
 * MsgStorage that reruns loadTopMessages on every change, and onDestroyView detaches that same
 * instance. loadAdvanceNotify syncs advance notifies from the server and then runs an optional
 * callback, whether the sync succeeded or failed.
 */
package cn.com.braletor.health.doctor.presenter;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;
import cn.com.braletor.health.doctor.storage.service.MsgStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.MsgTopViewGroupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MsgTopViewGroupPresenter extends BasePresenter<MsgTopViewGroupView> {

    private ApiBaseModel apiModel = new ApiBaseModel();
    /**
     * Held in a field so the instance given to registerObserver is the one removed in
     * onDestroyView; the change type is ignored, so any change reloads.
     */
    private DataObserver dataObserver = type -> loadTopMessages();

    public MsgTopViewGroupPresenter(MsgTopViewGroupView context) {
        super(context);
    }

    public void registerObserver() {
        MsgStorage.getInstance().registerObserver(dataObserver);
    }

    public void loadTopMessages() {
        // Reads stored messages of types 0, 4 and 2 on the io scheduler and passes the list to the
        // view on the main thread.
        MsgStorage.getInstance().findByTypes((byte) 0, (byte) 4, (byte) 2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false, msgList -> {
                    view.showTopMessages(msgList);
                }));
    }

    /**
     * task may be null; when given, it runs after the base observer's success or failure handling,
     * so the caller can continue either way.
     */
    public void loadAdvanceNotify(boolean showLoading, Runnable task) {
        apiModel.syncAdvanceNotifies().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<AdvanceNotifyMsg>>(showLoading) {
                    @Override
                    public void onSuccess(@Nullable List<AdvanceNotifyMsg> data) {
                        super.onSuccess(data);
                        if (task != null) {
                            task.run();
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        super.onFail(throwable);
                        if (task != null) {
                            task.run();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        MsgStorage.getInstance().unregisterObserver(dataObserver);
        super.onDestroyView();
    }
}
