/*
 * Loads one cooperation group with its members from the local database as an observable. A single
 * SQL statement joins the group to its member rows and joins each member to its user row. The
 * first row builds the group, and every row that has a member adds one Member. The server sync
 * calls used by the presenter come from the base class.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.group_detail;

import android.database.Cursor;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.dao.CooperateGroupDao;
import cn.com.braletor.health.doctor.storage.dao.CooperateGroupMemberDao;
import cn.com.braletor.health.doctor.storage.dao.UserDao;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupStorage;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;

public class Model extends ApiBaseModel {

    public Observable<Data> loadGroupDetail(final long groupId) {
        return Rx2Utils.wrap(() -> {
            // All group columns come back first, followed by member user id, member type, user
            // icon, user name and phone number in that order; every offset below depends on this
            // order.
            String sql = new SQLBuilder().select("COOPERATE_GROUP.*", CooperateGroupMemberDao.USER_ID, CooperateGroupMemberDao.TYPE, UserDao.ICON, UserDao.NAME, UserDao.PHONE_NUMBER)
                    .from("COOPERATE_GROUP")
                    .leftJoin("COOPERATE_GROUP_MEMBER")
                    .on(CooperateGroupMemberDao.GROUP_ID.eq(groupId))
                    .leftJoin("USER")
                    .on(CooperateGroupMemberDao.USER_ID.eq(UserDao.ID))
                    .where(CooperateGroupDao.ID.eq(groupId))
                    .build();
            Timber.log(sql);

            // Stays null when no row matches the group id, so the callable then returns null.
            Data result = null;

            Cursor cursor = DatabaseStorage.getInstance().getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                int offset;

                CooperateGroupDao groupDao = CooperateGroupStorage.getInstance().getDao();
                while (cursor.moveToNext()) {
                    // Every row repeats the group columns at its start, so reading always restarts
                    // at column zero.
                    offset = 0;

                    if (result == null) {
                        result = new Data(groupDao.readEntity(cursor, offset));
                        // Both branches leave offset at the same value. For example, getAllColumns().length 5
                        // gives offset 4, and the user id is read at 5.
                        offset += groupDao.getAllColumns().length - 1;
                    } else {
                        offset += groupDao.getAllColumns().length - 1;
                    }

                    // Checks the user id column just past the group columns; a null there comes
                    // from the left join when the group has no members, and no Member is added.
                    if (!cursor.isNull(offset + 1)) {
                        Data.Member member = new Data.Member();
                        // Created lazily, so members stays null rather than empty when no member
                        // row exists.
                        if (result.members == null) {
                            result.members = new ArrayList<>();
                        }
                        result.members.add(member);

                        // Moves from the last group column onto the user id column.
                        offset++;
                        /*CooperateGroupMemberUserId*/
                        member.id = cursor.getLong(offset++);
                        /*CooperateGroupMemberType*/
                        member.type = cursor.isNull(offset) ? null : (byte) cursor.getInt(offset);
                        offset++;
                        /*UserIcon*/
                        member.iconUrl = cursor.isNull(offset) ? null : cursor.getString(offset);
                        offset++;
                        /*UserName*/
                        member.name = cursor.isNull(offset) ? null : cursor.getString(offset);
                        offset++;
                        /*UserPhoneNumber*/
                        member.phoneNumber = cursor.isNull(offset) ? null : cursor.getString(offset);
                    }
                }

                cursor.close();
            }

            return result;
        });
    }

}
