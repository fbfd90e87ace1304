/*
 * Loads a resident's service history for one service item of a package, enriches it for display,
 * and forwards a few record actions to the API service. loadServiceRecords picks the offline
 * database path or the online request. On the result it attaches the package's work definition,
 * marks which check items each current-year visit has completed, and gathers the IDs of visits not
 * yet synced. The offline path joins work nodes with their service records, performers and
 * measured data in one query, folds the rows back into one ServiceNode per node, and turns data
 * values into labelled tips. markItemDone and collectItemChecks share a LongSparseArray of
 * per-item done flags, which must be filled before it is read.
 */
package cn.com.braletor.health.doctor.usecase.phservice.record;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.util.Pair;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.converters.ObjectConverter;
import cn.com.braletor.health.doctor.storage.dao.HealthRecordDao;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceDataDao;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceRecordDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgWorkNodeDao;
import cn.com.braletor.health.doctor.storage.dao.UserDao;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgWorkNodeStorage;
import cn.com.braletor.health.doctor.util.SpkgWorkUtils;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;

public class Model extends BusinessBaseModel {

    /**
     * Flattens the item tree into (name, done) pairs in tree order. Type 2 items become pairs,
     * type 1 items are descended into, and any other type is skipped together with its subtree. An
     * item missing from itemDones counts as not done.
     */
    private void collectItemChecks(List<Pair<String, Boolean>> checkGroups, List<SpkgItem> items, LongSparseArray<Boolean> itemDones) {
        if (items == null) {
            // nothing
        } else {
            for (SpkgItem item : items) {
                if (item.getType() == 2) {
                    Boolean done = itemDones.get(item.getId());
                    done = done == null ? false : done;
                    checkGroups.add(new Pair<>(item.getName(), done));
                } else if (item.getType() == 1) {
                    collectItemChecks(checkGroups, item.getChildren(), itemDones);
                }
            }
        }
    }

    /**
     * Records a done flag for current and every descendant in itemDones, and returns current's
     * flag. A node with no children is done when its ID appears in doneIds; a branch is done only
     * when every child is. Example: for a branch with children A and B, where doneIds holds only
     * A's ID, it stores A=true, B=false and branch=false. All children are visited even after one
     * is not done, so each descendant gets an entry.
     */
    private boolean markItemDone(SpkgItem current, LongSparseArray<Boolean> itemDones, @Nullable Long[] doneIds) {
        // 判断当前Item是否已完成
        boolean done = false;
        int itemCount = 0;
        int itemDone = 0;

        List<SpkgItem> children = current.getChildren();
        if (children == null || children.size() <= 0) {
            // 叶子节点
            itemCount = 1;
            // Null or empty doneIds leaves every leaf not done.
            if (null != doneIds && doneIds.length > 0) {
                for (Long id : doneIds) {
                    if (id.longValue() == current.getId()) {
                        itemDone = 1;
                    }
                }
            }
        } else {
            // 分支节点
            itemCount = children.size();
            itemDone = 0;
            for (SpkgItem child : children) {
                if (markItemDone(child, itemDones, doneIds)) {
                    itemDone++;
                }
            }
        }

        done = itemDone >= itemCount;
        // 标记完成, 所有子节点全部完成时, 当前节点才是完成的;
        itemDones.put(current.getId(), done);

        return done;
    }

    /**
     * Attaches the package's work for itemId to data and builds itemChecks for each current-year
     * visit. It blocks the calling thread on the storage lookup.
     */
    private void fillWorkItems(Data data, long spkgId, long itemId) {
        try {
            // blockingSingle throws NoSuchElementException when the lookup emits nothing. The
            // catch below turns that into a silent return with data unchanged.
            Spkg spkg = SpkgStorage.getInstance().loadByKey(spkgId)
                    .blockingSingle();
            if (spkg.getSpkgWorkList() == null || spkg.getSpkgWorkList().size() <= 0) {
                return;
            }
            SpkgWork spWork = SpkgWorkUtils.findWork(spkg, itemId);
            if (null == spWork) return;
            data.spkgWork = spWork;

            // Without service items or histories there is nothing to mark, but spkgWork has
            // already been set above.
            if (spWork.getServiceItems() == null || spWork.getServiceItems().size() <= 0
                    || data.histories == null || data.histories.size() <= 0) {
                return;
            }

            // The work is converted once into an item tree, which serves as the root for every
            // visit.
            SpkgItem root = spWork.toSpkgItem();

            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            for (Data.ServiceNode n : data.histories) {
                // 只处理本年度的服务记录
                if (n.getTimeNode() == null) {
                    continue;
                }
                calendar.setTime(n.getTimeNode());
                if (calendar.get(Calendar.YEAR) != currentYear) {
                    continue;
                }
                // A fresh map for each visit keeps one visit's done flags from leaking into the
                // next.
                LongSparseArray<Boolean> itemDones = new LongSparseArray<>();
                markItemDone(root, itemDones, n.getDone());
                n.itemChecks = new ArrayList<>();
                // Starts from the root's children, so the root itself never appears as a check
                // item.
                collectItemChecks(n.itemChecks, root.getChildren(), itemDones);
            }
        } catch (NoSuchElementException e) {
            // do nothing
        }
    }

