/*
 * Reads cooperation groups from the local database as an Observable list. The query joins groups
 * to their members and those members' users, grouped by group id and leader flag. The cursor loop
 * folds every row with the same group id into one Group. It takes icon and name from the first
 * row, takes the leader name from the row flagged 1, and adds each row's count to the member
 * total.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_group;

import android.database.Cursor;
import android.support.v4.util.LongSparseArray;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.dao.CooperateGroupDao;
import cn.com.braletor.health.doctor.storage.dao.CooperateGroupMemberDao;
import cn.com.braletor.health.doctor.storage.dao.UserDao;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Model extends ApiBaseModel {
    public Observable<List<Group>> queryGroups() {
        return Rx2Utils.wrap(new Callable<List<Group>>() {
            @Override
            public List<Group> call() throws Exception {
                // One row per group and member role; rows of the same group are merged below
                String sql = new SQLBuilder()
                        .select(CooperateGroupDao.ID,
                                CooperateGroupDao.ICON,
                                CooperateGroupDao.NAME,
                                CooperateGroupMemberDao.IS_LEADER,
                                UserDao.NAME,
                                "count(*)")
                        .from("COOPERATE_GROUP")
                        .leftJoin("COOPERATE_GROUP_MEMBER")
                        .on(CooperateGroupDao.ID.eq(CooperateGroupMemberDao.COOPERATE_GROUP_ID))
                        .leftJoin("USER")
                        .on(CooperateGroupMemberDao.USER_ID.eq(UserDao.ID))
                        .groupBy(CooperateGroupDao.ID, CooperateGroupMemberDao.IS_LEADER)
                        .build();
                Timber.d(sql);

                // Keyed by group id. LongSparseArray keeps its keys sorted, so the list built
                // below comes out in ascending id order.
                LongSparseArray<Group> buffer = new LongSparseArray<>();

                Cursor cursor = DatabaseStorage.getInstance().getDatabase().rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // A null id is stored under key 0.
                        final long cooperateGroupId = cursor.isNull(0) ? 0L : cursor.getLong(0);
                        Group group = buffer.get(cooperateGroupId);
                        // Only the first row seen for a group creates it and sets its icon and
                        // name. Later rows only add leader and count.
                        if (group == null) {
                            group = new Group();
                            group.id = cooperateGroupId;
                            group.icon = cursor.isNull(1) ? null : cursor.getString(1);
                            group.name = cursor.isNull(2) ? null : cursor.getString(2);
                            buffer.put(cooperateGroupId, group);
                        }
                        final Byte isLeader = cursor.isNull(3) ? null : (byte) cursor.getInt(3);
                        // Rows whose flag is 0, or null because the left join found no member, add
                        // to the count but never set the leader.
                        if (isLeader != null && isLeader == 1) {
                            group.leader = cursor.isNull(4) ? null : cursor.getString(4);
                        }

                        // Example: rows (group 7, leader 1, count 1) and (group 7, leader 0, count
                        // 3) give group 7 a total of 4 members.
                        group.numberOfMembers += cursor.isNull(5) ? 0 : cursor.getInt(5);
                    }
                    cursor.close();
                }

                // An empty result gives an empty list, not null.
                final List<Group> groupList = new ArrayList<>();
                for (int i = 0; i < buffer.size(); i++) {
                    groupList.add(buffer.valueAt(i));
                }

                return groupList;
            }
        });
    }
}
