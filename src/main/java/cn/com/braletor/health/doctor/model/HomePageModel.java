package cn.com.braletor.health.doctor.model;

import android.database.Cursor;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.Advertisement;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.dao.MsgDao;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.MsgStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgApplicationStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;

import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.util.List;

/**
 * 主页
 */

public class HomePageModel extends ApiBaseModel {

    /**
     * Checks local messages against four fixed byte codes, and MsgStorage.exists decides what
     * those codes match.
     */
    public Observable<Boolean> hasUnreadMessages() {
        return MsgStorage.getInstance().exists((byte) 3, (byte) 4, (byte) 0, (byte) 2);
    }

    public Observable<Integer> loadUnreadMessageCount() {
        // Emits the sum of unread counts across the MSG table, and emits at most one value per
        // subscription.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                try {
                    // The table name is fixed as MSG, while the column name comes from the
                    // generated MsgDao property.
                    String sql = String.format("SELECT SUM(%s) FROM %s", MsgDao.unReadCountProperty.columnName, "MSG");
                    Database database = MsgStorage.getInstance().getDao().getDatabase();
                    // A closed database yields 0 instead of a query error, so the badge count
                    // still gets a value.
                    if (database.isOpen()) {
                        Cursor cursor = database.rawQuery(sql, null);
                        if (cursor.moveToFirst()) {
                            e.onNext(cursor.getInt(0));
                        }
                    } else {
                        e.onNext(0);
                    }
                } catch (Exception ex) {
                    // 查询失败时返回0
                    e.onNext(0);
                }
            }
        });
    }

    public Observable<Boolean> hasPendingSpkgApplication() {
        return SpkgApplicationStorage.getInstance().existsAny();
    }

    public Observable<List<Advertisement>> loadAdvertisements() {
        // Reads advertisements from local files, as opposed to loadAdvertisementList, which asks
        // the server.
        return Rx2Utils.wrap(FileManager::readAdvertisements);
    }

    public Observable<User> loadCurrentUser() {
        return UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId());
    }

    public Observable<Spkg> loadCurrentSpkg() {
        // Returns the first valid Spkg rather than one chosen by id.
        return SpkgStorage.getInstance().queryFirstValid();
    }

    public Observable<BaseResponse<List<Advertisement>>> loadAdvertisementList() {
        return fetchAdvertisements();
    }
}
