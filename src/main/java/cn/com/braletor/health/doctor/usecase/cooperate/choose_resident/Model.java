/*
 * Loads one page of the residents in a cooperation group, either from the server or with a raw SQL
 * query on the local database, and turns both into a CooperateResidents holding Resident rows.
 * Each loader first folds the caller's item paths into a map from a path's first id to the last
 * ids of every path that starts with it. The local query uses that map to add up how much of the
 * selected items each resident has done. fetchResidents falls back to the local query when the
 * server call fails with anything but a ResponseException, while loadResidentsAuto queries locally
 * only in offline mode. loadItemNames resolves the same paths to display names.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_resident;

import de.greenrobot.dao.query.WhereCondition;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateResident;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetCooperateResidents;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.dao.CooperateResidentDao;
import cn.com.braletor.health.doctor.storage.dao.HealthRecordDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgWorkNodeDao;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupStorage;
import cn.com.braletor.health.doctor.storage.service.CooperateResidentStorage;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgWorkNodeStorage;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.SpkgWorkUtils;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

/**
 * Declares no fields of its own, so each call builds an independent observable and one instance
 * can serve every page of a screen.
 */
public class Model extends ApiBaseModel {
    public Model() {
    }

    /**
     * Only the group id and the resident's health record id are sent; the other Resident fields
     * play no part in the deletion.
     */
    public Observable<BaseResponse<String>> removeResident(long groupId, Resident resident) {
        return super.deleteCooperateResident(groupId, resident.healthRecordId);
    }

    /**
     * Emits one page starting at the resident offset startPos, and uses the local database when
     * the server call fails with an error that is not a ResponseException.
     */
    public Observable<CooperateResidents> fetchResidents(long groupId, ArrayList<LongParcelableList> itemPathList, String keyword, int startPos, int pageSize) {
        // Example of the folding below: paths [5, 7, 9] and [5, 11] give {5: [9, 11]}. A path of
        // one id maps that id to itself. Every path must hold at least one id, because get(0) runs
        // on each of them.
        final Map<Long, List<Long>> treePath = new HashMap<>();
        if (itemPathList != null) {
            for (LongParcelableList item : itemPathList) {
                long groupPath = item.get(0);
                long itemPath = item.get(item.size() - 1);
                List<Long> tempList = treePath.get(groupPath);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                    treePath.put(groupPath, tempList);
                }
                tempList.add(itemPath);
            }
        }


