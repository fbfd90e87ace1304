/*
 * Drives the home page. initialize loads the current package, clears expired contracts in the
 * background, schedules a daily timer, loads the user and unread state, registers three store
 * observers and loads advertisements. Each observer ignores the change type and reruns its own
 * load: user, messages or current package. onDestroyView unregisters all three before base
 * teardown.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.HomePageModel;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Advertisement;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.MsgStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.timer.AlarmManagerTimer;
import cn.com.braletor.health.doctor.util.timer.DayRepeat;
import cn.com.braletor.health.doctor.util.timer.TimerEntry;
import cn.com.braletor.health.doctor.view.HomePageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class HomePagePresenter extends BasePresenter<HomePageView> {

    private DataObserver messageObserver = type -> refreshMessages();

    private DataObserver userObserver = type -> refreshUser();

    private DataObserver spkgObserver = type -> loadCurrentSpkg();

    private HomePageModel model = new HomePageModel();

    private void loadRecommendedSpkgs() {
        // Both the error callback and the final no-argument callback fall back to
        // loadSpkgsFromServer, so the server list can follow the locally loaded one.
        model.loadAdvertisements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List>(false,
                        advertisements -> view.showAdvertisements(advertisements),
                        e -> loadSpkgsFromServer(),
                        () -> loadSpkgsFromServer()));
    }

    private void loadCurrentSpkg() {
        model.loadCurrentSpkg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Spkg>(false, spkg -> view.showHomeSpkg(spkg), e -> view.showHomeSpkg(null)));
    }

    // 非离线模式时从服务器获取
    private void loadSpkgsFromServer() {
        // In offline mode the view keeps whatever advertisements the local load produced.
        if (OfflineModeManager.isOfflineMode()) {
            return;
        }

        model.loadAdvertisementList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<Advertisement>>(false, advertisements -> {
                    view.showAdvertisements(advertisements);
                }));
    }

    /**
     * 每日定时任务
     */
    private void scheduleDailyTimer() {
        TimerEntry timerEntry = new TimerEntry();
        timerEntry.setId(-2147483647);
        Calendar calendar = Calendar.getInstance();
        // Sets today's date to 03:00:00.000, which has already passed if initialize runs later in
        // the day; the entry repeats every single day.
        CalendarUtil.setTimeOfDay(calendar, 3, 0, 0, 0);

        timerEntry.setStartTime(calendar.getTime());
        timerEntry.setRepeat(new DayRepeat(1));

        AlarmManagerTimer.getInstance().addTimer(timerEntry);
    }

    private void refreshMessages() {
        // An unread-message flag drives the user area loading indicator.
        model.hasUnreadMessages()
                .subscribe(hasUnreadMessage -> view.setUserLoading(hasUnreadMessage));
    }

    private void loadNotices() {
        // The indicator turns on only for a count above zero.
        model.loadUnreadMessageCount()
                .subscribe(unreadMessageCount -> view.setBannerLoading(unreadMessageCount > 0));
    }

    private void syncDatabase() {
        // The result is not consumed; only the clearing done in storage matters.
        DatabaseStorage.getInstance().clearExpiredContracts()
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void refreshUser() {
        model.loadCurrentUser()
                .switchIfEmpty(observer -> view.showHomeUser(null))
                .subscribe(user -> view.showHomeUser(user));
    }

    public void initialize() {
        loadCurrentSpkg();

        syncDatabase();

        scheduleDailyTimer();

        refreshUser();

        refreshMessages();

        // The user observer is tied to the id of the latest user in preferences at the time of
        // this call.
        UserStorage.getInstance().registerObserver(userObserver, PreferenceUtil.getLatestUserId());
        MsgStorage.getInstance().registerObserver(messageObserver);
        SpkgStorage.getInstance().registerObserver(spkgObserver);

        loadRecommendedSpkgs();
    }

    @Override
    public void onDestroyView() {
        // All three observers registered in initialize are removed here.
        UserStorage.getInstance().unregisterObserver(userObserver);
        MsgStorage.getInstance().unregisterObserver(messageObserver);
        SpkgStorage.getInstance().unregisterObserver(spkgObserver);
        super.onDestroyView();
    }
}