    /**
     * Joins the display names of a list of symptom codes with '、' as the separator. A code with
     * the "400017:" prefix carries free text after the colon, and that text is shown instead of a
     * fixed name. Codes with no case here are skipped. value must be a List of String, or the cast
     * fails. A code that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    public String convertSymptomCodes(Object value) {
        StringBuffer names = new StringBuffer();
        String otherName = null;
        for (String code : (List<String>) value) {
            if (code.startsWith("400017:")) {
                otherName = code.substring("400017:".length());
                code = "400017";
            }
            switch (Integer.valueOf(code)) {
                case 401124:
                    names.append("咳嗽咳痰");
                    names.append("、");
                    break;
                case 401125:
                    names.append("低热盗汗");
                    names.append("、");
                    break;
                case 401126:
                    names.append("咳血或血痰");
                    names.append("、");
                    break;
                case 401127:
                    names.append("胸痛消瘦");
                    names.append("、");
                    break;
                case 401128:
                    names.append("恶心纳差");
                    names.append("、");
                    break;
                case 401129:
                    names.append("关节疼痛");
                    names.append("、");
                    break;
                case 401130:
                    names.append("头痛失眠");
                    names.append("、");
                    break;
                case 401131:
                    names.append("视物模糊");
                    names.append("、");
                    break;
                case 401132:
                    names.append("皮肤瘙痒");
                    names.append("、");
                    break;
                case 401133:
                    names.append("耳鸣，听力下降");
                    names.append("、");
                    break;
                case 400017:
                    names.append(otherName);
                    names.append("、");
                    break;
                case 400201: // 无症状
                    names.append("无症状");
                    names.append("、");
                    break;
            }
        }
        // Drops the trailing separator. An empty list, or a list of only unknown codes, gives an
        // empty string.
        if (names.length() > 0)
            names.deleteCharAt(names.length() - 1);
        return names.toString();
    }

    /**
     * position is the number of records already shown. Page 1 covers position 0; otherwise page =
     * 1 + ceil(position / 10). Example: position 10 gives page 2, and position 15 gives 1 + 2 = 3.
     */
    public Observable<Data> loadServiceRecords(String residentId, long spkgId, long itemId, int position) {
        // 由position计算页码, 每页10条
        int page = 1;
        if (position <= 0) {
            // nothing
        } else {
            page += (int) Math.ceil((float) position / 10f);
        }

        Observable<Data> dataObservable;
        // The offline loader takes the raw position, not the page, and only returns data at
        // position 0.
        if (OfflineModeManager.isOfflineMode()) {
            dataObservable = loadOfflineRecords(residentId, spkgId, itemId, position);
        } else {
            dataObservable = loadOnlineRecords(residentId, spkgId, itemId, page);
        }

        // An empty source, such as an offline call past the first position or an online response
        // with no data, still yields one blank Data rather than completing with nothing. That
        // default skips the map below, so it has no spkgWork and no unsynced IDs.
        return dataObservable
                .map(d -> {
                    fillWorkItems(d, spkgId, itemId);

                    // 获取所有未同步成功的记录
                    if (d.histories != null && d.histories.size() > 0) {
                        for (SpkgWorkNode n : d.histories) {
                            if (!n.hasSynced()) {
                                d.noSyncIds.add(n.getId());
                            }
                        }
                    }

                    return d;
                })
                .defaultIfEmpty(new Data());
    }

