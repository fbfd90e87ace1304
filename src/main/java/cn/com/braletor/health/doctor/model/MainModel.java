/*
 * Model for the main screen, with two jobs: reporting a map location to the server, and starting a
 * sign-record sync at most once per logged-in user id. Those user ids are tracked as a set kept in
 * preferences. The location upload runs on the io scheduler. The sync check reads and updates
 * preferences synchronously before returning its Observable.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;

import com.amap.api.location.AMapLocation;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;

public class MainModel extends BusinessBaseModel {

    public MainModel() {
    }

    public Observable<BaseResponse<Object>> uploadLocation(AMapLocation aMapLocation) {
        // A null location yields an empty Observable that completes without emitting, so
        // subscribers get no response rather than an error.
        if (aMapLocation == null) {
            return Observable.empty();
        } else {
            double longitude = aMapLocation.getLongitude();
            double latitude = aMapLocation.getLatitude();
            String address = aMapLocation.getAddress();
            // unbinder comes from BusinessBaseModel. Both subscription and observation are on io,
            // so results arrive on an io thread, not the main thread.
            return unbinder.addGpsLocation(longitude,
                    latitude,
                    address).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        }
    }

    /**
     * 每个已登录用户只同步一次
     */
    public Observable checkAndRecordVisit() {
        Set<Long> userIds = PreferenceUtil.getSyncPhisSignRecordUserIds();
        Long latestUserId = PreferenceUtil.getLatestUserId();
        // Example: with the set {5}, latest id 7 and a logged-in user, 7 is added, {5, 7} is saved
        // and the sync is returned. A later call with id 7 gets an empty Observable.
        if (UserStorage.isLoggedIn() && !userIds.contains(latestUserId)) {
            userIds.add(latestUserId);
            // The id is saved before the sync is even subscribed, so a sync that fails or never
            // runs is not retried for that user.
            PreferenceUtil.edit().setSyncPhisSignRecordUserIds(userIds).apply2();
            return syncPhisSignRecords();
        } else {
            return Observable.empty();
        }
    }
}
