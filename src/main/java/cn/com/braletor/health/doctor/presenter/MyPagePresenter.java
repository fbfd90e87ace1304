/*
 * Shows the signed-in user's page. Attaching a view registers a user-storage observer for the
 * latest user id, and each change reloads that user into the view through the model. loadPage asks
 * the model to sync the doctor profile over the network unless offline mode is on. It subscribes
 * with a plain HTTP observer and hands nothing to the view itself. The observer is removed in
 * onDestroyView, before the base class tears down the view.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.MyPageModel;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.MyPageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

public class MyPagePresenter extends BasePresenter<MyPageView> {

    /**
     * Public switch that gates loadUser: while it is false, storage changes reach the observer but
     * nothing is reloaded or shown.
     */
    public boolean isDoctorPage = false;

    private MyPageModel pageModel;
    /**
     * Ignores the change type, so every kind of change to the watched user leads to a reload.
     */
    private DataObserver pageObserver = type -> loadUser();

    public MyPagePresenter() {
        pageModel = new MyPageModel();
    }

    @Override
    public void addView(MyPageView view) {
        super.addView(view);
        // The user id is read once, here, so the registration stays bound to whichever user was
        // latest when the view attached.
        UserStorage.getInstance().registerObserver(pageObserver, PreferenceUtil.getLatestUserId());
    }

    public void loadUser()
    {
        if(isDoctorPage)
        {
            // When the model emits no user, the view is given null rather than being left with
            // stale content.
            pageModel.loadUser()
                    .switchIfEmpty(s -> view.showMyPageUser(null))
                    .subscribe(new SimpleObserver<User>(false) {
                        @Override
                        public void onNext(@NotNull User user) {
                            super.onNext(user);
                            view.showMyPageUser(user);
                        }
                    });
        }
    }

    public void loadPage() {
        // Offline mode skips the sync entirely, and the view is not told.
        if (OfflineModeManager.isOfflineMode())
            return;
        pageModel.syncDoctorProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver(false));
    }

    @Override
    public void onDestroyView() {
        UserStorage.getInstance().unregisterObserver(pageObserver);
        super.onDestroyView();
    }
}