    /**
     * Offline data has no paging: everything comes back for position 0 and nothing afterwards.
     */
    public Observable<Data> loadOfflineRecords(String residentId, long spkgId, long itemId, int position) {
        if (position > 0) {
            // Nothing to get any more.
            return Observable.empty();
        }

        return Rx2Utils.wrap(() -> {
            // Starts from a blank Data, so a resident missing from local storage still gets
            // histories and counts.
            Data data = new Data();
            HealthRecord healthRecord = HealthRecordStorage.getInstance().queryBuilder()
                    .where(HealthRecordDao.idProperty.eq(residentId))
                    .unique();
            if (healthRecord != null) {
                data = new Data(healthRecord);
            }

            // Display labels keyed by health-service data item ID. Each tip's name is looked up
            // here, and an ID not listed gives a null name.
            LongSparseArray<String> itemNames = new LongSparseArray<>();
            itemNames.put(300108, "舒张压");
            itemNames.put(300109, "收缩压");
            itemNames.put(300114, "舒张压");
            itemNames.put(300115, "收缩压");
            itemNames.put(300265, "空腹血糖");
            itemNames.put(300470, "气虚质");
            itemNames.put(300471, "血瘀质");
            itemNames.put(300472, "阳虚质");
            itemNames.put(300473, "气郁质");
            itemNames.put(300474, "阴虚质");
            itemNames.put(300475, "特禀质");
            itemNames.put(300476, "痰湿质");
            itemNames.put(300477, "湿热质");
            itemNames.put(300478, "平和质");
            itemNames.put(300730, "症状");

            itemNames.put(300884, "体重");
            itemNames.put(300887, "身长");

            itemNames.put(300117, "体重");
            itemNames.put(300919, "身长");

            // Chooses which data items to show for this service item. The array's order is also
            // the tip display order applied after the query.
            Integer[] dataItemIds = null;
            if (itemId == 1L) {
                dataItemIds = new Integer[]{
                        300109, 300108
                };
            } else if (itemId == 3L
                    || itemId == 7L
                    || itemId == 8L
                    || ServiceTypeChecker.isSpecialService(itemId)) {
                dataItemIds = new Integer[]{
                        300115, 300114
                };
            } else if (itemId == 6L) {
                dataItemIds = new Integer[]{
                        300115, 300114, 300265
                };
            } else if (itemId == 4L) {
                dataItemIds = new Integer[]{
                        300265,
                };
            } else if (itemId == 5L) {
                dataItemIds = new Integer[]{
                        300470, 300471, 300472, 300473, 300474, 300475, 300476, 300477, 300478
                };
            } else if (itemId == 9L) {
                dataItemIds = new Integer[]{
                        300730
                };
            } else if (ServiceTypeChecker.isBodyMeasure(itemId)) {
                dataItemIds = new Integer[]{
                        300884, // 体重
                        300887, // 身长
                };
            } else if (ServiceTypeChecker.isHeightMeasure(itemId)) {
                dataItemIds = new Integer[]{
                        300117, // 体重
                        300919, // 身长
                };
            }

            // Yields one row for each combination of node, service record of that node and
            // matching data value. For example, a node with two records of three values each spans
            // six rows. Left joins keep nodes with no record or no data, with those columns null.
            // Rows come newest node first, then newest record first within a node.
            String sql = new SQLBuilder()
                    // SELECT [field list]
                    .select("SPKG_WORK_NODE.*",
                            HealthServiceRecordDao.recordTimeProperty,
                            HealthServiceRecordDao.performByIdProperty,
                            UserDao.nameProperty,
                            HealthServiceDataDao.itemIdProperty,
                            HealthServiceDataDao.valueProperty
                    )
                    // FROM [table]
                    .from("SPKG_WORK_NODE")
                    // LEFT JOIN [table] ON [condition]
                    .leftJoin("HEALTH_SERVICE_RECORD")
                    .on(HealthServiceRecordDao.spkgWorkNodeIdProperty
                            .eq(SpkgWorkNodeDao.idProperty))
                    // 查出执行者
                    .leftJoin("USER")
                    .on(UserDao.idProperty
                            .eq(HealthServiceRecordDao.performByIdProperty))
                    .leftJoin("HEALTH_SERVICE_DATA")
                    .on(HealthServiceRecordDao.idProperty
                            .eq(HealthServiceDataDao.healthServiceRecordIdProperty))
                    .and(HealthServiceDataDao.itemIdProperty.in(dataItemIds))
                    // WHERE
                    .where(SpkgWorkNodeDao.healthRecordIdProperty
                            .eq(residentId))
                    .and(SpkgWorkNodeDao.spkgIdProperty
                            .eq(spkgId))
                    .and(SpkgWorkNodeDao.itemIdProperty
                            .eq(itemId))
                    // ORDER BY
                    .orderBy(SpkgWorkNodeDao.timeNodeProperty, false,
                            HealthServiceRecordDao.recordTimeProperty, false
                    )
                    .build();
            Timber.debug(sql);

            Cursor cursor = DatabaseStorage.getInstance().getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);

                // Maps node ID to its ServiceNode, so later rows of a node add to the same object
                // instead of creating duplicates. This relies on column 0 of SPKG_WORK_NODE.*
                // being the node ID.
                LongSparseArray<Data.ServiceNode> nodeHashSets = new LongSparseArray<>();
                ObjectConverter symptomsConverter = new ObjectConverter();
                Date lastNodeOpTime = null;
                try {
                while (cursor.moveToNext()) {
                    SpkgWorkNodeDao dao = SpkgWorkNodeStorage.getInstance().getDao();
                    long nodeId = cursor.getLong(0);
                    Data.ServiceNode node = nodeHashSets.get(nodeId);
                    if (node == null) {
                        node = new Data.ServiceNode();
                        // Reset here so that the first row of each node always sets the operator
                        // ID and name.
                        lastNodeOpTime = null;
                        // Reads the node's own columns from offset 0, which works because
                        // SPKG_WORK_NODE.* comes first in the select list.
                        dao.readEntityInto(cursor, node, 0);
                        nodeHashSets.put(nodeId, node);

                        if (data.histories == null) {
                            data.histories = new ArrayList<>();
                        }
                        data.histories.add(node);

                        // 今年的次数
                        if (node.getTimeNode() != null) {
                            calendar.setTime(node.getTimeNode());
                            if (calendar.get(Calendar.YEAR) == currentYear) {
                                // Counts go up once per distinct node, not once per joined row.
                                data.thisYearCount++;
                            }
                        }
                        // 历史的次数
                        data.dataCount++;
                    }
                    // 节点的列之后依次为: 记录时间, 执行者ID, 执行者姓名, 数据项ID, 数据值
                    int columnIndex = dao.getAllColumns().length + 0;

                    // The first extra column, the record time, is read as epoch milliseconds. It
                    // is null when the node has no service record.
                    Date nodeOpTime = cursor.isNull(columnIndex) ? null
                            : new Date(cursor.getLong(columnIndex));
                    // Set on every row, so the node ends with the record time of its last row.
                    node.operatorTime = nodeOpTime;
                    // Operator id and name are read only when this row's record time is later than
                    // the last one that set them, and lastNodeOpTime is reset on each node's first row.
                    // Otherwise earlier values stay. Both branches advance two columns, keeping
                    // the next reads aligned.
                    if (lastNodeOpTime != null && (
                            (nodeOpTime == null)
                                    || (
                                    nodeOpTime.compareTo(lastNodeOpTime) > 0 ?
                                            false : true
                            )
                    )) {
                        // 跳过执行者ID和姓名
                        columnIndex += 2;
                    } else {
                        columnIndex++;
                        node.operatorId = cursor.isNull(columnIndex) ? null
                                : cursor.getLong(columnIndex);
                        columnIndex++;
                        node.operatorName = cursor.isNull(columnIndex) ? null
                                : cursor.getString(columnIndex);
                        lastNodeOpTime = node.operatorTime;

                    }
                    // The index now points at the data item ID. A null there means no data row
                    // matched, and the value column is not read.
                    columnIndex++;
                    if (!cursor.isNull(columnIndex)) {
                        long itemId_HS_DATA = cursor.getLong(columnIndex);
                        columnIndex++;
                        // ObjectConverter parses each value from its stored string form. For
                        // itemId 9, the result is handed to convertSymptomCodes below as a list of
                        // symptom codes.
                        Object value_HS_DATA = cursor.isNull(columnIndex) ? null
                                : symptomsConverter.convertToEntityProperty(cursor.getString(columnIndex));
                        if (value_HS_DATA != null) {
                            if (node.tips == null) {
                                node.tips = new ArrayList<>();
                            }

                            // 同一节点中相同ID的数据只保留一条
                            boolean exists = false;
                            // The first value seen for an item ID within a node wins. Because rows
                            // are ordered newest record first, that is the newest record's value.
                            for (Data.Tip tip : node.tips) {
                                if (tip.id == itemId_HS_DATA) {
                                    exists = true;
                                }
                            }
                            if (!exists) {
                                // Checks the outer itemId, which is the service item, not the data
                                // item ID read from this row.
                                if (itemId == 9L) {
                                    node.tips.add(new Data.Tip(itemId_HS_DATA, itemNames.get(itemId_HS_DATA), convertSymptomCodes(value_HS_DATA)));
                                } else {
                                    node.tips.add(new Data.Tip(itemId_HS_DATA, itemNames.get(itemId_HS_DATA), value_HS_DATA.toString()));
                                }
                            }
                        }
                    }
                }
                } finally {
                    // The cursor is closed even if reading a row throws.
                    cursor.close();
                }
            }

            // 排序服务记录item
            // 按dataItemIds中的顺序排列
            if (dataItemIds != null && data.histories != null && !data.histories.isEmpty()) {
                List<Integer> itemIds = Arrays.asList(dataItemIds);
                for (Data.ServiceNode n : data.histories) {
                    if (n.tips == null || n.tips.isEmpty()) {
                        continue;
                    }

                    // Sorts tips by their position in dataItemIds; an ID not in the list gets
                    // index -1 and sorts first. Example for itemId 6: tips for 300265, 300115 and
                    // 300114 end up in the order 300115, 300114, 300265.
                    Collections.sort(n.tips, (tip1, tip2) -> itemIds.indexOf((int) tip1.id) - itemIds.indexOf((int) tip2.id));
                }
            }

            // For item 5, a node's tips are replaced by one tip with ID 0 named 体质. It lists the
            // names whose value equals the string "400001"; only when none matches does it list
            // the remaining names instead. Each name is followed by a space.
            if (itemId == 5L) {
                if (data.histories != null) {
                    for (Data.ServiceNode n : data.histories) {
                        if (n.tips == null || n.tips.isEmpty())
                            continue;

                        StringBuilder sb1 = new StringBuilder();
                        StringBuilder sb2 = new StringBuilder();
                        for (Data.Tip tip : n.tips) {
                            if (String.valueOf(400001L).equals(tip.value)) {
                                sb1.append(tip.name);
                                sb1.append(' ');
                            } else {
                                sb2.append(tip.name);
                                sb2.append(' ');
                            }
                        }
                        n.tips.clear();
                        if (sb1.length() > 0) {
                            n.tips.add(new Data.Tip(0, "体质", sb1.toString()));
                        } else if (sb2.length() > 0) {
                            n.tips.add(new Data.Tip(0, "体质", sb2.toString()));
                        } else {
                            n.tips.add(new Data.Tip(0, "体质", ""));
                        }
                    }
                }
            }

            return data;
        });
    }

    /**
     * Maps the server detail into a Data. A response with null data ends the stream without an
     * item, which loadServiceRecords replaces with a blank Data.
     */
    public Observable<Data> loadOnlineRecords(String residentId, long spkgId, long itemId, int page) {
        return fetchServiceRecordDetail(residentId, spkgId, itemId, page).concatMap(response -> {
            if (response.getData() == null) return Observable.empty();
            return Observable.just(new Data(response.getData()));
        });
    }

    /** The work of the package with the given item ID; empty when the package has none. */
    public static Observable<SpkgWork> loadSpkgWork(long spkgId, long itemId) {
        // If the key lookup emits nothing, the result is empty as well.
        return SpkgStorage.getInstance().loadByKey(spkgId).concatMap(spkg -> {
            SpkgWork work = SpkgWorkUtils.findWork(spkg, itemId);
            return work == null ? Observable.<SpkgWork>empty() : Observable.just(work);
        });
    }

    /** Reopens a closed case of the given crowd (解案); maternal cases have their own path. */
    public Observable<BaseResponse<Object>> changeCrowdTag(String residentHealthRecordId, String crowdName) {
        if ("孕产妇".equals(crowdName)) {
            return apiService.unfastenCyesisCase(residentHealthRecordId);
        }
        return apiService.unfastenChronicCase(residentHealthRecordId, crowdName);
    }

    public Observable<BaseResponse<String>> deleteServiceNode(long nodeId) {
        return apiService.deleteVisit(nodeId);
    }

    /** Pulls the resident's visits of this service item from the PHIS platform. */
    public Observable<PhisBaseResponse> syncRecord(String personId, long csvId) {
        // The API call takes csvId before personId, the reverse of this method's parameter order.
        return apiService.syncAllVisits(csvId, personId);
    }
}