        // On the first page syncCooperateResidents has to emit before the server is asked. concatMap
        // runs one fetch for each value it emits, one after another.
        return (startPos == 0 ? syncCooperateResidents().concatMap(new Function<Object, Observable<CooperateResidents>>() {
            @Override
            public Observable<CooperateResidents> apply(Object stringResponse) throws Exception {
                return fetchResidentsFromServer(groupId, treePath, keyword, startPos, pageSize);
            }
        }) : fetchResidentsFromServer(groupId, treePath, keyword, startPos, pageSize))
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends CooperateResidents>>() {
                    @Override
                    public ObservableSource<? extends CooperateResidents> apply(Throwable throwable) {
                        // A ResponseException is passed on to the subscriber, so the caller sees
                        // it. Any other failure is answered from the local database with the same
                        // tree, keyword and paging.
                        if (throwable instanceof ResponseException) {
                            return Observable.error(throwable);
                        } else {
                            return queryResidentsLocally(groupId, treePath, keyword, startPos, pageSize);
                        }
                    }
                });
    }

    /**
     * 离线模式下直接从本地数据库查询居民数据。
     * 否则从服务器获取：startPos为0时先调用syncCooperateResidents()，再通过fetchResidentsFromServer获取数据；
     * startPos不为0时直接通过fetchResidentsFromServer获取数据。
     */
    public Observable<CooperateResidents> loadResidentsAuto(long groupId, ArrayList<LongParcelableList> itemPathList, String keyword, int startPos, int pageSize) {
        // This is the same folding as in fetchResidents. It is needed here too because the offline
        // branch takes the map directly.
        final Map<Long, List<Long>> treePath = new HashMap<>();
        if (itemPathList != null) {
            for (LongParcelableList item : itemPathList) {
                long groupPath = item.get(0);
                long itemPath = item.get(item.size() - 1);
                List<Long> tempList = treePath.get(groupPath);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                    treePath.put(groupPath, tempList);
                }
                tempList.add(itemPath);
            }
        }

        if (OfflineModeManager.isOfflineMode()) {
            return queryResidentsLocally(groupId, treePath, keyword, startPos, pageSize);
        } else {
            // Unlike fetchResidents there is no local fallback, so a failure of the server call
            // reaches the subscriber as an error.
            return (startPos == 0 ? syncCooperateResidents().concatMap(new Function<Object, Observable<CooperateResidents>>() {
                @Override
                public Observable<CooperateResidents> apply(Object stringResponse) throws Exception {
                    return fetchResidentsFromServer(groupId, treePath, keyword, startPos, pageSize);
                }
            }) : fetchResidentsFromServer(groupId, treePath, keyword, startPos, pageSize));
        }

    }

    /**
     * Turns the resident offset into a 1-based page number. startPos 0 gives page 1. Otherwise the
     * page is ceil(startPos / pageSize) + 1, so startPos 10 with pageSize 10 gives page 2, and
     * startPos 15 gives ceil(1.5) + 1 = 3. pageSize is used only in this computation and is not
     * passed to the request.
     */
    public Observable<CooperateResidents> fetchResidentsFromServer(long groupId, @NonNull Map<Long, List<Long>> tree, @Nullable String keyword, int startPos, int pageSize) {
        int pageNums = 1;
        if (startPos != 0) {
            pageNums = (int) Math.ceil((float) startPos / pageSize) + 1;
        }
        return super.fetchCooperateResidents(groupId, keyword, tree, pageNums)
                .map(new Function<BaseResponse<ApiGetCooperateResidents>, CooperateResidents>() {
                    @Override
                    public CooperateResidents apply(BaseResponse<ApiGetCooperateResidents> response) {
                        // The list is created before the data check, so a response without data
                        // still gives an empty list, with the counts left at their defaults.
                        CooperateResidents residents = new CooperateResidents();
                        residents.residentList = new ArrayList<>();
                        if (response.getData() != null) {
                            residents.dataCount = response.getData().datacount;
                            residents.servedCount = response.getData().serverdCount;
                            if (response.getData().attendees != null) {
                                for (ApiCooperateResident resident : response.getData().attendees) {
                                    residents.residentList.add(new Resident(resident));
                                }
                            }
                        }
                        return residents;
                    }
                });
    }

    /**
     * 通过本地数据库分页查询符合条件的居民数据，并计算每个居民的包干进度，
     * 最终生成一个包含居民数据的CooperateResidents对象。
     */
    private Observable<CooperateResidents> queryResidentsLocally(final long groupId, @NonNull final Map<Long, List<Long>> tree, @Nullable final String keyword, final int startPos, final int pageSize) {
        // Everything inside is blocking (blockingSingle, rawQuery), so it runs on whichever thread
        // subscribes; the presenter subscribes on the io scheduler.
        return Rx2Utils.wrap(new Callable<CooperateResidents>() {
            @Override
            public CooperateResidents call() {
                CooperateResidents result = new CooperateResidents();
                result.residentList = new ArrayList<>();
                //下面是获得CooperateGroup
                CooperateGroup group;
                try {
                    // blockingSingle throws NoSuchElementException when loadByKey completes
                    // without emitting. That case is treated as a missing group and gives an empty
                    // page.
                    group = CooperateGroupStorage.getInstance()
                            .loadByKey(groupId)
                            .blockingSingle();
                } catch (NoSuchElementException e) {
                    return result;
                }

                // An empty selection, or a group without works, gives no residents at all rather
                // than an unfiltered list.
                if (tree == null || tree.isEmpty() || group.getSpkgWorkList() == null || group.getSpkgWorkList().isEmpty()) {
                    return result;
                }
                // 统计选中的工作项数量
                int countItems = 0;
                // countItems becomes every resident's total. For example, {5: [9, 11], 6: [3]}
                // gives 3.
                for (List<Long> tempList : tree.values()) {
                    if (tempList != null && !tempList.isEmpty()) {
                        countItems += tempList.size();
                    }
                }
                // 收集协作组的工作项ID，并统计所有工作项的子项总数
                Collection<Long> checkItems = new HashSet<>();
                int itemCount = 0;
                // checkItems collects every work's item id and limits both the join and the
                // progress loop. itemCount sums, over all works, the size of
                // findChildrenDeep((byte) 2) and becomes the denominator of totalProgress.
                for (SpkgWork spkgWork : group.getSpkgWorkList()) {
                    checkItems.add(spkgWork.getSpkgWorkItemId());
                    itemCount += spkgWork.toSpkgItem().findChildrenDeep((byte) 2).size();
                }
                WhereCondition likeSql = null;
                if (!TextUtils.isEmpty(keyword)) {
                    StringBuilder sb = new StringBuilder();
                    // keyword全部为字母时，构建相应的模糊查询语句
                    if (keyword.matches("^[A-Za-z]*")) { // 英文
                        sb.append('%').append(keyword).append('%');
                        likeSql = HealthRecordDao.NAME_PINYIN.like(sb.toString());
                    }
                    // keyword为数字或X时，按身份证号构建相应的模糊查询语句
                    else if (keyword.matches("^[0-9Xx]+$")) { // 数字
                        sb.append('%').append(keyword).append('%');
                        likeSql = HealthRecordDao.ID_CARD.like(sb.toString());
                    } else {
                        //如果keyword既不是英文也不是数字，则在keyword中的每个字符之间插入通配符%，用于模糊匹配。
                        char[] nameCharArray = new char[keyword.length()];
                        keyword.getChars(0, nameCharArray.length, nameCharArray, 0);

                        sb.append('%');
                        for (char c : nameCharArray) {
                            sb.append(c);
                            sb.append('%');
                        }

                        likeSql = HealthRecordDao.NAME.like(sb.toString());
                    }
                }

                // Nodes whose time is before the truncated current time fail the join condition,
                // so they add nothing to any progress count.
                Calendar calendar = Calendar.getInstance();
                // 工作节点时间的下限
                CalendarUtil.truncate(calendar, 3);
                Date dead = calendar.getTime();
                // The reading loop depends on this column layout: every COOPERATE_RESIDENT column,
                // then these six HEALTH_RECORD columns in this order, then every SPKG_WORK_NODE
                // column. The inner join drops residents without a health record. The left join
                // keeps residents with no matching node, and their node columns come back null.
                SQLBuilder sqlBuilder = new SQLBuilder()
                        .select("COOPERATE_RESIDENT.*",
                                HealthRecordDao.PROFILE_PHOTO,
                                HealthRecordDao.NAME,
                                HealthRecordDao.GENDER,
                                HealthRecordDao.BIRTH_DAY,
                                HealthRecordDao.ID_CARD,
                                HealthRecordDao.ADDRESS,
                                "SPKG_WORK_NODE.*")
                        .from("COOPERATE_RESIDENT")
                        .innerJoin("HEALTH_RECORD")
                        .on(CooperateResidentDao.HEALTH_RECORD_ID.eq(HealthRecordDao.ID))
                        .leftJoin("SPKG_WORK_NODE")
                        .on(SpkgWorkNodeDao.SPKG_ID.eq(group.getSpkgId()))
                        .and(SpkgWorkNodeDao.SPKG_WORK_ITEM_ID.in(checkItems))
                        .and(SpkgWorkNodeDao.HEALTH_RECORD_ID.eq(CooperateResidentDao.HEALTH_RECORD_ID))
                        .and(SpkgWorkNodeDao.NODE_TIME.ge(dead))
                        .where(CooperateResidentDao.GROUP_ID.eq(groupId));
                if (likeSql != null) {
                    sqlBuilder.and(likeSql);
                }

                // Ordering by sort order and then health record id keeps all rows of one resident
                // together. A page counts residents, not rows of this join, so it is cut while reading.
                sqlBuilder.groupBy(CooperateResidentDao.HEALTH_RECORD_ID, SpkgWorkNodeDao.SPKG_WORK_ITEM_ID)
                        .orderBy(CooperateResidentDao.SORT_ORDER, false, CooperateResidentDao.HEALTH_RECORD_ID, false, SpkgWorkNodeDao.NODE_TIME, false);
                String sql = sqlBuilder.build();
                Timber.debug(sql);
                // mapper holds the residents taken for this page by health record id. progress
                // holds each resident's running done count across all checked works, used for
                // totalProgress. skipped holds the residents that come before startPos.
                Map<String, Resident> mapper = new HashMap<>();
                Map<String, Integer> progress = new HashMap<>();
                Set<String> skipped = new HashSet<>();
                Cursor r = DatabaseStorage.getInstance()
                        .getDatabase()
                        .rawQuery(sql, null);
                if (r != null) {
                    while (r.moveToNext()) {
                        CooperateResidentDao dao = CooperateResidentStorage.getInstance().getDao();
                        // Column 0 is used as the resident's key. Paging and the merging of rows
                        // both depend on it being the same in every row of one resident.
                        String hrId = r.getString(0);
                        if (skipped.contains(hrId)) {
                            continue;
                        }
                        Resident resident = mapper.get(hrId);
                        int i;
                        if (resident == null) {
                            // The first startPos distinct residents are skipped, and a full page
                            // ends the loop. For example, with startPos 10 and pageSize 10,
                            // residents 1 to 10 go into skipped, 11 to 20 fill the page, and the
                            // first row of resident 21 triggers the break.
                            if (skipped.size() < startPos) {
                                skipped.add(hrId);
                                continue;
                            }
                            if (mapper.size() >= pageSize) {
                                break;
                            }
                            // readEntity reads the resident columns from offset 0. i starts at the
                            // last of those columns, and each i++ below steps to the next health
                            // record column in select order.
                            resident = new Resident(dao.readEntity(r, 0));
                            i = dao.getAllColumns().length - 1;
                            i += 0;
                            i++;
                            resident.avatar = r.isNull(i) ? null : r.getString(i);
                            i++;
                            resident.name = r.isNull(i) ? null : r.getString(i);
                            i++;
                            resident.gender = r.isNull(i) ? null : (byte) r.getInt(i);
                            i++;
                            resident.birthDay = r.isNull(i) ? null : new Date(r.getLong(i));
                            i++;
                            resident.idCard = r.isNull(i) ? null : r.getString(i);
                            i++;
                            resident.address = r.isNull(i) ? null : r.getString(i);
                            // total is the number of selected items, which is the same for every
                            // resident.
                            resident.total = countItems;
                            mapper.put(hrId, resident);
                            // Seeded with 0 so that the additions below always find a value to add
                            // to.
                            progress.put(hrId, 0);
                            result.residentList.add(resident);
                        } else {
                            // For a resident already on the page, i jumps past the six health
                            // record columns. Both branches then reach the first node column after
                            // the i++ below.
                            i = dao.getAllColumns().length - 1;
                            i += 6;
                            i += 0;
                        }
                        i++;
                        SpkgWorkNode spkgWorkNode = null;
                        // A null first node column means the left join found no node for this row,
                        // so progress is computed from null done data.
                        if (!r.isNull(i)) {
                            SpkgWorkNodeDao thisDao = SpkgWorkNodeStorage.getInstance().getDao();
                            spkgWorkNode = thisDao.readEntity(r, i);
                        }
                        // With a node, only the work whose item id equals the node's item id
                        // counts. Without a node, every checked work is computed from null done
                        // data. progress adds the count for the work's own item id, while
                        // resident.done adds only the counts for the selected ids under that work.
                        // For example, doneArray {5: 2, 9: 1, 11: 0} with tree {5: [9, 11]} adds 2
                        // to progress and 1 to done.
                        for (SpkgWork spkgWork : group.getSpkgWorkList()) {
                            if (checkItems.contains(spkgWork.getSpkgWorkItemId())
                                    && (spkgWorkNode == null || Objects.equals(spkgWorkNode.getItemId(), spkgWork.getSpkgWorkItemId()))) {
                                LongSparseArray<Integer> doneArray = spkgWork.toSpkgItem()
                                        .computeDoneCount(spkgWorkNode == null ? null : spkgWorkNode.getDone());
                                progress.put(
                                        hrId,
                                        progress.get(hrId) + doneArray.get(spkgWork.getSpkgWorkItemId())
                                );
                                List<Long> itemIdsInTree = tree.get(spkgWork.getSpkgWorkItemId());
                                if (itemIdsInTree != null && !itemIdsInTree.isEmpty()) {
                                    for (long id : itemIdsInTree) {
                                        resident.done += doneArray.get(id);
                                    }
                                }
                            }
                        }
                        // Rewritten on every row, so a resident's last row leaves the full sum.
                        // For example, 3 done with itemCount 12 gives "3/12".
                        resident.totalProgress = String.format(
                                Locale.getDefault(),
                                "%d/%d",
                                progress.get(hrId),
                                itemCount);
                    }
                    // The cursor is closed whichever way the loop ends, whether rows ran out or
                    // the page filled up.
                    r.close();
                }
                return result;
            }
        });
    }

    /**
     * For each path, the first id finds a work in the group's tree and the last id finds an item
     * below that work. Paths that resolve to nothing add no name, so the list can be shorter than
     * itemPathList. A path whose last id is -512L also adds a fixed text, so one path can add two
     * entries.
     */
    public Observable<List<String>> loadItemNames(long groupId, ArrayList<LongParcelableList> itemPathList) {
        return CooperateGroupStorage.getInstance()
                .loadByKey(groupId)
                .map(new Function<CooperateGroup, List<String>>() {
                    @Override
                    public List<String> apply(CooperateGroup group) {
                        List<String> result = new ArrayList<>();
                        if (itemPathList != null && group.getSpkgWorkList() != null && group.getSpkgWorkList().size() > 0) {
                            for (LongParcelableList list : itemPathList) {
                                SpkgWork spkgWork = SpkgWorkUtils.findWorkInTree(group.getSpkgWorkList(), list.get(0));
                                if (spkgWork != null) {
                                    SpkgItem item = spkgWork.toSpkgItem().find(list.get(list.size() - 1));
                                    if (item != null) {
                                        result.add(item.getName());
                                    }
                                }
                                if (Objects.equals(list.get(list.size() - 1), -512L)) {
                                    result.add("\u8f6c\u5230\u5065\u5eb7\u6559\u80b2");
                                }
                            }
                        }
                        return result;
                    }
                });
    }
}
